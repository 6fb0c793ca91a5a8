/*
 * Drives the chat room settings screen under Robolectric against a stub server that the rule
 * starts for each test. Each test reaches the screen through settingsOf, then acts through the
 * screen's views or its input dialog. It then polls with AppDriver.waitUntil until both the
 * server's store and the screen show the result. Store reads go through state, which holds the
 * store's lock while they run, so a read does not interleave with the server's own writes.
 */
package com.hp.okr.ui.im

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.dialog.InputDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.Chats
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ChatSettingActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * Runs read while holding the lock on the object returned by server.store(); callers pass a
     * lambda that reads the store again inside the locked block.
     */
    private fun <T> state(read: () -> T): T = server.store().let { s -> synchronized(s) { read() } }

    /** Logs in, opens the room from a chat push and its settings from the room's "more" button. */
    private fun settingsOf(account: String, password: String, roomId: Long): ChatSettingActivity {
        val settings = ChatDriver.settingsOf(account, password, roomId)
        // The name 李娜 appearing within 15 s marks the settings screen as loaded with the room's
        // member data from the server.
        assertTrue(AppDriver.waitUntil(15000) { ChatDriver.shows(settings, "李娜") })
        return settings
    }

    /**
     * Polls up to 5 s for the first InputDialogFragment whose dialog window already contains
     * edtName. The waitUntil result is not asserted, so a dialog that never appears surfaces as
     * the exception thrown by view!!.
     */
    private fun inputDialog(activity: Activity): View {
        var view: View? = null
        AppDriver.waitUntil(5000) {
            view = (activity as AppCompatActivity).supportFragmentManager.fragments
                .filterIsInstance<InputDialogFragment>().firstOrNull()?.dialog?.window?.decorView
            view?.findViewById<View>(R.id.edtName) != null
        }
        return view!!
    }

    @Test
    fun ownerRenamesTheMeetingRoom() {
        val settings = settingsOf("13800138001", "Zhang2024a", 9303)
        settings.findViewById<View>(R.id.ivEditRoomName).performClick()
        val dialog = inputDialog(settings)
        // An empty room name is refused on the device with the error_empty_input toast before
        // anything reaches the server.
        dialog.findViewById<EditText>(R.id.edtName).setText("")
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals(settings.getString(R.string.error_empty_input), ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.edtName).setText("产品周会（新）")
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        // The rename is checked in two places: first the subject the server stored for room 9303,
        // then the text shown on the settings screen.
        assertTrue(AppDriver.waitUntil(10000) { state { Chats.subjectOf(server.store(), 9303) } == "产品周会（新）" })
        assertTrue(AppDriver.waitUntil(5000) { ChatDriver.shows(settings, "产品周会（新）") })
    }

    @Test
    fun anEmptyNicknameGetsTheScreensTip() {
        val settings = settingsOf("lina@example.com", "Lina2024b", 9303)
        // cl_nickname becomes visible only once the screen has loaded, so the test waits before
        // clicking it.
        assertTrue(AppDriver.waitUntil(5000) { settings.findViewById<View>(R.id.cl_nickname).visibility == View.VISIBLE })
        settings.findViewById<View>(R.id.cl_nickname).performClick()
        val dialog = inputDialog(settings)
        dialog.findViewById<EditText>(R.id.edtName).setText("")
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        // The empty-nickname check shows blank_tips, a different string from the error_empty_input
        // shown for an empty room name.
        assertEquals(settings.getString(R.string.blank_tips), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun memberLeavesTheMeetingRoom() {
        val settings = settingsOf("lina@example.com", "Lina2024b", 9303)
        settings.findViewById<View>(R.id.tvQuitGroup).performClick()
        // Leaving removes member 2 (the lina account) from room 9303; the screen must then finish,
        // and member 1 must still be in the room.
        assertTrue(AppDriver.waitUntil(10000) { !state { Chats.isMember(server.store(), 9303, 2) } })
        assertTrue(AppDriver.waitUntil(5000) { settings.isFinishing })
        assertTrue(state { Chats.isMember(server.store(), 9303, 1) })
    }

    @Test
    fun pinAndMuteAreKeptByTheServer() {
        val settings = settingsOf("13800138001", "Zhang2024a", 9301)
        settings.findViewById<View>(R.id.cbMakeTop).performClick()
        settings.findViewById<View>(R.id.cbNotDisturb).performClick()
        // Both taps count only once the server holds both flags for user 1 in room 9301 as 1; the
        // screen's checkboxes are then expected to show that state.
        assertTrue(AppDriver.waitUntil(10000) {
            state { Chats.memberFlags(server.store(), 9301, 1) } == listOf(1, 1)
        })
        assertTrue(AppDriver.waitUntil(5000) {
            (settings.findViewById<View>(R.id.cbMakeTop) as android.widget.Checkable).isChecked &&
                (settings.findViewById<View>(R.id.cbNotDisturb) as android.widget.Checkable).isChecked
        })
    }
}
