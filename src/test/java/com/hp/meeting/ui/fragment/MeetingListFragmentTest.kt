package com.hp.meeting.ui.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hp.meeting.MeetingScreens
import com.hp.meeting.R
import com.hp.meeting.ui.activity.SearchMeetingActivity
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
import stubserver.StubServer
import stubserver.WorkViews

@RunWith(RobolectricTestRunner::class)
class MeetingListFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** The meeting names the rows of [list] show. */
    private fun titles(list: RecyclerView?): List<String> {
        // A pager with no current list yet gives an empty list, so the waits keep polling.
        list ?: return emptyList()
        // Rows that row cannot return are dropped by mapNotNull, so the result can be shorter than
        // itemCount.
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { i ->
            ReportScreens.row(list, i)?.findViewById<TextView>(R.id.tvTitle)?.text?.toString()
        }
    }

    @Test
    fun joinedAndLaunchedMeetingsAreListed() {
        WorkViews.putMeeting(server.store(), 1001L, 2L, "需求评审会", 8501L, 60, 60, listOf(1L))
        WorkViews.putMeeting(server.store(), 1001L, 1L, "周例会", 8502L, 120, 30, listOf(3L))
        // 1001L matches the first argument that putMeeting was given above.
        val meetings = MeetingScreens.openMeetings("13800138001", "Zhang2024a", 1001L)
        val pager = meetings.findViewById<ViewPager>(R.id.viewPager)
        // The launched meeting 周例会 must not appear on the first tab.
        assertTrue(AppDriver.waitUntil(10000) { titles(ReportLists.currentList(pager)) == listOf("需求评审会") })
        // The !! fails the test at once if the launched tab's title is not shown.
        ReportScreens.findText(meetings.window.decorView, meetings.getString(R.string.met_tab_launched))!!.performClick()
        ReportScreens.settle(meetings)
        assertTrue(AppDriver.waitUntil(10000) { titles(ReportLists.currentList(pager)) == listOf("周例会") })
    }

    @Test
    fun searchFindsMeetingsByName() {
        WorkViews.putMeeting(server.store(), 1001L, 2L, "需求评审会", 8501L, 60, 60, listOf(1L))
        WorkViews.putMeeting(server.store(), 1001L, 1L, "周例会", 8502L, 120, 30, listOf(3L))
        val meetings = MeetingScreens.openMeetings("13800138001", "Zhang2024a", 1001L)
        // Opens search by clicking the text that shows its label.
        ReportScreens.findText(meetings.window.decorView, meetings.getString(R.string.met_search))!!.performClick()
        val search = AppDriver.follow(meetings) as SearchMeetingActivity
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        // a blank keyword asks nothing
        search.findViewById<View>(R.id.tvCompleteBtn).performClick()
        AppDriver.idle()
        // No request was made, so the adapter is still empty.
        assertEquals(0, list.adapter!!.itemCount)
        search.findViewById<EditText>(R.id.etSearch).setText("评审")
        search.findViewById<View>(R.id.tvCompleteBtn).performClick()
        // 评审 is part of 需求评审会 but not of 周例会, so exactly one row is expected.
        assertTrue(AppDriver.waitUntil(10000) { titles(list) == listOf("需求评审会") })
    }
}
