/*
 * Opens task 8101's direct-support list from its detail header, cancels the one key result shown,
 * and checks both the server store and the screen. The store is read through `TaskViews` on the
 * rule's server, while the screen is polled for the key result's title to disappear.
 */
package com.hp.task.ui.activity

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

/** The OKRs a task supports (TaskRelationOkrActivity from the detail header), and ending a support. */
@RunWith(RobolectricTestRunner::class)
class TaskRelationOkrActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Test
    fun listsTheSupportedKeyResultAndCancelsIt() {
        val detail = TaskScreens.openTask(AppDriver.login("13800138001", "Zhang2024a"), "移动端 2.0 版本发布")
        // The header label carries the count of directly supported OKRs, one here.
        TaskScreens.click(detail, "直接支撑（1）")
        val okrs = TaskScreens.next(detail)
        assertTrue(okrs is TaskRelationOkrActivity)
        val kr = TaskScreens.waitForText(okrs, "App 冷启动时间降到 1 秒以内")
        // The summary line counts objectives and key results separately: 0 O and 1 KR.
        TaskScreens.waitForText(okrs, "0个O,1个KR")
        var row = kr.parent as android.view.View
        // Parents are climbed from the title until one holds `tvCancelRelation`; that view is the
        // key result's row.
        while (row.findViewById<android.view.View>(R.id.tvCancelRelation) == null) row = row.parent as android.view.View
        row.findViewById<android.view.View>(R.id.tvCancelRelation).performClick()
        // Polls the stored task for up to 10000 ms until its `okrs` array is empty. `waitUntil`'s
        // result is ignored here, so the next line asserts the state.
        AppDriver.waitUntil(10000) { TaskViews.task(server.store(), 8101)!!["okrs"].asJsonArray.size() == 0 }
        assertEquals(0, TaskViews.task(server.store(), 8101)!!["okrs"].asJsonArray.size())
        AppDriver.waitUntil(5000) { TaskScreens.findShown(okrs, "App 冷启动时间降到 1 秒以内") == null }
        assertTrue(TaskScreens.findShown(okrs, "App 冷启动时间降到 1 秒以内") == null)
    }
}
