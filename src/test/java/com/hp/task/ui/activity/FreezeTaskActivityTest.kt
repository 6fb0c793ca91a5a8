/*
 * Exercises the bottom bar of the 详情 tab for task 8101 as its creator. detailOf logs in, keeps the
 * main activity in main so a test can reopen the task after finishing the detail, and opens the
 * tab. Freezing goes through FreezeTaskActivity with a reason and is checked in the stub store's
 * flag and freezeReason; unfreezing is a direct action on the reopened detail. Deleting confirms
 * the latest alert dialog and expects task 8101 and its sub-task 8102 both marked deleted.
 */
package com.hp.task.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.app.AlertDialog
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
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServer
import stubserver.TaskViews

/**
 * State changes from the bottom bar of a task's detail tab: freeze and unfreeze (FreezeTaskActivity) and delete
 * (confirmation, then the task is gone). 张伟 created task 8101, which has the sub-task 8102.
 */
@RunWith(RobolectricTestRunner::class)
class FreezeTaskActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * Reads the task's stored JSON; the !! fails the test at once if the store has no task with
     * that id.
     */
    private fun task(id: Long) = TaskViews.task(server.store(), id)!!

    /**
     * Assigned by detailOf, which each test calls before it reads main.
     */
    private lateinit var main: Activity

    private fun detailOf(name: String): Activity {
        main = AppDriver.login("13800138001", "Zhang2024a")
        return TaskScreens.openTask(main, name).also { TaskScreens.tab(it, "详情") }
    }

    @Test
    fun freezeWithAReasonThenUnfreeze() {
        val detail = detailOf("移动端 2.0 版本发布")
        TaskScreens.click(detail, "冻结")
        val freeze = TaskScreens.next(detail)
        assertTrue(freeze is FreezeTaskActivity)
        freeze.findViewById<EditText>(R.id.etContent).setText("等待设计稿")
        freeze.findViewById<View>(R.id.tvHighLightMenu).performClick()
        AppDriver.waitUntil(10000) { freeze.isFinishing }
        // The stored flag reads 1 after freezing here and 0 after unfreezing below.
        assertEquals(1, task(8101)["flag"].asInt)
        assertEquals("等待设计稿", task(8101)["freezeReason"].asString)

        // back in the detail, which shows the frozen task when opened again
        TaskScreens.returnResult(freeze, detail)
        // The old detail is finished and the task opened again from main, so the bar is built from
        // the frozen state and offers 解冻.
        detail.finish()
        val again = TaskScreens.openTask(main, "移动端 2.0 版本发布")
        TaskScreens.tab(again, "详情")
        TaskScreens.click(again, "解冻")
        AppDriver.waitUntil(10000) { task(8101)["flag"].asInt == 0 }
        assertEquals(0, task(8101)["flag"].asInt)
        // The bar offers 冻结 again once the unfreeze has been stored.
        TaskScreens.waitForText(again, "冻结")
    }

    @Test
    fun deleteAfterConfirming() {
        val detail = detailOf("移动端 2.0 版本发布")
        TaskScreens.click(detail, "删除")
        // The deletion only goes ahead through the dialog's positive button; the cast expects a
        // platform AlertDialog.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.waitUntil(10000) { task(8101)["deleted"].asBoolean && detail.isFinishing }
        assertTrue(task(8101)["deleted"].asBoolean)
        assertTrue(task(8102)["deleted"].asBoolean)
        assertTrue(detail.isFinishing)
    }
}
