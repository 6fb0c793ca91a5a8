/*
 * Manages a single XMPP connection over TCP with the Smack library. connect opens the connection,
 * and login then authenticates it and sets up presence, keep-alive pings, automatic reconnection
 * and stanza listeners; logout and disconnect undo that setup. The connection is held in the
 * companion object, so every XmppManager instance shares it. Chat, room and presence calls only
 * act while that connection is up, and otherwise return null or do nothing. Errors are logged
 * rather than thrown, and a NotConnectedException during login or sending triggers a reconnect
 * through handleError.
 */
package com.hp.goalgo.im

import com.hp.core.util2.Logger
import com.hp.goalgo.model.entity.IMUser2
import com.hp.goalgo.model.entity.LoginResult2
import com.hp.goalgo.xmpp.ConnectionStatusListener
import com.hp.goalgo.xmpp.PingFailureListener
import com.hp.goalgo.xmpp.ReconnectionStatusListener

import java.net.InetAddress

import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.ReconnectionManager
import org.jivesoftware.smack.SmackConfiguration
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.iqregister.AccountManager
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.ping.PingManager
import org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.jxmpp.stringprep.XmppStringprepException

class XmppManager {
    companion object {
        /**
         * Shared by all instances; it is null before the first connect and after a teardown that
         * completes.
         */
        private var connection: XMPPTCPConnection? = null
    }

    /**
     * Kept as fields so the same listener objects registered in connect and login can be removed
     * again in logout and disconnect.
     */
    private val connectionListener = ConnectionStatusListener()

    private val pingFailureListener = PingFailureListener()

    private val reconnectionListener = ReconnectionStatusListener()

    /**
     * Only a lost connection triggers a reconnect; other exceptions are left to the caller's
     * logging.
     */
    private fun handleError(e: Exception) {
        if (e is SmackException.NotConnectedException) {
            connect()
        }
    }

