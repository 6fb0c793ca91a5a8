package com.hp.meeting.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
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
import stubserver.StubServer
import stubserver.WorkViews

@RunWith(RobolectricTestRunner::class)
class CreateMeetingActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun done(a: android.app.Activity) = a.findViewById<View>(com.hp.common.R.id.tvHighLightMenu)

    /** The meeting page of 星辰科技, its add button: the new meeting with the organisation set. */
    private fun openCreate(): CreateMeetingActivity {
        val meetings = MeetingScreens.openMeetings("13800138001", "Zhang2024a", 1001L)
        ReportLists.firstOf(meetings.window.decorView, FloatingActionButton::class.java)!!.performClick()
        val create = AppDriver.follow(meetings) as CreateMeetingActivity
        assertTrue(AppDriver.waitUntil(8000) { create.findViewById<TextView>(R.id.tvOrganization).text.toString() == "星辰科技有限公司" })
        return create
    }

    /** Time and place: start now, end an hour later, in the room named [room]. */
    private fun chooseTimeAndPlace(create: CreateMeetingActivity, room: String) {
        create.findViewById<View>(R.id.llMeetingAddress).performClick()
        val address = AppDriver.follow(create) as SelectMeetingAddressActivity
        done(address).performClick()
        AppDriver.idle()
        assertEquals(address.getString(R.string.met_start_time_is_null), ReportScreens.toast())
        address.findViewById<View>(R.id.tvTopStartTime).performClick()
        MeetingScreens.pickTime(com.hp.common.R.id.btnSubmit)
        address.findViewById<View>(R.id.tvTopEndTime).performClick()
        MeetingScreens.pickTime(com.hp.common.R.id.btnSubmit, 1)
        assertTrue(address.findViewById<TextView>(R.id.tvTopEndTime).text.isNotEmpty())
        val rooms = address.findViewById<RecyclerView>(R.id.addressRecycler)
        var row: View? = null
        assertTrue("rooms load", AppDriver.waitUntil(8000) {
            row = (0 until (rooms.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i -> ReportScreens.row(rooms, i)?.takeIf { ReportScreens.findText(it, room) != null } }
            row != null
        })
        row!!.performClick()
        done(address).performClick()
        ReportScreens.returnResult(address, create)
        assertTrue(create.findViewById<TextView>(R.id.tvMeetingRoomInfo).text.contains(room))
    }

    @Test
    fun aMeetingWithoutSubjectOrPlaceIsRefused() {
        val create = openCreate()
        done(create).performClick()
        AppDriver.idle()
        assertEquals("请填写会议名称~", ReportScreens.toast())
        create.findViewById<EditText>(R.id.etMeetingTitle).setText("需求评审会")
        done(create).performClick()
        AppDriver.idle()
        assertEquals("请选择会议时间地点~", ReportScreens.toast())
        assertEquals(0, WorkViews.meetings(server.store()).size())
    }

    @Test
    fun timeAndPlaceAreChosenInTheRoomList() {
        val create = openCreate()
        chooseTimeAndPlace(create, "一号会议室")
        // without members the meeting is still refused
        create.findViewById<EditText>(R.id.etMeetingTitle).setText("需求评审会")
        done(create).performClick()
        AppDriver.idle()
        assertEquals("请选择参与成员~", ReportScreens.toast())
        assertEquals(0, WorkViews.meetings(server.store()).size())
    }
}
