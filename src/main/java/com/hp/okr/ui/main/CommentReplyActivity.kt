/*
 * Shows a paged list of replies to the user's comments and lets the user answer each one. loadData
 * asks HomeViewModel for one page, filtered by the optional teamId, and hands any non-empty
 * content to appendData. bindItem then fills each row from its CommentReplyInfo, choosing between
 * a compact approval block (clType2) and a fuller block (clType1) whose report and root-object
 * parts appear per item. Taps go through TaskRouter to approval, task or report pages, and the
 * reply button sends dialog text back through viewModel.sendReply.
 */
package com.hp.okr.ui.main

import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.loadUserInfoText
import com.hp.common.util2.HtmlUtil
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.model.entity.CommentReplyInfo
import com.hp.okr.viewmodel.HomeViewModel
import com.hp.task.report.DescribeDialog

class CommentReplyActivity : GoListActivity<HomeViewModel, CommentReplyInfo>() {

    /**
     * Read lazily from the "PARAMS_ID" extra on first use; a missing extra, a value that is not a
     * Long, or 0L all become null. For example, 42L stays 42, while 0L gives null, which means no
     * team filter when loading and a true flag for getCompanyAndTime.
     */
    private val teamId by lazy {
        (if (intent.hasExtra("PARAMS_ID")) {
            intent.getSerializableExtra("PARAMS_ID") as? Long
        } else {
            null
        }).let { if (it == null || 0L == it) null else it }
    }

