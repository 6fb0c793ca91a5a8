/*
 * Builds a vertical panel that shows an approval's process: an optional trigger-info row, one row
 * per approver in the trail, and a horizontal strip of notified users. The secondary constructor
 * stores its inputs, inflates the layout and binds everything once. addItemAt can insert more
 * approver rows later. Each approver row shows status text and colour, read state, time, and a
 * comment section with the reason, attached files and the flattened comment thread. The reply
 * actions build an ApprovalTrailCommentData with root and parent ids and start
 * ApprovalAddOpinionActivity for a result on the hosting Activity.
 */
package com.hp.approval.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.approval.R
import com.hp.approval.model.entity.ApprovalDetail
import com.hp.approval.model.entity.ApprovalItem
import com.hp.approval.model.entity.ApprovalTrailCommentData
import com.hp.approval.model.entity.CommentMessageModel
import com.hp.approval.ui.activity.ApprovalAddOpinionActivity
import com.hp.approval.ui.fragment.ApprovalDetailFragment
import com.hp.common.util.loadUserInfoText
import com.hp.common.util.loadUserOneInfo
import com.hp.common.util.setHtmlText
import com.hp.common.util.setMarginDimension
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.FileTypeChecker
import com.hp.common.ui.GoFilePreviewFragment
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.TimeFormatter
import com.hp.common.util2.ByteSizeFormatter
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.invisible
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util2.AppLifecycleHelper
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration
import com.hp.core.widget.adapter.decoration.DividerItemDecoration
import com.hp.core.widget.adapter.listener.OnItemClickListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The primary constructor is private, so every instance comes from the secondary constructor,
 * which binds all data before the view is used.
 */
class ApprovalDetailProcessView private constructor(private val context: Context): LinearLayoutCompat(context) {
    /**
     * Created on first lookup in findCachedView. A lookup that returned null is stored as null and
     * looked up again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /*当前登录人账号*/
    private var currentUserAccount : String? = ""

    /*是否从审批详情进入*/
    private var isFromDetail = false

    /**
     * Its team, ascription type and id are copied into every reply model built by startAddOpinion.
     */
    private var approvalDetail: ApprovalDetail? = null               //审批详情信息

    /*审批流程是否为空*/
    private var trailEmpty = false
    /*流程触发信息是否为空*/
    private var triggerMissing = false

    /**
     * The fields are assigned before initView because binding reads isFromDetail while building
     * rows and titles. Replies read currentUserAccount and approvalDetail later.
     */
    constructor(context: Context, approvalTrail: ApprovalDetail.ApprovalTrail?,
        isFromDetail: Boolean, triggerInfo: ApprovalDetail.TriggerInfo?,
        approvalDetail: ApprovalDetail?,
        currentUserAccount: String?): this(context) {
        this.isFromDetail = isFromDetail
        this.approvalDetail = approvalDetail
        this.currentUserAccount = currentUserAccount
        initView(approvalTrail, triggerInfo)
    }

    /**
     * Inserts an approver row into llContent. index counts approver rows only, so one is added
     * when a trigger row sits at position 0. Example: with trigger info present, index 2 becomes
     * child position 3. Calls are ignored when the trail was empty at construction.
     */
    fun addItemAt(index: Int, approver: ApprovalDetail.ApprovalTrailItem?) {
        if (trailEmpty) return

        findCachedView<LinearLayoutCompat>(R.id.llContent).addView(
            createItem(approver),
            if (triggerMissing) index else {index + 1})
    }

