/*
 * Fills one report entry of a task's activity list from a TaskDynamic: the author, the cycle and
 * read status, task progress, content blocks, next plans, comments and attached files. bind is the
 * only entry point; it stores the item position and the action listener in fields, then runs the
 * section binders in a fixed order. Click handlers read those fields when they fire, so they act
 * with the values from the latest bind. The comment panel's open state lives in commentOpen: it is
 * seeded from the data on each bind, flipped by the switch row and reported through
 * onCommentSwitch with the report id.
 */
package com.hp.task.ui.fragment.taskdetail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.comment.model.entity.Comment
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.ReportUser
import com.hp.common.util.loadUserInfoText
import com.hp.common.util2.HtmlUtil
import com.hp.common.widget.FileView
import com.hp.common.widget.RichTextView
import com.hp.core.util.containsHtmlTag
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.TextImageView
import com.hp.task.R
import com.hp.task.model.entity.ChildComment
import com.hp.task.model.entity.ContentModel
import com.hp.task.model.entity.ReportDynamic
import com.hp.task.model.entity.TaskDynamic
import com.hp.task.report.ReportDetailContainerFragment
import com.hp.task.ui.fragment.taskdetail.support.NextPlanView
import com.hp.task.ui.views.CommentView
import com.hp.task.viewmodel.CommentActionListener
import com.hp.task.viewmodel.MentionItemListener
import com.hp.task.widget.TaskDynamicSeekBar
import java.io.Serializable
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show

/**
 * One instance can be bound many times, and its three fields are overwritten on each bind; the two
 * callbacks are optional and are only invoked with ?.invoke.
 */
