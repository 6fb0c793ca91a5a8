/*
 * Checks the task opinion form. opinionForm logs in as the task's creator, opens task 8101's 备注
 * tab and follows tvRemark to AddMonitorOpinionActivity, returning both screens. One test saves an
 * opinion, reads it back from the stub server's store, then sees it in the remark tab; the other
 * saves with no text and expects the missing-remark toast, no stored opinion and an open form.
 */
package com.hp.task.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.TaskViews

/** An opinion (remark) on a task from the detail's remark tab (AddMonitorOpinionActivity). */
@RunWith(RobolectricTestRunner::class)
class AddMonitorOpinionActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    private fun opinionForm(): Pair<Activity, Activity> {
        val detail = TaskScreens.openTask(AppDriver.login("13800138001", "Zhang2024a"), "移动端 2.0 版本发布")
        TaskScreens.tab(detail, "备注")
        detail.findViewById<View>(R.id.tvRemark).performClick()
        val form = TaskScreens.next(detail)
        assertTrue(form is AddMonitorOpinionActivity)
        return detail to form
    }

    @Test
    fun opinionIsAddedAndShownInTheRemarkTab() {
        val (detail, form) = opinionForm()
        form.findViewById<EditText>(R.id.etContent).setText("请优先保证首页性能")
        form.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // Both the stored count and the form finishing are awaited, so the save and the close have
        // each happened before the stored opinion is read.
        AppDriver.waitUntil(10000) { TaskViews.opinions(server.store()).size() == 1 && form.isFinishing }
        val o = TaskViews.opinions(server.store())[0].asJsonObject
        assertEquals(8101L, o["taskId"].asLong)
        assertEquals(1L, o["userId"].asLong)
        assertTrue(o["opinion"].asString.contains("请优先保证首页性能"))
        // The form's result is handed back to the detail before the tab is expected to show the
        // new opinion.
        TaskScreens.returnResult(form, detail)
        TaskScreens.waitForText(detail, "请优先保证首页性能", contains = true)
    }

    @Test
    fun emptyOpinionIsRefused() {
        val (_, form) = opinionForm()
        form.findViewById<View>(R.id.tvHighLightMenu).performClick()
        // A one-second wait on a condition that is never true gives any request time to reach the
        // server before the check that nothing was stored.
        AppDriver.waitUntil(1000) { false }
        assertEquals(form.getString(R.string.add_monitor_opinion_remark_missing), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(0, TaskViews.opinions(server.store()).size())
        assertTrue(!form.isFinishing)
    }
}
