/*
 * Checks the room screen's text paths against the stub server. Sent text must reach the room's
 * archive, and text another member sends over the muc must show. A reply carries the quoted
 * message, and a mention stores who was mentioned. Emoji from the panel are sent, and blank text
 * is not. The tests also open the room from the discussion intent that the COMPONENT_APP component
 * returns, and from a push for a room the user does not belong to. roomMessages reads the server's
 * archive under the store lock and backs most checks.
 */
package com.hp.okr.ui.im

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.billy.cc.core.component.CC
import com.hp.common.model.entity.ThemeDiscuss
import android.view.View
import com.hp.okr.AppDriver
import com.hp.okr.R
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.StubServerRule
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ChatRoomActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * The archived message bodies of a room as raw JSON strings, read under the store's lock.
     */
    private fun roomMessages(roomId: Long): List<String> =
        server.store().let { s -> synchronized(s) { stubserver.Chats.messageBodies(s, roomId) } }

    @Test
    fun textGoesToTheRoomAndTheOtherMembersTextArrives() {
        val room = ChatDriver.openRoom(9301)
        room.findViewById<EditText>(R.id.etKeyboardInput).setText("周五的会改到四点")
        room.findViewById<View>(R.id.tvKeyboardSend).performClick()
        // The own message must reach the server first and then show in the room.
        assertTrue(AppDriver.waitUntil(15000) { roomMessages(9301).any { it.contains("周五的会改到四点") } })
        assertTrue(AppDriver.waitUntil(15000) { ChatDriver.shows(room, "周五的会改到四点") })

        ChatDriver.OtherUser("linaexample.com", "PASSWORD_PLACEHOLDER", "muc9301@conference.xmpp.server.example").use { lina ->
            val body = JSONObject().put("type", 2).put("subType", 1).put("from", "李娜").put("fromAccount", "lina@example.com")
                .put("fromId", 2).put("message", "好的，四点见").put("roomId", 9301).put("roomName", "星辰科技全员群")
                .put("roomJid", "muc9301@conference.xmpp.server.example")
                .put("roomType", 6).put("time", System.currentTimeMillis())
            lina.send(body.toString())
            assertTrue(AppDriver.waitUntil(15000) { ChatDriver.shows(room, "好的，四点见") })
        }
        // Checked after the other member has left: the message that member sent is archived as
        // well.
        assertTrue(roomMessages(9301).any { it.contains("好的，四点见") })
    }

    @Test
    fun aReceivedMentionWithoutMentionedIdsIsShown() {
        val room = ChatDriver.openRoom(9301)
        ChatDriver.OtherUser("linaexample.com", "PASSWORD_PLACEHOLDER", "muc9301@conference.xmpp.server.example").use { lina ->
            val body = JSONObject().put("type", 2).put("subType", 6).put("from", "李娜").put("fromAccount", "lina@example.com")
                .put("fromId", 2).put("message", "明早九点到会议室").put("spareContent", JSONObject.NULL).put("roomId", 9301).put("roomName", "星辰科技全员群")
                .put("roomJid", "muc9301@conference.xmpp.server.example")
                .put("roomType", 6).put("time", System.currentTimeMillis())
            lina.send(body.toString())
            assertTrue(AppDriver.waitUntil(15000) { ChatDriver.shows(room, "明早九点到会议室") })
        }
    }

    @Test
    fun aReplyCarriesTheMessageItAnswers() {
        val room = ChatDriver.openRoom(9301)
        ChatDriver.OtherUser("linaexample.com", "PASSWORD_PLACEHOLDER", "muc9301@conference.xmpp.server.example").use { lina ->
            val body = JSONObject().put("type", 2).put("subType", 1).put("from", "李娜").put("fromAccount", "lina@example.com")
                .put("fromId", 2).put("message", "周五几点开会？").put("roomId", 9301).put("roomName", "星辰科技全员群")
                .put("roomJid", "muc9301@conference.xmpp.server.example")
                .put("roomType", 6).put("time", System.currentTimeMillis())
            lina.send(body.toString())
            assertTrue(AppDriver.waitUntil(15000) { ChatDriver.shows(room, "周五几点开会？") })
        }
        // A long press on her message opens the message menu; its reply button quotes the message above the input.
        var bubble: View? = ChatDriver.views(room).first { it is android.widget.TextView && it.isShown && it.text.toString() == "周五几点开会？" }
        // Walks up from the text to the bubble's content view, the view that takes long presses;
        // the walk stops at null if no such parent exists.
        while (bubble != null && bubble.id != R.id.rlContent) bubble = bubble.parent as? View
        assertTrue(bubble!!.performLongClick())
        val chat = room.supportFragmentManager.findFragmentById(R.id.fl_fragment)!!
        // The popup is a private field of the room's chat fragment, so it is read by reflection.
        val pop = MultiChatFragment::class.java.getDeclaredField("chatPopupWindow").apply { isAccessible = true }.get(chat) as android.widget.PopupWindow
        assertTrue(pop.isShowing)
        val buttons = pop.contentView.findViewById<RecyclerView>(R.id.recOperateBtn)
        // The reply button is found by its flag in the popup adapter's data, not by its position.
        val reply = (buttons.adapter as com.hp.core.widget.adapter.BaseQuickAdapter<*, *>).data.indexOfFirst { (it as com.hp.common.util2.ChatPopItem).flag == "btnReply" }
        assertTrue(reply >= 0)
        assertTrue(AppDriver.waitUntil(5000) { buttons.findViewHolderForAdapterPosition(reply) != null })
        buttons.findViewHolderForAdapterPosition(reply)!!.itemView.performClick()
        // The reply bar above the input shows once the reply is chosen.
        assertTrue(AppDriver.waitUntil(5000) { room.findViewById<View>(R.id.clReply).isShown })

        room.findViewById<EditText>(R.id.etKeyboardInput).setText("下午三点")
        room.findViewById<View>(R.id.tvKeyboardSend).performClick()
        assertTrue(AppDriver.waitUntil(15000) {
            roomMessages(9301).map { JSONObject(it) }.any {
                // The sent message must carry a replyMessageModel whose replyMessage holds the
                // quoted text.
                it.optString("message") == "下午三点" && it.optJSONObject("replyMessageModel")?.optString("replyMessage")?.contains("周五几点开会？") == true
            }
        })
    }

    @Test
    fun mentionPicksAMemberAndTheServerKeepsWhoWasMentioned() {
        val room = ChatDriver.openRoom(9301)
        // Typing "@" alone is what opens the member picker.
        room.findViewById<EditText>(R.id.etKeyboardInput).setText("@")
        val picker = AppDriver.follow(room, 5000)
        assertTrue(picker.javaClass.name, picker is SelectAtUserActivity)
        assertTrue(AppDriver.waitUntil(10000) { ChatDriver.shows(picker, "李娜") })
        assertTrue(ChatDriver.clickText(picker, "李娜"))
        assertTrue(picker.isFinishing)
        val pickerShadow = shadowOf(picker)
        shadowOf(room).receiveResult(picker.intent,
            pickerShadow.resultCode, pickerShadow.resultIntent)
        val input = room.findViewById<EditText>(R.id.etKeyboardInput)
        // Picking a member puts "@" and the member's name into the input.
        assertTrue(AppDriver.waitUntil(3000) { input.text.contains("@李娜") })
        input.append("请看一下需求文档")
        room.findViewById<View>(R.id.tvKeyboardSend).performClick()
        assertTrue(AppDriver.waitUntil(15000) {
            // The server must hold exactly one mentioned id, 2, the fromId the other bodies in
            // these tests use for that member.
            server.store().let { s -> synchronized(s) { stubserver.Chats.mentionedIn(s, 9301, "请看一下需求文档") } } == listOf(2L)
        })
    }

    /** The intent COMPONENT_APP hands back for a discussion opens its room, with the server's members and history. */
    @Test
    fun theDiscussIntentOpensTheRoom() {
        val main = ChatDriver.login("13800138001", "Zhang2024a")
        val theme = ThemeDiscuss(id = 9301, muc = "muc9301@conference.xmpp.server.example", themeName = "星辰科技全员群", talkType = 6)
        val intent = CC.obtainBuilder("COMPONENT_APP").setActionName("ACTION_TASK_GET_DISCUSS_INTENT").setContext(main)
            .addParam("PARAMS_BEAN", theme).build().call().getDataItem<Intent>("PARAMS_BEAN")
        val room = AppDriver.start(intent) as ChatRoomActivity
        ChatDriver.waitForHistory(room)
        assertTrue(AppDriver.waitUntil(15000) { ChatDriver.shows(room, "大家好，本周五下午三点开全员会。") })
        // The member count shown must be the 3 members the server holds for the room.
        assertTrue(AppDriver.waitUntil(15000) { room.findViewById<TextView>(R.id.tvOnlineNum).text.contains("共3人") })
    }

    @Test
    fun aPushForARoomTheUserIsNotInClosesWithTheAppsMessage() {
        // Logs in as an account with an IM service, which the name of this test says is not in
        // room 9301.
        AppDriver.login("13800138004", "Chen2024d", ChatDriver.imService())
        val room = ChatDriver.clickPush(ChatDriver.chatPush(9301))
        assertTrue(room.javaClass.name, room is ChatRoomActivity)
        assertTrue(AppDriver.waitUntil(10000) { room.isFinishing })
        // The room closes with the app's own message that it could not find the room.
        assertEquals(room.getString(R.string.find_chat_room_fail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emojiFromTheKeyboardPanelIsSent() {
        val room = ChatDriver.openRoom(9301)
        room.findViewById<View>(R.id.ivKeyboardEmotion).performClick()
        val panel = room.findViewById<View>(R.id.llKeyboardEmotion)
        var grid: RecyclerView? = null
        assertTrue(AppDriver.waitUntil(5000) {
            grid = ChatDriver.views(room).filterIsInstance<RecyclerView>().firstOrNull {
                // The emoji grid is a shown list with children, not the group tab list, and it
                // must sit inside the emotion panel.
                it.isShown && it.id != R.id.rvKeyboardEmotionGroup && it.childCount > 0 && generateSequence(it.parent) { p -> p.parent }.any { p -> p === panel }
            }
            grid != null
        })
        grid!!.getChildAt(0).performClick()
        // The tap puts the emoji's key text into the input, and that exact text is what must be
        // archived.
        val key = room.findViewById<EditText>(R.id.etKeyboardInput).text.toString()
        assertTrue(key.isNotEmpty())
        room.findViewById<View>(R.id.tvKeyboardSend).performClick()
        assertTrue(AppDriver.waitUntil(15000) { roomMessages(9301).any { JSONObject(it).optString("message") == key } })
    }

    @Test
    fun blankTextIsNotSent() {
        val room = ChatDriver.openRoom(9301)
        val before = roomMessages(9301).size
        room.findViewById<EditText>(R.id.etKeyboardInput).setText("   ")
        room.findViewById<View>(R.id.tvKeyboardSend).performClick()
        // A fixed two-second wait, because the condition is never true; it gives any send time to
        // reach the server.
        AppDriver.waitUntil(2000) { false }
        // Three spaces must not add a message to the archive.
        assertEquals(before, roomMessages(9301).size)
    }
}
