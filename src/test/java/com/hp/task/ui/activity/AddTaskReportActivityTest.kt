/*
 * Runs the progress-report form end to end. setUp puts a 待汇报 workbench notice for user 2 into the
 * stub store, with 9901 as its notice type id and task 8101 as its spareId. reportForm logs in as
 * that user, waits for the pending card's right button, follows it to AddTaskReportActivity and
 * waits until the sections and the task title have loaded. The tests fill the required section and
 * the spent time, press send, and then check the stored report and the notice's disposed mark, or
 * check that bad input is refused with a toast and nothing is stored.
 */
package com.hp.task.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.widget.EditTitleView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.TaskViews
import stubserver.Workbench

/**
 * Reporting progress on a task: the principal opens the "待汇报" reminder from the workbench and writes the
 * report (AddTaskReportActivity).
 */
@RunWith(RobolectricTestRunner::class)
class AddTaskReportActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Before
    fun setUp() {
        // the backend's report schedule fires: 李娜 (principal of task 8101) is asked to report on it
        val s = server.store()
        // The notice is created and given its spareId under the store's lock, the same lock the
        // first test takes to read the notices back.
        synchronized(s) {
            Workbench.notify(s, 2, 1001L, "待汇报", "force_report_waiting", 9901L, "请汇报任务进展：移动端 2.0 版本发布", 1L, false)
                .spareId = 8101L
        }
    }

    private fun reports() = TaskViews.taskReports(server.store())

    /** From the workbench's "to do" card: the reminder's handle button opens the report form. */
    private fun reportForm(): Activity {
        val main = AppDriver.login("lina@example.com", "Lina2024b")
        // isShown is polled because the button can exist in the layout before the card is visible.
        AppDriver.waitUntil(15000) { main.findViewById<View>(R.id.cardsPending)?.findViewById<View>(R.id.tvRightButton)?.isShown == true }
        main.findViewById<View>(R.id.cardsPending).findViewById<View>(R.id.tvRightButton).performClick()
        val form = TaskScreens.next(main)
        assertTrue(form is AddTaskReportActivity)
        TaskScreens.waitForText(form, "今日完成工作", contains = true)
        // The task title loads apart from the sections, so both are awaited before a test types
        // into the form.
        AppDriver.waitUntil(5000) { form.findViewById<View>(R.id.tvTaskTitle).let { (it as android.widget.TextView).text.isNotEmpty() } }
        return form
    }

    /**
     * Throws NoSuchElementException when no section title starts with title; reportForm has
     * already waited for the first section to show.
     */
    private fun section(form: Activity, title: String): EditTitleView {
        val list = form.findViewById<LinearLayoutCompat>(R.id.llReportContent)
        return (0 until list.childCount).map { list.getChildAt(it) as EditTitleView }.first { it.title?.startsWith(title) == true }
    }

    @Test
    fun principalReportsProgressFromTheReminder() {
        val form = reportForm()
        section(form, "今日完成工作").etInput.setText("完成首页改版联调")
        form.findViewById<EditText>(R.id.etSpendTime).setText("1.5")
        form.findViewById<View>(R.id.btnTaskReportSend).performClick()
        AppDriver.waitUntil(10000) { reports().size() == 1 && form.isFinishing }
        val r = reports()[0].asJsonObject
        assertEquals(8101L, r["taskId"].asLong)
        assertEquals(2L, r["userId"].asLong)
        // forceTimeId 9901 links the report to the notice created in setUp, and userId 2 is the
        // user that notice was addressed to.
        assertEquals(9901L, r["forceTimeId"].asLong)
        assertEquals(1.5f, r["spendTime"].asFloat)
        // the task's distributor, whom the form offers as receiver
        assertTrue(r["reportUsers"].asJsonArray.map { it.asLong }.contains(1L))
        assertTrue(r["models"].toString(), r["models"].toString().contains("完成首页改版联调"))
        assertTrue(form.isFinishing)
        // the reminder is handled
        assertTrue(synchronized(server.store()) { Workbench.state(server.store()).notices.first { it.noticeTypeId == 9901L }.disposed })
    }

    @Test
    fun theLargestAllowedTimeIsAccepted() {
        val form = reportForm()
        section(form, "今日完成工作").etInput.setText("完成首页改版联调")
        form.findViewById<EditText>(R.id.etSpendTime).setText("999.9")
        form.findViewById<View>(R.id.btnTaskReportSend).performClick()
        AppDriver.waitUntil(10000) { reports().size() == 1 && form.isFinishing }
        assertEquals(1, reports().size())
        assertEquals(999.9f, reports()[0].asJsonObject["spendTime"].asFloat)
    }

    @Test
    fun emptyRequiredSectionAndMissingTimeAreRefused() {
        val form = reportForm()
        // The first attempt has a time but no section text, and the second has the text but an
        // empty time, so each toast is checked on its own.
        form.findViewById<EditText>(R.id.etSpendTime).setText("1")
        form.findViewById<View>(R.id.btnTaskReportSend).performClick()
        assertEquals("今日完成工作不能为空~", TaskScreens.waitForToast("不能为空"))

        section(form, "今日完成工作").etInput.setText("完成首页改版联调")
        form.findViewById<EditText>(R.id.etSpendTime).setText("")
        form.findViewById<View>(R.id.btnTaskReportSend).performClick()
        assertEquals("请填写消耗时间，单位(小时)", TaskScreens.waitForToast("消耗时间"))
        // A one-second wait lets any request that got through reach the store before the count is
        // checked.
        AppDriver.waitUntil(1000) { false }
        assertEquals(0, reports().size())
        assertTrue(!form.isFinishing)
    }
}
