package com.hp.approval.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.hp.approval.ApprovalScreens
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskScreens
import com.hp.task.TaskUi
import com.hp.task.report.HandoverTaskFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.Approvals
import stubserver.StubServer
import stubserver.TaskViews

/**
 * A task handed over (转办) in an enterprise whose approval type 通用审批 serves hand-overs (task_circulation): the
 * hand-over page of the task detail opens the transfer approval instead of handing over, and the approval started
 * there reaches the server while the task keeps its principal, marked as under approval.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TransferTaskApprovalActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Test
    fun handOverUnderApprovalFromTheTaskDetail() {
        // the enterprise's administrator has set 通用审批 for hand-overs
        synchronized(server.store()) {
            Approvals.state(server.store()).events.first { it.id == 9112L }.businessKeys.add("task_circulation")
        }
        val detail = TaskUi.openTaskOfOrganisation("lina@example.com", "Lina2024b", "星辰科技有限公司", "移动端 2.0 版本发布")
        TaskUi.tab(detail, "详情")
        TaskUi.clickRow(TaskUi.waitText({ detail.findViewById(R.id.taskOperator) }, "转办"))
        val page = AppDriver.follow(detail, 5000)
        assertTrue(TaskUi.fragment<HandoverTaskFragment>(page) != null)
        // the member picker answers 王芳
        page.findViewById<View>(R.id.llItem).performClick()
        val picker = AppDriver.follow(page, 8000)
        TaskScreens.waitForText(picker, "星辰科技有限公司", millis = 15000)
        CC.sendCCResult(CCUtil.getNavigateCallId(picker), CCResult.success("PARAMS_JSON", "[{\"id\":3,\"userName\":\"王芳\"}]"))
        picker.finish()
        TaskScreens.waitForText(page, "王芳")
        page.findViewById<EditText>(R.id.etContent).setText("李娜调去做设计评审")
        page.findViewById<View>(R.id.tvHighLightMenu).performClick()

        val form = AppDriver.follow(page, 8000)
        assertEquals(TransferTaskApprovalActivity::class.java, form.javaClass)
        assertTrue(AppDriver.waitUntil(8000) { form.findViewById<ViewGroup>(com.hp.approval.R.id.llContent).childCount > 0 })
        assertEquals("移动端 2.0 版本发布", ApprovalScreens.input(form, "审批内容").text.toString())
        ApprovalScreens.pickMember(form, form.findViewById(com.hp.approval.R.id.selectApprovalUser), "张伟")
        val before = ApprovalScreens.approvals(server).size
        form.findViewById<View>(com.hp.approval.R.id.tvHighLightMenu).performClick()
        assertTrue(AppDriver.waitUntil(8000) { ApprovalScreens.approvals(server).size == before + 1 })
        val started = ApprovalScreens.approvals(server).last()
        assertEquals(9112L, started.eventId)
        assertEquals(2L, started.userId)
        assertEquals("移动端 2.0 版本发布", started.values.first { it.uuId == "general_content" }.elementValue)
        assertEquals(listOf(1L), started.steps.flatMap { s -> s.entries.map { it.userId } })
        // the success is told once the task is marked as under approval; the task is still 李娜's
        assertTrue(AppDriver.waitUntil(8000) { ApprovalScreens.lastToast() == "发起审批成功" })
        assertEquals(2, TaskViews.task(server.store(), 8101)!!["liable"].asInt)
    }
}
