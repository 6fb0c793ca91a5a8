/*
 * Reaches the review page of the completed task 8103 as 张伟 and checks that a review is saved on
 * the server or refused when blank. `reviewPage` logs in, opens the task, switches to the dynamics
 * tab and taps the 复盘 button, which must lead to `TaskReviewActivity`. Each test then types into
 * `etInput`, confirms with the highlight menu, and reads task 8103's `review` field from the
 * server store.
 */
package com.hp.task.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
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
 * The review (复盘) of a completed task: 张伟 created and finished 整理首版用户反馈 (8103); its dynamics tab shows
 * the 复盘 button (the server offers it for completed tasks to those who manage them), which opens TaskReviewActivity.
 */
@RunWith(RobolectricTestRunner::class)
class TaskReviewActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun reviewPage(): Activity {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        val detail = TaskScreens.openTask(main, "整理首版用户反馈")
        TaskScreens.tab(detail, "动态")
        val button = TaskScreens.waitForText(detail, "复盘")
        var x: View? = button
        // The text found may sit inside the button, so parents are climbed to `reviewBtn`. If no
        // parent has that id, the text view itself is clicked.
        while (x != null && x.id != R.id.reviewBtn) x = x.parent as? View
        (x ?: button).performClick()
        val page = TaskScreens.next(detail)
        assertTrue(page is TaskReviewActivity)
        return page
    }

    @Test
    fun reviewIsKeptByTheServer() {
        val page = reviewPage()
        page.findViewById<EditText>(R.id.etInput).setText("反馈分类应更早开始，下次提前一周")
        page.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // The wait's result is not checked, so finishing is asserted on the next line.
        AppDriver.waitUntil(10000) { page.isFinishing }
        assertTrue(page.isFinishing)
        assertEquals("反馈分类应更早开始，下次提前一周", TaskViews.task(server.store(), 8103)!!["review"].asString)
    }

    @Test
    fun blankReviewIsRefused() {
        val page = reviewPage()
        page.findViewById<EditText>(R.id.etInput).setText("   ")
        page.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // No finish is expected here, so the test only idles before reading the toast.
        AppDriver.idle()
        assertEquals("请输入复盘内容", TaskUi.latestToast())
        assertFalse(page.isFinishing)
        // A missing `review` key shows that nothing was stored.
        assertEquals(null, TaskViews.task(server.store(), 8103)!!["review"])
    }
}
