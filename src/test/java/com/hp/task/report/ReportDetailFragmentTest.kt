/*
 * Drives the report pages and the report edit form under Robolectric against a stub server, and
 * reads the server's store back to check what was saved. Before each test a report on task 8101,
 * with one required section, is posted to the stub as the writer. reportPage then logs in, opens
 * the task's 动态 tab and follows the 历史汇报 link until the section title, writer and spent time show.
 * edit opens the form from the toolbar's edit item and waits until the section text has loaded.
 * section finds a form section by title, and reportText gives the stored report's sections as JSON
 * text.
 */
package com.hp.task.report

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import com.hp.common.widget.EditTitleView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskScreens
import com.hp.task.TaskUi
import com.hp.task.ui.activity.EditTaskReportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.TaskViews

/**
 * A progress report opened from the task's dynamics: the report row's 历史汇报 opens the report pages
 * (ReportDetailContainerFragment, one ReportDetailFragment per report); its writer edits it (EditTaskReportActivity).
 * 张伟 manages 移动端 2.0 版本发布 (8101) and has reported on it to 李娜, as the report form sends it.
 */
@RunWith(RobolectricTestRunner::class)
class ReportDetailFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Before
    fun report() {
        // The report is posted through the stub's API rather than the UI, so each test starts from
        // one stored report; processSpend 2 is what the page later shows as 当前消耗2.0小时, and the
        // receiver list holds user 2.
        TaskUi.post(server, "13800138001", "mobile/task/phone/addTaskReport",
            """{"taskId":8101,"process":45,"processSpend":2,"models":[{"id":8601,"name":"今日完成工作","content":"首页改版联调完成","isRequired":1,"position":1,"type":0}],
               "reportUserModels":[{"userId":2,"type":0}]}""")
    }

    /**
     * Index 0 relies on the single report from the setup. The sections are compared as raw JSON
     * text, so a search that includes the closing quote checks the whole stored content, not a
     * prefix.
     */
    private fun reportText() = TaskViews.taskReports(server.store())[0].asJsonObject["models"].toString()

    /** The report's page, opened from the dynamics row of the task. */
    private fun reportPage(): Activity {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        val detail = TaskScreens.openTask(main, "移动端 2.0 版本发布")
        TaskScreens.tab(detail, "动态")
        // The dynamics row must show the report's content before 历史汇报 is clicked, so the click
        // does not land on a list that has not loaded yet.
        TaskScreens.waitForText(detail, "首页改版联调完成", contains = true)
        TaskScreens.waitForText(detail, "历史汇报").performClick()
        val page = TaskScreens.next(detail)
        // the report's sections (the text itself shows in a RichTextView), writer and time spent
        TaskScreens.waitForText(page, "今日完成工作", millis = 15000)
        TaskScreens.waitForText(page, "汇报人：张伟")
        TaskScreens.waitForText(page, "当前消耗2.0小时")
        return page
    }

    private fun edit(page: Activity): Activity {
        // The window can hold several toolbars, so the one whose menu has item_edit is picked. The
        // visibility check confirms the writer is offered the edit before the item is triggered
        // from code.
        val toolbar = TaskScreens.views(page.window.decorView, Toolbar::class.java).first { it.menu.findItem(R.id.item_edit) != null }
        assertTrue(toolbar.menu.findItem(R.id.item_edit).isVisible)
        toolbar.menu.performIdentifierAction(R.id.item_edit, 0)
        val form = TaskScreens.next(page)
        assertTrue(form is EditTaskReportActivity)
        // Waiting for the stored text means the later setText calls change a loaded form instead
        // of racing its load.
        AppDriver.waitUntil(10000) { section(form)?.etInput?.text?.toString() == "首页改版联调完成" }
        return form
    }

    /**
     * Returns null rather than throwing when no title starts with title, so edit's wait can poll
     * before any sections exist. Every child of llReportContent is cast to EditTitleView.
     */
    private fun section(form: Activity, title: String = "今日完成工作"): EditTitleView? {
        val list = form.findViewById<LinearLayoutCompat>(R.id.llReportContent)
        return (0 until list.childCount).map { list.getChildAt(it) as EditTitleView }.firstOrNull { it.title?.startsWith(title) == true }
    }

    @Test
    fun writerEditsTheReportFromTheDynamicsRow() {
        val form = edit(reportPage())
        section(form)!!.etInput.setText("首页改版联调完成，已提测")
        // tvHighLightMenu saves the form. Success shows as the activity finishing, with the latest
        // toast as the failure message, and the store's JSON must then hold the new text.
        form.findViewById<View>(R.id.tvHighLightMenu).performClick()
        AppDriver.waitUntil(10000) { form.isFinishing }
        assertTrue(TaskUi.latestToast(), form.isFinishing)
        assertTrue(reportText(), reportText().contains("首页改版联调完成，已提测"))
    }

    @Test
    fun emptiedRequiredSectionIsRefused() {
        val form = edit(reportPage())
        // An emptied required section must give the 不能为空 toast before anything else is checked.
        section(form)!!.etInput.setText("")
        form.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertEquals("今日完成工作不能为空~", TaskScreens.waitForToast("不能为空"))
        // With the section text back, a spent time of 0 gives the 消耗时间 toast, so zero counts as
        // missing. The closing check, that the stored text still ends right after the original
        // words, shows neither attempt reached the server.
        form.findViewById<EditText>(R.id.etSpendTime).setText("0")
        section(form)!!.etInput.setText("改了")
        form.findViewById<View>(R.id.tvHighLightMenu).performClick()
        assertEquals("请填写消耗时间，单位(小时)", TaskScreens.waitForToast("消耗时间"))
        assertFalse(form.isFinishing)
        assertTrue(reportText().contains("首页改版联调完成\""))
    }

    @Test
    fun trailingNextStepPlanShowsOncePerPlan() {
        // The report is rewritten through the edit endpoint with a second, optional plan section
        // (type 1) and a matching planModels entry, so the same plan exists both as a section and
        // as a plan.
        val id = TaskViews.taskReports(server.store())[0].asJsonObject["id"].asLong
        TaskUi.post(server, "13800138001", "mobile/task/taskReport/editTaskReport",
            """{"id":$id,"taskId":8101,"models":[{"id":8601,"name":"今日完成工作","content":"首页改版联调完成","isRequired":1,"position":1,"type":0},
               {"id":8603,"name":"下一步计划","content":"灰度发布","isRequired":0,"position":4,"type":1}],"planModels":[{"content":"灰度发布"}]}""")
        val page = reportPage()
        TaskScreens.waitForText(page, "下一步计划")
        // Counting exact text matches catches the title being shown once for the section and again
        // for the plan.
        assertEquals(1, TaskUi.texts(page.window.decorView).count { it == "下一步计划" })
        // the edit form still fills the plan section from the report's plans
        assertEquals("灰度发布", section(edit(page), "下一步计划")!!.etInput.text.toString())
    }
}
