package com.hp.okr

import androidx.room.RoomDatabase
import com.hp.common.dao.ChatDaoRepository
import com.hp.core.rxbus.RxBus
import com.hp.okr.im.ImManager
import com.hp.okr.im.XmppManager
import com.hp.okr.messagetype.ReconnectListener
import com.hp.okr.session.UserSession
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.ReconnectionManager
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.XMPPConnectionRegistry
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.junit.rules.ExternalResource
import stubserver.StubServer
import java.util.Collections
import java.util.Timer
import java.util.WeakHashMap

/**
 * The stand-in server on the app's port for one test, stopped after it. What would end with the app's process
 * but lives in statics that outlive a test's Application ends with the test too, before the server stops: the
 * signed-in session, the event-bus subscriptions of the test's screens (an old main screen logs out on another
 * test's "not logged in" answer, an old chat screen sends on its dead room) and every XMPP connection the app
 * opened (the app replaces the one in its static without closing the old one, and Smack reconnects a closed one
 * to the next test's server as its old user). The chat repository keeps the DAOs of the first test's message
 * database for the whole run: its rows are dropped, as a fresh install has none (a test's messages would fill
 * the next test's first page of a room). So does the IM client's reconnect timer: a sign-in under way when the test
 * ends fails as its connection closes and opens a new one at once, which the server's stop closes on error, and the
 * timer would run that close's sign-in in the next test, on its own thread, over the cleared session.
 */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        Connections.track()
        ReconnectTimer.renew()
        server = StubServer.start(31547)
    }

    override fun after() {
        RxBus.getInstance().clear()
        ImManager.getOrCreate().disconnect()
        Connections.closeAll()
        server.stop()
        ReconnectTimer.stop()
        UserSession.getInstance().clearUserData()
        ChatDaoRepository.messageDao?.let { dao ->
            (dao.javaClass.getDeclaredField("__db").apply { isAccessible = true }.get(dao) as RoomDatabase).clearAllTables()
        }
    }

    /** The reconnect timer of the app's one IM client; a stopped timer refuses what comes late to it. */
    private object ReconnectTimer {
        private val timer = ReconnectListener::class.java.getDeclaredField("reConnectTimer").apply { isAccessible = true }

        private fun listener(): Any {
            val client = ImManager::class.java.getDeclaredField("client").apply { isAccessible = true }.get(ImManager.getOrCreate())
            return XmppManager::class.java.getDeclaredField("connectionListener").apply { isAccessible = true }.get(client)
        }

        fun stop() = (timer.get(listener()) as Timer).cancel()

        fun renew() = listener().let { (timer.get(it) as Timer).cancel(); timer.set(it, Timer()) }
    }

    /** The XMPP connections opened in this sandbox (Smack tells of each one it creates). */
    private object Connections {
        private val opened = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<XMPPConnection, Boolean>()))

        init {
            XMPPConnectionRegistry.addConnectionCreationListener { opened.add(it) }
        }

        fun track() = Unit

        /** Closes them without their close listeners (which would sign in again) and without reconnecting. */
        fun closeAll() {
            val all = synchronized(opened) { opened.toList().also { opened.clear() } }
            for (c in all) {
                (c as? AbstractXMPPConnection)?.let {
                    ReconnectionManager.getInstanceFor(it).disableAutomaticReconnection()
                    ReconnectionManager.getInstanceFor(it).abortPossiblyRunningReconnection()
                }
                (c as? XMPPTCPConnection)?.instantShutdown()
            }
        }
    }
}
