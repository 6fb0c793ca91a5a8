/*
 * Writes a remark on task 8101 with an @mention of one of its people, replies to it, and checks
 * that remarks loaded from the server hide the empty state. The remark flow chains three
 * activities, detail → `AddMonitorOpinionActivity` → `TaskRemarkAtPersonActivity`. Each result is
 * handed back by `TaskUi.returnResult` in reverse order, so the mention reaches the editor and the
 * saved remark reaches the detail page.
 */
package com.hp.task.ui.fragment.taskdetail

import android.view.View
import android.widget.EditText
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.task.TaskUi
import com.hp.task.ui.activity.AddMonitorOpinionActivity
import com.hp.task.ui.activity.TaskRemarkAtPersonActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Remarks on a task: written with an @mention of a person of the task, then replied to. */
@RunWith(RobolectricTestRunner::class)
class TaskRemarkFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    @Test
    fun remarkWithAMentionShowsAndTakesAReply() {
        val detail = TaskUi.openTask("13800138001", "Zhang2024a", "移动端 2.0 版本发布")
        TaskUi.tab(detail, "备注")
        detail.findViewById<View>(R.id.tvRemark).performClick()
        val opinion = AppDriver.follow(detail, 5000)
        assertTrue(opinion is AddMonitorOpinionActivity)
        val content = opinion.findViewById<EditText>(R.id.etContent)
        // Typing "@" at the cursor opens the person picker. `selectionStart` is -1 when the field
        // has no cursor, hence the clamp to 0.
        content.text.insert(content.selectionStart.coerceAtLeast(0), "@")
        val at = AppDriver.follow(opinion, 5000)
        assertTrue(at is TaskRemarkAtPersonActivity)
        // the people of the task come from the server: the principal 李娜 among them
        TaskUi.clickRow(TaskUi.waitText({ at.window.decorView }, "李娜"))
        // Hands the picked person back to the editor, which writes the mention into the content.
        TaskUi.returnResult(at, opinion)
        assertTrue(content.text.toString(), content.text.startsWith("@李娜"))
        content.text.append("请周五前同步进度")
        opinion.findViewById<View>(R.id.tvHighLightMenu).performClick()
        AppDriver.waitUntil(10000) { opinion.isFinishing }
        // The finished editor's result goes back to the detail page, which then shows the new
        // remark.
        TaskUi.returnResult(opinion, detail)
        val page = { detail.findViewById<View>(R.id.viewPager) }
        // The mention and the appended text are shown joined by a space.
        val remark = TaskUi.waitText(page, "@李娜 请周五前同步进度")
        // a reply to the remark
        val row = generateSequence(remark as View) { it.parent as? View }.first { it.findViewById<View>(R.id.ivAddComment) != null }
        row.findViewById<View>(R.id.ivAddComment).performClick()
        // The reply box belongs to the remark fragment's view, not to the row.
        val remarks = TaskUi.fragment<TaskRemarkFragment>(detail)!!.requireView()
        remarks.findViewById<EditText>(R.id.etCommentInput).setText("收到，周四给出初稿")
        remarks.findViewById<View>(R.id.btnSender).performClick()
        // the reply count shows on the remark; opened, the reply itself
        val switch = TaskUi.waitText(page, "(1)", exact = false)
        switch.performClick()
        TaskUi.waitText(page, "收到，周四给出初稿", exact = false)
    }

    @Test
    fun loadedRemarksShowNoEmptyState() {
        // 李娜 posts the remark before 张伟 opens the task, so the tab loads it from the server.
        TaskUi.post(server, "lina@example.com", "mobile/task/phone/addOpinion", """{"taskId":8101,"opinion":"接口文档已更新"}""")
        val detail = TaskUi.openTask("13800138001", "Zhang2024a", "移动端 2.0 版本发布")
        TaskUi.tab(detail, "备注")
        val page = { TaskUi.fragment<TaskRemarkFragment>(detail)!!.requireView() }
        TaskUi.waitText(page, "接口文档已更新", exact = false)
        // The empty-state text must not appear once remarks are listed.
        assertNull("empty state shown beside the remarks", TaskUi.text(page(), "暂无动态"))
    }
}
