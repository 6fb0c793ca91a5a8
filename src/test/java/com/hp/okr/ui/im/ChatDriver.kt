package com.hp.okr.ui.im

import android.app.Activity
import android.content.Intent
import android.os.IBinder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hp.okr.AppDriver
import com.hp.okr.im.ImManager
import com.hp.okr.service.ImService
import com.hp.okr.session.UserSession
import com.hp.okr.ui.push.PushActivity
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.json.JSONObject
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress

/** Chat helpers shared by the chat tests: the IM service as Android binds it, a push click, a second user. */
object ChatDriver {

    /** The binder of the app's IM service, which Android hands the app when it binds it; Robolectric needs it handed in. */
    fun imService(): IBinder = Robolectric.setupService(ImService::class.java).onBind(null)

    /**
     * Logs in and waits until the app's IM connection has signed in as well, as this user (an IM login still
     * running when a test ends is retried by the app's IM service into the next test).
     */
    fun login(account: String, password: String): Activity {
        val main = AppDriver.login(account, password, imService())
        val imAccount = UserSession.getInstance().userInfo?.imAccount
        check(AppDriver.waitUntil(20000) {
            ImManager.getOrCreate().isLoggedIn() && ImManager.getOrCreate().getConnection()?.user?.localpart?.toString() == imAccount
        }) { "IM login as $imAccount did not happen (${ImManager.getOrCreate().getConnection()?.user})" }
        return main
    }

    /**
     * Waits until the room's chat has loaded its first page of history (server, then the Room database), as a
     * user sees the room before typing.
     */
    fun waitForHistory(room: ChatRoomActivity) {
        val pageNo = ChatBaseFragment::class.java.getDeclaredField("pageNo").apply { isAccessible = true }
        check(AppDriver.waitUntil(20000) {
            val chat = room.supportFragmentManager.findFragmentById(com.hp.okr.R.id.fl_fragment)
            chat is ChatBaseFragment<*> && pageNo.getInt(chat) > 0
        }) { "the room's history did not load" }
    }

    /** Zhang signs in and opens the room [roomId] from a chat push; returns it once its first page of history is in. */
    fun openRoom(roomId: Long): ChatRoomActivity {
        login("13800138001", "Zhang2024a")
        val room = clickPush(chatPush(roomId))
        check(room is ChatRoomActivity) { room.javaClass.name }
        check(AppDriver.waitUntil(15000) { room.findViewById<View>(com.hp.okr.R.id.etKeyboardInput) != null })
        waitForHistory(room)
        return room
    }

    /** Signs in, opens the room [roomId] from a chat push and its settings from the room's "more" button. */
    fun settingsOf(account: String, password: String, roomId: Long): ChatSettingActivity {
        login(account, password)
        val room = clickPush(chatPush(roomId))
        check(room is ChatRoomActivity) { room.javaClass.name }
        // from a push the room's buttons work once the server's room has come (the chat is shown then); the
        // settings learn the user's role from the room's members, counted beside its name when they have come
        check(AppDriver.waitUntil(15000) { room.findViewById<TextView>(com.hp.okr.R.id.tvOnlineNum).text.contains("共") })
        room.findViewById<View>(com.hp.okr.R.id.rlMore).performClick()
        val settings = AppDriver.follow(room, 5000)
        check(settings is ChatSettingActivity) { settings.javaClass.name }
        return settings
    }

    /** The notification payload of a chat message push (noticeType 84) for a room. */
    fun chatPush(roomId: Long): String {
        val muc = JSONObject().put("id", roomId)
        val content = JSONObject().put("spareId", roomId).put("message", JSONObject().put("mucContent", muc.toString()).toString())
        return JSONObject().put("noticeType", 84).put("content", content.toString()).toString()
    }

    /** Clicks a pushed notification: the vendor channel opens PushActivity with the message. */
    fun clickPush(payload: String): Activity {
        val app = RuntimeEnvironment.getApplication()
        val body = JSONObject().put("body", JSONObject().put("custom", payload)).toString()
        val push = AppDriver.start(Intent(app, PushActivity::class.java).putExtra("body", body))
        return AppDriver.follow(push, 10000)
    }

    fun texts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.isShown) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    fun shows(activity: Activity, text: String) = texts(activity).any { it.contains(text) }

    fun views(activity: Activity): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Clicks the shown text [text] (or the nearest ancestor that takes clicks). */
    fun clickText(activity: Activity, text: String): Boolean {
        var hit: View? = null
        fun walk(v: View) {
            if (hit == null && v is TextView && v.isShown && v.text.toString() == text) hit = v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        var v: View? = hit
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        return v?.performClick() ?: false
    }

    /** Another user's own XMPP client, in the room [roomJid]. */
    class OtherUser(imAccount: String, password: String, roomJid: String) : AutoCloseable {
        private val connection: XMPPTCPConnection
        private val muc: MultiUserChat

        init {
            val config = XMPPTCPConnectionConfiguration.builder()
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setXmppDomain("xmpp.server.example")
                .setHostAddress(InetAddress.getByName("xmpp.server.example"))
                .setPort(34211)
                .build()
            connection = XMPPTCPConnection(config)
            connection.connect()
            connection.login(imAccount, password)
            muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(JidCreate.entityBareFrom(roomJid))
            muc.join(muc.getEnterConfigurationBuilder(Resourcepart.from(imAccount)).requestMaxStanzasHistory(0).build())
        }

        fun send(body: String) = muc.sendMessage(body)

        // Without waiting for the stand-in's closing stream element, which it does not send (30 s).
        override fun close() = connection.instantShutdown()
    }
}
