package com.hp.task.report

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.team.MemberSelectActivity
import com.hp.task.TaskScreens
import com.hp.task.TaskUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.TaskViews

/**
 * Handing a task over (转办, HandoverTaskFragment) from its detail tab. 李娜 is the principal of 移动端 2.0 版本发布
 * (8101), which she finds in her organisation's task list. The member picker opens with the task's enterprise;
 * choosing a member inside it needs the enterprise node to drill down, so the picker's answer is handed
 * back as the picker sends it (COMPONENT_TEAM's result).
 */
@RunWith(RobolectricTestRunner::class)
class HandoverTaskFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun handoverPage(account: String, password: String, button: String): Activity {
        val detail = TaskUi.openTaskOfOrganisation(account, password, "星辰科技有限公司", "移动端 2.0 版本发布")
        TaskUi.tab(detail, "详情")
        TaskUi.clickRow(TaskUi.waitText({ detail.findViewById(R.id.taskOperator) }, button))
        val page = AppDriver.follow(detail, 5000)
        assertTrue(TaskUi.fragment<HandoverTaskFragment>(page) != null)
        return page
    }

    /** Opens the member picker from the page's row and answers it with the member [id] named [name]. */
    private fun pick(page: Activity, id: Long, name: String) = pickJson(page, "[{\"id\":$id,\"userName\":\"$name\"}]")

    private fun pickJson(page: Activity, json: String) {
        page.findViewById<View>(R.id.llItem).performClick()
        val picker = AppDriver.follow(page, 8000)
        assertTrue(picker is MemberSelectActivity)
        TaskScreens.waitForText(picker, "星辰科技有限公司", millis = 15000)
        CC.sendCCResult(CCUtil.getNavigateCallId(picker), CCResult.success("PARAMS_JSON", json))
        picker.finish()
        AppDriver.idle()
    }

    @Test
    fun handedOverToAnotherMember() {
        val page = handoverPage("lina@example.com", "Lina2024b", "转办")
        pick(page, 3, "王芳")
        TaskScreens.waitForText(page, "王芳")
        page.findViewById<EditText>(R.id.etContent).setText("李娜调去做设计评审")
        page.findViewById<View>(R.id.tvHighLightMenu).performClick()
        AppDriver.waitUntil(10000) { page.isFinishing }
        assertEquals("移交成功！", TaskUi.latestToast())
        assertEquals(3, TaskViews.task(server.store(), 8101)!!["liable"].asInt)
    }

    @Test
    fun handingToItsOwnPrincipalShowsTheServersRefusal() {
        val page = handoverPage("lina@example.com", "Lina2024b", "转办")
        pick(page, 2, "李娜")
        // the server refuses handing the task to its own principal
        page.findViewById<View>(R.id.tvHighLightMenu).performClick()
        TaskScreens.waitForToast("该成员已是任务负责人")
        assertEquals("该成员已是任务负责人", TaskUi.latestToast())
        assertFalse(page.isFinishing)
        assertEquals(2, TaskViews.task(server.store(), 8101)!!["liable"].asInt)
    }

    @Test
    fun assignedByItsCreator() {
        // the same page in its other mode (分配): 张伟 adds 陈杰 as a participant
        val page = handoverPage("13800138001", "Zhang2024a", "分配")
        pick(page, 4, "陈杰")
        TaskScreens.waitForText(page, "陈杰")
        page.findViewById<View>(R.id.tvHighLightMenu).performClick()
        AppDriver.waitUntil(10000) { page.isFinishing }
        assertEquals("分配成功", TaskUi.latestToast())
        assertTrue(TaskViews.task(server.store(), 8101)!!["acceptUsers"].asJsonArray.any { it.asLong == 4L })
    }

    @Test
    fun aMemberDeletedFromTheAssignmentIsNotAssigned() {
        val page = handoverPage("13800138001", "Zhang2024a", "分配")
        pickJson(page, "[{\"id\":4,\"userName\":\"陈杰\"},{\"id\":5,\"userName\":\"赵磊\"}]")
        TaskScreens.rowOf(TaskScreens.waitForText(page, "赵磊")).findViewById<View>(R.id.ivDelete).performClick()
        AppDriver.idle()
        page.findViewById<View>(R.id.tvHighLightMenu).performClick()
        AppDriver.waitUntil(10000) { page.isFinishing }
        val accepted = TaskViews.task(server.store(), 8101)!!["acceptUsers"].asJsonArray.map { it.asLong }
        assertTrue(accepted.toString(), 4L in accepted)
        assertFalse(accepted.toString(), 5L in accepted)
    }
}
