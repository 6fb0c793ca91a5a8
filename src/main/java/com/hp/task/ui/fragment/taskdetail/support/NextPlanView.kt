/*
 * Builds the "next plan" block of one report dynamic entry. The init block inflates the layout and
 * runs initViews, which sets the title, adds the plan content as rich or plain text, wires the
 * comment switch and wires the message button. The comment list starts open or closed from the
 * entry's saved nextPlanCommentOpen flag, and each toggle is reported through
 * commentToggleListener with the entry id. Clicks on the message button and inside the comment
 * list go to operator, which is read at click time, so it can be assigned after construction.
 */
package com.hp.task.ui.fragment.taskdetail.support

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.comment.model.entity.Comment
import com.hp.common.util2.HtmlUtil
import com.hp.common.widget.RichTextView
import com.hp.core.util.containsHtmlTag
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.task.R
import com.hp.task.model.entity.ChildComment
import com.hp.task.model.entity.NextPlan
import com.hp.task.model.entity.ReportDynamic
import com.hp.task.ui.views.CommentView
import com.hp.task.viewmodel.MentionItemListener

class NextPlanView(
    context: Context,
    private val nextPlan: NextPlan,
    private val reportDynamic: ReportDynamic,
    private val position: Int,
    private val commentToggleListener: ((Long?, Boolean) -> Unit)? = null,
    attributeSet: AttributeSet? = null
) : LinearLayoutCompat(
    context, attributeSet
) {

    /**
     * Used for XML inflation: the view is built around an empty NextPlan and ReportDynamic at
     * position 0, with no toggle listener.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        NextPlan(),
        ReportDynamic(),
        0,
        null,
        attributeSet
    )

    /**
     * Receives message-button and comment clicks; while it is null those clicks do nothing.
     */
    var operator: MentionItemListener<ReportDynamic>? = null

    /**
     * Must stay declared above the init block: properties initialize in textual order, so a later
     * declaration would reset to false the value bindCommentSwitch sets during init.
     */
    private var commentOpen = false

    init {
        LayoutInflater.from(context).inflate(R.layout.task_dynamic_next_plan, this)
        initViews()
    }

    /**
     * Shows the switch only when there are comments, labelled with the open-comment text and the
     * count; for example, three comments give the open text followed by "(3)". If the saved state
     * is open, the list is expanded at once. Each click flips commentOpen, adds or removes the
     * list, and then passes the entry id and the new state to commentToggleListener.
     */
    private fun bindCommentSwitch(reportDynamic: ReportDynamic) {
        commentOpen = reportDynamic.nextPlanCommentOpen

        val ivCommandSwitch = findViewById<AppCompatTextView>(R.id.ivCommandSwitch)

        if (nextPlan.commentMessages.isNullOrEmpty()) {
            ivCommandSwitch.hide()
        } else {
            ivCommandSwitch.text = ivCommandSwitch.context.getString(
                R.string.task_open_comment
            ) + "(" + nextPlan.commentMessages!!.size + ")"
            ivCommandSwitch.show()
            if (commentOpen) {
                showComments()
            }
        }
        ivCommandSwitch.onClick {
            commentOpen = !commentOpen
            if (commentOpen) {
                showComments()
            } else {
                clearComments()
            }

            commentToggleListener?.invoke(reportDynamic.id, commentOpen)
        }
    }


    private fun initViews() {
        findViewById<TextView>(R.id.tvPlanTitle).text =
            context.getString(R.string.task_next_plan)

        findViewById<LinearLayoutCompat>(R.id.llPlanContent).addView(
            createContentView(
                nextPlan.content
            )
        )

        bindCommentSwitch(reportDynamic)

        val ivMessageBtn = findViewById<AppCompatImageView>(R.id.ivMessageBtn)


        // Passes no comment, unlike the comment view's add-message button, which passes the
        // comment that was clicked.
        ivMessageBtn.onClick {
            operator?.onMentionClick(it, reportDynamic, null, position, nextPlan.id)
        }

    }

    /**
     * Relabels the switch with the close-comment text and the count, then appends one CommentView
     * holding every comment. Each call appends a new view, so calls must alternate with
     * clearComments, as the switch does. With no comments it only shows a toast.
     */
    private fun showComments() {
        val commentMessages = nextPlan.commentMessages
        if (commentMessages.isNullOrEmpty()) {
            ToastUtils.show(context, R.string.task_dynamic_no_comment, 0)
            return
        }
        val ivCommandSwitch = findViewById<AppCompatTextView>(R.id.ivCommandSwitch)
        ivCommandSwitch.text = "${context.getString(R.string.task_close_comment)}" + "(" + commentMessages.size + ")"
        findViewById<LinearLayoutCompat>(R.id.llComment).addView(createCommentView(commentMessages))
    }

    /**
     * Undoes showComments and expects nextPlan.commentMessages to be non-null, because it reads
     * its size.
     */
    private fun clearComments() {
        findViewById<AppCompatTextView>(R.id.ivCommandSwitch).text =
            context.getString(R.string.task_open_comment) + "(" + nextPlan.commentMessages!!.size + ")"
        findViewById<LinearLayoutCompat>(R.id.llComment).removeAllViews()
    }


    /**
     * The add-message button forwards the top-level comment. The two reply callbacks forward the
     * child comment, tagged "reply_first" from onFromUserClick and "reply_second" from
     * onToUserClick, together with the position and the plan id.
     */
    private fun createCommentView(commentMessages: List<Comment>): View? {
        val commentView = CommentView(context)
        commentView.bgColor = Color.parseColor("#e9f2ff")
        commentView.setComments(commentMessages)
        commentView.setOnAddMessageButtonClickListener { clickView, comment ->
            operator?.onMentionClick(
                clickView,
                reportDynamic,
                comment,
                position, nextPlan.id
            )
        }
        commentView.setOnReplyButtonClickListener(object : CommentView.ReplyButtonClickListener {
            override fun onFromUserClick(clickView: View, childComment: ChildComment) {
                operator?.onChildCommentAction(
                    clickView,
                    reportDynamic,
                    childComment,
                    "reply_first",
                    position,  10, nextPlan.id
                )
            }

            override fun onToUserClick(clickView: View, childComment: ChildComment) {
                operator?.onChildCommentAction(
                    clickView,
                    reportDynamic,
                    childComment,
                    "reply_second",
                    position,  10, nextPlan.id
                )
            }

        })
        return commentView
    }


    // HTML content is shown as rich text, anything else as plain text
    private fun createContentView(planContent: String?): View {
        // A null content becomes an empty string in either branch.
        return if (planContent.containsHtmlTag())
            createRichTextView(planContent ?: "")
        else
            createTextView(planContent ?: "")
    }

    private fun createRichTextView(planContent: String): View {
        val richTextView = RichTextView(context)
        // Every ":::" is removed here as it is in createTextView, so both branches drop the same
        // characters.
        richTextView.setRichText(
            planContent.replace(":::", ""),
            true,
            "#70707A",
            true
        )
        richTextView.setTextSize(14f)
        richTextView.setLongClickEnable(true)
        return richTextView
    }

    private fun createTextView(planContent: String): View {
        // Newlines become <br> before HtmlUtil.htmlToText runs, so the converter receives line
        // breaks as HTML markup. After that, ":::" is removed and the result is trimmed.
        val formatContent = HtmlUtil.htmlToText(
            planContent.replace(
                "\n",
                "<br>"
            )
        ).replace(":::", "")

        val content = formatContent.trim()
        return AppCompatTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setTextSize(14f)
            setTextColor(Color.parseColor("#70707A"))
            text = content
        }
    }
}