    /**
     * Any failure or a missing connection yields null, which login replaces with an empty string.
     */
    private fun getAccountName(): String? {
        return if (isConnected()) {
            try {
                val accountManager = AccountManager.getInstance(connection)
                accountManager.getAccountAttribute("name")
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    private fun smackLogMonitor(content: String) {
        Logger.save(message = "SmackApi $content")
    }

    /**
     * Returns true only when a connected session was torn down. When not connected, it returns
     * false and leaves the connection field unchanged. Listeners are removed before
     * instantShutdown, and the field is then nulled so the next connect builds a fresh connection.
     */
    fun logout(): Boolean {
        return try {
            if (isConnected()) {
                connection?.removeConnectionListener(connectionListener)
                StanzaListenerRegistry.factory.getInstance().removeListeners()
                PingManager.getInstanceFor(connection).unregisterPingFailedListener(pingFailureListener)
                connection?.instantShutdown()
                setPresence(5)
                connection = null
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error("logout exception: $e")
            false
        }
    }

    /**
     * Performs the same teardown as logout, but regardless of connection state and without a
     * result. If a step throws, the error is only logged, and the field may stay non-null.
     */
    fun disconnect() {
        try {
            connection?.removeConnectionListener(connectionListener)
            StanzaListenerRegistry.factory.getInstance().removeListeners()
            PingManager.getInstanceFor(connection).unregisterPingFailedListener(pingFailureListener)
            connection?.instantShutdown()
            setPresence(5)
            connection = null
        } catch (e: Exception) {
            Logger.error("XMPPConnection error,it's can't be null")
        }
    }

    private val host = "xmpp.service.example"
    private val port = 35222

    /**
     * Handles three cases. With no connection, it installs the newly configured one, attaches the
     * status listener and connects. An existing but disconnected connection is reconnected as it
     * is, with its original configuration. An already connected one is left alone. Returns whether
     * the connection is up afterwards; any exception gives false.
     */
    fun connect(): Boolean {
        smackLogMonitor("connect() ${connection?.isConnected}")
        return try {
            // Smack calls that get no reply within 30000 ms fail with a timeout.
            SmackConfiguration.setDefaultReplyTimeout(30000)
            val address = InetAddress.getByName(host)
            // TLS is required and stream compression is enabled. Initial presence is not sent
            // automatically, so login sets it explicitly with setPresence.
            val configuration = XMPPTCPConnectionConfiguration.builder()
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setXmppDomain(host)
                    .setHostAddress(address)
                    .setPort(port)
                    .setCompressionEnabled(true)
                    .setSendPresence(false)
                    .enableDefaultDebugger()
                    .build()
            val newConnection = XMPPTCPConnection(configuration)
            when {
                connection == null -> {
                    connection = newConnection
                    connection?.addConnectionListener(connectionListener)
                    connection?.connect()
                    connection?.isConnected ?: false
                }
                connection != null && !connection!!.isConnected -> {
                    connection?.connect()
                    connection?.isConnected ?: false
                }
                else -> connection?.isConnected ?: false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            smackLogMonitor("connect() exception: + ${e.message}")
            false
        }
    }

    fun getConnection(): XMPPTCPConnection? {
        return connection
    }

    fun isAuthenticated(): Boolean {
        return connection?.isConnected == true && connection?.isAuthenticated == true
    }

    fun isConnected(): Boolean {
        return connection?.isConnected == true
    }

    /**
     * For example, userName alice on service domain d gives alice@d; with no connection, the
     * domain part is the text null.
     */
    fun toJid(userName: String): String {
        return "$userName@${connection?.xmppServiceDomain}"
    }

    /**
     * Returns null when disconnected or when the built address is not a valid bare JID.
     */
    fun getChat(account: String): Chat? {
        if (isConnected()) {
            return try {
                ChatManager.getInstanceFor(connection)
                        .chatWith(JidCreate.entityBareFrom(toJid(account)))
            } catch (e: XmppStringprepException) {
                e.printStackTrace()
                Logger.error(e.toString())
                return null
            }
        }
        return null
    }

    /**
     * connect must have succeeded first; otherwise this throws NotConnectedException internally,
     * which handleError turns into a reconnect attempt, and a failure result is returned. After
     * authenticating, it marks the user available and enables alarm-based server pings. It also
     * registers the stanza listeners, pings every 60 seconds with a failure listener, and turns on
     * automatic reconnection with a fixed 3-second delay.
     */
    fun login(account: String, password: String): LoginResult2 {
        return try {
            if (isConnected()) {
                Logger.info("connection id : $connection")
                connection?.login(account, password)
                setPresence(0)
                val serverPingWithAlarmManager = ServerPingWithAlarmManager.getInstanceFor(connection)
                serverPingWithAlarmManager.isEnabled = true
                StanzaListenerRegistry.factory.getInstance().addListeners()
                PingManager.getInstanceFor(connection).apply {
                    pingMyServer()
                    pingInterval = 60
                    registerPingFailedListener(pingFailureListener)
                }
                ReconnectionManager.getInstanceFor(connection).apply {
                    setFixedDelay(3)
                    enableAutomaticReconnection()
                    addReconnectionListener(reconnectionListener)
                }
                val imUser = IMUser2(account, password).apply { this.account = getAccountName() ?: "" }
                LoginResult2(imUser, true)
            } else {
                throw SmackException.NotConnectedException("SmackException NotConnectedException")
            }
        } catch (e: Exception) {
            handleError(e)
            e.printStackTrace()
            Logger.error("login fail")
            // The first argument is true only for AlreadyLoggedInException; every other failure
            // passes false, along with the exception message.
            LoginResult2(e is SmackException.AlreadyLoggedInException, e.message)
        }
    }

    // Presence codes: 0 available, 1 chat, 2 dnd, 3 away, 5 unavailable
    fun setPresence(type: Int) {
        // Does nothing while disconnected. Codes outside the listed set produce no Presence
        // object, and any send failure is logged.
        if (isConnected()) {
            try {
                val presence = when (type) {
                    0 -> {
                        Logger.info("设置在线")
                        Presence(Presence.Type.available)
                    }
                    1 -> {
                        Logger.info("设置Q我吧")
                        Presence(Presence.Type.available)
                                .apply { mode = Presence.Mode.chat }
                    }
                    2 -> {
                        Logger.info("设置忙碌")
                        Presence(Presence.Type.available)
                                .apply { mode = Presence.Mode.dnd }
                    }
                    3 -> {
                        Logger.info("设置离开")
                        Presence(Presence.Type.available)
                                .apply { mode = Presence.Mode.away }
                    }
                    5 -> {
                        Logger.info("设置离线")
                        Presence(Presence.Type.unavailable)
                    }
                    else -> null
                }
                connection?.sendStanza(presence)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error(e.toString())
            }
        }
    }

    /**
     * Joins the room using the account as nickname and asks for zero history stanzas, so no past
     * messages are replayed on entry. Returns null when disconnected or when joining fails.
     */
    fun joinRoom(account: String, jidStr: String): MultiUserChat? {
        if (isConnected()) {
            try {
                val jid = JidCreate.entityBareFrom(jidStr)
                val multiUserChat = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(jid)
                val builder = multiUserChat.getEnterConfigurationBuilder(Resourcepart.from(account))
                multiUserChat.join(builder.requestMaxStanzasHistory(0).build())
                return multiUserChat
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error(e.toString())
            }
        }
        return null
    }

    /**
     * Failures are logged, and a NotConnectedException also triggers a reconnect; the message
     * itself is not resent.
     */
    fun sendRoomMessage(multiUserChat: MultiUserChat, message: String) {
        if (isConnected()) {
            try {
                multiUserChat.sendMessage(message)
            } catch (e: Exception) {
                handleError(e)
                e.printStackTrace()
                Logger.error(e.toString())
            }
        }
    }

    /**
     * Builds a chat-type message with the given body and sends it through the supplied chat.
     * Failures are handled as in sendRoomMessage.
     */
    fun sendChatMessage(chat: Chat, message: String) {
        if (isConnected()) {
            try {
                val newMessage = Message()
                newMessage.body = message
                newMessage.type = Message.Type.chat
                chat.send(newMessage)
            } catch (e: Exception) {
                handleError(e)
                e.printStackTrace()
                Logger.error(e.toString())
            }
        }
    }

    /**
     * Looks up the room by JID and leaves it; failures, including an invalid JID, are only logged.
     */
    fun leaveRoom(jidStr: String) {
        if (isConnected()) {
            try {
                val jid = JidCreate.entityBareFrom(jidStr)
                val multiUserChat = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(jid)
                multiUserChat.leave()
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error(e.toString())
            }
        }
    }
}
