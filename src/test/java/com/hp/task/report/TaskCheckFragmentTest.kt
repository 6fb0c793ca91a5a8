package com.hp.task.report

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskUi
import com.hp.task.component.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.TaskViews

/** Check items of a task (TaskCheckFragment) on the task detail's 检查项 tab: add, tick, edit, delete. */
@RunWith(RobolectricTestRunner::class)
class TaskCheckFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private val taskId = 8101L

    private fun items(): List<JsonObject> = TaskViews.checkItems(server.store(), taskId).map { it.asJsonObject }

    private fun item(content: String) = items().firstOrNull { it.get("content")?.asString == content }

    /** A check item of 张伟 (the distributor) on 移动端 2.0 版本发布, made on the server as the web client would; the check tab opened. */
    private fun checkTab(): Pair<android.app.Activity, () -> View> {
        TaskUi.post(server, "13800138001", "mobile/task/editCheckListByCheckId",
            """[{"taskId":$taskId,"content":"核对反馈清单","userId":1,"isCheck":"2"}]""")
        val detail = TaskUi.openTask("13800138001", "Zhang2024a", "移动端 2.0 版本发布")
        TaskUi.tab(detail, "检查项")
        val page = { TaskUi.fragment<TaskCheckFragment>(detail)!!.requireView() }
        TaskUi.waitText(page, "核对反馈清单")
        return detail to page
    }

    private fun rowOf(text: View, id: Int): View =
        generateSequence(text) { it.parent as? View }.first { it.findViewById<View>(id) != null }.findViewById(id)

    private fun popup() = TaskUi.latestPopup().contentView

    @Test
    fun addTickEditAndDeleteCheckItems() {
        val (_, page) = checkTab()
        // add a sub-item under the item
        rowOf(TaskUi.waitText(page, "核对反馈清单"), R.id.addTotal).performClick()
        popup().findViewById<EditText>(R.id.tvEdit).setText("按模块分类")
        popup().findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(TaskUi.waitUntil { item("按模块分类") != null })
        val parentId = item("核对反馈清单")!!.get("id").asLong
        assertEquals(parentId, item("按模块分类")!!.get("parentId").asLong)
        TaskUi.waitText(page, "按模块分类")
        // tick the item: 已完成 (state 2); each change loads the list again (a new adapter), waited for so that
        // no late answer brings back an older list
        val list = page().findViewById<RecyclerView>(R.id.rcTask)
        var shown = list.adapter
        rowOf(TaskUi.waitText(page, "核对反馈清单"), R.id.ivHead).performClick()
        TaskUi.clickRow(TaskUi.waitText({ popup() }, "已完成"))
        assertTrue(TaskUi.waitUntil { item("核对反馈清单")!!.get("choose").asInt == 2 })
        assertTrue(TaskUi.waitUntil { list.adapter !== shown })
        shown = list.adapter
        // edit the sub-item
        rowOf(TaskUi.waitText(page, "按模块分类"), R.id.ivTaskSubMenu).performClick()
        TaskUi.clickRow(TaskUi.waitText({ popup() }, "编辑"))
        val edit = TaskUi.waitText({ popup() }, "编辑Check项")
        val editor = generateSequence(edit as View) { it.parent as? View }.last()
        editor.findViewById<EditText>(R.id.tvEdit).setText("按模块分类汇总")
        editor.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(TaskUi.waitUntil { item("按模块分类汇总") != null })
        assertTrue(TaskUi.waitUntil { list.adapter !== shown })
        TaskUi.waitText(page, "按模块分类汇总")
        // delete the item with its sub-item
        rowOf(TaskUi.waitText(page, "核对反馈清单"), R.id.ivTaskMenu).performClick()
        TaskUi.clickRow(TaskUi.waitText({ popup() }, "删除"))
        assertTrue(TaskUi.waitUntil { items().isEmpty() })
        assertTrue(TaskUi.waitUntil { TaskUi.text(page(), "核对反馈清单") == null })
    }

    @Test
    fun aTaskOpenedOverAnotherLeavesTheFirstTasksItemsShown() {
        // 李娜 takes part in the sub-task 完成登录模块联调 and in its parent, each with an item of hers
        TaskUi.post(server, "lina@example.com", "mobile/task/editCheckListByCheckId",
            """[{"taskId":8102,"content":"联调登录接口","userId":2,"isCheck":"2"}]""")
        TaskUi.post(server, "lina@example.com", "mobile/task/editCheckListByCheckId",
            """[{"taskId":$taskId,"content":"核对反馈清单","userId":2,"isCheck":"2"}]""")
        val first = TaskUi.openTask("lina@example.com", "Lina2024b", "完成登录模块联调")
        TaskUi.tab(first, "检查项")
        val firstPage = { TaskUi.fragment<TaskCheckFragment>(first)!!.requireView() }
        TaskUi.waitText(firstPage, "联调登录接口")
        // the parent opened over it, by the router the app opens a task with
        Navigator.openTaskDetail(first, taskId)
        val second = AppDriver.follow(first, 8000)
        TaskUi.tab(second, "检查项")
        val page = { TaskUi.fragment<TaskCheckFragment>(second)!!.requireView() }
        // ticking its item posts TaskCheckDataRefresh: every check tab loads again
        val firstList = firstPage().findViewById<RecyclerView>(R.id.rcTask)
        val shown = firstList.adapter
        rowOf(TaskUi.waitText(page, "核对反馈清单"), R.id.ivHead).performClick()
        TaskUi.clickRow(TaskUi.waitText({ popup() }, "已完成"))
        assertTrue(TaskUi.waitUntil { firstList.adapter !== shown })
        TaskUi.waitText(firstPage, "联调登录接口")
        assertNull(TaskUi.text(firstPage(), "核对反馈清单"))
    }

    @Test
    fun emptyCheckNameIsRefused() {
        val (_, page) = checkTab()
        rowOf(TaskUi.waitText(page, "核对反馈清单"), R.id.addTotal).performClick()
        popup().findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("Check名称不能为空", TaskUi.latestToast())
        assertEquals(1, items().size)
    }

    @Test
    fun onlyTheItemsOwnPersonSetsItsState() {
        TaskUi.post(server, "13800138001", "mobile/task/editCheckListByCheckId",
            """[{"taskId":$taskId,"content":"确认发布渠道","userId":2,"isCheck":"2"}]""")
        val (_, page) = checkTab()
        assertTrue(rowOf(TaskUi.waitText(page, "核对反馈清单"), R.id.ivHead).isEnabled)
        assertTrue(!rowOf(TaskUi.waitText(page, "确认发布渠道"), R.id.ivHead).isEnabled)
        // the distributor still edits and deletes either
        assertTrue(rowOf(TaskUi.waitText(page, "确认发布渠道"), R.id.ivTaskMenu).isEnabled)
    }

    @Test
    fun refreshingAfterTheTaskWasDeletedShowsTheServersMessage() {
        val (_, page) = checkTab()
        // 李娜, the principal, deletes the task meanwhile
        TaskUi.post(server, "lina@example.com", "mobile/task/phone/delete", """{"id":$taskId}""")
        // pull the list down: the pull gesture ends in the layout's refresh listener
        val list = page().findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(list) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        assertTrue(TaskUi.latestToast(), TaskUi.waitUntil { TaskUi.latestToast() == "任务不存在或已删除" })
    }
}