    /**
     * Every row inflates this one layout; bindItem decides which of its blocks are visible.
     */
    override fun getAdapterConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.item_comment_reply)
    }

    /**
     * No header is shown, the empty text is blank, pull-to-refresh is on and no item decoration is
     * set.
     */
    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        return builder
            .setShowHeader(false)
            .setEmptyText("")
            .setLabels(
                getString(R.string.no_comment_current)
            )
            .setRefreshEnabled(true) // 支持刷新
            .setItemDecoration(null)
            .build()
    }

    override fun onToolbarReady(toolbar: Toolbar, titleTextView: AppCompatTextView?) {
        // Super runs first, so the title set on the next line is the one that stays.
        super.onToolbarReady(toolbar, titleTextView)
        toolbar.title = getString(R.string.reply_notice)
    }

    /**
     * Each branch sets visibility both ways for the blocks it touches, so a reused holder does not
     * keep visibility from an earlier item.
     */
    override fun bindItem(holder: BaseViewHolder, itemData: CommentReplyInfo) {
        holder.itemView.run {
            findViewById<TextImageView>(R.id.ivIcon)
                .loadUserInfoText(itemData.profile, itemData.commentUsername?.take(2) ?: "")
            findViewById<AppCompatTextView>(R.id.tvTitle).text = itemData.outTitle
            findViewById<AppCompatTextView>(R.id.tvCompanyTime).text =
                itemData.getCompanyAndTime(teamId == null)
            findViewById<AppCompatTextView>(R.id.tvReplyContent).text =
                HtmlUtil.htmlToText(itemData.commentContent ?: "")
            // Only items that are both root and approval use the compact clType2 block; all others
            // use clType1.
            if (itemData.isRoot && itemData.isApproval) {
                findViewById<ConstraintLayout>(R.id.clType1).hide()
                findViewById<ConstraintLayout>(R.id.clType2).show()
                findViewById<AppCompatTextView>(R.id.tvRootName2).text =
                    itemData.rootName
                findViewById<AppCompatTextView>(R.id.tvRootTime2).text =
                    itemData.rootTime
                // The state label is hidden when its text is null or empty; otherwise its text,
                // text colour and background all come from the item.
                itemData.rootStateText.let {
                    if (it.isNullOrEmpty()) {
                        findViewById<AppCompatTextView>(R.id.tvRootState2).hide()
                    } else {
                        findViewById<AppCompatTextView>(R.id.tvRootState2).show()
                        findViewById<AppCompatTextView>(R.id.tvRootState2).text = it
                        findViewById<AppCompatTextView>(R.id.tvRootState2).setTextColor(
                            context!!.getColorRes(itemData.rootStateTextColor)
                        )
                        findViewById<AppCompatTextView>(R.id.tvRootState2).setBackgroundResource(
                            itemData.rootStateBackColor
                        )
                    }
                }
                // Opens the approval detail for this item's data id, with 0 as the second
                // argument.
                findViewById<ConstraintLayout>(R.id.clType2).onClick {
                    TaskRouter.openApprovalDetailPage(
                        this@CommentReplyActivity,
                        0,
                        itemData.data?.id
                    )
                }
            } else {
                findViewById<ConstraintLayout>(R.id.clType1).show()
                findViewById<ConstraintLayout>(R.id.clType2).hide()
                // The last-reply block appears only when getLastTimeReply returns non-null text,
                // which is converted from HTML.
                val lastTimeReply = itemData.getLastTimeReply()
                if (lastTimeReply == null) {
                    findViewById<ConstraintLayout>(R.id.clReplyLastTime).hide()
                } else {
                    findViewById<ConstraintLayout>(R.id.clReplyLastTime).show()
                    findViewById<AppCompatTextView>(R.id.tvReplyLastTime).text =
                        HtmlUtil.htmlToText(lastTimeReply)
                    findViewById<ConstraintLayout>(R.id.clReplyLastTime).onClick {
                        if (itemData.isTaskReport) {
                        } else if (itemData.isWorkReport) {
                        }
                    }
                }
                // The report block depends only on reportTitle being non-null, so an empty title
                // still shows the block.
                if (itemData.reportTitle == null) {
                    findViewById<ConstraintLayout>(R.id.clReport).hide()
                } else {
                    findViewById<ConstraintLayout>(R.id.clReport).show()
                    findViewById<AppCompatTextView>(R.id.tvReportTitle).text =
                        itemData.reportTitle
                    findViewById<AppCompatTextView>(R.id.tvReportContent).text =
                        HtmlUtil.htmlToText(itemData.reportContent ?: "")
                    // A task report opens the task report container with the data id, 0, the task
                    // id and the report user id. A work report opens the work report container.
                    // Any other item does nothing on tap.
                    findViewById<ConstraintLayout>(R.id.clReport).onClick {
                        if (itemData.isTaskReport) {
                            TaskRouter.openTaskReportContainerPage(
                                this@CommentReplyActivity,
                                itemData.data?.id,
                                0,
                                itemData.data?.taskModel?.id,
                                itemData.data?.taskModel?.reportUserId
                            )
                        } else if (itemData.isWorkReport) {
                            //工作报告
                            TaskRouter.openWorkReportContainerPage(
                                this@CommentReplyActivity,
                                itemData.data?.id
                            )
                        }
                    }
                }
                // Work reports have no root object, so that block is hidden for them.
                if (itemData.isWorkReport) {
                    findViewById<ConstraintLayout>(R.id.clRootObj).hide()
                } else {
                    findViewById<ConstraintLayout>(R.id.clRootObj).show()
                    findViewById<AppCompatTextView>(R.id.tvRootName).text = itemData.rootName
                    findViewById<AppCompatTextView>(R.id.tvRootTime).text = itemData.rootTime
                    if (itemData.rootStateText.isEmpty()) {
                        findViewById<AppCompatTextView>(R.id.tvRootState).hide()
                    } else {
                        findViewById<AppCompatTextView>(R.id.tvRootState).show()
                        findViewById<AppCompatTextView>(R.id.tvRootState).text =
                            itemData.rootStateText
                        findViewById<AppCompatTextView>(R.id.tvRootState).setTextColor(
                            context!!.getColorRes(itemData.rootStateTextColor)
                        )
                        findViewById<AppCompatTextView>(R.id.tvRootState).setBackgroundResource(
                            itemData.rootStateBackColor
                        )
                    }
                    // A task report opens the task detail by task id, and an approval opens the
                    // approval detail. Other items ignore the tap.
                    findViewById<ConstraintLayout>(R.id.clRootObj).onClick {
                        if (itemData.isTaskReport) {
                            TaskRouter.scanTaskDetailPage(
                                this@CommentReplyActivity,
                                itemData.data?.taskModel?.id
                            )
                        } else if (itemData.isApproval) {
                            TaskRouter.openApprovalDetailPage(
                                this@CommentReplyActivity,
                                0,
                                itemData.data?.id
                            )
                        }
                    }
                }
            }
            // The reply button is wired in both layouts. Each tap builds a new DescribeDialog and
            // shows it through supportFragmentManager.
            findViewById<AppCompatTextView>(R.id.tvReply).onClick {
                var dialog = DescribeDialog.create("", 1)
                dialog.setCompleteButton(R.drawable.btn_edit_life_bg, R.drawable.bg_btn1, "")
                // The confirm callback receives the entered text and sends it with this item; the
                // success toast shows only when sendReply invokes its completion lambda.
                dialog.setConfirmListener {
                    viewModel.sendReply(itemData, it) {
                        ToastUtils.show(this@CommentReplyActivity, R.string.comment_success)
                    }
                }
                dialog.showDialog(supportFragmentManager)
            }
        }
    }

    /**
     * Pages with null or empty content append nothing. Errors only stop the refresh indicator.
     */
    override fun loadData(page: Int) {
        viewModel.loadCommentReplies(teamId, page,
            onSuccess = {
                if (!it?.content.isNullOrEmpty()) {
                    //获取成功
                    appendData(it?.content ?: listOf())
                }
            },
            onError = {
                setRefreshing(false)
            }
        )
    }

    /**
     * Only forwards to super; this screen handles no results itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
