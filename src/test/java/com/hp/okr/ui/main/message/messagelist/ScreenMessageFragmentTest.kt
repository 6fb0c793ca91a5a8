/*
 * Signs in through the chat driver, opens the conversation list screen and taps the
 * enterprise-wide group's row. The test then checks that the chat room opens with its fragment
 * loaded and shows the room's name.
 */
package com.hp.okr.ui.main.message.messagelist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.im.ChatDriver
import com.hp.okr.ui.im.ChatRoomActivity
import com.hp.okr.ui.main.MainScreens
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The conversation list (ScreenMessageActivity's group tab, ScreenMessageFragment): a tap opens the conversation. */
@RunWith(RobolectricTestRunner::class)
class ScreenMessageFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun aTapOnAnOpenConversationOpensItsRoom() {
        ChatDriver.login("13800138001", "Zhang2024a")
        val screen = AppDriver.start(MainScreens.intent(ScreenMessageActivity::class.java))
        // Assigned inside the wait lambda, so it holds the list that contained the row once the
        // wait succeeds.
        var list: RecyclerView? = null
        assertTrue(AppDriver.waitUntil(15000) {
            // The screen holds several lists, so every `RecyclerView` is tried until one has the
            // room's row.
            list = ChatDriver.views(screen).filterIsInstance<RecyclerView>().firstOrNull { MainScreens.rowStartingWith(it, "星辰科技全员群") != null }
            list != null
        })
        MainScreens.rowStartingWith(list!!, "星辰科技全员群")!!.findViewById<View>(R.id.llMessageContent).performClick()
        val room = AppDriver.follow(screen, 10000)
        assertTrue(room.javaClass.name, room is ChatRoomActivity)
        // The room's content fragment is added after the activity starts; the wait makes sure the
        // name check runs against loaded content.
        assertTrue(AppDriver.waitUntil(15000) { (room as ChatRoomActivity).supportFragmentManager.findFragmentById(R.id.fl_fragment) != null })
        assertTrue(ChatDriver.shows(room, "星辰科技全员群"))
    }
}
