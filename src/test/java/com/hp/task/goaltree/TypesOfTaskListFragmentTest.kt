package com.hp.task.goaltree

import android.app.Activity
import android.view.View
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.ui.im.ChatDriver
import com.hp.okr.ui.im.ChatRoomActivity
import com.hp.task.TaskUi
import com.hp.task.ui.activity.GoalTaskActivity
import com.hp.task.ui.activity.TaskDetailTabActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import stubserver.StubServer

/**
 * A goal's task lists by state (TypesOfTaskListFragment), in GoalTaskActivity, which a work plan quoted in a
 * chat opens: chat push -> room -> 李娜's quoted work plan -> the goal's 进行中 / 已完成 / 已延期 pages.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TypesOfTaskListFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @After
    fun signOutOfIm() {
        ChatDriver.signOutOfIm()
    }

    /** 张伟 in 星辰科技全员群 taps the objective 提升移动端用户体验 that 李娜 quoted there. */
    private fun goalPage(): Activity {
        ChatDriver.login("13800138001", "Zhang2024a")
        val room = ChatDriver.clickPush(ChatDriver.chatPush(9301))
        assertTrue(room.javaClass.name, room is ChatRoomActivity)
        assertTrue(AppDriver.waitUntil(15000) { (room as ChatRoomActivity).supportFragmentManager.findFragmentById(R.id.fl_fragment) != null })
        ChatDriver.OtherUser("linaexample.com", "PASSWORD_PLACEHOLDER", "muc9301@conference.xmpp.server.example").use { lina ->
            val quote = JSONObject().put("type", "workPlan").put("id", "8201").put("taskId", 8201).put("mainId", 8201)
                .put("title", "李娜的【工作计划】").put("name", "提升移动端用户体验")
            val body = JSONObject().put("type", 2).put("subType", 8).put("from", "李娜").put("fromAccount", "lina@example.com")
                .put("fromId", 2).put("quoteMsg", quote).put("roomId", 9301).put("roomName", "星辰科技全员群")
                .put("roomJid", "muc9301@conference.xmpp.server.example")
                .put("roomType", 6).put("time", System.currentTimeMillis())
            lina.send(body.toString())
            TaskUi.clickRow(TaskUi.waitText({ room.window.decorView }, "李娜的【工作计划】"))
        }
        val goal = AppDriver.follow(room, 8000)
        assertTrue(goal.javaClass.name, goal is GoalTaskActivity)
        return goal
    }

    private fun page(goal: Activity, index: Int): () -> View = {
        TaskUi.fragments(goal).filterIsInstance<TypesOfTaskListFragment>()[index].requireView()
    }

    @Test
    fun goalTasksListedByStateAndOpened() {
        val goal = goalPage()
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
        val goal = goalPage()
        goal.findViewById<View>(R.id.growthViewDoing).performClick()
        TaskUi.clickRow(TaskUi.waitText(page(goal, 1), "完成登录模块联调"))
        assertEquals("当前任务审批中，不可查看", TaskUi.latestToast())
        assertTrue(AppDriver.follow(goal, 1000) === goal)
    }
}
