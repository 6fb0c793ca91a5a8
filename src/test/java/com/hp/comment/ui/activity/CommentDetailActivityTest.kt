package com.hp.comment.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import com.hp.okr.TeamUi
import com.hp.okr.component.TaskRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Comments
import stubserver.StubServer

/** A bulletin's comment with its replies, opened from the bulletin's comment list ("共N条回复"). */
@RunWith(RobolectricTestRunner::class)
class CommentDetailActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /** Comments of bulletin 春节放假安排 (type 4, id 9211; open for discussion) on the server, oldest first. */
    private fun comments(): List<Comments.Comment> = server.store().let { s -> synchronized(s) { Comments.of(s, 4, 9211L).toList() } }

    /** The shown comment authors' names. */
    private fun authors(a: Activity): List<View> = com.hp.approval.ApprovalScreens.all(a.window.decorView, R.id.tvCommentUser)

    /** The replies CommentDetailActivity lists (each row carries its comment). */
    private fun replies(a: Activity): List<com.hp.comment.model.entity.Comment> = a.findViewById<android.view.ViewGroup>(R.id.llContent).let { l ->
        (0 until l.childCount).map { l.getChildAt(it).tag as com.hp.comment.model.entity.Comment }
    }

    private fun send(screen: Activity, text: String) {
        screen.findViewById<EditText>(R.id.etContent).setText(text)
        screen.findViewById<View>(R.id.tvSendComment).performClick()
        AppDriver.idle()
    }

    /** 张伟 (who has sent its receipt) comments on 春节放假安排 and replies to it; returns the bulletin detail with both shown. */
    private fun openBulletinWithAReply(): Activity {
        val main = AppDriver.login("13800138001", "Zhang2024a")
        TaskRouter.openBulletinListPageForCompany(main, 1001L)
        val list = AppDriver.follow(main, 8000)
        TeamUi.clickRow(list, "春节放假安排")
        val detail = AppDriver.follow(list, 8000)
        assertTrue(AppDriver.waitUntil(10000) { detail.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "春节放假安排" })
        send(detail, "已阅，按此安排")
        assertTrue(AppDriver.waitUntil(8000) { comments().size == 1 })
        // the comment's row (its author's name; the text is rich content) makes the box a reply to it
        assertTrue("shown: " + com.hp.task.TaskUi.texts(detail.window.decorView), com.hp.task.TaskUi.waitUntil(8000) { authors(detail).isNotEmpty() })
        TeamUi.rowOf(authors(detail)[0]).performClick()
        assertEquals("回复张伟", detail.findViewById<EditText>(R.id.etContent).hint.toString())
        send(detail, "值班表何时发？")
        assertTrue(AppDriver.waitUntil(8000) { comments().size == 2 })
        assertEquals(comments()[0].id, comments()[1].parentId)
        TeamUi.waitForText(detail, "共1条回复")
        return detail
    }

    @Test
    fun theDetailListsTheRepliesAndAReplyToAReplyIsKept() {
        val bulletin = openBulletinWithAReply()
        TeamUi.waitForText(bulletin, "共1条回复").performClick()
        val detail = AppDriver.follow(bulletin, 8000)
        assertTrue(detail.javaClass.name, detail is CommentDetailActivity)
        // the title comes with the intent; the replies follow from the server
        assertTrue(AppDriver.waitUntil(8000) { replies(detail).isNotEmpty() })
        assertEquals(listOf("值班表何时发？"), replies(detail).map { it.content })
        // a tap on the reply answers it
        detail.findViewById<android.view.ViewGroup>(R.id.llContent).getChildAt(0).performClick()
        assertEquals("回复张伟", detail.findViewById<EditText>(R.id.etContent).hint.toString())
        send(detail, "本周五")
        assertTrue(AppDriver.waitUntil(8000) { comments().size == 3 })
        assertEquals(comments()[1].id, comments()[2].parentId)
        TeamUi.waitForText(detail, "共2条回复")
        assertEquals(listOf("值班表何时发？", "本周五"), replies(detail).map { it.content })
    }

    @Test
    fun aReplyIsPushedToTheAuthorsOfItsCommentsOnlyNotToAnEarlierRepliesAuthor() {
        val pushedTo = mutableListOf<List<Long>>()
        val add = Comments::class.java.getDeclaredMethod("add", stubserver.Call::class.java).apply { isAccessible = true }
        server.route("mobile/task/phone/addCommentMessage") { c -> pushedTo.add(c.arr("userIds").map { it.asLong }); add.invoke(null, c) }
        val bulletin = openBulletinWithAReply()
        for ((account, password) in listOf("lina@example.com" to "Lina2024b", "13800138003" to "Wang2024c")) {
            com.hp.okr.ui.main.MainScreens.OtherUser(account, password).postJson("mobile/task/phone/addCommentMessage",
                """{"content":"收到","parentId":${comments()[0].id}}""")
        }
        TeamUi.waitForText(bulletin, "共1条回复").performClick()
        val detail = AppDriver.follow(bulletin, 8000)
        assertTrue(AppDriver.waitUntil(8000) { replies(detail).size == 3 })
        pushedTo.clear()
        for (name in listOf("李娜", "王芳")) {
            val rows = detail.findViewById<android.view.ViewGroup>(R.id.llContent)
            (0 until rows.childCount).map { rows.getChildAt(it) }.first { (it.tag as com.hp.comment.model.entity.Comment).username == name }.performClick()
            send(detail, "好的")
            assertTrue(AppDriver.waitUntil(8000) { pushedTo.size == (if (name == "李娜") 1 else 2) })
        }
        // the comment replied under is 张伟's own, so each reply reaches the author of the reply answered only
        assertEquals(listOf(listOf(2L), listOf(3L)), pushedTo)
    }

    @Test
    fun anEmptyReplyIsRefusedWithTheServersMessage() {
        val bulletin = openBulletinWithAReply()
        TeamUi.waitForText(bulletin, "共1条回复").performClick()
        val detail = AppDriver.follow(bulletin, 8000)
        TeamUi.waitForText(detail, "共1条回复")
        send(detail, "  ")
        assertTrue(TeamUi.waitForToast("评论内容不能为空", "The comment is empty") != null)
        assertEquals(2, comments().size)
    }
}