    /**
     * A null item still returns the inflated row, left with its layout defaults. For a non-null
     * item, every part of the row is bound from that item's fields.
     */
    private fun createItem(item: ApprovalDetail.ApprovalTrailItem?): View {
        val view = this.inflate(R.layout.approval_item_approval_process_info)
        item?.let {
            val head = view.findViewById<TextImageView>(R.id.ivHead)
            head.loadUserInfoText(it.userProfile, it.userName)
            view.findViewById<AppCompatTextView>(R.id.tvUserName).text = it.userName

            /*审批状态*/
            val approvalState = view.findViewById<AppCompatTextView>(R.id.tvApprovalState)
            // Stays null for statuses -1 and 8, for status 3 outside the detail screen, and for
            // unknown statuses. The text then keeps the layout's default colour.
            var colorId: Int? = null
            when (it.status) {
                // 发起审批
                -1 -> approvalState.text =
                    approvalState.context.getString(R.string.approval_send)
                // 审批中
                0 -> {
                    approvalState.text =
                        approvalState.context.getString(R.string.approval_in_approval)
                    colorId = R.color.color_FFC107
                }
                // 同意
                1 -> {
                    approvalState.text =
                        approvalState.context.getString(R.string.approval_already_agree)
                    colorId = R.color.color_4caf50
                }
                // 拒绝
                2 -> {
                    approvalState.text =
                        approvalState.context.getString(R.string.approval_already_refuse)
                    colorId = R.color.color_F44336
                }
                // The same status shows a different label depending on the entry point. From the
                // detail screen it reads as given up in red; elsewhere it shows the coordination
                // label with no colour.
                3 -> if (isFromDetail) {
                    // 已放弃
                    approvalState.text =
                        approvalState.context.getString(R.string.approval_give_up)
                    colorId = R.color.color_F44336
                } else {
                    approvalState.text =
                        approvalState.context.getString(R.string.approval_coordination)
                }
                //4 = 驳回
                4 -> {
                    approvalState.text =
                        approvalState.context.getString(R.string.approval_already_rollback)
                    colorId = R.color.color_F44336
                }
                //6 = 撤回
                6 -> {
                    approvalState.text =
                        approvalState.context.getString(R.string.approval_withdraw)
                    colorId = R.color.color_ea4335
                }
                //18=会签
                18 -> {
                    approvalState.text =
                        approvalState.context.getString(R.string.approval_sign)
                    colorId = R.color.color_4285f4
                }
                //19=协同
                19 -> {
                    approvalState.text =
                        approvalState.context.getString(R.string.approval_synergy)
                    colorId = R.color.color_4285f4
                }
                //8=知会
                8 -> approvalState.text =
                    approvalState.context.getString(R.string.approval_notice)
                //9=替换节点
                9 -> {
                    approvalState.text =
                        approvalState.context.getString(R.string.approval_replace_node)
                    colorId = R.color.color_4285f4
                }
                //10=待处理
                10 -> {
                    approvalState.text =
                        approvalState.context.getString(R.string.approval_deal_later)
                    colorId = R.color.color_FFC107
                }
                //11=替换用户
                11 -> {
                    approvalState.text =
                        approvalState.context.getString(R.string.approval_replace_user)
                    colorId = R.color.color_4285f4
                }
                //12=转办
                12 -> {
                    approvalState.text =
                        approvalState.context.getString(R.string.approval_transfer_work)
                    colorId = R.color.color_4285f4
                }
                //13=备注
                13 -> {
                    approvalState.text =
                        approvalState.context.getString(R.string.approval_remark)
                    colorId = R.color.color_70707a
                }
                else -> approvalState.text = ""
            }
            // Inside this let, it is the colour resource id, not the trail item.
            colorId?.let {
                approvalState.setTextColor(
                    ContextCompat.getColor(approvalState.context, it))
            }

            /*是否已读*/
            bindReadState(it, view)

            /*时间*/
            val time = view.findViewById<AppCompatTextView>(R.id.tvApprovalTime)
            // A status-0 node (in approval) shows its elapsed spendTime formatted as a duration.
            // Every other status shows the time string as received.
            time.text = if (it.status== 0) {
                TimeFormatter.formatDuration(it.spendTime)
            } else {
                it.time
            }

            /*审批意见按钮*/
            val opinion = view.findViewById<LinearLayoutCompat>(R.id.tvApprovalChat)
            // The row's opinion button addresses the approver and passes null for both rootId and
            // parentId, so the new opinion is not tied to an existing comment.
            opinion.onClick { _ ->
                startAddOpinion(it.userName, it.userId, it.account, it.userProfile,
                    it.processId, null, null)
            }

            /*审批意见*/
            bindCommentSection(it, view)
        }


        return view
    }


