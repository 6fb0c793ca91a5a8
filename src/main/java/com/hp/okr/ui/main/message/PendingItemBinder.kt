/*
 * Binds one pending-message card and carries out the actions its buttons and tap trigger. bindView
 * fills in the sort number, avatar, description and relative time. It then sets the buttons
 * through updateButtons by the bean's type string, and attaches a card click that first asks
 * HomeViewModel.loadArchiveCount whether the item is still valid. The public handle and open
 * methods pass a PendingBean's ids to HomeViewModel and run the caller's removal or follow-up
 * callback from the view model's result callbacks. Most texts come from the fragment's resources,
 * so those calls need an attached fragment; the companion builds the same push link and summary
 * from a StateModel through the application instead.
 */
package com.hp.okr.ui.main.message

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.hp.common.util.loadUserImgForDefault
import com.hp.common.util2.DateFormatter
import com.hp.common.widget.ShadowLayout
import com.hp.core.common.app.AppConfig
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.TextImageView
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.component.TaskRouter
import com.hp.okr.model.entity.PendingBean
import com.hp.okr.model.entity.StateModel
import com.hp.okr.ui.nakadai.WorkScheduleActivity
import com.hp.okr.viewmodel.HomeViewModel
import com.hp.task.report.DescribeDialog
import com.hp.core.util.hide
import com.hp.core.util.show

/**
 * 通用 Pending Message Item Binder
 */
