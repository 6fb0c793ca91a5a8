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
import com.hp.okr.TeamUi
import com.hp.report.ReportLists
import com.hp.report.ReportScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.WorkViews

@RunWith(RobolectricTestRunner::class)
class CreateMeetingActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun done(a: android.app.Activity) = a.findViewById<View>(com.hp.common.R.id.tvHighLightMenu)

    /** The meeting page the last [openCreate] went through. */
    private lateinit var meetings: android.app.Activity

    /** The meeting page of [company] (星辰科技 unless given), its add button: the new meeting with the organisation set. */
    private fun openCreate(account: String = "13800138001", password: String = "Zhang2024a", companyId: Long = 1001L,
                           company: String = "星辰科技有限公司"): CreateMeetingActivity {
        meetings = MeetingScreens.openMeetings(account, password, companyId)
        ReportLists.firstOf(meetings.window.decorView, FloatingActionButton::class.java)!!.performClick()
        val create = AppDriver.follow(meetings) as CreateMeetingActivity
        assertTrue(AppDriver.waitUntil(8000) { create.findViewById<TextView>(R.id.tvOrganization).text.toString() == company })
        return create
    }

    /** Time and place: start now, end an hour later (after 23:00 an hour earlier, within the day), in the room named [room]. */
    private fun chooseTimeAndPlace(create: CreateMeetingActivity, room: String) {
        val back = if (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) == 23) -1 else 0
        create.findViewById<View>(R.id.llMeetingAddress).performClick()
        val address = AppDriver.follow(create) as SelectMeetingAddressActivity
        done(address).performClick()
        AppDriver.idle()
        assertEquals(address.getString(R.string.met_start_time_is_null), ReportScreens.toast())
        address.findViewById<View>(R.id.tvTopStartTime).performClick()
        MeetingScreens.pickTime(com.hp.common.R.id.btnSubmit, back)
        address.findViewById<View>(R.id.tvTopEndTime).performClick()
        MeetingScreens.pickTime(com.hp.common.R.id.btnSubmit, back + 1)
        assertTrue(address.findViewById<TextView>(R.id.tvTopEndTime).text.isNotEmpty())
        roomRow(address, room).performClick()
        done(address).performClick()
        ReportScreens.returnResult(address, create)
        assertTrue(create.findViewById<TextView>(R.id.tvMeetingRoomInfo).text.contains(room))
    }

    /** The row of the room named [room] in the room list, once the rooms have loaded. */
    private fun roomRow(address: SelectMeetingAddressActivity, room: String): View {
        val rooms = address.findViewById<RecyclerView>(R.id.addressRecycler)
        var row: View? = null
        assertTrue("rooms load", AppDriver.waitUntil(8000) {
            row = (0 until (rooms.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i -> ReportScreens.row(rooms, i)?.takeIf { ReportScreens.findText(it, room) != null } }
            row != null
        })
        return row!!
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

    /** Opened again, the room list selects the room chosen before by itself: its row has the selected (blue) edge. */
    @Test
    fun theRoomChosenBeforeIsShownSelectedWhenTheRoomListIsOpenedAgain() {
        val create = openCreate()
        chooseTimeAndPlace(create, "二号会议室")
        create.findViewById<View>(R.id.llMeetingAddress).performClick()
        val address = AppDriver.follow(create) as SelectMeetingAddressActivity
        val edge = roomRow(address, "二号会议室").findViewById<View>(R.id.itemEdgeLayout)
        assertEquals("met_bg_round_rect_blue", address.resources.getResourceEntryName(shadowOf(edge.background).createdFromResId))
    }

    /** An end before the start is refused and the end chosen before stays: a later start before that end is taken. */
    @Test
    fun aRefusedEndKeepsTheChosenEndForTheNextStart() {
        val create = openCreate()
        // the refused end, the start, the later start and the end: four hours within the day
        val base = if (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) <= 20) 0 else -3
        create.findViewById<View>(R.id.llMeetingAddress).performClick()
        val address = AppDriver.follow(create) as SelectMeetingAddressActivity
        val start = address.findViewById<TextView>(R.id.tvTopStartTime)
        val end = address.findViewById<TextView>(R.id.tvTopEndTime)
        start.performClick()
        MeetingScreens.pickTime(com.hp.common.R.id.btnSubmit, base + 1)
        end.performClick()
        MeetingScreens.pickTime(com.hp.common.R.id.btnSubmit, base + 3)
        val chosenEnd = end.text.toString()
        end.performClick()
        MeetingScreens.pickTime(com.hp.common.R.id.btnSubmit, base)
        assertEquals(address.getString(R.string.met_toast_start_after_end_time), ReportScreens.toast())
        assertEquals(chosenEnd, end.text.toString())
        val firstStart = start.text.toString()
        start.performClick()
        MeetingScreens.pickTime(com.hp.common.R.id.btnSubmit, base + 2)
        assertTrue(start.text.toString(), start.text.toString() != firstStart)
    }

    /** The participants row opens the team picker (several members): ticking a role picks its members. */
    @Test
    fun aMeetingWithParticipantsPickedInTheTeamTreeIsKeptAndShownInItsDetail() {
        val create = openCreate("lina@example.com", "Lina2024b", 1002L, "移动端项目组")
        chooseTimeAndPlace(create, "项目组会议室")
        create.findViewById<EditText>(R.id.etMeetingTitle).setText("迭代评审会")
        create.findViewById<View>(R.id.llJoinUser).performClick()
        val picker = AppDriver.follow(create, 8000)
        assertTrue(picker.javaClass.name, picker is com.hp.team.MemberSelectActivity)
        TeamUi.rowOf(TeamUi.waitForText(picker, "移动端项目组", millis = 15000)).findViewById<View>(R.id.itemContent).performClick()
        TeamUi.rowOf(TeamUi.waitForText(picker, "组员")).findViewById<View>(R.id.itemCheckBox).performClick()
        AppDriver.idle()
        assertTrue(picker.findViewById<TextView>(R.id.tvUserBoard).text.toString(), picker.findViewById<TextView>(R.id.tvUserBoard).text.contains("1"))
        picker.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(AppDriver.waitUntil(8000) { create.findViewById<TextView>(R.id.tvJoinUserInfo).text.toString() == "等1人" })
        // an added topic needs its content and its goal
        create.findViewById<View>(R.id.clAddItem).performClick()
        val topic = create.findViewById<android.view.ViewGroup>(R.id.llMeetingItems).getChildAt(0)
        topic.findViewById<EditText>(R.id.etMeetingContent).setText("2.0 需求范围")
        done(create).performClick()
        AppDriver.idle()
        assertEquals("请填写会议达到目标~", ReportScreens.toast())
        topic.findViewById<EditText>(R.id.etMeetingTarget).setText("定下首批需求")
        done(create).performClick()
        // 移动端项目组 has no approval for meetings: the meeting is made at once
        assertTrue(AppDriver.waitUntil(10000) { create.isFinishing })
        val kept = WorkViews.meetings(server.store())[0].asJsonObject
        assertEquals("迭代评审会", kept["name"].asString)
        // 王芳 (the role's member) and the organiser, whom the server adds
        assertEquals(setOf(2L, 3L), kept["joinUsers"].asJsonArray.map { it.asLong }.toSet())
        // the organiser's list (launched tab) has it; its detail shows it
        ReportScreens.findText(meetings.window.decorView, meetings.getString(R.string.met_tab_launched))!!.performClick()
        ReportScreens.settle(meetings)
        val pager = meetings.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        var row: View? = null
        val shown = {
            row = ReportLists.currentList(pager)?.let { l -> (0 until (l.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i -> ReportScreens.row(l, i)?.takeIf { r -> ReportScreens.findText(r, "迭代评审会") != null } } }
            row != null
        }
        // the list keeps one page counter: a late answer for an older page can empty it; pulled again, as a user would
        if (!AppDriver.waitUntil(5000, shown))
            ((pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(pager.currentItem) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(AppDriver.waitUntil(10000, shown))
        row!!.performClick()
        val detail = AppDriver.follow(meetings) as MeetingDetailActivity
        assertTrue(AppDriver.waitUntil(10000) { detail.findViewById<TextView>(R.id.tvMeetingLabel).text.toString() == "迭代评审会" })
        assertTrue(TeamUi.waitForText(detail, "项目组会议室", contains = true).isShown)
    }

    /** 星辰科技 approves its meetings (an approval type serves new meetings): the approval form opens with the meeting. */
    @Test
    fun aMeetingOfAnOrganisationThatApprovesMeetingsGoesToItsApproval() {
        val create = openCreate()
        chooseTimeAndPlace(create, "一号会议室")
        create.findViewById<EditText>(R.id.etMeetingTitle).setText("需求评审会")
        create.findViewById<View>(R.id.llJoinUser).performClick()
        val picker = AppDriver.follow(create, 8000)
        TeamUi.rowOf(TeamUi.waitForText(picker, "星辰科技有限公司", millis = 15000)).findViewById<View>(R.id.itemContent).performClick()
        // ticking a department picks its members: 李娜 and, in its sub-department, 王芳
        TeamUi.rowOf(TeamUi.waitForText(picker, "研发部")).findViewById<View>(R.id.itemCheckBox).performClick()
        AppDriver.idle()
        picker.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(AppDriver.waitUntil(8000) { create.findViewById<TextView>(R.id.tvJoinUserInfo).text.toString() == "等2人" })
        done(create).performClick()
        val approval = AppDriver.follow(create, 10000)
        assertEquals(com.hp.approval.ui.activity.CreateMeetingApprovalActivity::class.java, approval.javaClass)
        assertTrue(TeamUi.waitForText(approval, "需求评审会", contains = true).isShown)
        assertEquals(1, WorkViews.meetings(server.store()).size())
    }
}