    /**
     * The layout is inflated and attached to this view first, so the ids that bindTrail looks up
     * through findCachedView exist.
     */
    private fun initView(approvalTrail: ApprovalDetail.ApprovalTrail?, triggerInfo: ApprovalDetail.TriggerInfo?) {
        this.inflate(R.layout.approval_widget_approval_process, this, true)
        bindTrail(approvalTrail, triggerInfo)
    }

    private fun bindTrail(
        approvalTrail: ApprovalDetail.ApprovalTrail?,
        triggerInfo: ApprovalDetail.TriggerInfo?
    ) {
        // 进入方法时，判断approvalTrail和triggerInfo是否为空
        trailEmpty = approvalTrail == null || isTrailEmpty(approvalTrail)
        // Both flags are kept as fields because addItemAt and bindApprovers use them later to skip
        // work or to offset child positions.
        triggerMissing = triggerInfo == null

        // With neither a trail nor trigger info there is nothing to show, so the whole llView
        // block is hidden. Because trailEmpty is still true, later addItemAt calls do nothing.
        if (trailEmpty && triggerMissing) {
            findCachedView<LinearLayoutCompat>(R.id.llView).hide()
            return
        }

        // The order matters: the trigger row is added before the approver rows, so it is child 0
        // of llContent. The index offsets elsewhere rely on this.
        bindTitle(approvalTrail, triggerInfo)
        // 流程触发信息
        addTriggerInfo(triggerInfo)
        approvalTrail?.let { bindApprovers(it) }
    }

    private fun bindTitle(
        approvalTrail: ApprovalDetail.ApprovalTrail?,
        triggerInfo: ApprovalDetail.TriggerInfo?
    ) {
        // processName is null only when the trail is null. Otherwise it is a rule suffix, or an
        // empty string. The count uses visible approvers, deduplicated by userId. Example: three
        // approvers, one with status 8 and two visible distinct users, gives 2, so from the detail
        // screen the suffix is shown.
        val processName = approvalTrail?.let { trail ->
            (trail.approvers?.filter { it.isVisibleApprover() }?.distinctBy { it?.userId }?.size ?: 0).let {
                // The suffix appears only from the detail screen and with more than one counted
                // approver. processType 0 shows the total and the passNumber needed; any other
                // type shows the sequential-approval text.
                if (it > 1 && isFromDetail) {
                    if (trail.processType == 0) {
                        "（共${it}人审批，需要其中${trail.passNumber}人同意则完成审批）"
                    } else {
                        "（依次审批）"
                    }
                } else {
                    ""
                }
            }
        }
        // 审批环节标题名包括approvalTrail的审批规则
        // 只要approvalTrail和triggerInfo有其中一个不为空，就显示标题名
        if (processName != null
            || triggerInfo != null
        ) {
            // The title is set when either a trail or trigger info exists. With trigger info only,
            // processName is null and orEmpty leaves the bare title.
            findCachedView<AppCompatTextView>(R.id.tvApprovalProcessTitle).text =
                context.getString(R.string.approval_title_approval_trail) +processName.orEmpty()
        }
    }

    /**
     * A trail counts as empty only when both approvers and notices are null or empty. A trail with
     * only notices still goes on to be bound.
     */
    private fun isTrailEmpty(approvalTrail: ApprovalDetail.ApprovalTrail): Boolean {
        return approvalTrail.approvers.isNullOrEmpty()
                && approvalTrail.notices.isNullOrEmpty()
    }