class PendingItemBinder(
    val fragment: Fragment,
    private val bean: PendingBean,
    var viewModel: HomeViewModel
) {

    /**
     * Read once, on first use by buildChanDaoUrl, and then kept for this binder's lifetime; its
     * account fills the user parameter of the ChanDao link.
     */
    val userInfo by lazy {
        UserSession.getInstance().userInfo
    }

    /**
     * 绑定视图数据
     */
    @SuppressLint("SetTextI18n")
    fun bindView(
        view: View,
        bean: PendingBean,
        index: Int,
        showPosition: Boolean,
        dealData: (PendingBean) -> Unit
    ) {
        // 序号
        val sortText = view.findViewById<AppCompatTextView>(R.id.sortText)
        // Shown one-based, so index 0 is displayed as 1.
        sortText.text = "${index + 1}"

        // 头像
        val userHead = view.findViewById<TextImageView>(R.id.userHead)
        userHead.loadUserImgForDefault(
            bean.mobileData?.profile,
            R.drawable.icon_pro_user_default
        )

        // 事项名
        val tvThingsName = view.findViewById<AppCompatTextView>(R.id.tvThingsName)
        tvThingsName.text = getPendingDescription()

        // 发送时间
        val tvSendTime = view.findViewById<AppCompatTextView>(R.id.tvSendTime)
        tvSendTime.text = DateFormatter.formatRelativeTimeLocalized(bean.receiveTimeMill)

        // 根据类型设置按钮
        updateButtons(view, bean)

        // 卡片点击事件
        val cardPendingItem = view.findViewById<ShadowLayout>(R.id.cardPendingItem)
        setItemClick(cardPendingItem, bean, showPosition, dealData)
    }

    /**
     * 重置按钮状态
     */
    private fun resetButtons(view: View) {
        val tvLeftButton = view.findViewById<AppCompatTextView>(R.id.tvLeftButton)
        val tvRightButton = view.findViewById<AppCompatTextView>(R.id.tvRightButton)
        // Used for unknown type strings: both buttons become visible but keep whatever text they
        // already had.
        show(tvLeftButton, tvRightButton)
    }

    /**
     * 显示单个按钮
     */
    private fun showSingleButton(view: View, leftTextId: Int) {
        val tvLeftButton = view.findViewById<AppCompatTextView>(R.id.tvLeftButton)
        // The left button is hidden and the given label is placed on the right button, so a single
        // action always sits on the right.
        hide(tvLeftButton)
        val tvRightButton = view.findViewById<AppCompatTextView>(R.id.tvRightButton)
        show(tvRightButton)
        tvRightButton.text = fragment.getString(leftTextId)
    }

    /**
     * 显示左右按钮
     */
    private fun setButtonLabels(view: View, leftTextId: Int, rightTextId: Int) {
        val tvLeftButton = view.findViewById<AppCompatTextView>(R.id.tvLeftButton)
        val tvRightButton = view.findViewById<AppCompatTextView>(R.id.tvRightButton)
        show(tvLeftButton, tvRightButton)
        tvLeftButton.text = fragment.getString(leftTextId)
        tvRightButton.text = fragment.getString(rightTextId)
    }


    //设置卡片点击事件
    private fun setItemClick(
        cardView: View,
        pendingBean: PendingBean,
        showPosition: Boolean,
        dealData: (PendingBean) -> Unit
    ) {

        // Every tap re-checks the item through loadArchiveCount before routing: a count of exactly
        // 0 means still valid, while null or any other count is treated as expired.
        cardView.setOnClickListener { _ ->
            viewModel.loadArchiveCount(
                pendingBean.mobileData?.noticeTypeId,
                pendingBean.noticeType,
                resolveCommentId(pendingBean)
            ) { count ->
                if (count != null && count == 0) {//有效
                    // Only these type strings route anywhere on a valid tap; "邀请类" and every other
                    // type do nothing.
                    when (pendingBean.type) {
                        "@我的" -> {
                            // showPosition is passed as isEdit, which only matters for
                            // TEAM_FLOW_PUSH and TEAM_MEETING_PUSH in handleOperation; the
                            // onInvalid given here only shows the archive tip and does not call
                            // dealData.
                            handleOperation(
                                pendingBean,
                                showPosition,
                                onInvalid = {
                                    val activity = fragment.activity
                                    if (activity != null) {
                                        ToastUtils.show(
                                            activity,
                                            R.string.text_archive_tips
                                        )
                                    }
                                }
                            )
                        }

                        "会议类" -> {
                            TaskRouter.openMeetingDetailPage(
                                fragment.requireActivity(),
                                pendingBean.mobileData?.noticeTypeId
                            )
                        }

                        "待汇报" -> {
                            TaskRouter.scanTaskDetailPage(
                                fragment.requireActivity(),
                                pendingBean.spareId
                            )
                        }

                        "邀请类" -> {

                        }

                        else -> {}
                    }
                } else {//已失效
                    // An expired item has its notice status loaded by its id and is then passed to
                    // dealData.
                    viewModel.loadSystemNoticeStatus(
                        pendingBean.id
                    )
                    dealData(pendingBean)
                }
            }
        }
    }

    /**
     * 获取待办项的描述
     */
    private fun getPendingDescription(): String {
        // Most branches produce a text that is prefixed with the sender's userName, or nothing
        // when it is absent; P_REPORT_TAG_PUSH and CHAN_DAO_BUG return early without that prefix.
        // For example, userName "X" with TEAM_MEETING_PUSH yields "X" followed by the
        // meeting-approval string.
        val messageTypeStr = when (PendingTypeEnum.getByType(bean.noticeType)) {
            PendingTypeEnum.P_TEAM_COLLABORATIVE_TASK,
            PendingTypeEnum.P_TEAM_COLLABORATIVE_NEWS -> fragment.getString(R.string.text_collaboration_content)

            PendingTypeEnum.P_REPORT_TAG_PUSH -> {
                // The format string receives the user name and the title after getDisplayTitle has
                // stripped every &nbsp;.
                return String.format(
                    fragment.getString(R.string.text_notice_detail_with_fallback_approval),
                    bean.mobileData?.userName,
                    getDisplayTitle()
                )
            }

            PendingTypeEnum.TEAM_MEETING_PUSH -> fragment.getString(R.string.text_meeting_approval)
            // The enterprise-invite format string gets bean.source inserted.
            PendingTypeEnum.TEAM_FLOW_PUSH -> String.format(
                fragment.getString(R.string.text_invite_who_join_enterprise),
                bean.source
            )

            PendingTypeEnum.STAGE_REPORT_PUSH -> fragment.getString(R.string.text_check_information_report)
            PendingTypeEnum.P_TEAM_RAISED -> fragment.getString(R.string.text_receive_the_difficulty)
            // Uses the bean's content when present, otherwise the waiting-for-report string, with
            // no user name prefix.
            PendingTypeEnum.CHAN_DAO_BUG -> return (bean.content ?: fragment.getString(R.string.waiting_for_your_report))
            PendingTypeEnum.P_TEAM_APPOINT_BUDGET -> fragment.getString(R.string.text_assign_budget)
            PendingTypeEnum.P_TEAM_GET_BUDGET -> fragment.getString(R.string.text_get_budget)
            PendingTypeEnum.P_TEAM_GET_COST -> fragment.getString(R.string.text_add_actual_cost)
            PendingTypeEnum.P_TEAM_GET_COMMENT -> fragment.getString(R.string.text_add_project_news)
            PendingTypeEnum.TEAM_CARD_UPDATED -> fragment.getString(R.string.text_update_project_name)
            PendingTypeEnum.P_TEAM_STATUS_CHANGED -> fragment.getString(R.string.text_project_status_changed)
            PendingTypeEnum.P_TEAM_MEMBER_CHANGED -> fragment.getString(R.string.text_project_member_changed)
            PendingTypeEnum.SYSTEM_NOTICE_PUSH -> bean.content
            PendingTypeEnum.ADD_MEMBER_PUSH -> fragment.getString(R.string.text_notice_join)
            PendingTypeEnum.SYSTEM_PROJECT_MEMBER_KILLED -> fragment.getString(R.string.text_notice_kill)
            PendingTypeEnum.SYSTEM_PROJECT_MEMBER_LEAVE -> fragment.getString(R.string.text_notice_leave)
            // Only a colon and the title follow the user name here; for example, name "X" and
            // title "T" give "X:T".
            PendingTypeEnum.TEAM_CHAN_DAO_PUSH -> ":"+bean.mobileData?.title

            else -> fragment.getString(R.string.text_unImplemented)
        }
        return (bean.mobileData?.userName ?: "") + messageTypeStr
    }

    /**
     * 构建禅道推送链接
     */
    private fun buildChanDaoUrl(bean: PendingBean): String {
        // Puts type, noticeTypeId and the signed-in account as query parameters after the item's
        // address; openWorkSchedule passes the result to loadAccountEffective. The companion's
        // buildPushUrl produces the same shape from a StateModel.
        return "${bean.mobileData?.address}/push_notification/chandao?type=${bean.noticeType}&id=${
            bean.noticeTypeId
        }&user=${userInfo?.account}"
    }

    /**
     * 构建禅道摘要文本
     */
    private fun buildSummaryText(bean: PendingBean): String {
        val messageType = PendingTypeEnum.getByType(bean.noticeType)

        // Unknown types fall back to the bug prefix, the same text as CHAN_DAO_BUG.
        val titlePrefix = when (messageType) {
            PendingTypeEnum.CHAN_DAO_NEED -> fragment.getString(R.string.text_chan_dao_need)
            PendingTypeEnum.CHAN_DAO_TASK -> fragment.getString(R.string.text_chan_dao_task)
            PendingTypeEnum.CHAN_DAO_BUG -> fragment.getString(R.string.msg_chan_dao_bug)
            else -> fragment.getString(R.string.msg_chan_dao_bug)
        }

        val separatorAndId = "#${bean.noticeTypeId} "
        val detailSummary = bean.mobileData?.content

        // For noticeTypeId 42 the result is the prefix, then "#42 ", then mobileData's content;
        // openWorkSchedule sends this text to WorkScheduleActivity as PARAMS_ANY.
        return "$titlePrefix$separatorAndId$detailSummary"
    }

    /**
     * 获取显示标题
     */
    private fun getDisplayTitle(): String {
        // Every "&nbsp;" is removed and a null title becomes empty. For example, "A&nbsp;B&nbsp;"
        // becomes "AB".
        return if (bean.mobileData?.title?.contains("&nbsp;") == true) {
            bean.mobileData?.title?.replace("&nbsp;", "") ?: ""
        } else bean.mobileData?.title ?: ""
    }

    /**
     * 获取通知代码
     */
    private fun getNoticeCode(bean: PendingBean): Int {
        // The code is passed to saveProjectDraft in handleTalkAt. The two collaborative news types
        // share 11, the two plain news and comment types share 12, and every other type gives 0.
        return when (PendingTypeEnum.getByType(bean.noticeType)) {
            PendingTypeEnum.P_TEAM_COLLABORATIVE_TASK -> 5
            PendingTypeEnum.P_TEAM_COLLABORATIVE_NEWS,
            PendingTypeEnum.P_TEAM_COLLABORATIVE_NEW_COMMENT -> 11

            PendingTypeEnum.P_TEAM_NEWS,
            PendingTypeEnum.P_TEAM_NEW_COMMENT -> 12

            PendingTypeEnum.P_REPORT_TAG_PUSH -> 13
            else -> 0
        }
    }

    /**
     * 获取 noticeTypeId 字段的值
     */
    private fun resolveActionId(bean: PendingBean): Long? {
        // Picks the action id that handleTalkAt gives saveProjectDraft: spareId for collaborative
        // tasks, the bean's own noticeTypeId for P_TEAM_NEWS and MEETING_UN_ARCHIVE, and
        // mobileData's noticeTypeId otherwise.
        return when (PendingTypeEnum.getByType(bean.noticeType)) {
            PendingTypeEnum.P_TEAM_COLLABORATIVE_TASK -> bean.spareId

            PendingTypeEnum.P_TEAM_NEWS,
            PendingTypeEnum.MEETING_UN_ARCHIVE -> bean.noticeTypeId

            else -> bean.mobileData?.noticeTypeId
        }
    }



    /**
     * 按钮状态更改
     */
    private fun updateButtons(view: View, bean: PendingBean) {
        // The branch follows the type string, not noticeType; only the meeting and announcement
        // cases also look at noticeType or isAccept.
        when (bean.type) {
            "@我的" -> {
                setButtonLabels(
                    view,
                    R.string.pending_text_thumbs_up,
                    R.string.pending_text_comment
                )
            }

            "会议类" -> {
                if (PendingTypeEnum.getByType(bean.noticeType) == PendingTypeEnum.UNCONFIRMED_MEETING_CANCEL) {
                    showSingleButton(view, R.string.pending_text_handle)
                } else {
                    setButtonLabels(
                        view,
                        R.string.pending_text_decline_meeting,
                        R.string.pending_text_confirm_participation
                    )
                }
            }

            "公告类" -> {
                // isAccept equal to 1 shows the handle label; any other value, including null,
                // shows the read label.
                showSingleButton(
                    view,
                    if (bean.mobileData?.isAccept == 1) R.string.pending_text_handle
                    else R.string.pending_text_read
                )
            }

            "禅道类" -> {
                showSingleButton(view, R.string.pending_text_handle)
            }

            "审批类" -> {
                showSingleButton(view, R.string.pending_text_handle)
            }

            "待汇报" -> {
                showSingleButton(view, R.string.pending_text_handle)
            }

            "邀请类" -> {
                setButtonLabels(
                    view,
                    R.string.pending_text_agree,
                    R.string.pending_text_reject
                )
            }

            else -> resetButtons(view)
        }
    }

    /**
     * 获取评论 id
     */
    private fun resolveCommentId(bean: PendingBean): Long? {
        // Only P_TEAM_COLLABORATIVE_TASK and P_TEAM_NEW_COMMENT send a comment id to
        // loadArchiveCount; all other types send null.
        return when (PendingTypeEnum.getByType(bean.noticeType)) {
            PendingTypeEnum.P_TEAM_COLLABORATIVE_TASK,
            PendingTypeEnum.P_TEAM_NEW_COMMENT -> bean.commentId

            else -> null
        }
    }

    /**
     * These helpers take an integer type and a StateModel instead of a PendingBean and read
     * strings from the application, so they need no fragment.
     */
    companion object {
        /**
         * 禅道推送链接
         */
        fun buildPushUrl(type: Int, bean: StateModel?): String {
            // The int type is turned into the query value by PendingTypeEnum.toCode, while
            // summarizeByType looks the same kind of int up with findByCode.
            return "${bean?.address}/push_notification/chandao?type=${
                PendingTypeEnum.toCode(type)
            }&id=${bean?.noticeTypeId
            }&user=${bean?.receiveUserAccount}"
        }

        /**
         * 禅道摘要
         */
        fun summarizeByType(type: Int, bean: StateModel?): String {
            val mes = when (PendingTypeEnum.findByCode(type)) {
                PendingTypeEnum.CHAN_DAO_NEED ->
                    AppConfig.getApplication()
                        .getString(R.string.text_chan_dao_need)
                PendingTypeEnum.CHAN_DAO_TASK ->
                    AppConfig.getApplication().getString(R.string.text_chan_dao_task)
                PendingTypeEnum.CHAN_DAO_BUG ->
                    AppConfig.getApplication().getString(R.string.msg_chan_dao_bug)
                else -> AppConfig.getApplication().getString(R.string.msg_chan_dao_bug)
            }
            // Same layout as buildSummaryText: prefix, "#", the id, a space, then the content. For
            // example, id 7 gives the prefix followed by "#7 " and the content.
            return "$mes#${bean?.noticeTypeId} ${bean?.content}"
        }

    }

    /**
     * 删除待办事项
     */
    fun deletePending(
        bean: PendingBean,
        isEdit: Boolean,
        removeCallback: (PendingBean) -> Unit
    ) {
        // isEdit maps to 0, otherwise 1. removeCallback runs on both success and error, so the
        // item leaves the list whatever the outcome.
        viewModel.deleteTask(
            bean.mobileData?.noticeTypeId,
            if (isEdit) 0 else 1,
            bean.teamId,
            onSuccess = { removeCallback(bean) },
            onError = { removeCallback(bean) }
        )
    }


    /**
     * 关注
     */
    fun handleAgreeResult(bean: PendingBean, showPosition: Boolean, afterSuccess: (PendingBean) -> Unit) {
        // The follow check and the toggle both use the same 0/1 flag taken from showPosition. When
        // isFollow is true, the toggle runs and afterSuccess fires only in its callback, after the
        // toast. When it is false, afterSuccess runs at once, before the already-thumbed-up toast.
        viewModel.checkFollowState(
            bean.mobileData?.noticeTypeId,
            if (showPosition) 0 else 1
        ) { isFollow ->
            if (isFollow) {
                viewModel.toggleFocusPeople(
                    bean.mobileData?.noticeTypeId,
                    if (showPosition) 0 else 1
                ) {
                    fragment.activity?.let {
                        ToastUtils.show(
                            it,
                            if (showPosition) R.string.pending_toast_thumbs_up
                            else
                                R.string.pending_toast_already_thumbs_up
                        )
                    }
                    afterSuccess(bean)
                }
            } else {
                afterSuccess(bean)
                fragment.activity?.let {
                    ToastUtils.show(
                        it,
                        R.string.text_already_thumbs_up
                    )
                }
            }
        }
    }

    /**
     * 处理通过
     */
    fun handleAccept(
        bean: PendingBean,
        showPosition: Boolean,
        removeCallback: (PendingBean) -> Unit
    ) {
        // showPosition selects action 0, otherwise 4, with 0 as the third argument; both the
        // success and the error callback remove the item.
        viewModel.submitCardAction(
            bean.mobileData?.noticeTypeId,
            if (showPosition) 0 else 4,
            0,
            {
                removeCallback(bean)
            },
            {
                removeCallback(bean)
            })
    }

    fun showInputDialog(
        stringId:Int,
        parentFragmentManager: FragmentManager?,
        todo: (note: String?) -> Unit
    ) {
        val dialog =  DescribeDialog.create(fragment.getString(stringId), 1)
        dialog.setCompleteButton(R.drawable.btn_edit_life_bg, R.drawable.shape_edit_life_bg, "")
        dialog.setConfirmListener { note -> todo(note) }
        parentFragmentManager?.let { dialog.showDialog(it) }
    }

    /**
     * Runs next only when loadArchiveCount reports exactly 0. Otherwise it shows the archive tip
     * if the fragment has an activity, loads the notice status for bean.id (or -1 when id is
     * null), and then calls removeInValid.
     */
    fun handleNext(
        bean: PendingBean,
        next: () -> Unit,
        removeInValid: () -> Unit
    ) {
        viewModel.loadArchiveCount(
            bean.mobileData?.noticeTypeId,
            bean.noticeType,
            resolveCommentId(bean)
        ) { count ->
            if (count != null && count == 0) {// 是否有效
                next()
            } else {
                val activity = fragment.activity
                if (activity != null) {
                    ToastUtils.show(activity, R.string.text_archive_tips)
                }
                viewModel.loadSystemNoticeStatus(bean.id ?: -1L)
                // 已失效 - 移除该待办事项
                removeInValid()
            }
        }
    }

    /**
     * 下一步处理操作
     */
    fun handleOperation(
        bean: PendingBean,
        isEdit: Boolean,
        onInvalid: (PendingBean) -> Unit
    ) {

        // Only the collaborative, stage-report and approval types act; every other notice type
        // does nothing, including "@我的" items that the card click forwards here.
        when (PendingTypeEnum.getByType(bean.noticeType)) {
            PendingTypeEnum.P_TEAM_COLLABORATIVE_TASK,
            PendingTypeEnum.P_TEAM_COLLABORATIVE_NEWS -> {
                // This re-checks validity with bean.commentId directly rather than
                // resolveCommentId. An expired item is passed to onInvalid after its status
                // update.
                viewModel.loadArchiveCount(
                    bean.mobileData?.noticeTypeId,
                    bean.noticeType,
                    bean.commentId
                ) { count ->
                    if (count != null && count == 0) {//有效
                        TaskRouter.scanTaskDetailPage(
                            fragment.requireContext(),
                            bean.spareId,
                            any = 2
                        )
                    } else {//已失效
                        viewModel.loadSystemNoticeStatus(
                            bean.id
                        )
                        // 移除该待办事项
                        onInvalid(bean)
                    }
                }
            }

            PendingTypeEnum.STAGE_REPORT_PUSH -> {
                // Opens the report container with 0 as the third argument, plus the task and
                // reporter ids from mobileData.
                TaskRouter.openTaskReportContainerPage(
                    fragment.requireActivity(),
                    bean.mobileData?.noticeTypeId,
                    0,
                    bean.mobileData?.taskId,
                    bean.mobileData?.reportUserId
                )
            }

            PendingTypeEnum.TEAM_FLOW_PUSH,
            PendingTypeEnum.TEAM_MEETING_PUSH -> {
                // isEdit chooses between opening the approval detail with status 0 and opening it
                // with mobileData's status and any = false; both use spareId.
                if (isEdit) {
                    //编辑
                    TaskRouter.openApprovalDetailPage(
                        fragment.requireActivity(),
                        0,
                        bean.spareId
                    )
                } else {
                    //去审批
                    TaskRouter.openApprovalDetailPage(
                        fragment.requireActivity(),
                        bean.mobileData?.status,
                        bean.spareId,
                        any = false
                    )
                }
            }

            else -> {

            }
        }
    }

    /**
     * 加入团队
     */
    fun handleJoinTeam(bean: PendingBean, showPosition: Boolean, removeCallback: () -> Unit) {
        // The fifth argument is 1 when showPosition is true, otherwise 2. removeCallback is wired
        // only to onSuccess, and the team id and name travel with the request.
        viewModel.fetchProjectDetail(
            2,
            bean.mobileData?.identity,
            null,
            bean.mobileData?.noticeTypeId,
            if (showPosition) 1 else 2,
            null,
            bean.teamId,
            bean.teamName,
            null,
            onSuccess = { _ ->
                removeCallback()
            }
        )
    }

    /**
     * 一些 更新状态 后 刷新页面操作
     */
    fun handleRemoveTask(
        bean: PendingBean,
        comment: String?,
        showPosition: Boolean,
        removeCallback: () -> Unit
    ) {
        // Status 3 skips the update: the notice list is reloaded for this notice type, then the
        // item is removed and the archive tip shown. Any other status sends showPosition and the
        // comment to updateNoticeStatus.
        if (bean.mobileData?.status == 3) {
            viewModel.loadNoticeList(
                bean.noticeTypeId,
                listOf(bean.noticeType ?: ""),
                onSuccess = { _ ->
                    removeCallback()
                    fragment.activity?.let { ToastUtils.show(it, R.string.text_archive_tips) }
                }
            )
        } else {
            viewModel.updateNoticeStatus(
                bean.mobileData?.noticeTypeId,
                showPosition,
                comment,
                onSuccess = { _ ->
                    removeCallback()
                },
                onError = { throwable ->
                    val message = throwable.message
                    if (!message.isNullOrEmpty()) {
                        fragment.activity?.let {
                            ToastUtils.showToast(it, message)
                        }
                    }
                }
            )
        }
    }

    /**
     * 记录日常
     */
    fun openWorkSchedule(bean: PendingBean, removeCallback: () -> Unit) {
        // The ChanDao link is checked first. On success WorkScheduleActivity starts with the
        // returned url, type 1 and the summary text, and the item stays. On error the notice list
        // is reloaded, and only its success runs removeCallback.
        viewModel.loadAccountEffective(
            url = buildChanDaoUrl(bean),
            onSuccess = { effective ->
                fragment.context?.startActivity(
                    Intent(fragment.context, WorkScheduleActivity::class.java)
                        .putExtra("PARAMS_EDIT", effective.url)
                        .putExtra("PARAMS_TYPE", 1)
                        .putExtra("PARAMS_ANY", buildSummaryText(bean))
                )
            },
            onError = {
                viewModel.loadNoticeList(
                    bean.noticeTypeId,
                    listOf(bean.noticeType ?: ""),
                    onSuccess = { _ ->
                        removeCallback()
                    }
                )
            })
    }

    /**
     * 处理AT或评论操作
     */
    fun handleTalkAt(
        bean: PendingBean,
        comment: String?,
        removeCallback: () -> Unit
    ) {
        // TASK_TALK_AT_PUSH items are handled directly. Flag 1 reloads the notice list and reports
        // the comment as deleted before removing the item. Any other flag submits the operation by
        // spareId and falls back to a list reload on error. Every other type saves the comment
        // through saveProjectDraft, using the ids and code resolved by the helpers.
        if (PendingTypeEnum.getByType(bean.noticeType) == PendingTypeEnum.TASK_TALK_AT_PUSH) {
            if (bean.flag == 1) {
                viewModel.loadNoticeList(
                    bean.noticeTypeId,
                    listOf(bean.noticeType ?: ""),
                    onSuccess = { _ ->
                        fragment.activity?.let { ToastUtils.show(it, R.string.text_comment_delete) }
                        removeCallback()
                    }
                )
            } else {
                viewModel.submitOperation(
                    bean.spareId,
                    null,
                    onSuccess = { removeCallback() },
                    onError = { _ ->
                        val id = if (PendingTypeEnum.getByType(bean.noticeType) ==
                            PendingTypeEnum.TASK_TALK_AT_PUSH
                        ) bean.spareId else bean.noticeTypeId
                        viewModel.loadNoticeList(
                            id,
                            listOf(bean.noticeType ?: ""),
                            onSuccess = { _ ->
                                removeCallback()
                            }
                        )
                    }
                )
            }
        } else {
            viewModel.saveProjectDraft(
                comment,
                resolveTalkAtId(bean),
                resolveActionId(bean),
                getNoticeCode(bean),
                bean.commentId,
                bean.teamId,
                bean.teamName,
                onSuccess = {
                    fragment.activity?.let { ToastUtils.show(it, R.string.text_comment_add) }
                    removeCallback()
                }

            )
        }
    }

    /**
     * 获取 TASK_TALK_AT_PUSH 对应的 id
     */
    private fun resolveTalkAtId(bean: PendingBean): Long? {
        // Gives mobileData's noticeTypeId for TASK_TALK_AT_PUSH and null for any other type.
        return when (PendingTypeEnum.getByType(bean.noticeType)) {
            PendingTypeEnum.TASK_TALK_AT_PUSH -> bean.mobileData?.noticeTypeId
            else -> null
        }
    }
}
