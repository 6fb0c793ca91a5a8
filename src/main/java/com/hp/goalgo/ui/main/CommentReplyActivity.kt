/*
 * Shows a paged, refreshable list of comment replies and lets the user open the item each reply
 * belongs to, or answer it. The base list activity calls loadData for each page, which asks
 * GoalHomeViewModel for replies and appends them. It then calls bindItem once per row to fill the
 * item_comment_reply layout. A row uses one of two layouts: clType2 for approval roots and clType1
 * for everything else. Inside clType1, the report and root-object sections are toggled by the
 * item's type flags. The team id taken from the launching intent is used both when loading and
 * when binding.
 */
package com.hp.goalgo.ui.main

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.hp.common.util2.HtmlUtil
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.loadUserInfoText
import com.hp.core.util2.ToastUtils
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.setClickListener
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.CommentReply
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.hp.task.report.DescribeDialog
import kotlinx.android.synthetic.main.item_comment_reply.view.*

class CommentReplyActivity : GoListActivity<GoalHomeViewModel, CommentReply>() {

    // Read once, on first use, from the "PARAMS_ID" extra. A missing extra, a value that is not a
    // Long, or 0L all give null. For example, an intent carrying 0L loads replies exactly as one
    // with no extra.
    private val teamId by lazy {
        val id = intent.getSerializableExtra("PARAMS_ID") as? Long
        id?.takeIf { it != 0L }
    }

    override fun getAdapterConfig(): LayoutTypeMap = LayoutTypeMap(R.layout.item_comment_reply)

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.run {
            setShowHeader(false)
            setEmptyText("")
            setLabels("当前还没有评论哦~")
            setRefreshEnabled(true)
            // Passing null leaves the rows with no item decoration.
            setItemDecoration(null)
        }
        return builder.build()
    }

    // The page number is passed through unchanged. The success callback appends only a non-empty
    // content list, so a null or empty page adds no rows. The second callback clears the
    // refreshing state.
    override fun loadData(page: Int) {
        //评论
        viewModel.loadReplies(teamId, page, {
            if (!it?.content.isNullOrEmpty()) {
                appendData(it?.content ?: emptyList())
            }
        }, {
            setRefreshing(false)
        })
    }

    override fun onToolbarReady(toolbar: Toolbar, titleTextView: AppCompatTextView?) {
        super.onToolbarReady(toolbar, titleTextView)
        toolbar.title = getString(R.string.comment_reply)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Rows are recycled, so each section switched here is explicitly shown or hidden on every
    // bind: clType1 and clType2, clReplyLastTime, clReport and clRootObj. This keeps a reused view
    // from carrying over the previous item's layout.
    override fun bindItem(holder: BaseViewHolder, itemData: CommentReply) {
        holder.itemView.run {
            //公共部分
            ivIcon.loadUserInfoText(itemData.profile, itemData.commentUsername?.take(2) ?: "")
            tvTitle.text = itemData.outTitle
            // Passes true to getCompanyAndTime exactly when no usable team id came with the
            // intent.
            tvCompanyTime.text = itemData.getCompanyAndTime(teamId === null)
            tvReplyContent.text = HtmlUtil.castToString(itemData.commentContent ?: "")
            // Only an item that is both a root and an approval uses clType2; every other
            // combination of flags goes to the clType1 branch.
            if (itemData.isRoot && itemData.isApproval) {//如果是审批的根据
                clType1.hide()
                clType2.show()
                tvRootName2.text = itemData.rootName
                tvRootTime2.text = itemData.rootTime
                val rootStateText = itemData.rootStateText
                if (rootStateText.isNullOrEmpty()) tvRootState2.hide() else {
                    tvRootState2.text = rootStateText
                    tvRootState2.setTextColor(context!!.getColorRes(itemData.rootStateTextColor))
                    tvRootState2.setBackgroundResource(itemData.rootStateBackColor)
                }
                // Opens the approval detail with -1 and the data id, which may be null.
                clType2.setClickListener {
                    PageRouter.openApprovalDetail(this@CommentReplyActivity,
                            -1,
                            itemData.data?.id
                    )
                }
            } else {

                clType1.show()
                clType2.hide()
                //最后回复时间
                val lastTimeReply = itemData.lastTimeReply
                // The last-reply section is hidden only when lastTimeReply is null; an empty
                // string still shows it.
                if (null === lastTimeReply) clReplyLastTime.hide() else {
                    clReplyLastTime.show()
                    tvReplyLastTime.text = HtmlUtil.castToString(lastTimeReply)
                    clReplyLastTime.setClickListener {
                        if (itemData.isTaskReport) {
                        } else if (itemData.isWorkReport) {
                        }
                    }
                }
                val reportTitle = itemData.reportTitle
                // The report section appears only when reportTitle is non-null. A task report
                // opens with the data id, 0, the task model id and its report user id. A work
                // report passes only the data id. Any other type ignores the tap.
                if (reportTitle == null) clReport.hide() else {
                    clReport.show()
                    tvReportTitle.text = reportTitle
                    tvReportContent.text =
                            HtmlUtil.castToString(itemData.reportContent ?: "")
                    clReport.setClickListener {
                        if (itemData.isTaskReport) {
                            PageRouter.openTaskReportContainer(
                                    this@CommentReplyActivity,
                                    itemData.data?.id,
                                    0,
                                    itemData.data?.taskModel?.id,
                                    itemData.data?.taskModel?.reportUserId
                            )
                        } else if (itemData.isWorkReport)
                            PageRouter.openReportContainer(this@CommentReplyActivity, itemData.data?.id)

                    }
                }
                //审批根数据
                if (itemData.isWorkReport) clRootObj.hide() else {
                    // Reached for every item that is not a work report. A tap opens the task
                    // detail for task reports or the approval detail for approvals, and does
                    // nothing for other types.
                    clRootObj.show()
                    tvRootName.text = itemData.rootName
                    tvRootTime.text = itemData.rootTime

                    val rootStateText = itemData.rootStateText
                    // The state badge is hidden when its text is null or empty. Otherwise its text
                    // color and background come from the resource ids the item supplies.
                    if (rootStateText.isNullOrEmpty()) tvRootState.hide() else {
                        tvRootState.text = rootStateText
                        tvRootState.setTextColor(context!!.getColorRes(itemData.rootStateTextColor))
                        tvRootState.setBackgroundResource(itemData.rootStateBackColor)
                    }
                    clRootObj.setClickListener {
                        if (itemData.isTaskReport) {
                            PageRouter.openTaskDetail(
                                    this@CommentReplyActivity,
                                    itemData.data?.taskModel?.id
                            )
                        } else if (itemData.isApproval) PageRouter.openApprovalDetail(
                                this@CommentReplyActivity,
                                -1,
                                itemData.data?.id
                        )
                    }
                }
            }

            //回复
            tvReply.setClickListener {
                // Each tap builds a new DescribeDialog. On confirm, the entered value is sent with
                // this item to replyComment, and the success callback shows a toast on this
                // activity.
                DescribeDialog.newInstance("", 1).apply {
                    setCompleteButton(R.drawable.btn_edit_life_bg, R.drawable.bg_btn1, "")
                    setConfirmListener {
                        viewModel.replyComment(itemData, it) {
                            val message = "回复成功"
                            if (message.isNotEmpty()) {
                                ToastUtils.show(this@CommentReplyActivity, message)
                            }
                        }
                    }
                }.showDialog(supportFragmentManager)
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
    }

}