    /**
     * Appends one row per approver, hides the connecting line under the last row, and shows the
     * notice section when it applies.
     */
    private fun bindApprovers(approvalTrail: ApprovalDetail.ApprovalTrail) {
        val approvers = approvalTrail.approvers
        if (approvers != null) {
            approvers.forEach { item ->
                findCachedView<LinearLayoutCompat>(R.id.llContent).addView(createItem(item))
            }
            // 获取最后一个节点的位置
            val lastItemIndex = if (approvers.isNotEmpty()) {
                // Example: trigger present and three approvers gives lastItemIndex 2, and the
                // child read is position 3. With no approvers the fetched child may be absent, and
                // the safe calls then do nothing.
                approvers.size - 1
            } else {
                0
            }

            // 最后一个节点的 View
            val lastCardView = findCachedView<LinearLayoutCompat>(R.id.llContent).getChildAt(
                if (triggerMissing) lastItemIndex else lastItemIndex + 1
            )

            // 隐藏最后一个节点下面的竖线
            lastCardView?.findViewById<View>(R.id.dotLine)?.hide()
        }

        // The notice section is shown only from the detail screen and only when notices exist.
        // Otherwise the line, title and list keep their layout visibility.
        if (!approvalTrail.notices.isNullOrEmpty() && isFromDetail) {
            val lineView = findCachedView<View>(R.id.line)
            val tvNotifyUserTitle = findCachedView<AppCompatTextView>(R.id.tvNotifyUserTitle)
            val notifyUser = findCachedView<RecyclerView>(R.id.notifyUser)
            show(lineView, tvNotifyUserTitle, notifyUser)
            // noticeType 0 labels the notice as sent when the approval is started. Any other value
            // labels it as sent after the approval ends.
            findCachedView<AppCompatTextView>(R.id.tvNotifyUserTitle).text = "知会（${when(approvalTrail.noticeType){
                0 -> "发起审批时知会"
                else -> "审批结束后知会"
            }}）"

