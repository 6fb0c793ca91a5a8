package com.hp.task.ui.fragment.taskdetail

import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskUi
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The dynamic (log) tab of a task: its type filter (DynamicFilterPopup) and level filter (DynamicLevelPopup). */
@RunWith(RobolectricTestRunner::class)
class TaskDetailDynamicFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Test
    fun typeAndLevelFiltersAskTheServerAgain() {
        // progress reported on the task (by its principal 李娜) and on its sub-task (by 王芳), through the server
        TaskUi.post(server, "lina@example.com", "mobile/task/phone/addTaskLog", """{"taskId":8101,"process":50}""")
        TaskUi.post(server, "13800138003", "mobile/task/phone/addTaskLog", """{"taskId":8102,"process":30}""")
        val detail = TaskUi.openTask("13800138001", "Zhang2024a", "移动端 2.0 版本发布")
        val page = { TaskUi.fragment<TaskDetailDynamicFragment>(detail)?.view ?: detail.window.decorView }
        // the tab opens on reports, of which there are none; progress (复盘) is chosen in the type filter
        TaskUi.waitText(page, "2层级")
        assertNull(TaskUi.text(page(), "完成登录模块联调"))
        TaskUi.clickRow(page().findViewById(R.id.tvFilterType))
        val types = { TaskUi.latestPopup().contentView }
        TaskUi.clickRow(TaskUi.waitText(types, "复盘"))
        TaskUi.clickRow(TaskUi.waitText(types, "汇报"))
        TaskUi.clickRow(TaskUi.waitText(types, "确定"))
        TaskUi.waitText(page, "完成登录模块联调")
        TaskUi.waitText(page, "移动端 2.0 版本发布")
        // one level: the sub-task's progress goes
        TaskUi.clickRow(TaskUi.waitText(page, "2层级"))
        TaskUi.clickRow(TaskUi.waitText({ TaskUi.latestPopup().contentView }, "1层级"))
        TaskUi.waitUntil { TaskUi.text(page(), "完成登录模块联调") == null }
        assertNull(TaskUi.text(page(), "完成登录模块联调"))
        TaskUi.waitText(page, "移动端 2.0 版本发布")
    }
}
