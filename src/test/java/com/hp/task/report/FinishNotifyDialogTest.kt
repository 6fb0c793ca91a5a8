/*
 * Checks the reminder dialog end to end. Each test logs in as 13800138001, opens task 8101's 详情
 * tab and taps 通知. It then works the FinishNotifyDialog's radio buttons and checkboxes and reads
 * task 8101 back from the stub server's store to see what was saved. A save closes the dialog; a
 * save with no way ticked shows a toast and leaves both the dialog and the stored reminder as they
 * were.
 */
package com.hp.task.report

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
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

/** The reminder of a task (FinishNotifyDialog from the detail tab's "通知" button). */
@RunWith(RobolectricTestRunner::class)
class FinishNotifyDialogTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * Reads the stored task afresh on every call, so the waits see each update; !! fails the test
     * if 8101 is missing.
     */
    private fun task() = TaskViews.task(server.store(), 8101)!!

    private fun reminderDialog(): Pair<Activity, View> {
        val detail = TaskScreens.openTask(AppDriver.login("13800138001", "Zhang2024a"), "移动端 2.0 版本发布")
        TaskScreens.tab(detail, "详情")
        TaskScreens.click(detail, "通知")
        val dialog = TaskScreens.dialogs(detail).first { it is FinishNotifyDialog }
        // Returns the dialog's window root, because its buttons live there rather than in the
        // activity's view tree.
        return detail to dialog.dialog!!.window!!.decorView
    }

    @Test
    fun remindInAppAnHourBefore() {
        val (detail, dialog) = reminderDialog()
        dialog.findViewById<RadioButton>(R.id.rb_time_1hour).performClick()
        dialog.findViewById<CheckBox>(R.id.cb_message).isChecked = false
        dialog.findViewById<View>(R.id.ivComplete).performClick()
        // Before a save the reminder may be absent or JSON null, hence the null-safe chain. With 1
        // hour picked and cb_message cleared, the store holds reminder 5 and remindNoticeType 1.
        AppDriver.waitUntil(10000) { task()["reminder"]?.takeIf { !it.isJsonNull }?.asInt == 5 }
        assertEquals(5, task()["reminder"].asInt)
        assertEquals(1, task()["remindNoticeType"].asInt)
        assertTrue(TaskScreens.dialogs(detail).none { it is FinishNotifyDialog })
    }

    @Test
    fun aTimeWithoutAWayIsRefused() {
        val (detail, dialog) = reminderDialog()
        dialog.findViewById<RadioButton>(R.id.rb_time_1day).performClick()
        dialog.findViewById<CheckBox>(R.id.cb_app).isChecked = false
        dialog.findViewById<CheckBox>(R.id.cb_message).isChecked = false
        dialog.findViewById<View>(R.id.ivComplete).performClick()
        assertEquals("选择提醒方式", TaskScreens.waitForToast("选择提醒方式"))
        assertTrue(TaskScreens.dialogs(detail).any { it is FinishNotifyDialog })
        // Either absent or JSON null counts as nothing saved.
        assertTrue(task()["reminder"] == null || task()["reminder"].isJsonNull)
    }

    @Test
    fun aSavedSmsReminderKeepsItsWayWhenOnlyTheTimeChanges() {
        val (detail, dialog) = reminderDialog()
        dialog.findViewById<RadioButton>(R.id.rb_time_1hour).performClick()
        dialog.findViewById<CheckBox>(R.id.cb_app).isChecked = false
        dialog.findViewById<CheckBox>(R.id.cb_message).isChecked = true
        dialog.findViewById<View>(R.id.ivComplete).performClick()
        AppDriver.waitUntil(10000) { task()["reminder"]?.takeIf { !it.isJsonNull }?.asInt == 5 }
        assertEquals(2, task()["remindNoticeType"].asInt)
        // Waits for the first dialog to close before reopening, so that first finds the new
        // instance and not the closing one.
        AppDriver.waitUntil(5000) { TaskScreens.dialogs(detail).none { it is FinishNotifyDialog } }

        TaskScreens.click(detail, "通知")
        val again = TaskScreens.dialogs(detail).first { it is FinishNotifyDialog }.dialog!!.window!!.decorView
        // Only the time changes here. The stored way stays 2 while the reminder moves from 5 to 7.
        again.findViewById<RadioButton>(R.id.rb_time_1day).performClick()
        again.findViewById<View>(R.id.ivComplete).performClick()
        AppDriver.waitUntil(10000) { task()["reminder"]?.takeIf { !it.isJsonNull }?.asInt == 7 }
        assertEquals(7, task()["reminder"].asInt)
        assertEquals(2, task()["remindNoticeType"].asInt)
    }
}