            // The notified users are shown in a horizontal list backed by a copy of the notices
            // list, one avatar and name per entry.
            findCachedView<RecyclerView>(R.id.notifyUser).config(
                ApprovalMemberAdapter(approvalTrail.notices?.toMutableList()),
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                ),
                null
            )
        }
    }

    /**
     * Adds nothing when triggerInfo is null, which is the case that triggerMissing records for the
     * index offsets.
     */
    private fun addTriggerInfo(triggerInfo: ApprovalDetail.TriggerInfo?) {
        triggerInfo?.let {
            // 流程触发信息的布局
            val triggerInfoItemView = this.inflate(R.layout.approval_item_approval_process_info_trigger)

            // The row's own title is hidden because the panel title set in bindTitle already heads
            // this section.
            triggerInfoItemView.findViewById<AppCompatTextView>(R.id.tvTitle).hide()

            // 设置触发信息内容
            triggerInfoItemView.findViewById<AppCompatTextView>(R.id.tvTriggerInfo).text =
                it.content

            // 设置触发时间
            triggerInfoItemView.findViewById<AppCompatTextView>(R.id.tvTriggerTime).text =
                it.createTime?.let { time ->
                    DateFormatter.formatDate(Date(time), SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()))
                }.orEmpty()

            // 点击事件
            it.operateApprovalId?.let { approvalId ->
                triggerInfoItemView.findViewById<AppCompatImageView>(R.id.ivArrow).show()
                // 设置点击事件
                triggerInfoItemView.setOnClickListener(
                    ApprovalItemOpenListener(
                        approvalId.toLong(),
                        triggerInfoItemView
                    )
                )
            } ?: run {
                // Without an operateApprovalId the arrow is hidden and no click listener is set,
                // so the row does nothing when tapped.
                triggerInfoItemView.findViewById<AppCompatImageView>(R.id.ivArrow).hide()
            }

            // Appended before any approver rows, so it becomes child 0 of llContent.
            findCachedView<LinearLayoutCompat>(R.id.llContent).addView(triggerInfoItemView)
        }
    }


    /**
     * 打开触发该流程的审批详情
     */
    private class ApprovalItemOpenListener(private val id: Long, private val view: View) : View.OnClickListener {
        /**
         * Opens the detail screen of the approval that triggered this process. The captured row's
         * context is cast to Activity, so the view must live in an Activity.
         */
        override fun onClick(v: View) {
            val approvalItem = ApprovalItem(id)
            ApprovalDetailFragment.start(
                view.context as Activity, -1, approvalItem, false)
        }
    }


    /**
     * The read or unread badge appears only on the detail screen and only for status 0. It is
     * green when read and grey when unread; in every other case it is hidden.
     */
    private fun bindReadState(it: ApprovalDetail.ApprovalTrailItem , view: View) {
        val tvHasRead = view.findViewById<AppCompatTextView>(R.id.tvIsRead)
        if (isFromDetail && it.status == 0) {
            tvHasRead.show()
            if (it.isRead) {
                tvHasRead.text = tvHasRead.context.getString(R.string.already_read)
                tvHasRead.setTextColor(
                    ContextCompat.getColor(
                        tvHasRead.context, R.color.color_34a853)
                    )
            } else {
                tvHasRead.text = tvHasRead.context.getString(R.string.unread)
                tvHasRead.setTextColor(
                    ContextCompat.getColor(
                        tvHasRead.context, R.color.color_9A9AA2)
                )
            }
        } else {
            tvHasRead.hide()
        }
    }

    /**
     * Sets the visibility and content of the reason text, file list and comment thread for one
     * approver row.
     */
    private fun bindCommentSection(it: ApprovalDetail.ApprovalTrailItem, view: View) {
        // 发起审批的节点隐藏审批意见按钮
        if (it.status == -1) {
            val commentButton = view.findViewById<LinearLayoutCompat>(R.id.tvApprovalChat)
            // Status -1 is the node that started the approval, and it has no opinion button.
            hide(commentButton)
        }

        // 获取评论相关的布局
        val commentLayout = view.findViewById<ConstraintLayout>(R.id.itemComment)
        // The comment block is shown when there is a reason or files. It is hidden when only
        // messages exist, and made invisible rather than hidden when there is nothing at all.
        when {
            // 如果有审批意见或文件
            !it.reason.isNullOrEmpty() || !it.files.isNullOrEmpty() -> {
                show(commentLayout)
            }
            // 只有评论消息
            !it.messageModel.isNullOrEmpty() -> {
                hide(commentLayout)
            }
            else -> {
                invisible(commentLayout)
            }
        }

        // 处理评论内容
        val tvComment = view.findViewById<AppCompatTextView>(R.id.tvComment)
        if (it.reason.isNullOrEmpty()) {
            hide(tvComment)
        } else {
            show(tvComment)
            // The 5dp top margin separates the reason text from the row content above it.
            tvComment.setMarginDimension(0, AppLifecycleHelper.dpToPx(tvComment.context.resources, 5), 0, 0)
            tvComment.setHtmlText(it.reason)
        }

        // 处理文件资源
        val resourceRecyclerView = view.findViewById<RecyclerView>(R.id.resourceRecyclerView)
        if (it.files.isNullOrEmpty()) {
            hide(resourceRecyclerView)
        } else {
            show(resourceRecyclerView)
            resourceRecyclerView.layoutManager = LinearLayoutManager(resourceRecyclerView.context)
            resourceRecyclerView.adapter = buildFileAdapter(it.files)
        }

        // 处理评论消息
        val commentRecyclerView = view.findViewById<RecyclerView>(R.id.commentRecycler)
        if (it.messageModel.isNullOrEmpty()) {
            hide(commentRecyclerView)
        } else {
            // Nested replies are flattened depth-first so the whole thread shows as one vertical
            // list.
            val commentMessages = flattenComments(it.messageModel, mutableListOf())
            if (commentMessages.isNullOrEmpty()) {
                hide(commentRecyclerView)
            } else {
                // Replies from this list fall back to the first top-level comment's id when a
                // thread root cannot be found.
                show(commentRecyclerView)
                val layoutManager = LinearLayoutManager(commentRecyclerView.context)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                commentRecyclerView.layoutManager = layoutManager

                // 创建适配器并设置数据
                commentRecyclerView.adapter = createCommentAdapter(commentMessages, it, findRootCommentId(commentMessages))

                // 根据不同条件添加分割线
                if (it.reason.isNullOrEmpty() && it.files.isNullOrEmpty()) {
                    // With no reason or files above it, the list gets a plain divider.
                    commentRecyclerView.addItemDecoration(
                        DividerDecoration(
                            ContextCompat.getDrawable(commentRecyclerView.context, R.drawable.drawable_divider_item_decoration)
                        )
                    )
                } else {
                    // When a reason or files sit above the list, the divider is indented by 20dp.
                    commentRecyclerView.addItemDecoration(
                        DividerItemDecoration(
                            ContextCompat.getDrawable(commentRecyclerView.context, R.drawable.drawable_divider_item_decoration),
                            AppLifecycleHelper.dpToPx(commentRecyclerView.context.resources, 20), 0
                        )
                    )
                }
            }
        }
    }


    /**
     * 显示评论适配器
     */
    private fun createCommentAdapter(
        commentMessage: List<CommentMessageModel>,
        item: ApprovalDetail.ApprovalTrailItem?,
        rootId: Long?
    ): MultiDelegateAdapter<CommentMessageModel> {
        // Binds each flattened message with avatar, names, content, time and files. Tapping the
        // reply icon or the row opens a reply through replyToComment.
        val commentAdapter =
            MultiDelegateAdapter(commentMessage)
        commentAdapter.registerDefaultLayout(R.layout.approval_item_comment_message)
        commentAdapter.setBinder { holder, itemData ->
            val itemView = holder.itemView
            val ivHead = itemView.findViewById<TextImageView>(R.id.iv_head)
            val fromUserName = itemView.findViewById<AppCompatTextView>(R.id.tvFromUserName)
            val toUserName = itemView.findViewById<AppCompatTextView>(R.id.tvToUserName)
            val imgComment = itemView.findViewById<LinearLayoutCompat>(R.id.imgComment)
            val createTime = itemView.findViewById<AppCompatTextView>(R.id.tvCreateTime)
            // Every part of the row is shown on each bind, so a recycled holder never keeps a part
            // hidden.
            show(ivHead, fromUserName, toUserName, imgComment, createTime)

            // The addressee name comes from the message's parent. When no message has that id, for
            // example a top-level comment with parentId 0, it falls back to the approver's name.
            ivHead.loadUserOneInfo(itemData.userProfile, itemData.username)
            /*自己的名字*/
            fromUserName.text = itemData.username

            /*别人的名字*/
            toUserName.text = findCommentUserName(commentMessage, itemData.parentId) ?: item?.userName

            val tvComment = itemView.findViewById<AppCompatTextView>(R.id.tvComment)
            // Content is indented 20dp left and 5dp top to line up under the avatar and name line.
            tvComment.setMarginDimension(
                AppLifecycleHelper.dpToPx(tvComment.context.resources, 20),
                AppLifecycleHelper.dpToPx(tvComment.context.resources, 5), 0, 0)
            tvComment.setHtmlText(itemData.content)

            itemView.findViewById<AppCompatTextView>(R.id.tvCreateTime).text =
                itemData.createTime


            // 处理文件资源
            val resourceRecyclerView = itemView.findViewById<RecyclerView>(R.id.resourceRecyclerView)
            // Each message's own attachments use the same file adapter as the approver's reason.
            if (itemData.files.isNullOrEmpty()) {
                hide(resourceRecyclerView)
            } else {
                show(resourceRecyclerView)
                resourceRecyclerView.layoutManager =
                    LinearLayoutManager(resourceRecyclerView.context)
                resourceRecyclerView.adapter = buildFileAdapter(itemData.files)
            }

            /*回复*/
            itemView.findViewById<LinearLayoutCompat>(R.id.imgComment)
                .setOnClickListener { replyToComment(itemData, item, commentMessage, rootId) }

            /*点击聊天框来回复*/
            holder.itemView.setOnClickListener {
                // Tapping anywhere on the row does the same as the reply icon.
                replyToComment(itemData, item, commentMessage, rootId)
            }
        }
        return commentAdapter
    }


    /**
     * adapter
     */
    class ApprovalMemberAdapter(list: MutableList<ApprovalDetail.ApprovalTrailItem>?) :
        BaseQuickAdapter<ApprovalDetail.ApprovalTrailItem, BaseViewHolder>(
            R.layout.approval_item_approval_detail_member_layout, list) {
        /**
         * A null item leaves the holder's views as they were.
         */
        override fun convert(holder: BaseViewHolder, item: ApprovalDetail.ApprovalTrailItem?) {
            item?.let {
                holder.findView<TextImageView>(R.id.ivHead).loadUserInfoText(it.userProfile,it.userName)
                holder.findView<AppCompatTextView>(R.id.tvName).text = it.userName
            }
        }

    }

    /**
     *  资源的适配器
     */
    private fun buildFileAdapter(files: List<GoFile>?): MultiDelegateAdapter<GoFile> {
        // Null files are bound as an empty list, while the click handler still reads the original
        // files.
        val resourceAdapter = MultiDelegateAdapter(files ?: emptyList())
        resourceAdapter.registerDefaultLayout(R.layout.approval_item_report_upload_file)
        resourceAdapter.setBinder { holder, itemData ->
            val itemView = holder.itemView
            itemView.setMarginDimension(
                AppLifecycleHelper.dpToPx(context.resources, 12),
                AppLifecycleHelper.dpToPx(context.resources, 5), 0, 0)
            // The icon is chosen from the text after the last dot. A name without a dot passes the
            // whole name.
            itemView.findViewById<AppCompatTextView>(R.id.tvLabel).text = itemData.fileName
            itemView.findViewById<AppCompatImageView>(R.id.ivFileIcon).background =
                FileTypeChecker.getFileIcon(context, itemData.fileName?.substringAfterLast('.'))
            // A missing size is formatted as 0.
            itemView.findViewById<AppCompatTextView>(R.id.tvFileSize).text =
                ByteSizeFormatter.format(itemData.fileSize ?: 0L)
        }
        resourceAdapter.setOnItemClickListener(object :
            OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // position indexes files directly, because the adapter was built from the same
                // list.
                files?.get(position)?.let {
                    GoFilePreviewFragment.openDefault(context, it)
                }
            }
        })
        return resourceAdapter
    }


    /**
     * 回复指定评论
     */
    private fun replyToComment(model: CommentMessageModel, item: ApprovalDetail.ApprovalTrailItem?, commentMessage: List<CommentMessageModel>, rootId: Long?) {
        // The thread root is found by walking up parent links. If the chain breaks it falls back
        // to rootId, which may itself be null.
        val threadRootId = findThreadRootId(commentMessage, model) ?: rootId
        /*回复的不是自己的一级评论，则回复该评论*/
        if(model.parentId == 0L && currentUserAccount != model.userAccount) {
            // A top-level comment (parentId 0) by another account gets a direct reply, with its
            // own id as the parent. The root is the top-level comment of this comment's thread,
            // falling back to the rootId passed in.
            startAddOpinion(model.username, model.userId, model.userAccount, model.userProfile,
                item?.processId, threadRootId, model.id)
        } else {
            /*回复上级评论或者审批人*/
            commentMessage.findCommentById(model.parentId)?.let {
                // Reached for the user's own top-level comment or for any reply. The new opinion
                // answers the parent comment, keeping the thread root.
                startAddOpinion(
                    it.username, it.userId, it.userAccount, it.userProfile,
                    item?.processId,
                    threadRootId, it.id
                )
            } ?: kotlin.run {
                // The parent was not found, for example the user's own top-level comment with
                // parentId 0. The opinion then goes to the approver, and the original parentId is
                // passed through.
                startAddOpinion(
                    item?.userName, item?.userId, item?.account, item?.userProfile,
                    item?.processId,
                    threadRootId, model.parentId
                )
            }
        }

    }

    /**
     * Returns null when the list is null, parentId is null, or no message has that id.
     */
    private fun findCommentUserName(messages: List<CommentMessageModel>?, parentId: Long?): String? {
        return messages?.findCommentById(parentId)?.username
    }

    /**
     * 展开所有的评论，递归展开
     */
    private fun flattenComments(
        comments: List<CommentMessageModel>?, // 当前评论列表
        result: MutableList<CommentMessageModel> // 存储扁平化结果的列表
    ): MutableList<CommentMessageModel> {
        // Pre-order traversal: a parent is added before its children. Example: A with children B
        // (which has child C) and D gives A, B, C, D. The same result list is passed down and
        // returned.
        if(comments.isNullOrEmpty()) {
            return result
        }
        for (comment in comments) {
            result.add(comment) // 添加当前评论
            // 递归调用处理子评论
            if (comment.childComments != null) {
                flattenComments(comment.childComments, result)
            }
        }

        return result
    }

    private fun findRootCommentId(commentMessage: List<CommentMessageModel>?): Long? {
        // This is the first comment with both parentId and rootId equal to 0. Replies use it only
        // when their own thread root cannot be found, and it is null when no such comment
        // exists.
        return commentMessage?.firstOrNull { it.parentId == 0L && it.rootId == 0L }?.id
    }

    /**
     * Follows parentId links up to a comment with parentId 0 and returns its id. Example: C→B→A,
     * where A has parentId 0, returns A's id after two steps. The step limit of the list size
     * stops a loop on cyclic links. A missing parent or hitting the limit returns null.
     */
    private fun findThreadRootId(messages: List<CommentMessageModel>, comment: CommentMessageModel): Long? {
        var current: CommentMessageModel? = comment
        var steps = 0
        while (current != null && current.parentId != 0L && steps++ < messages.size) {
            current = messages.findCommentById(current.parentId)
        }
        return if (current?.parentId == 0L) current.id else null
    }

    /**
     * 找到评论id
     */
    private fun List<CommentMessageModel>?.findCommentById(parentId: Long?): CommentMessageModel? {
        // A null id matches nothing. With duplicate ids the first match in list order wins.
        return this?.find { parentId != null && it.id == parentId}
    }

    /**
     * 跳转到回复界面
     * rootId 是根评论的id
     * parentId 是回复的评论id
     */
    private fun startAddOpinion(
        username: String?,
        userId: Long?, userAccount: String?,
        userProfile: String?, processId: Long?,
        rootId: Long?, parentId: Long?
    ) {
        // The team fields and approvalId come from approvalDetail and are null when it is null.
        // The addressee fields describe whoever is being replied to.
        val model = ApprovalTrailCommentData(userName = username,
            userId = userId, toUserAccount = userAccount, toUserProfile = userProfile,
            processId = processId,
            rootId = rootId, parentId = parentId,
            teamId = approvalDetail?.teamId, teamName = approvalDetail?.teamName,
            belongType = approvalDetail?.ascriptionType, approvalId = approvalDetail?.id)
        // The result returns to the hosting Activity's onActivityResult under request code 17, not
        // to this view. The cast requires the context to be an Activity.
        Intent(context, ApprovalAddOpinionActivity::class.java).let { intent ->
            intent.putExtra("PARAMS_TYPE", 17)
            intent.putExtra("PARAMS_BEAN", model)
            (context as Activity).startActivityForResult(intent, 17)
        }
    }

    /**
     * Statuses 8, 9, 10, 11, 12 and 13 are excluded from the approver count in bindTitle. A null
     * item yields true, because its null status differs from every listed value.
     */
    private fun ApprovalDetail.ApprovalTrailItem?.isVisibleApprover(): Boolean {
        return this?.status != 8 &&
                this?.status != 10 &&
                this?.status != 11 &&
                this?.status != 9 &&
                this?.status != 12 &&
                this?.status != 13
    }

    /**
     * Memoizes findViewById per id. The unchecked cast means the caller's type argument must match
     * the real view type; otherwise the cast fails where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int) : T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById<View>(id)
            viewCache?.put(id, view)
        }
        return view as T
    }


}