class ReportDynamicBinder(
    private val context: Context,
    private val onCommentSwitch: ((commentId: Long?, state: Boolean) -> Unit)?,
    private val onPlanSwitch: ((planId: Long?, open: Boolean) -> Unit)?
) {
    /**
     * Item position from the latest bind, passed to every operator callback and to each
     * NextPlanView.
     */
    private var position = 0
    /**
     * Reset from data.commentOpen in bindComments and inverted by each tap on the llSwitch row.
     */
    private var commentOpen = false
    /**
     * Stays null until bind reaches a report with data; until then every operator?. call in the
     * click handlers does nothing.
     */
    private var operator: CommentActionListener<ReportDynamic>? = null

    /**
     * With a null or empty list this only shows a toast and leaves the views as they are;
     * otherwise it opens the panel, so with 3 comments the label reads the close text followed by
     * " (3)" and the arrow points up.
     */
    private fun renderComments(view: View, comments: List<Comment>?) {
        if (comments.isNullOrEmpty()) {
            ToastUtils.show(view.context, R.string.task_dynamic_no_comment, 0)
            return
        }
        view.findViewById<AppCompatTextView>(R.id.tvReportCommentSwitch).text =
            "${view.context.getString(R.string.task_close_comment)} (${comments.size})"
        view.findViewById<AppCompatImageView>(R.id.ivReportArrow).rotation = 180f
        view.findViewById<CommentView>(R.id.reportCommentView).setComments(comments)
        show(view.findViewById<CommentView>(R.id.reportCommentView))
    }

    /**
     * The HTML check runs on the original nullable value, while the builders always get a non-null
     * string, with null turned into "".
     */
    private fun buildContentView(content: String?): View {
        val raw = content ?: ""
        return if (content.containsHtmlTag()) {
            createRichText(raw)
        } else {
            createPlainText(raw)
        }
    }

    /**
     * Inflated without a parent, so the root's XML layout params are not applied and the
     * container's defaults take over when bindModels adds it.
     */
    @SuppressLint("InflateParams")
    private fun createModelView(model: ContentModel): View {
        val modelView = LayoutInflater.from(context)
            .inflate(R.layout.task_dynamic_component, null, false)
        val tvModelTitle: AppCompatTextView = modelView.findViewById(R.id.tvModelTitle)
        tvModelTitle.text = model.title
        val llModelContent: LinearLayoutCompat = modelView.findViewById(R.id.llModelContent)
        val contentView = buildContentView(model.content)
        llModelContent.addView(contentView)
        return modelView
    }

    private fun createRichText(content: String): RichTextView {
        // Every ":::" marker is removed before rendering, and the grey matches the colour used for
        // plain text.
        val text = content.replace(":::", "")
        val textView = RichTextView(context)
        textView.setRichText(
            text, true,
            "#70707A",
            true
        )
        textView.textSize = 14f
        textView.setLongClickEnable(true)
        return textView
    }

    private fun createPlainText(content: String): AppCompatTextView {
        // Newlines are turned into <br> before the HTML-to-text conversion, and the ":::" markers
        // and outer whitespace are stripped afterwards.
        var plainText = HtmlUtil.instance.htmlToText(content.replace("\n", "<br>"))
        plainText = plainText.replace(":::", "")
        plainText = plainText.trim()
        val tv = AppCompatTextView(context)
        // Width fills the parent so long text wraps inside the model block.
        tv.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        tv.textSize = 14f
        tv.setTextColor(Color.parseColor("#70707A"))
        tv.text = plainText
        return tv
    }

    // Keeps only the text up to the second ':' (drops the seconds part).
    private fun formatCreateTime(time: String?): String? {
        // A blank or null time gives null, which the caller shows as an empty label.
        if (time.isNullOrBlank()) return null
        val parts = time.split(":")
        // For example "10:30:15" splits into three parts and becomes "10:30"; a value with at most
        // one colon, such as "10:30", is returned unchanged.
        if (parts.size > 2) {
            val part = parts.subList(0, 2)
            return part.joinToString(":")
        }
        return time
    }

    /**
     * A list that is not Serializable is put as a null extra; the caller passes the read users
     * first and the unread users second.
     */
    private fun openReadUserList(reportUsers: List<ReportUser>?, reportCopyUsers: List<ReportUser>?) {
        val intent = Intent(context, ReadUserListActivity::class.java)
        intent.putExtra("PARAMS_LIST", reportUsers as? Serializable)
        intent.putExtra("PARAMS_LIST_ADD", reportCopyUsers as? Serializable)
        context.startActivity(intent)
    }
    private fun bindUserInfo(view: View, dynamic: TaskDynamic, data: ReportDynamic) {
        view.findViewById<TextImageView>(R.id.ivUser).loadUserInfoText(dynamic.userProfile, dynamic.userName ?: "")
        view.findViewById<AppCompatTextView>(R.id.tvReportTitle).text =
            view.context.getString(R.string.task_dynamic_report_title).format(dynamic.userName)
        // Null and zero are treated alike, and in both cases the cycle label is hidden.
        val cycleNum = data.cycleNum?.takeIf { it > 0 }
        if (cycleNum != null) {
            view.findViewById<AppCompatTextView>(R.id.tvCircle).text =
                view.context.getString(R.string.task_report_cycle, cycleNum)
            show(view.findViewById<AppCompatTextView>(R.id.tvCircle))
        } else {
            hide(view.findViewById<AppCompatTextView>(R.id.tvCircle))
        }
        view.findViewById<AppCompatTextView>(R.id.tvReportTime).text = formatCreateTime(dynamic.createTime) ?: ""
        // A null unread list counts as zero, so the label shows the all-read text; otherwise it
        // shows the unread count.
        val unreadCount = data.unReadUser?.size ?: 0
        view.findViewById<AppCompatTextView>(R.id.tvReadTag).text = if (unreadCount == 0) {
            view.context.getString(R.string.task_all_read)
        } else {
            view.context.getString(R.string.task_report_unread, unreadCount)
        }
        view.findViewById<AppCompatTextView>(R.id.tvReadTag).onClick {
            openReadUserList(data.isReadUser, data.unReadUser)
        }
    }
    /**
     * Missing ids fall back to 0 in the history launch, and a missing progress draws as 0f on a
     * bar the user cannot drag.
     */
    private fun bindHeader(view: View, data: ReportDynamic, taskId: Long?) {
        view.findViewById<AppCompatTextView>(R.id.tvReportHead).text = data.taskName ?: ""
        view.findViewById<TaskDynamicSeekBar>(R.id.reportSeekBar).setProcess(data.process ?: 0f)
        view.findViewById<TaskDynamicSeekBar>(R.id.reportSeekBar).isEditable = false
        view.findViewById<AppCompatTextView>(R.id.tvReportHistory).onClick {
            ReportDetailContainerFragment.launch(
                view.context,
                0,
                reportId = data.id ?: 0,
                taskId = taskId ?: 0,
                userId = data.reportUserId ?: 0
            )
        }
    }
    private fun bindModels(view: View, data: ReportDynamic) {
        val container: LinearLayoutCompat = view.findViewById(R.id.llContent)
        // The container is cleared first so a re-bound view does not keep blocks from an earlier
        // report; a null models list leaves it empty.
        container.removeAllViews()
        data.models?.forEach { model ->
            container.addView(createModelView(model))
        }
    }
    /**
     * Every plan view gets the current position, the report and onPlanSwitch; if operator does not
     * implement MentionItemListener, the cast yields null.
     */
    private fun bindNextPlans(view: View, data: ReportDynamic) {
        val container: LinearLayoutCompat = view.findViewById(R.id.llNextPlan)
        container.removeAllViews()
        data.nextPlanModel?.forEach { plan ->
            val planView = NextPlanView(container.context, plan, data, position, onPlanSwitch)
            planView.operator = operator as? MentionItemListener<ReportDynamic>
            container.addView(planView)
        }
    }
    private fun bindFiles(view: View, files: List<GoFile>?) {
        // With no files, both the divider and the file view are hidden, so no empty file section
        // is shown.
        if (files.isNullOrEmpty()) {
            hide(view.findViewById<View>(R.id.fileDivideLine))
            hide(view.findViewById<FileView>(R.id.reportFileView))
            return
        }
        show(view.findViewById<View>(R.id.fileDivideLine))
        show(view.findViewById<FileView>(R.id.reportFileView))
        view.findViewById<FileView>(R.id.reportFileView).setFiles(files)
    }
    /**
     * Closes the panel: it shows the open text with the count, points the arrow down, then hides
     * the comment view and clears its list.
     */
    private fun showCollapsedCommentSwitch(view: View, commentCount: Int) {
        view.findViewById<AppCompatTextView>(R.id.tvReportCommentSwitch).text =
            "${view.context.getString(R.string.task_open_comment)} (${commentCount})"
        view.findViewById<AppCompatImageView>(R.id.ivReportArrow).rotation = 0f
        hide(view.findViewById<CommentView>(R.id.reportCommentView))
        view.findViewById<CommentView>(R.id.reportCommentView).setComments(null)
    }
    /**
     * Listeners are set again on every bind, so they capture this item's data and view.
     */
    private fun bindActions(view: View, data: ReportDynamic) {
        view.findViewById<AppCompatImageView>(R.id.ivAddReportComment).onClick { clickView ->
            operator?.onCommentAction(clickView, data, null, position)
        }
        view.findViewById<LinearLayoutCompat>(R.id.llSwitch).onClick {
            // The state is inverted before rendering, so it already holds the new value when the
            // callback below receives it.
            commentOpen = !commentOpen
            if (commentOpen) {
                renderComments(view, data.commentMessages)
            } else {
                showCollapsedCommentSwitch(view, data.commentMessages.size)
            }
            onCommentSwitch?.invoke(data.id, commentOpen)
        }
        view.findViewById<CommentView>(R.id.reportCommentView).setOnAddMessageButtonClickListener { clickView, comment ->
            operator?.onCommentAction(clickView, data, comment, position)
        }
        view.findViewById<CommentView>(R.id.reportCommentView).setOnReplyButtonClickListener(object : CommentView.ReplyButtonClickListener {
            // Both reply handlers make the same call and differ only in the tag string:
            // "reply_first" for a tap on the sender and "reply_second" for a tap on the addressee.
            override fun onFromUserClick(clickView: View, childComment: ChildComment) {
                operator?.onChildCommentAction(
                    clickView,
                    data,
                    childComment,
                    "reply_first",
                    position,
                    0,
                    data.id
                )
            }
            override fun onToUserClick(clickView: View, childComment: ChildComment) {
                operator?.onChildCommentAction(
                    clickView,
                    data,
                    childComment,
                    "reply_second",
                    position,
                    0,
                    data.id
                )
            }
        })
    }
    /**
     * commentOpen is reset from the data before any branch runs, so each bind restores the stored
     * state instead of keeping the last tap.
     */
    private fun bindComments(view: View, data: ReportDynamic) {
        commentOpen = data.commentOpen
        val comments = data.commentMessages
        // With no comments the switch label and arrow are hidden, but the collapsed state is still
        // applied with count 0 so a reused view loses its old comments.
        if (comments.isNullOrEmpty()) {
            hide(view.findViewById<AppCompatTextView>(R.id.tvReportCommentSwitch))
            hide(view.findViewById<AppCompatImageView>(R.id.ivReportArrow))
            showCollapsedCommentSwitch(view, 0)
        } else {
            show(view.findViewById<AppCompatTextView>(R.id.tvReportCommentSwitch))
            show(view.findViewById<AppCompatImageView>(R.id.ivReportArrow))
            if (commentOpen) {
                renderComments(view, comments)
            } else {
                showCollapsedCommentSwitch(view, comments.size)
            }
        }
        // Runs in both branches, so the add-comment button works even when there are no comments.
        bindActions(view, data)
    }

    /**
     * position is stored before the early return, but operator is only replaced once report data
     * exists; without reportDynamic nothing else is bound.
     */
    fun bind(position: Int, parent: View, itemData: TaskDynamic, operator: CommentActionListener<ReportDynamic>) {
        this.position = position
        val data = itemData.content?.reportDynamic ?: return
        // Must be set before bindNextPlans, which reads operator while building each plan view.
        this.operator = operator
        bindUserInfo(parent, itemData, data)
        bindHeader(parent, data, itemData.taskId)
        bindModels(parent, data)
        bindNextPlans(parent, data)
        bindComments(parent, data)
        bindFiles(parent, data.files)
    }
}
