package com.hp.task.ui.fragment.taskdetail

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskUi
import com.hp.task.ui.activity.TaskRelationOkrActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.util.concurrent.atomic.AtomicInteger

/** The task detail page: its header and detail tab, the complete button and the bottom bar's buttons. */
@RunWith(RobolectricTestRunner::class)
class TaskDetailTabFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Test
    fun detailShowsTheFieldsAndItsSupportedGoal() {
        val detail = TaskUi.openTask("13800138001", "Zhang2024a", "移动端 2.0 版本发布")
        val root = { detail.window.decorView }
        TaskUi.waitText(root, "归属：星辰科技有限公司")
        assertEquals("李娜", detail.findViewById<TextView>(R.id.tvUserName).text.toString())
        assertEquals("进行中", detail.findViewById<TextView>(R.id.tvState).text.toString())
        TaskUi.tab(detail, "详情")
        TaskUi.waitText(root, "2026/11/02 09:00 - 2027/06/30 18:00")
        // the goal the task supports directly (RelationOkrListFragment)
        detail.findViewById<View>(R.id.tvDirectOkr).performClick()
        val okrs = AppDriver.follow(detail, 5000)
        assertTrue(okrs.javaClass.name, okrs is TaskRelationOkrActivity)
        TaskUi.waitText({ okrs.window.decorView }, "App 冷启动时间降到 1 秒以内", exact = false)
    }

    @Test
    fun completingATaskIsKeptByTheServer() {
        // 李娜 created the sub-task 完成登录模块联调, which has no sub-tasks of its own
        val detail = TaskUi.openTask("lina@example.com", "Lina2024b", "完成登录模块联调")
        TaskUi.waitText({ detail.window.decorView }, "归属：星辰科技有限公司")
        val state = { detail.findViewById<TextView>(R.id.tvState).text.toString() }
        // not started yet: the button starts it first (through the server), then completes it
        TaskUi.waitUntil { state() == "未开始" }
        assertEquals("未开始", state())
        val button = detail.findViewById<TextView>(R.id.tvCompleteTask)
        button.performClick()
        // the start shows at once; the server's detail of the started task comes after it, and the button then completes
        TaskUi.waitUntil { state() == "进行中" && button.text == detail.getString(R.string.task_finish_task) }
        assertEquals("进行中", state())
        button.performClick()
        TaskUi.waitUntil { state() == "已完成" }
        assertEquals("已完成", detail.findViewById<TextView>(R.id.tvState).text.toString())
        // back in the list, the row is read again from the server
        detail.finish()
        val main = TaskUi.returnResultToList(detail)
        val list = { main.findViewById<View>(R.id.fragmentContainerView) }
        TaskUi.waitText(list, "100%")
    }

    @Test
    fun completingATaskWithOpenSubTasksShowsTheServersRefusal() {
        val detail = TaskUi.openTask("13800138001", "Zhang2024a", "移动端 2.0 版本发布")
        TaskUi.waitText({ detail.window.decorView }, "归属：星辰科技有限公司")
        detail.findViewById<View>(R.id.tvCompleteTask).performClick()
        TaskUi.waitUntil { TaskUi.latestToast() == "请先完成所有子任务" }
        assertEquals("请先完成所有子任务", TaskUi.latestToast())
        assertEquals("进行中", detail.findViewById<TextView>(R.id.tvState).text.toString())
    }

    @Test
    fun deleteInTheBottomBarRemovesTheTaskOnTheServer() {
        val detail = TaskUi.openTask("13800138001", "Zhang2024a", "移动端 2.0 版本发布")
        TaskUi.tab(detail, "详情")
        val bar = { detail.findViewById<View>(R.id.taskOperator) }
        TaskUi.clickRow(TaskUi.waitText(bar, "删除"))
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.waitUntil(10000) { detail.isFinishing }
        assertTrue(detail.isFinishing)
        val main = TaskUi.returnResultToList(detail)
        val list = { main.findViewById<View>(R.id.fragmentContainerView) }
        TaskUi.waitUntil { TaskUi.text(list(), "移动端 2.0 版本发布") == null }
        assertNull(TaskUi.text(list(), "移动端 2.0 版本发布"))
    }

    @Test
    fun expandingATaskInTheTreeWhoseAnswerHasNoSubListShowsNoError() {
        // a server that leaves out the empty sub-task list when asked for one task with its children
        val drawer = Class.forName("stubserver.Tasks").getDeclaredMethod("drawer", stubserver.Call::class.java).apply { isAccessible = true }
        val childFetches = AtomicInteger()
        server.route("mobile/task/phone/findTasksDrawerById") { c ->
            val tree = drawer.invoke(null, c) as com.google.gson.JsonObject
            if (c.bool("isFirst") != true) {
                tree.remove("subList")
                childFetches.incrementAndGet()
            }
            tree
        }
        // 完成登录模块联调 has no sub-tasks; the drawer's tree shows it under 移动端 2.0 版本发布
        val detail = TaskUi.openTask("lina@example.com", "Lina2024b", "完成登录模块联调")
        detail.findViewById<View>(R.id.ivDrawer).performClick()
        var row: View = TaskUi.waitText({ detail.findViewById(R.id.rvTaskTree) }, "完成登录模块联调")
        while (row.findViewById<View>(R.id.expand_layout) == null) row = row.parent as View
        ShadowToast.reset()
        row.findViewById<View>(R.id.expand_layout).performClick()
        TaskUi.waitUntil { childFetches.get() == 1 }
        assertEquals(1, childFetches.get())
        // an answer that failed in the app would show the unknown-error toast
        TaskUi.waitUntil(1000) { TaskUi.latestToast() != null }
        assertNull(TaskUi.latestToast())
    }
}
