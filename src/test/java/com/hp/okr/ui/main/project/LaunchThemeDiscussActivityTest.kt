/*
 * Drives the app against a stub server to launch a theme discussion from a personal chat's
 * settings. It opens the settings of a chat signed in as one account, picks the option for adding
 * another member, and expects the theme-discussion launcher to show the other person. It then
 * checks that an empty theme is refused with a toast. Once a theme is entered, the server store
 * must gain a room of that name with users 1 and 2 as members, and the app must open that chat
 * room.
 */
package com.hp.okr.ui.main.project

import android.view.View
import android.widget.EditText
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.im.ChatDriver
import com.hp.okr.ui.im.ChatRoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import stubserver.Chats
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LaunchThemeDiscussActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * Reads the store while holding its monitor, because the server may write to it on another
     * thread. Returns null until a room with exactly this name exists.
     */
    private fun roomNamed(name: String): Long? = server.store().let { s -> synchronized(s) { Chats.roomIdNamed(s, name) } }

    @Test
    fun aPersonalChatStartsAThemeDiscussionWithTheOtherPerson() {
        // Signs in with this account and password, then opens the settings screen of a chat.
        val settings = ChatDriver.settingsOf("13800138001", "Zhang2024a", 9302)
        val add = settings.getString(R.string.select_other_member)
        assertTrue(AppDriver.waitUntil(15000) { ChatDriver.shows(settings, add) })
        assertTrue(ChatDriver.clickText(settings, add))
        val launch = AppDriver.follow(settings, 5000)
        assertTrue(launch.javaClass.name, launch is LaunchThemeDiscussActivity)
        assertTrue(AppDriver.waitUntil(5000) { ChatDriver.shows(launch, "李娜") })

        // The input is still empty here, so the click only shows the input_theme_content toast and
        // creates no room.
        launch.findViewById<View>(R.id.launchThemDiscuss).performClick()
        assertEquals(launch.getString(R.string.input_theme_content), ShadowToast.getTextOfLatestToast())

        // the button takes one click per 500 ms of the (paused) clock
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        launch.findViewById<EditText>(R.id.inputThemDiscuss).setText("季度复盘")
        launch.findViewById<View>(R.id.launchThemDiscuss).performClick()
        // The room is created asynchronously, so the store is polled for up to 10 s before the id
        // is read with !!.
        assertTrue(AppDriver.waitUntil(10000) { roomNamed("季度复盘") != null })
        val id = roomNamed("季度复盘")!!
        // Both user ids 1 and 2 must be members of the new room, checked under the same lock in
        // one read.
        assertTrue(server.store().let { s -> synchronized(s) { Chats.isMember(s, id, 1) && Chats.isMember(s, id, 2) } })
        // The launcher starts the chat room only after creation succeeds, so the next activity it
        // starts is expected to be that room.
        val opened = AppDriver.follow(launch, 10000)
        assertTrue(opened.javaClass.name, opened is ChatRoomActivity)
        assertTrue(AppDriver.waitUntil(10000) { ChatDriver.shows(opened, "季度复盘") })
    }
}
