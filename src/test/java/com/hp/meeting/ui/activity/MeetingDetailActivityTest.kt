package com.hp.meeting.ui.activity

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.hp.meeting.MeetingScreens
import com.hp.meeting.R
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.report.ReportLists
import com.hp.report.ReportScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.WorkViews

@RunWith(RobolectricTestRunner::class)
class MeetingDetailActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * Takes the meeting whose id is meetingId and reads the entry under the user's id in its joins
     * object. The tests treat 0 as no answer, 1 as joined and 2 as declined. It throws if no
     * meeting has that id or the user has no entry.
     */
    private fun join(meetingId: Long, userId: Long): Int =
        WorkViews.meetings(server.store()).map { it.asJsonObject }.first { it["id"].asLong == meetingId }["joins"].asJsonObject[userId.toString()].asInt

    private fun dialogButton(which: Int): View {
        // Runs pending main-looper work first, so that the dialog opened by the preceding click is
        // the latest one.
        AppDriver.idle()
        return (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(which)
    }

    /**
     * The text field of the latest dialog, which holds the reason for declining.
     */
    private fun dialogText(): EditText = ShadowDialog.getLatestDialog().findViewById(R.id.etContent)

    @Test
    fun anInvitedMemberJoins() {
        val id = WorkViews.putMeeting(server.store(), 1001L, 1L, "需求评审会", 8501L, 60, 60, listOf(2L))
        // The 0 picks the first list tab, where meetings the user is invited to appear; the
        // organiser tests pass 1 for the launched tab.
        val detail = MeetingScreens.openDetail("lina@example.com", "Lina2024b", 0, "需求评审会")
        // The join and decline buttons show while the invited member has not answered.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.llOthersBtn).visibility)
        detail.findViewById<View>(R.id.joinBtn).performClick()
        dialogButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // 8000 ms times AppDriver's PATIENCE of 3 allows up to 24 s.
        assertTrue(AppDriver.waitUntil(8000) { join(id, 2L) == 1 })
        assertTrue(AppDriver.waitUntil(3000) { detail.findViewById<View>(R.id.llOthersBtn).visibility != View.VISIBLE })
    }

    @Test
    fun aMemberDeclinesWithAReasonOnly() {
        val id = WorkViews.putMeeting(server.store(), 1001L, 1L, "需求评审会", 8501L, 60, 60, listOf(2L))
        val detail = MeetingScreens.openDetail("lina@example.com", "Lina2024b", 0, "需求评审会")
        detail.findViewById<View>(R.id.askLeaveBtn).performClick()
        // Declining with an empty reason is refused with a toast, and nothing reaches the store.
        dialogButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
        assertEquals(detail.getString(R.string.met_input_meeting_issue_tip), ReportScreens.toast())
        assertEquals(0, join(id, 2L))
        dialogText().setText("出差")
        // The dialog stays open after the refused click, so the same latest dialog's button is
        // clicked again.
        dialogButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppDriver.waitUntil(8000) { join(id, 2L) == 2 })
    }

    @Test
    fun theOrganiserSeesWhoJoinedAndWhoLeft() {
        val id = WorkViews.putMeeting(server.store(), 1001L, 1L, "需求评审会", 8501L, 60, 60, listOf(2L, 3L))
        // Seeds the answers directly: user 2 joined (1), user 3 declined (2) with a reason.
        WorkViews.answer(server.store(), id, 2L, 1, null)
        WorkViews.answer(server.store(), id, 3L, 2, "出差")
        val detail = MeetingScreens.openDetail("13800138001", "Zhang2024a", 1, "需求评审会")
        detail.findViewById<View>(R.id.joinDetailBtn).performClick()
        // Runs the looper until the detail starts the join-detail screen, then starts that screen.
        val joins = AppDriver.follow(detail) as MeetingJoinDetailActivity
        val pager = joins.findViewById<ViewPager>(R.id.viewPager)
        // Names on the pager's current page; empty while no list is attached, so the waits keep
        // polling.
        fun names(): List<String> = ReportLists.currentList(pager)?.let { l ->
            (0 until (l.adapter?.itemCount ?: 0)).mapNotNull { i -> ReportScreens.row(l, i)?.findViewById<TextView>(R.id.tvUserName)?.text?.toString() }
        } ?: emptyList()
        // Compared as a set, so the order of the rows does not matter.
        assertTrue(AppDriver.waitUntil(10000) { names().toSet() == setOf("张伟", "李娜") })
        ReportScreens.findText(joins.window.decorView, joins.getString(R.string.met_tab_leave))
            ?.performClick() ?: run { pager.currentItem = 1 }
        ReportScreens.settle(joins)
        assertTrue(AppDriver.waitUntil(10000) { names() == listOf("王芳") })
        assertTrue(ReportScreens.showsText(joins.window.decorView, "出差"))
    }
}
