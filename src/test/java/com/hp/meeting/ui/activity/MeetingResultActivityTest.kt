/*
 * Tests the meeting result screen that the organiser reaches from a meeting's detail. openResult
 * signs in as the organiser, checks that the result button is shown and follows its click to
 * MeetingResultActivity. The tests type a conclusion, tap the highlighted menu item and read the
 * stored conclusion back through meeting.
 */
package com.hp.meeting.ui.activity

import android.view.View
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.meeting.MeetingScreens
import com.hp.meeting.R
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.report.ReportScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.WorkViews

@RunWith(RobolectricTestRunner::class)
class MeetingResultActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * Throws if no meeting has the id; the conclusion key is absent until one is saved, so callers
     * read it as nullable.
     */
    private fun meeting(id: Long) = WorkViews.meetings(server.store()).map { it.asJsonObject }.first { it["id"].asLong == id }

    /** The organiser's launched meetings, the first one's detail, its result button: the result screen. */
    private fun openResult(name: String): MeetingResultActivity {
        val detail = MeetingScreens.openDetail("13800138001", "Zhang2024a", 1, name)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.resultBtn).visibility)
        detail.findViewById<View>(R.id.resultBtn).performClick()
        return AppDriver.follow(detail) as MeetingResultActivity
    }

    @Test
    fun theOrganiserRecordsTheResult() {
        // The -10 here, against 60 in the not-started test, decides whether the meeting has
        // started and so may take a result.
        val id = WorkViews.putMeeting(server.store(), 1001L, 1L, "需求评审会", 8501L, -10, 60, listOf(2L))
        val result = openResult("需求评审会")
        // The done item comes from the common module's toolbar layout, hence its R class.
        val done = result.findViewById<View>(com.hp.common.R.id.tvHighLightMenu)
        done.performClick()
        AppDriver.idle()
        // An empty conclusion is refused on the screen before anything is sent.
        assertEquals("会议结论不能为空~", ReportScreens.toast())
        result.findViewById<MaterialEditText>(R.id.etMeetingResult).setText("需求通过，下周开发")
        done.performClick()
        assertTrue(AppDriver.waitUntil(8000) { meeting(id)["conclusion"]?.asString == "需求通过，下周开发" })
        // The screen finishes once the conclusion is saved.
        assertTrue(AppDriver.waitUntil(3000) { result.isFinishing })
    }

    @Test
    fun aMeetingNotStartedHasNoResultYet() {
        val id = WorkViews.putMeeting(server.store(), 1001L, 1L, "需求评审会", 8501L, 60, 60, listOf(2L))
        val result = openResult("需求评审会")
        result.findViewById<MaterialEditText>(R.id.etMeetingResult).setText("提前写好")
        result.findViewById<View>(com.hp.common.R.id.tvHighLightMenu).performClick()
        // Either language of the refusal is accepted.
        assertTrue(AppDriver.waitUntil(8000) { ReportScreens.toast().let { it == "The meeting has not started" || it == "会议尚未开始" } })
        // The refused conclusion is not stored.
        assertTrue(meeting(id)["conclusion"] == null)
    }
}
