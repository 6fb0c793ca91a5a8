/*
 * Wraps one XMPP TCP connection kept in a companion object, so every XmppManager instance works on
 * the same connection. The expected order is connect() to open it, then login() to authenticate,
 * announce presence, start ConnectionListeners and configure pinging and reconnection, after which
 * getChat, joinRoom and the send methods work. logout() or disconnect() detach listeners, shut the
 * connection down and null the shared field. Most operations check isConnected() first and quietly
 * return null, false or nothing otherwise. A NotConnectedException during login or sending calls
 * connect() through handleError, which opens a connection but does not log in again.
 */
package com.hp.okr.im

import com.hp.core.util2.Logger
import com.hp.okr.messagetype.PingFailureListener
import com.hp.okr.messagetype.ReconnectListener
import com.hp.okr.model.entity.IMUser
import com.hp.okr.model.entity.LoginResult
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
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.jxmpp.stringprep.XmppStringprepException

class XmppManager {

    /**
     * These listener objects belong to each instance, so removal in logout and disconnect only
     * detaches the ones this instance added.
     */
    private val connectionListener = ReconnectListener()
    private val pingFailedListener = PingFailureListener()

    companion object {
        // Null before connect() and after logout() or disconnect(); shared by all instances.
        private var connection: XMPPTCPConnection? = null
    }

    // 连接已断开时重新连接
    private fun handleError(e: Exception) {
        // Only a lost connection triggers a reconnect; other exceptions are just logged by the
        // caller.
        if (e is SmackException.NotConnectedException) {
            connect()
        }
    }

    private fun getAccountName(): String? {
        if (isConnected()) {
            try {
                // Reads the "name" account attribute from the server; any failure returns null,
                // which login turns into an empty nickname.
                return AccountManager.getInstance(connection).getAccountAttribute("name")
            } catch (e: Exception) {
            }
        }
        return null
    }

    fun disconnect() {
        try {
            // Same teardown as logout but runs whether or not connected; any exception in the
            // sequence is caught and logged instead of thrown.
            connection?.removeConnectionListener(connectionListener)
            ConnectionListeners.getListeners().stop()
            PingManager.getInstanceFor(connection).unregisterPingFailedListener(pingFailedListener)
            connection?.instantShutdown()
            setPresence(5)
            connection = null
        } catch (e: Exception) {
            Logger.e("XMPPConnection error,it's can't be null")
        }
    }

    fun connect(): Boolean {
        try {
            // Sets a global 30 * 1000 = 30000 ms reply timeout for every request made through
            // Smack.
            SmackConfiguration.setDefaultReplyTimeout(30 * 1000)
           var portSecurity = "xmpp.server.example"

            // The one host name is resolved by DNS and used as both XMPP domain and host address;
            // a lookup failure is caught below and returns false.
            var insecureExampleInetAddress = InetAddress.getByName(portSecurity)
            // TLS is required; presence is not sent on connect, so login() announces it itself
            // through setPresence(0).
            val builder = XMPPTCPConnectionConfiguration.builder()
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setXmppDomain(portSecurity)
                    .setHostAddress(insecureExampleInetAddress)
                    .setPort(34211)//服务器端口号
                    .setCompressionEnabled(true)
                    .setSendPresence(false)//连接成功后是否需要通知在线状态
                    .enableDefaultDebugger()
            // Each call creates a fresh connection object in the shared field.
            connection = XMPPTCPConnection(builder.build())
            connection?.addConnectionListener(connectionListener)
            connection?.connect()
            // True only means the TCP link is up; authentication still needs login().
            return connection?.isConnected ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("connection exception: ${e.message}")
            return false
        }
    }

    fun getChat(account: String): Chat? {
        var chat: Chat? = null
        if (isConnected()) {
            try {
                var to = buildJid(account)
                // Builds a bare JID from the account and current service domain, for example "bob"
                // becomes "bob@" plus that domain; a malformed JID logs and returns null.
                chat = ChatManager.getInstanceFor(connection).chatWith(JidCreate.entityBareFrom(to))
            } catch (e: XmppStringprepException) {
                e.printStackTrace()
                Logger.e(e.toString())
            }
        }
        return chat
    }

    fun buildJid(userName: String): String {
        return "$userName@${connection?.xmppServiceDomain}"
    }

    fun getConnection(): XMPPTCPConnection? {
        return connection
    }

    fun isAuthenticated(): Boolean {
        // Both checks must pass; a connected but not yet logged-in connection gives false.
        return connection?.let {
            it.isConnected && it.isAuthenticated
        } ?: false
    }

    fun isConnected(): Boolean {
        return connection?.isConnected ?: false
    }

