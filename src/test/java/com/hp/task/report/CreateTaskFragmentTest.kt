package com.hp.task.report

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskUi
import com.hp.task.ui.fragment.TaskTagSetFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Creating a (sub-)task from a task's detail page: name, executor, dates, priority and tags. */
@RunWith(RobolectricTestRunner::class)
class CreateTaskFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** The create page, opened with the detail tab's "子任务" button of the task 移动端 2.0 版本发布. */
    private fun createPage(): Pair<Activity, Activity> {
        val (detail, page) = TaskUi.subTaskPage()
        assertTrue(TaskUi.fragment<CreateTaskFragment>(page) != null)
        // the parent's organisation and principal come from the server
        assertEquals("李娜", page.findViewById<TextView>(R.id.tvAssignUser).text.toString())
        return detail to page
    }

    @Test
    fun emptyNameIsRefused() {
        val (_, page) = createPage()
        page.findViewById<View>(R.id.tvHighLightMenu).performClick()
        AppDriver.idle()
        assertEquals("请输入任务名称", TaskUi.latestToast())
        assertFalse(page.isFinishing)
    }

    @Test
    fun subTaskWithDatesPriorityAndTagShowsInTheList() {
        val (detail, page) = createPage()
        page.findViewById<EditText>(R.id.etTaskTitle).setText("登录页埋点接入")
        // start time: the date picker opens on now
        page.findViewById<View>(R.id.llSetStartTime).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmit).performClick()
        val today = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(Date())
        assertTrue(page.findViewById<TextView>(R.id.tvStartTime).text.startsWith(today))
        // priority: two stars (the organisation's scale comes from the server)
        page.findViewById<View>(R.id.btnSetLevel).performClick()
        TaskUi.waitUntil { TaskUi.fragment<TaskPriorityFragment>(page)?.view != null }
        val priority = TaskUi.fragment<TaskPriorityFragment>(page)!!.requireView()
        priority.findViewById<RatingBar>(R.id.task_ratingbar).rating = 2f
        priority.findViewById<View>(R.id.ivComplete).performClick()
        AppDriver.idle()
        // tag: 客户需求 from the organisation's tags
        page.findViewById<View>(R.id.btnSetTag).performClick()
        TaskUi.waitUntil { TaskUi.fragment<TaskTagSetFragment>(page)?.view != null }
        val tags = { TaskUi.fragment<TaskTagSetFragment>(page)!!.requireView() }
        TaskUi.waitText(tags, "客户需求").performClick()
        tags().findViewById<View>(R.id.ivComplete).performClick()
        AppDriver.idle()
        page.findViewById<View>(R.id.tvHighLightMenu).performClick()
        AppDriver.waitUntil(10000) { page.isFinishing }
        assertTrue(TaskUi.latestToast(), page.isFinishing)
        // back to the list, which is read again from the server
        TaskUi.returnResult(page, detail)
        detail.finish()
        val main = TaskUi.returnResultToList(detail)
        val row = TaskUi.waitText({ main.findViewById(R.id.fragmentContainerView) }, "登录页埋点接入")
        val card = generateSequence(row as View) { it.parent as? View }.first { it.findViewById<View>(R.id.taskStatusView) != null }
        assertTrue(TaskUi.texts(card).toString(), TaskUi.text(card, "客户需求") != null)
        assertEquals("李娜", card.findViewById<TextView>(R.id.tvExecutor).text.toString())
        assertTrue(card.findViewById<TextView>(R.id.tvTimeRange).text.startsWith(today.substring(5)))
        // its detail names what it belongs to: the organisation of its parent
        TaskUi.clickRow(row)
        val sub = AppDriver.follow(main, 8000)
        TaskUi.waitText({ sub.window.decorView }, "归属：星辰科技有限公司")
    }
}
