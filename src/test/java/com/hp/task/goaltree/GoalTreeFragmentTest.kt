package com.hp.task.goaltree

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskScreens
import com.hp.task.TaskUi
import com.hp.task.ui.activity.GoalOkrDetailActivity
import com.hp.task.ui.activity.GoalTaskActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.TaskViews

/**
 * The goal screens as okr reaches them: a goal card (a quoted work plan, subType 8 with quoteMsg type
 * "workPlan") in a chat opens GoalTaskActivity, whose first page is the goal tree (GoalTreeFragment).
 * 李娜 posts the card for the objective 提升移动端用户体验 (8201) into the all-staff room; 张伟 opens it.
 */
@RunWith(RobolectricTestRunner::class)
class GoalTreeFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Test
    fun goalCardOpensTheTreeAndAKeyResultsDetail() {
        val goal = TaskScreens.goalQuotedInChat()
        // the objective from the server, its key result in the tree
        TaskScreens.waitForText(goal, "提升移动端用户体验", contains = true, millis = 15000)
        val kr = TaskScreens.waitForText(goal, "App 冷启动时间降到 1 秒以内")
        TaskScreens.waitForText(goal, "6/10")
        TaskScreens.rowOf(kr).performClick()
        AppDriver.idle()
        val okr = TaskScreens.next(goal)
        assertTrue(okr.javaClass.name, okr is GoalOkrDetailActivity)
        TaskScreens.waitForText(okr, "App 冷启动时间降到 1 秒以内", contains = true, millis = 15000)
        TaskScreens.waitForText(okr, "归属：星辰科技有限公司")
    }

    /** From the card to the key result's edit page (EditOkrFragment), filled from the server. */
    private fun editPage(): Activity {
        val goal = TaskScreens.goalQuotedInChat()
        TaskScreens.rowOf(TaskScreens.waitForText(goal, "App 冷启动时间降到 1 秒以内", millis = 15000)).performClick()
        AppDriver.idle()
        val okr = TaskScreens.next(goal)
        TaskScreens.waitForText(okr, "归属：星辰科技有限公司", millis = 15000)
        // the edit button opens the page once the server's operations (the edit right, which shows nothing) have come
        assertTrue(AppDriver.waitUntil(15000) { GoalOkrDetailActivity::class.java.getDeclaredField("hasEditPermission").apply { isAccessible = true }.getBoolean(okr) })
        okr.findViewById<View>(R.id.tvEdit).performClick()
        val edit = TaskScreens.next(okr)
        assertTrue(AppDriver.waitUntil(10000) {
            edit.findViewById<EditText>(R.id.etOkrTitle)?.text?.toString() == "App 冷启动时间降到 1 秒以内"
        })
        TaskScreens.waitForText(edit, "星辰科技有限公司", contains = true)
        return edit
    }

    @Test
    fun creatorRenamesAKeyResult() {
        val edit = editPage()
        edit.findViewById<EditText>(R.id.etOkrTitle).setText("App 冷启动时间降到 0.8 秒以内")
        edit.findViewById<View>(R.id.ivComplete).performClick()
        AppDriver.waitUntil(10000) { edit.isFinishing }
        assertTrue(TaskUi.latestToast(), edit.isFinishing)
        assertEquals("App 冷启动时间降到 0.8 秒以内", TaskViews.okr(server.store(), 8202)!!["name"].asString)
    }

    @Test
    fun keyResultWithoutEndTimeIsRefused() {
        val edit = editPage()
        edit.findViewById<EditText>(R.id.etOkrTitle).setText("改名不应保存")
        edit.findViewById<android.widget.TextView>(R.id.tvEndTime).text = ""
        edit.findViewById<View>(R.id.ivComplete).performClick()
        AppDriver.idle()
        assertEquals("选择结束时间", TaskUi.latestToast())
        assertTrue(!edit.isFinishing)
        assertEquals("App 冷启动时间降到 1 秒以内", TaskViews.okr(server.store(), 8202)!!["name"].asString)
    }
}
