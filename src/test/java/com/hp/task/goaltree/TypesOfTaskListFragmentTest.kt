package com.hp.task.goaltree

import android.app.Activity
import android.view.View
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskScreens
import com.hp.task.TaskUi
import com.hp.task.ui.activity.GoalTaskActivity
import com.hp.task.ui.activity.TaskDetailTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * A goal's task lists by state (TypesOfTaskListFragment), in GoalTaskActivity, which a work plan quoted in a
 * chat opens: chat push -> room -> 李娜's quoted work plan -> the goal's 进行中 / 已完成 / 已延期 pages.
 */
@RunWith(RobolectricTestRunner::class)
class TypesOfTaskListFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun page(goal: Activity, index: Int): () -> View = {
        TaskUi.fragments(goal).filterIsInstance<TypesOfTaskListFragment>()[index].requireView()
    }

    @Test
    fun goalTasksListedByStateAndOpened() {
        val goal = TaskScreens.goalQuotedInChat()
        // pages: 已完成 (2), 进行中 (6), 已延期 (3); both tasks under the objective are open
        goal.findViewById<View>(R.id.growthViewDoing).performClick()
        TaskUi.waitText(page(goal, 1), "完成登录模块联调")
        TaskUi.waitText(page(goal, 1), "移动端 2.0 版本发布")
        goal.findViewById<View>(R.id.growthViewComplete).performClick()
        TaskUi.frame()
        assertTrue(TaskUi.text(page(goal, 0)(), "移动端 2.0 版本发布") == null)
        assertTrue(TaskUi.text(page(goal, 2)(), "移动端 2.0 版本发布") == null)
        goal.findViewById<View>(R.id.growthViewDoing).performClick()
        TaskUi.clickRow(TaskUi.waitText(page(goal, 1), "完成登录模块联调"))
        val detail = AppDriver.follow(goal, 8000)
        assertTrue(detail.javaClass.name, detail is TaskDetailTabActivity)
        TaskUi.waitText({ detail.window.decorView }, "完成登录模块联调")
    }

    @Test
    fun aTaskUnderApprovalIsNotOpened() {
        // the approval area marks 完成登录模块联调 as under approval, as it does when one is started for it
        TaskUi.post(server, "13800138003", "mobile/task/modify/id", """{"id":8102,"approvalStatus":6}""")
        val goal = TaskScreens.goalQuotedInChat()
        goal.findViewById<View>(R.id.growthViewDoing).performClick()
        TaskUi.clickRow(TaskUi.waitText(page(goal, 1), "完成登录模块联调"))
        assertEquals("当前任务审批中，不可查看", TaskUi.latestToast())
        assertTrue(AppDriver.follow(goal, 1000) === goal)
    }
}
