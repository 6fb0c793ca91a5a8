/*
 * Checks that a group room's earlier messages show when it opens. The first test opens room 9301
 * twice: it finishes the first screen, then opens a new one, and the seeded archive messages must
 * show both times. The second test puts a quote reply in its older shape straight into the
 * server's store before the room opens. Each test opens the room through ChatDriver, polls the
 * screen with AppDriver.waitUntil, and uses the room's visible texts as the failure message.
 */
package com.hp.okr.ui.im

import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.json.JSONObject
import org.robolectric.annotation.ConscryptMode
import stubserver.StubServer

/** A room's earlier messages (the server's archive, then the app's Room database) show when the room opens. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ChatHistoryTest {
    /**
     * A new test instance, and with it a new rule and stub server, comes for each test method;
     * server always reads through the rule, so it is that test's server.
     */
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Test
    fun archivedMessagesShowAndStayAfterARestart() {
        val room = ChatDriver.openRoom(9301)
        // seed.json: Zhang's notice and 李娜's answer are in the room's archive
        assertTrue(ChatDriver.texts(room).toString(), AppDriver.waitUntil(15000) {
            ChatDriver.shows(room, "大家好，本周五下午三点开全员会。") && ChatDriver.shows(room, "收到")
        })
        // The room is finished before it is opened again, so the second check cannot pass on what
        // the first screen already held.
        room.finish()

        val again = ChatDriver.openRoom(9301)
        assertTrue(ChatDriver.texts(again).toString(), AppDriver.waitUntil(15000) {
            ChatDriver.shows(again, "大家好，本周五下午三点开全员会。") && ChatDriver.shows(again, "收到")
        })
    }

    @Test
    fun anArchivedQuoteKeepsItsOwnText() {
        // a quote reply (subType 8) in the older form: the quoted message sits under "message"
        server.store().let { s ->
            synchronized(s) {
                // The room's muc is taken from the room list of the account the quote is archived
                // for.
                val muc = stubserver.Chats.roomsOf(s, s.userByAccount("lina@example.com").id).first { it.id == 9301L }.muc
                val quote = JSONObject().put("title", "李娜：message board").put("val", "已更新").put("type", "text")
                val body = JSONObject().put("type", 2).put("subType", 8).put("from", "李娜").put("fromAccount", "lina@example.com")
                    .put("fromId", 2).put("message", quote).put("roomId", 9301).put("roomName", "星辰科技全员群").put("roomType", 6)
                    .put("time", System.currentTimeMillis())
                stubserver.Chats.archive(s, muc, "lina@example.com", body.toString())
            }
        }
        val room = ChatDriver.openRoom(9301)
        assertTrue(ChatDriver.texts(room).toString(), AppDriver.waitUntil(15000) { ChatDriver.shows(room, "李娜：message board") })
        // Only checked once the title has shown: the raw key name must not appear as message text.
        assertFalse(ChatDriver.shows(room, "quoteMsg"))
    }
}