    fun joinRoom(account: String, jidStr: String): MultiUserChat? {
        if (isConnected()) {
            try {
                val eJid = JidCreate.entityBareFrom(jidStr)
                var manager = MultiUserChatManager.getInstanceFor(connection)
                // The room is rejoined automatically after a reconnect, using the account as
                // nickname.
                manager.setAutoJoinOnReconnect(true)
                val mucJoin = manager.getMultiUserChat(eJid)
                val pFrom = Resourcepart.from(account)
                // History of 0 stanzas means no earlier room messages are replayed on joining.
                val enterConfiguration = mucJoin.getEnterConfigurationBuilder(pFrom).requestMaxStanzasHistory(0).build()
                mucJoin.join(enterConfiguration)
                return mucJoin
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e(e.toString())
            }
        }
        return null
    }

    fun login(account: String, password: String): LoginResult {
        try {
            // Throwing here routes into the catch, where handleError reconnects; the result is
            // still a failure, so the caller must call login again.
            if (!isConnected()) {
                throw SmackException.NotConnectedException("SmackException NotConnectedException")
            }
            connection?.login(account, password)
            setPresence(0)
            ConnectionListeners.getListeners().start()
            val pingManager = PingManager.getInstanceFor(connection)
            // Pings once immediately, then every 60 seconds, reporting failures to
            // pingFailedListener.
            pingManager.pingMyServer()
            pingManager.pingInterval = 60
            pingManager.registerPingFailedListener(pingFailedListener)
            val reconnectionManager = ReconnectionManager.getInstanceFor(connection)
            // Disabled before setting the fixed 3-second delay and re-enabled afterwards so the
            // new policy applies.
            reconnectionManager.disableAutomaticReconnection()
            reconnectionManager.setFixedDelay(3)
            reconnectionManager.enableAutomaticReconnection()
            var imUser = IMUser(account, password)
            var name = getAccountName()
            imUser.nickname = name ?: ""
            return LoginResult(imUser, true)
        } catch (e: Exception) {
            handleError(e)
            e.printStackTrace()
            Logger.e("login fail")
            // The failure result gets a flag that is true only for AlreadyLoggedInException, plus
            // the exception message.
            return LoginResult(e is SmackException.AlreadyLoggedInException, e.message)
        }
    }

    fun logout(): Boolean {
        try {
            // When not connected, returns false without touching listeners or the shared field.
            if (isConnected()) {
                connection?.removeConnectionListener(connectionListener)
                ConnectionListeners.getListeners().stop()
                PingManager.getInstanceFor(connection).unregisterPingFailedListener(pingFailedListener)
                connection?.instantShutdown()
                setPresence(5)
                connection = null
                return true
            } else {
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("logout exception: ${e.toString()}")
            return false
        }
    }

    fun leaveRoom(jidStr: String) {
        if (isConnected()) {
            try {
                val eJid = JidCreate.entityBareFrom(jidStr)
                MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(eJid).leave()
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e(e.toString())
            }
        }
    }

    fun sendGroupMessage(multiUserChat: MultiUserChat, message: String) {
        if (isConnected()) {
            try {
                // The message is dropped silently when not connected.
                multiUserChat.sendMessage(message)
            } catch (e: Exception) {
                handleError(e)
                e.printStackTrace()
                Logger.e(e.toString())
            }
        }
    }

    fun sendChatMessage(chat: Chat, message: String) {
        if (isConnected()) {
            try {
                // Sent with type chat and the given text as body.
                chat.send(Message().apply {
                    body = message
                    type = Message.Type.chat
                })
            } catch (e: Exception) {
                handleError(e)
                e.printStackTrace()
                Logger.e(e.toString())
            }
        }
    }

    // 0 在线, 1 Q我吧, 2 忙碌, 3 离开, 5 离线
    fun setPresence(status: Int) {
        if (isConnected()) {
            var presence: Presence? = null
            try {
                // 1 to 3 stay available and only change mode to chat, dnd or away; 5 marks the
                // user unavailable.
                when (status) {
                    0 -> {
                        Logger.i("设置在线")
                        presence = Presence(Presence.Type.available)
                    }
                    1 -> {
                        Logger.i("设置Q我吧")
                        presence = Presence(Presence.Type.available)
                        presence.mode = Presence.Mode.chat
                    }
                    2 -> {
                        Logger.i("设置忙碌")
                        presence = Presence(Presence.Type.available)
                        presence.mode = Presence.Mode.dnd
                    }
                    3 -> {
                        Logger.i("设置离开")
                        presence = Presence(Presence.Type.available)
                        presence.mode = Presence.Mode.away
                    }
                    5 -> {
                        Logger.i("设置离线")
                        presence = Presence(Presence.Type.unavailable)
                    }
                }
                connection?.let { connection?.sendStanza(presence) }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e(e.toString())
            }
        }
    }
}
