/*
 * Checks the received-likes and comment-reply screens for user 1 in team 1001. Each test opens the
 * main screen, then has a colleague act through OtherUser posts to the stub server. It then opens
 * the list screen and checks what it shows along with the server's counters, which loading the
 * list is expected to clear. redPoints asks the server, as user 1, for the home red-point summary,
 * and the tests match on substrings of the raw response.
 */
package com.hp.okr.ui.main

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hp.okr.AppDriver
import com.hp.okr.R
import com.hp.okr.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import com.hp.task.report.DescribeDialog
import org.robolectric.RobolectricTestRunner
import stubserver.Comments
import stubserver.StubServer
import stubserver.WorkViews

/** The likes and the comment replies a user received (LikeActivity, CommentReplyActivity). */
@RunWith(RobolectricTestRunner::class)
class CommentLikeTest {
    @get:Rule
    val stub = StubServerRule()
    private val server: StubServer get() = stub.server

    /**
     * Returns the raw response body text; callers look for exact JSON key and value substrings in
     * it.
     */
    private fun redPoints(): String = MainScreens.OtherUser("13800138001", "Zhang2024a")
        .post("mobile/homeModule/countHomeRedPoint", mapOf("userId" to 1, "teamId" to 1001))

    @Test
    fun aColleaguesLikeIsListedAndThenRead() {
        MainScreens.main()
        // As user 2, likes item 8101 of type "1" belonging to user 1, just as the other user's
        // device would.
        MainScreens.OtherUser("lina@example.com", "Lina2024b").post("mobile/thumbsUp/phone/phoneAddThumbsUp", mapOf(
            "userId" to 2, "type" to "1", "typeId" to 8101, "likedUserId" to 1, "belongId" to 1001,
            "belongName" to "星辰科技有限公司", "content" to "移动端 2.0 版本发布"))
        val counts = MainScreens.OtherUser("13800138001", "Zhang2024a")
            .post("mobile/thumbsUp/phone/countUserAllThumbsUpNum", mapOf("userId" to 1, "teamId" to 1001))
        // Before the list is opened, the server counts exactly one unread like for user 1 in team
        // 1001.
        assertTrue(counts, counts.contains("\"unReadNum\":1"))

        // PARAMS_ID carries the team id as a Long.
        val likes = AppDriver.start(MainScreens.intent(LikeActivity::class.java).putExtra("PARAMS_ID", 1001L))
        assertTrue(AppDriver.waitUntil(10000) { MainScreens.shows(likes, "李娜") && MainScreens.shows(likes, "移动端 2.0 版本发布") })
        val after = MainScreens.OtherUser("13800138001", "Zhang2024a")
            .post("mobile/thumbsUp/phone/countUserAllThumbsUpNum", mapOf("userId" to 1, "teamId" to 1001))
        // Opening the list marks the like as read, so the unread count drops from 1 to 0.
        assertTrue(after, after.contains("\"unReadNum\":0"))
    }

    @Test
    fun aCommentThatMentionsTheUserIsListedAndItsRedPointCleared() {
        MainScreens.main()
        // 李娜 comments on 张伟's daily report (a work report, comment type 1)
        val report = WorkViews.putWorkReport(server.store(), 1L, 8401L, "完成登录页改版", listOf(2L))
        MainScreens.OtherUser("lina@example.com", "Lina2024b").postJson("mobile/task/phone/addCommentMessage",
            """{"type":1,"typeId":$report,"content":"@张伟 登录接口已经联调完成","atUserIds":[1],"belongId":1001,"belongName":"星辰科技有限公司","belongType":2}""")
        // The comment mentions user 1 through atUserIds, which raises the comment red point before
        // the list is opened.
        assertTrue(redPoints().contains("\"haveUnCommentMsgAndReplay\":true"))

        val replies = AppDriver.start(MainScreens.intent(CommentReplyActivity::class.java).putExtra("PARAMS_ID", 1001L))
        assertTrue(AppDriver.waitUntil(10000) { MainScreens.shows(replies, "登录接口已经联调完成") })
        // the row names the report: its writer, its type (0, which the row labels 正式公告) and its text
        assertEquals("张伟 的" + replies.getString(R.string.formal_announcement), replies.findViewById<TextView>(R.id.tvReportTitle).text.toString())
        assertEquals("完成登录页改版", replies.findViewById<TextView>(R.id.tvReportContent).text.toString())
        // Loading the reply list clears the red point from true to false.
        assertTrue(redPoints().contains("\"haveUnCommentMsgAndReplay\":false"))

        // The user answers it from the list.
        replies.findViewById<View>(R.id.tvReply).performClick()
        var dialog: View? = null
        // Polls up to 5 s for the DescribeDialog that the reply button opens, taking its dialog
        // window's decor view.
        assertTrue(AppDriver.waitUntil(5000) {
            dialog = (replies as AppCompatActivity).supportFragmentManager.fragments
                .filterIsInstance<DescribeDialog>().firstOrNull()?.dialog?.window?.decorView
            dialog != null
        })
        dialog!!.findViewById<EditText>(R.id.etDesc).setText("收到，我来验证")
        dialog!!.findViewById<View>(R.id.ivComplete).performClick()
        // Finds the original comment by its text; first throws if the server did not store it.
        val comment = Comments.of(server.store(), 1, report).first { it.content.contains("登录接口已经联调完成") }
        // The reply counts once the server stores it under the original comment, with parentId
        // equal to that comment's id.
        assertTrue(AppDriver.waitUntil(10000) {
            Comments.of(server.store(), 1, report).any { it.parentId == comment.id && it.content == "收到，我来验证" }
        })
    }
}
