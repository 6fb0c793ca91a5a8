/*
 * Robolectric tests of approvals that other modules open. Each test signs in and asks a module
 * bridge, a navigator or a CC call on COMPONENT_APPROVAL to start an approval with business data.
 * It then checks that the expected form screen opens, submits it with one picked approver and
 * reads the stored approval's general_content value. form waits for the screen and its rows.
 * submit picks the approver, submits, and checks the event id and the approver list. content pulls
 * out the business text the tests compare.
 */
package com.hp.approval.ui.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.billy.cc.core.component.CC
import com.google.gson.Gson
import com.hp.approval.ApprovalScreens
import com.hp.approval.R
import com.hp.common.model.entity.ArchiveTaskInfo
import com.hp.meeting.approval.MeetingComponentBridge
import com.hp.meeting.model.entity.MeetingCreateEntity
import com.hp.okr.AppDriver
import com.hp.okr.StubServerRule
import com.hp.task.component.Navigator
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TransferTaskResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/**
 * The approvals other parts start through COMPONENT_APPROVAL (meeting, task, project, archive, transfer): each
 * opens its form with the business content filled in, and the approval started there reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BusinessApprovalActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * Fails unless the next screen is exactly the given class, then waits until llContent holds at
     * least one row before the form is used.
     */
    private fun form(main: Activity, screen: Class<*>): Activity {
        val form = AppDriver.follow(main, 8000)
        assertEquals(screen, form.javaClass)
        assertTrue(AppDriver.waitUntil(8000) { form.findViewById<ViewGroup>(R.id.llContent).childCount > 0 })
        return form
    }

    /** Picks Lina as approver, submits and returns the approval the server now has. */
    private fun submit(form: Activity): stubserver.Approvals.Approval {
        ApprovalScreens.pickMember(form, form.findViewById(R.id.selectApprovalUser), "李娜")
        // Counting before the submit lets the wait confirm that exactly one approval was added.
        val before = ApprovalScreens.approvals(server).size
        form.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertTrue(AppDriver.waitUntil(8000) { ApprovalScreens.approvals(server).size == before + 1 })
        val started = ApprovalScreens.approvals(server).last()
        assertEquals(9112L, started.eventId)
        // Flattening every step's entries checks that exactly one approver, user id 2, was stored
        // across the whole chain.
        assertEquals(listOf(2L), started.steps.flatMap { s -> s.entries.map { it.userId } })
        return started
    }

    /**
     * first throws NoSuchElementException when there is no general_content value, which fails the
     * test.
     */
    private fun content(a: stubserver.Approvals.Approval) = a.values.first { it.uuId == "general_content" }.elementValue

    @Test
    fun meetingApprovalCarriesTheMeeting() {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        // approvalEventId 9112 in the business data matches the event id that submit expects.
        val meeting = MeetingCreateEntity(teamId = 1001, teamName = "星辰科技有限公司", name = "季度评审会",
            startTime = "2024-03-01 10:00", endTime = "2024-03-01 11:00", approvalEventId = 9112, approvalEventName = "通用审批")
        // The empty callback ignores the component's answer, since the test follows the opened
        // screen instead.
        MeetingComponentBridge.createMeeting(main, meeting) {}
        val form = form(main, CreateMeetingApprovalActivity::class.java)
        assertTrue(content(submit(form)).contains("季度评审会"))
    }

    @Test
    fun taskApprovalCarriesTheTask() {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        // The task is parsed from JSON, so only the listed fields are set.
        val task = Gson().fromJson("""{"id":8101,"name":"移动端 2.0 版本发布","ascriptionId":1001,"ascriptionName":"星辰科技有限公司","approvalEventId":9112,"approvalEventName":"通用审批"}""", TaskDetail::class.java)
        Navigator.createTask(main, task, 0) {}
        val form = form(main, CreateTaskApprovalActivity::class.java)
        assertTrue(content(submit(form)).contains("移动端 2.0 版本发布"))
    }

    @Test
    fun archiveApprovalCarriesTheTask() {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        // Here the content must equal the given text exactly, not just contain it.
        Navigator.archiveTask(main, ArchiveTaskInfo(9112, "通用审批", 1001, "星辰科技有限公司", 2, "归档：完成登录模块联调")) {}
        val form = form(main, ArchiveTaskApprovalActivity::class.java)
        assertEquals("归档：完成登录模块联调", content(submit(form)))
    }

    /** A task handed over under approval: the transfer carries the task, its team, the type and the new principal. */
    @Test
    fun transferApprovalCarriesTheTask() {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        val task = Gson().fromJson("""{"id":8101,"name":"移动端 2.0 版本发布","ascriptionType":2,"ascriptionId":1001,"ascriptionName":"星辰科技有限公司","approvalEventId":9112,"approvalEventName":"通用审批","approvalStatus":8}""", TaskDetail::class.java)
        // The result also names the new principal, id 3. The assertions check the team id and the
        // content that reach the server.
        Navigator.transferTask(main, TransferTaskResult(task).apply { transferUserId = 3; transferUserName = "王芳" }, 1) {}
        val form = form(main, TransferTaskApprovalActivity::class.java)
        val started = submit(form)
        // teamId comes from the task's ascriptionId, 1001.
        assertEquals(1001L, started.teamId)
        assertEquals("移动端 2.0 版本发布", content(started))
    }

    @Test
    fun projectApprovalsCarryTheProject() {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        // The project is passed to the CC call as a JSON string parameter.
        CC.obtainBuilder("COMPONENT_APPROVAL").setContext(main).setActionName("ACTION_APPROVAL_CREATE_PROJECT")
            .addParam("ACTION_APPROVAL_PROJECT_DETAIL", """{"name":"官网改版","teamId":1001,"teamName":"星辰科技有限公司","approvalEventId":9112,"approvalEventName":"通用审批"}""")
            .build().callAsync { _, _ -> }
        val form = form(main, CreateProjectApprovalActivity::class.java)
        assertTrue(content(submit(form)).contains("官网改版"))
    }

    @Test
    fun projectInviteApprovalCarriesTheProject() {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        // The invite call takes the project in PARAMS_BEAN and identity data in
        // ACTION_APPROVAL_PROJECT_UPDATE.
        CC.obtainBuilder("COMPONENT_APPROVAL").setContext(main).setActionName("ACTION_APPROVAL_PROJECT_INVITE")
            .addParam("PARAMS_BEAN", """{"name":"官网改版","teamId":1001,"approvalEventId":9112,"approvalEventName":"通用审批"}""")
            .addParam("ACTION_APPROVAL_PROJECT_UPDATE", """{"identityBelongId":1001,"identityBelongName":"星辰科技有限公司","identityBelongType":2}""")
            .build().callAsync { _, _ -> }
        val form = form(main, ProjectInviteApprovalActivity::class.java)
        assertTrue(content(submit(form)).contains("官网改版"))
    }
}
