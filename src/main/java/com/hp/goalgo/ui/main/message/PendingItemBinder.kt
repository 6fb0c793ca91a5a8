/*
 * Binds one pending notice to a list row and turns the row's taps and buttons into view-model
 * calls, navigation or row removal. bindItem fills every row view. Nearly every choice is keyed
 * either on the category string in bean.type or on MessageType.fromType(bean.noticeType). The
 * public action methods (confirm, process, reply, approve, transfer, delete) forward the bean's
 * ids to GoalHomeViewModel and run a caller-supplied callback to drop the row once a result
 * arrives. The host fragment supplies the context, strings and activity launches. The bean's
 * countDownTimer carries a running countdown from one bind to the next.
 */
package com.hp.goalgo.ui.main.message

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.format.DateUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.hp.approval.ui.activity.TriggerApprovalActivity
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.TimeFormatter2
import com.hp.common.widget.ShadowLayout
import com.hp.core.common.app.AppConfig
import com.hp.core.util.getColorRes
import com.hp.core.util.getDrawableOrThrow
import com.hp.core.util.hide
import com.hp.core.util.hideViews
import com.hp.core.util.show
import com.hp.core.util.showViews
import com.hp.core.util2.ToastUtils
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.PendingBean2
import com.hp.goalgo.model.entity.SpareContent
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.ui.main.message.MessageType.*
import com.hp.goalgo.ui.nakadai.WorkScheduleActivity
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.hp.task.report.DescribeDialog
import kotlin.collections.listOf

/**
 * Holds the bean it was built for and uses it in the private render helpers. The public action
 * methods take their own bean argument, so the caller decides which item an action applies to.
 */
class PendingItemBinder(
    val fragment: Fragment,
    val bean: PendingBean2,
    val viewModel: GoalHomeViewModel
) {

    /**
     * Resolved once, on first access, then reused. The title, message text and push URL read the
     * user name or account from it and tolerate null.
     */
    val userInfo: UserInfo? by lazy {
        AppContext.provide(AppContext::user)
    }

    /**
     * 确认按钮
     */
    fun confirmItem(
        bean: PendingBean2,
        cancel: Boolean,
        removeItem: (bean: PendingBean2) -> Unit
    ) {
        // The view-model focus check runs first, and the item is only dispatched from its
        // callback. cancel is passed through as dealWithItem's wait flag, which only meeting types
        // read.
        viewModel.checkFocus(bean.mobileData?.noticeTypeId) {
            dealWithItem(bean, cancel, removeItem)
        }
    }

    /**
     * 处理
     */
    fun processItem(
        bean: PendingBean2,
        suggestion: String,
        removeData: () -> Unit
    ) {
        // TASK_TALK_AT_PUSH items are handled as a team/notice action. All other types send the
        // suggestion as a reply through updateGoal.
        val messageType = MessageType.fromType(bean.noticeType)
        // @我的
        if (messageType == TASK_TALK_AT_PUSH) {
            // With flag 1 the notice is only marked handled. Any other flag tries to join the team
            // named by spareId.
            when (bean.flag) {
                1 -> {
                    viewModel.markNoticesHandled(
                        bean.noticeTypeId,
                        listOf(bean.noticeType.orEmpty()),
                        {
                            // The toast needs the activity, so it is skipped if the fragment is
                            // detached. The row is still removed.
                            fragment.activity?.let { ToastUtils.showResource(it, R.string.processed) }
                            removeData()
                        }
                    )
                }
                else -> viewModel.joinTeam(bean.spareId, null, {
                    removeData()
                }, { handleAfterConfirm(bean, removeData) })
            }
        } else {
            // The ids come from the helpers below. For example, an APPROVAL_REPORT_CREATE item
            // sends taskId null, relatedId = spareId and type code 5.
            viewModel.updateGoal(
                suggestion,
                getTaskId(bean),
                getRelatedId(bean),
                getTypeCode(bean),
                bean.commentId,
                bean.teamId,
                bean.teamName
            ) {
                fragment.activity?.let { ToastUtils.showResource(it, R.string.replied) }
                removeData()
            }
        }

    }

    fun replyItem(
        bean: PendingBean2,
        wait: String,
        solved: Boolean,
        removeItem: () -> Unit
    ) {
        // Status 3 is treated as already finished. It is only marked handled on the server, and
        // the row is removed before the toast is shown.
        if (bean.mobileData?.status == 3) {
            viewModel.markNoticesHandled(
                bean.noticeTypeId,
                listOf(bean.noticeType.orEmpty()),
                {
                    removeItem()
                    fragment.activity?.let { ToastUtils.showResource(it, R.string.handled) }
                }
            )
        } else {
            // Otherwise the solved flag and the wait text are sent with markNotice. The first
            // callback removes the row. The second shows the error text, but only when it is
            // non-empty, so a throwable without a message fails silently.
            viewModel.markNotice(
                bean.mobileData?.noticeTypeId,
                solved,
                wait,
                { removeItem() },
                { throwable: Throwable ->
                    val message = throwable.message
                    if (!message.isNullOrEmpty()) {
                        fragment.activity?.let { ToastUtils.showMessage(it, message) }
                    }
                }
            )
        }
    }

    /**
     * 处理过期状态
     */
    fun handleValidity(
        bean: PendingBean2,
        next: () -> Unit,
        removeInValid: () -> Unit
    ) {
        // Target id is the commentId for the three CHECK_* types and null for all others. A count
        // of 0 continues with next. Any other count goes to handleAfterConfirm, which may remove
        // the item.
        viewModel.loadUnreadCount(
            bean.mobileData?.noticeTypeId,
            bean.noticeType,
            getTaskTargetId(bean)
        ) {
            if (it == 0) next() else handleAfterConfirm(bean, removeInValid)
        }
    }

    /**
     * 审批
     */
    fun submitResult(
        bean: PendingBean2,
        agreed: Boolean,
        removeItem: () -> Unit
    ) {
        // Agreement is encoded as 1 and refusal as 2. The leading 2 and the null slots are fixed
        // arguments of this call. The row is removed only through the final callback.
        viewModel.loadProjectDetail(
            2,
            bean.mobileData?.identity,
            null,
            bean.mobileData?.noticeTypeId,
            if (agreed) 1 else 2,
            null,
            bean.teamId,
            bean.teamName,
            null,
            { removeItem() }
        )
    }

    /**
     * 更新状态
     */
    fun updateStatus(
        bean: PendingBean2,
        forward: Boolean,
        removeItem: (bean: PendingBean2) -> Unit
    ) {
        // forward maps to 0 and backward to 1. Both callbacks remove the row, so it disappears
        // whether the call succeeds or fails.
        viewModel.transferOwnership(
            bean.mobileData?.noticeTypeId,
            if (forward) 0 else 1,
            bean.teamId,
            { removeItem(bean) },
            { removeItem(bean) }
        )
    }

    /**
     * 弹出发送对话框
     */
    fun showTodoDialog(
        res: Int,
        fm: FragmentManager?,
        todo: (reply: String) -> kotlin.Unit
    ) {
        // The dialog title is the string resource res. The second argument is a fixed 1.
        DescribeDialog.create(
            fragment.getString(res),
            1
        ).apply {
            // The complete button gets the primary round background, white text selector and an
            // empty label.
            setCompleteButton(
                R.drawable.selector_round_primary,
                R.drawable.text_selector_white,
                ""
            )
            setConfirmListener { reply: String -> todo(reply) }
        }.showDialog(fm)
    }

    fun openSchedule(
        bean: PendingBean2,
        removeItem: () -> Unit
    ) {
        // The URL carries the notice type, id and account as query parameters (see buildPushUrl).
        val realUrl: String = buildPushUrl(bean)
        // On success the returned model's url is opened in WorkScheduleActivity, with type 1 and
        // the composed title. On failure the item goes to handleAfterConfirm. The launch is
        // skipped if the fragment has no context.
        viewModel.loadNoticeModel(realUrl, {
            fragment.context?.startActivity(
                Intent(fragment.context, WorkScheduleActivity::class.java)
                    .putExtra("PARAMS_EDIT", it.url)
                    .putExtra("PARAMS_TYPE", 1)
                    .putExtra("PARAMS_ANY", getPendingTitle(bean))
            )
        }, { handleAfterConfirm(bean, removeItem) })
    }

    /**
     * 禅道-通知公告
     */
    private fun openBulletinCheck(bean: PendingBean2) {
        val messageType = MessageType.fromType(bean.noticeType)
        // NOTICE items are excluded here, so tapping one does nothing in this path.
        if (messageType != NOTICE) {
            PageRouter.openBulletinDetail(
                fragment.requireActivity(),
                bean.mobileData?.noticeTypeId
            )
        }
    }

    /**
     * 打开详情
     */
    fun openDetail(
        bean: PendingBean2,
        taskId: Int = 0
    ) {
        // TOUCH_APPROVAL opens its own activity with the notice id and status. Every other type
        // goes to the approval detail page with a mode code: 0 for APPROVAL_NOTIFICATION, 2 for
        // FORCE_REPORT_WAITING, -1 otherwise.
        when (MessageType.fromType(bean.noticeType)) {
            TOUCH_APPROVAL -> fragment.startActivity(
                Intent(
                    fragment.requireActivity(),
                    TriggerApprovalActivity::class.java
                ).putExtra("PARAMS_ID", bean.mobileData?.noticeTypeId)
                    .putExtra("PARAMS_TYPE", bean.mobileData?.status)
            )
            else -> PageRouter.openApprovalDetail(
                fragment.requireActivity(),
                when (MessageType.fromType(bean.noticeType)) {
                    APPROVAL_NOTIFICATION -> 0
                    FORCE_REPORT_WAITING -> 2
                    else -> -1
                },
                bean.mobileData?.noticeTypeId,
                tarId = taskId,
                source = bean.mobileData?.source
            )
        }
    }

    /**
     * 删除
     */
    fun deleteItem(
        bean: PendingBean2,
        delete: Boolean,
        removeItem: (bean: PendingBean2) -> Unit
    ) {
        // delete selects code 0 and otherwise 4. The 0 that follows is fixed. Both outcomes remove
        // the row.
        viewModel.loadInviteNotices(
            bean.mobileData?.noticeTypeId,
            if (delete) 0 else 4,
            0,
            { removeItem(bean) },
            { removeItem(bean) }
        )
    }

    /**
     * Order matters: any earlier countdown is cancelled before bindSendTime may start a new one.
     * The send-time block is set after bindSendTime, so its text and visibility are the final
     * ones.
     */
    fun bindItem(
        view: View,
        position: Int,
        attached: Boolean = false,
        dealData: (bean: PendingBean2) -> Unit
    ) {
        // Position is zero-based, so the first row shows "1".
        view.findViewById<AppCompatTextView>(R.id.sortText).text =
            (position + 1).toString()
        // A new observer is registered on selectedTeam each time the row is bound.
        viewModel.selectedTeam.observe(TeamHeadBinder(view, this, position, attached, dealData))
        // Stops a countdown left on the bean by an earlier bind, so two timers never write to the
        // same view.
        bean.countDownTimer?.cancel()
        // 标题描述文字
        view.findViewById<AppCompatTextView>(R.id.tvThingsName).text = buildActionTitle()
        bindContent(view, bean)
        // 催办文字
        bindUrge(view.findViewById(R.id.tvUrge), bean)
        view.findViewById<LinearLayoutCompat>(R.id.llLinearLayout).also {
            bindLayoutVisibility(it)
        }
        // May set tvSendTime text and colour and tvWaitingTime. The block below rewrites
        // tvSendTime's text and visibility.
        bindSendTime(view, bean)
        // 发送时间
        view.findViewById<AppCompatTextView>(R.id.tvSendTime).also {
            updateSendTimeVisibility(it)
            // Shows a relative time in Chinese built from receiveTimeMill.
            it.text = DateFormatter.formatRelativeTimeChinese(bean.receiveTimeMill)
        }
        bindButtons(view, bean)
        // item 点击事件
        setItemClick(
            view.findViewById<ShadowLayout>(R.id.cardPendingItem),
            bean,
            attached,
            dealData
        )
    }

    @SuppressLint("SetTextI18n")
    private fun bindContent(containerView: View, bean: PendingBean2) {
        // Invitation items ("邀请类") hide the content line. Every other category shows the text from
        // buildMessageText.
        containerView.findViewById<AppCompatTextView>(R.id.tvContent).also {
            when (bean.type) {
                "邀请类" -> hide(it)
                else -> {
                    it.text = buildMessageText()
                    show(it)
                }
            }
        }
        // Only the three types that show the priority/severity bar parse spareContent. The same
        // set makes llLinearLayout visible in bindLayoutVisibility.
        when (MessageType.fromType(bean.noticeType)) {
            APPROVAL_NOTIFICATION, FORCE_REPORT_DETAIL_NOTIFICATION, FORCE_REPORT_WAITING -> {
                // spareContent is a JSON string decoded into SpareContent to read priority and
                // severityLevel.
                val spareContent: SpareContent = Gson().fromJson(bean.spareContent, SpareContent::class.java)
                // 优先级
                val drawableLeft = getPriorityDrawable(spareContent)
                containerView.findViewById<AppCompatTextView>(R.id.tvPriority).also {
                    // A null drawable clears the right-hand icon. A recycled row therefore never
                    // keeps a stale priority icon.
                    setCompoundIcon(it, drawableLeft)
                }
                // 严重性
                val drawableRight = getSeverityDrawable(spareContent)
                containerView.findViewById<AppCompatTextView>(R.id.tvSeverity).also {
                    setCompoundIcon(it, drawableRight)
                }
            }
            else -> {}
        }

    }

    /**
     * One- or two-button layout chosen by category string. Categories not listed hide both
     * buttons.
     */
    private fun bindButtons(containerView: View, bean: PendingBean2) {
        when (bean.type) {
            "公告类" -> {
                // For announcements an isAccept of 1 shows "handle". Any other value, null
                // included, shows "know".
                when (bean.mobileData?.isAccept) {
                    1 -> showSingleButton(containerView, R.string.handle)
                    else -> showSingleButton(containerView, R.string.know)
                }
            }
            "待汇报", "审批类" -> showSingleButton(containerView, R.string.handle)
            "邀请类" -> showButtons(containerView, R.string.reject, R.string.join)
            "禅道类" -> showSingleButton(containerView, R.string.handle)
            "@我的" -> {
                // For "@我的", TASK_TALK_AT_PUSH offers only reply. Other @ types also get a second,
                // pin button.
                if (MessageType.fromType(bean.noticeType) == TASK_TALK_AT_PUSH) {
                    showSingleButton(containerView, R.string.reply)
                } else {
                    showButtons(containerView, R.string.reply, R.string.pin)
                }
            }
            "会议类" -> {
                // A cancelled unconfirmed meeting offers a single handle button. Other meeting
                // types show cancel/confirm.
                if (MessageType.fromType(bean.noticeType) == UNCONFIRMED_MEETING_CANCEL) {
                    showSingleButton(containerView, R.string.handle)
                } else {
                    showButtons(containerView, R.string.cancel, R.string.confirm)
                }
            }
            else -> hideButtons(containerView)
        }
    }

    //// Helper methods

    private fun dealWithItem(
        bean: PendingBean2,
        wait: Boolean,
        oldPending: (bean: PendingBean2) -> kotlin.Unit
    ) {
        // Dispatches a tap or confirm by notice type. Types not matched here do nothing.
        when (MessageType.fromType(bean.noticeType)) {
            CHECK_TASK_AT_ME, CHECK_COMMENT_AT_ME, CHECK_REPLY_AT_ME -> {
                // For the three CHECK_* types the unread count is looked up with commentId as
                // target. 0 opens the scan-task detail, with type 1 for CHECK_COMMENT_AT_ME and 3
                // for the other two.
                viewModel.loadUnreadCount(
                    bean.mobileData?.noticeTypeId,
                    bean.noticeType,
                    bean.commentId
                ) {
                    if (it == 0) {
                        PageRouter.openScanTaskDetail(
                            fragment.requireContext(),
                            bean.spareId,
                            type = if (MessageType.fromType(bean.noticeType) == CHECK_COMMENT_AT_ME)
                                1 else 3
                        )
                    } else {
                        // A non-zero count archives the item by id and hands the bean to the
                        // caller's removal callback.
                        viewModel.archiveProject(bean.id)
                        oldPending(bean)
                    }
                }
            }
            FORCE_REPORT_CREATE_TASK_TALK -> {
                // Opens the discussion only when the loaded message is non-null.
                viewModel.loadMessage(bean.mobileData?.noticeTypeId) {
                    it?.let {
                        PageRouter.openTaskDiscuss(fragment.requireContext(), ThemeDiscuss(it))
                    }
                }
            }
            FORCE_REPORT_TASK_REPORT -> {
                // The 0 is a fixed argument. Task and report user ids come from mobileData and may
                // be null.
                PageRouter.openTaskReportContainer(
                    fragment.requireActivity(),
                    bean.mobileData?.noticeTypeId,
                    0,
                    bean.mobileData?.taskId,
                    bean.mobileData?.reportUserId
                )
            }
            UNCONFIRMED_MEETING, UNCONFIRMED_MEETING_CANCEL -> {
                // Both branches open the same detail page with mode -1 and spareId. They differ
                // only in forTransmit: the wait branch keeps the call's default and the other
                // passes false.
                if (wait) {
                    PageRouter.openApprovalDetail(
                        fragment.requireActivity(),
                        -1,
                        bean.spareId
                    )
                } else {
                    PageRouter.openApprovalDetail(
                        fragment.requireActivity(),
                        -1,
                        bean.spareId,
                        forTransmit = false
                    )
                }
            }
            else -> {}
        }
    }

    private fun handleAfterConfirm(
        bean: PendingBean2,
        removeData: () -> Unit
    ) {
        // Continues only when the item is actionable or flagged 1. For example, an APPROVAL_BACK
        // item with status 0 and flag 2 is left untouched.
        if (!isActionable(bean) && bean.flag != 1) return
        // The row is removed and the toast shown before any server call.
        removeData()
        fragment.activity?.let {
            ToastUtils.showResource(
                it,
                R.string.handled
            )
        }
        if (bean.type == "审批类") {
            // An approval item with flag 1 is only marked handled and not archived. Every other
            // item reaching this point is archived.
            if (bean.flag == 1) {
                viewModel.markNoticesHandled(bean.noticeTypeId, listOf(bean.noticeType.orEmpty()), {})
                return
            }
        }
        // A null id is sent as -1.
        viewModel.archiveProject(bean.id ?: -1)
    }

    private fun setCompoundIcon(view: AppCompatTextView, drawable: Drawable?) {
        // setCompoundDrawables draws a drawable using the bounds already set on it. The bounds are
        // therefore set to its minimum size first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        view.setCompoundDrawables(null, null, drawable, null)
    }

    private fun getPriorityDrawable(spareContent: SpareContent): Drawable? {
        val context = fragment.context
        // Codes 1–4 map to high, low, normal and urgent icons. Any other code yields no icon.
        val id: Int = when (spareContent.priority) {
            1 -> R.drawable.wire_high
            2 -> R.drawable.wire_low
            3 -> R.drawable.wire_normal
            4 -> R.drawable.wire_urgent
            else -> 0
        }
        if (id == 0) return null
        // Returns null when the fragment is detached, as well as for unknown codes.
        val drawable = context?.getDrawableOrThrow(id)
        return drawable
    }

    private fun getSeverityDrawable(spareContent: SpareContent): Drawable? {
        val context = fragment.context
        // Same mapping as priority but with severity icons. For example, severityLevel 4 gives
        // wire_severity_urgent and 0 gives null.
        val id: Int = when (spareContent.severityLevel) {
            1 -> R.drawable.wire_severity_high
            2 -> R.drawable.wire_severity_low
            3 -> R.drawable.wire_severity_normal
            4 -> R.drawable.wire_severity_urgent
            else -> 0
        }
        if (id == 0) return null
        val drawable = context?.getDrawableOrThrow(id)
        return drawable
    }

    private fun setItemClick(
        itemView: View, bean: PendingBean2,
        attached: Boolean,
        alsoTodo: (bean: PendingBean2) -> kotlin.Unit
    ) {
        // The listener reads the bean captured at bind time. A recycled row must be re-bound to
        // get the right item.
        itemView.setOnClickListener {
            when (bean.type) {
                "禅道类" -> {
                    openBulletinCheck(bean)
                }
                "公告类", "邀请类" -> {
                    // Announcements and invitations are handed straight to the caller.
                    alsoTodo(bean)
                }
                else -> {
                    // An "@我的" item that passes isActionable opens the detail page. Everything
                    // else goes through dealWithItem, with attached as the wait flag.
                    if (bean.type == "@我的" && isActionable(bean)) {
                        openDetail(bean)
                    } else {
                        dealWithItem(bean, attached) { alsoTodo(it) }
                    }
                }
            }
        }
    }

    /**
     * Decides from type and status whether an item still needs work. Types not listed are never
     * actionable.
     */
    private fun isActionable(bean: PendingBean2): Boolean {
        when (MessageType.fromType(bean.noticeType)) {
            APPROVAL_NOTIFICATION -> {
                // A null status is not 5, so it counts as actionable.
                return bean.mobileData?.status != 5
            }
            APPROVAL_REPORT_CREATE -> {
                // Statuses 0, 1 and 2 mean not actionable. Any other value, null included, is
                // actionable.
                return !listOf(0, 1, 2).contains(bean.mobileData?.status)
            }
            APPROVAL_BACK -> {
                return bean.mobileData?.status != 0
            }
            FORCE_REPORT_TASK_REPORT,
            FORCE_REPORT_COMPLETE_TASK_REPORT,
            FORCE_REPORT_CREATE_TASK_TALK,
            FORCE_REPORT_CHANGE_PROGRESS -> {
                // The four FORCE_REPORT types are actionable only when the status is exactly 6. A
                // null status is not actionable.
                return bean.mobileData?.status == 6
            }
            else -> {
                return false
            }
        }
    }

    /**
     * 按钮显示
     */
    private fun showSingleButton(containerView: View, rightString: Int) {
        // The single-button layout uses only the right button. The left one is hidden in case an
        // earlier bind showed it.
        containerView.findViewById<AppCompatTextView>(R.id.tvLeftButton).also {
            hide(it)
        }
        containerView.findViewById<AppCompatTextView>(R.id.tvRightButton).also {
            show(it)
            it.text = fragment.getString(rightString)
        }
    }

    private fun hideButtons(containerView: View) {
        // Both buttons are hidden for categories bindButtons does not list.
        hideViews(
            containerView.findViewById<AppCompatTextView>(R.id.tvLeftButton),
            containerView.findViewById<AppCompatTextView>(R.id.tvRightButton)
        )
    }

    private fun showButtons(containerView: View, leftString: Int, rightString: Int) {
        // Both views are made visible first, because a recycled row may have had them hidden.
        showViews(
            containerView.findViewById<AppCompatTextView>(R.id.tvLeftButton),
            containerView.findViewById<AppCompatTextView>(R.id.tvRightButton)
        )
        containerView.findViewById<AppCompatTextView>(R.id.tvLeftButton).also {
            it.text = fragment.getString(leftString)
        }
        containerView.findViewById<AppCompatTextView>(R.id.tvRightButton).also {
            it.text = fragment.getString(rightString)
        }
    }

    private fun bindSendTime(containerView: View, bean: PendingBean2) {
        // The waiting-time line starts hidden. Only the zen-tao branch shows it again.
        containerView.findViewById<AppCompatTextView>(R.id.tvWaitingTime).also { hide(it) }
        // A missing receive time counts as 0. The delta is then negative, and a
        // FORCE_REPORT_WAITING item takes the overdue branch.
        val receiveTime = bean.receiveTimeMill ?: 0L
        val delta = receiveTime - System.currentTimeMillis()
        if (MessageType.fromType(bean.noticeType) == FORCE_REPORT_WAITING) {
            // A future receive time starts a countdown ticking every second. For example, 90,000
            // ms ahead gives delta 90,000, and the started timer is stored on the bean so the next
            // bind can cancel it.
            if (delta > 0L) {
                bean.countDownTimer = SendTimeCountDown(
                    containerView,
                    delta,
                    delta,
                    DateUtils.SECOND_IN_MILLIS
                ).start()
            } else {
                // Once the time has passed, the delay text is formatted from receiveTime and
                // tinted with the ripple colour.
                containerView.findViewById<AppCompatTextView>(R.id.tvSendTime).also {
                    it.text = TimeFormatter2.formatDelay(bean.receiveTime)
                    it.setTextColor(
                        getColorRes(
                            AppConfig.application,
                            R.color.ripple_material_light
                        )
                    )
                }
            }
        } else if ((bean.type ?: "") == "禅道类") {
            // Zen-tao items show the waiting-time text in its own line.
            containerView.findViewById<AppCompatTextView>(R.id.tvWaitingTime).also {
                show(it)
                it.text = buildWaitingTime()
            }
        } else {
            if (MessageType.fromType(bean.noticeType) == UNCONFIRMED_MEETING_CANCEL) {
                // A cancelled unconfirmed meeting hides the send time. All other types put the
                // waiting text there.
                containerView.hideViews(containerView.findViewById<AppCompatTextView>(R.id.tvSendTime))
            } else {
                containerView.findViewById<AppCompatTextView>(R.id.tvSendTime).also {
                    it.text = buildWaitingTime()
                }
            }
        }
    }

    private fun bindLayoutVisibility(view: LinearLayoutCompat) {
        // Visible only for the three types whose priority/severity icons bindContent sets.
        view.visibility = when (MessageType.fromType(bean.noticeType)) {
            APPROVAL_NOTIFICATION,
            FORCE_REPORT_DETAIL_NOTIFICATION,
            FORCE_REPORT_WAITING -> View.VISIBLE
            else -> View.GONE
        }
    }

    private fun updateSendTimeVisibility(view: AppCompatTextView) {
        // The exact inverse of bindLayoutVisibility: for those three types the send time is hidden
        // and the priority bar is shown instead.
        view.visibility = when (MessageType.fromType(bean.noticeType)) {
            APPROVAL_NOTIFICATION,
            FORCE_REPORT_DETAIL_NOTIFICATION,
            FORCE_REPORT_WAITING -> View.GONE
            else -> View.VISIBLE
        }
    }

    private fun buildActionTitle(): String {
        // The title is the sender's name followed by a type-specific phrase.
        val postfix: String? = when (MessageType.fromType(bean.noticeType)) {
            APPROVAL_REPORT_CREATE -> "发起了审批"
            APPROVAL_REPORT_HANDLE -> "触发了一条审批"
            APPROVAL_BACK -> "驳回了审批"
            APPROVAL_NOTIFICATION -> "催办了你的审批"
            INVITING -> "邀请你加入企业${bean.source}"
            INVITING_TEAM -> "邀请你加入工作组"
            INVITING_MEETING -> "邀请你参加会议"
            // FORCE_REPORT_TASK_REPORT leaves the function here with the content or a default
            // text, so it never gets the name prefix.
            FORCE_REPORT_TASK_REPORT -> return bean.content ?: "正在等待你的汇报"
            FOCUS_MESSAGE -> "申请关注你的工作台"
            NOTICE -> "评论了公告"
            NOTICE_NOTIFICATION -> "发布了一条公告"
            MEETING_MODIFY_CONCLUSION -> "已经变更了会议结论，请及时关注"
            AT_ME_MOBILE -> "提醒你关注"
            MEETING_CHANGE -> "变更了会议"
            MEETING_INFORM -> bean.content
            WEIKE_ASSIGN_BUG -> "向你指派了bug"
            WEIKE_ASSIGN_TASK -> "向你指派了任务"
            WEIKE_ASSIGN_STORY -> "向你指派了需求"
            AT_ME_REPLY,
            FORCE_REPORT_DETAIL_NOTIFICATION,
            FORCE_REPORT_WAITING,
            FORCE_REPORT_CREATE_TASK_TALK,
            FORCE_REPORT_COMPLETE_TASK_REPORT,
            FORCE_REPORT_CHANGE_PROGRESS,
            FORCE_REPORT_COMMENTED_TASK_TALK -> ": @${userInfo?.userName ?: "了你"}"
            else -> {
                "的事项需要你处理"
            }
        }
        return when (MessageType.fromType(bean.noticeType)) {
            // Announcement notifications use the title alone, with no prefix. Without a title they
            // fall back to "<sender>邀请你参加协同".
            NOTICE_NOTIFICATION -> bean.mobileData?.title
                ?: "${bean.mobileData?.userName}邀请你参加协同"
            else -> (bean.mobileData?.userName ?: "") + postfix
        }
    }

    private fun buildWaitingTime(): String {
        val stringBuilder = StringBuilder()
        // The "已等待" prefix is only written when a waiting-time model exists. A null model yields
        // "刚刚".
        if (bean.waitingTimeModel != null) {
            stringBuilder.append("已等待")
        }
        bean.waitingTimeModel?.seconds?.let { value ->
            stringBuilder.apply {
                // Each unit present is added with "，" as separator whenever the builder already
                // holds text. This includes the prefix, so days=2 and hours=3 gives "已等待，2天，3小时".
                if (isNotEmpty()) append("，")
            }.also {
                stringBuilder.append(value).append("秒")
            }
        }
        bean.waitingTimeModel?.days?.let { value ->
            stringBuilder.also {
                if (it.isNotEmpty()) it.append("，")
            }.also {
                stringBuilder.append(value).append("天")
            }
        }
        bean.waitingTimeModel?.hours?.let { value ->
            stringBuilder.also {
                if (it.isNotEmpty()) it.append("，")
            }.also {
                stringBuilder.append(value).append("小时")
            }
        }
        bean.waitingTimeModel?.minutes?.let { value ->
            stringBuilder.also {
                if (it.isNotEmpty()) it.append("，")
            }.also {
                stringBuilder.append(value).append("分钟")
            }
        }
        // Only reached empty when the model is null, since the prefix is written whenever it
        // exists.
        if (stringBuilder.isEmpty()) stringBuilder.append("刚刚")
        return stringBuilder.toString()
    }

    private fun buildMessageText(): String {
        // Builds the body text by type. Types not listed show the bean's content as is.
        return when (MessageType.fromType(bean.noticeType)) {
            MY_AT_ME -> {
                "Hi,${userInfo?.userName},我发起的审批时间紧急，需要麻烦你尽快处理一下，谢谢！"
            }
            APPROVAL_REPORT_CREATE -> {
                "Hi,${userInfo?.userName},是否可以关注你的工作台，和你一起协作处理事项？"
            }
            INVITING_TEAM -> {
                "Hi,${userInfo?.userName},我诚挚的邀请你加入企业【" + bean.teamName + "】！开心工作，创造价值！"
            }
            FOCUS_MESSAGE -> {
                "Hi,${userInfo?.userName},我邀请你作为企业【${bean.teamName}】的联系人参与任务协同。"
            }
            WEIKE_ASSIGN_BUG,
            WEIKE_ASSIGN_TASK,
            WEIKE_ASSIGN_STORY -> {
                "【${bean.noticeTypeId}】 ${bean.mobileData?.content}"
            }
            FORCE_REPORT_COMPLETE_TASK_REPORT -> {
                "【${bean.mobileData?.title}】的会议结论已经变更！"
            }
            FORCE_REPORT_CHANGE_PROGRESS -> {
                "【${bean.mobileData?.title}】会议！"
            }
            UNCONFIRMED_MEETING -> {
                "【${bean.mobileData?.title ?: "会议"}】需要你处理，时间：${bean.mobileData?.time ?: "未知"}"
            }
            UNCONFIRMED_MEETING_CANCEL -> {
                "【${bean.mobileData?.title}】会议已变更！"
            }
            FORCE_REPORT_TASK_REPORT -> {
                "Hi,${userInfo?.userName},我为你设置${bean.mobileData?.taskName}的任务汇报，请及时处理哦！"
            }
            INVITING_MEETING,
            MEETING_ACCEPT,
            MEETING_DECLINE -> {
                "【${bean.mobileData?.title}】需要你处理"
            }
            INVITING -> {
                "Hi,${userInfo?.userName},我诚挚的邀请你加入工作组【" + bean.mobileData?.typeName + "】！开心工作，创造价值！"
            }
            NOTICE -> {
                "Hi,${userInfo?.userName},我在公告【" + bean.mobileData?.typeName + "】中进行了评论，请及时查看！"
            }
            NOTICE_NOTIFICATION -> {
                "Hi,${userInfo?.userName},我发布了一条公告【${bean.mobileData?.title}】，请及时查看！"
            }
            else -> bean.content.toString()
        }
    }

    // 标题格式：类型#id 描述
    private fun getPendingTitle(bean: PendingBean2): String {
        // Unknown types fall back to the bug label.
        val prefix = when (MessageType.fromType(bean.noticeType)) {
            WEIKE_ASSIGN_BUG -> fragment.getString(R.string.pending_chan_dao_bug)
            WEIKE_ASSIGN_TASK -> fragment.getString(R.string.pending_chan_dao_task)
            WEIKE_ASSIGN_STORY -> fragment.getString(R.string.pending_chan_dao_story)
            else -> fragment.getString(R.string.pending_chan_dao_bug)
        }
        // For example, a task-assignment notice with id 42 gives "<task label>#42 <content>".
        return "$prefix#${bean.noticeTypeId} ${bean.mobileData?.content}"
    }


    private fun getTypeCode(bean: PendingBean2): Int {
        // Type code sent with updateGoal. Types not listed send 0.
        return when (MessageType.fromType(bean.noticeType)) {
            APPROVAL_REPORT_CREATE -> 5
            REPORT_ASSISTANT,
            MEETING_INFORM -> 11
            MEETING_ACCEPT,
            MEETING_DECLINE -> 12
            APPROVAL_REPORT_CANCEL -> 13
            else -> {
                0
            }
        }
    }

    private fun getRelatedId(bean: PendingBean2): Long? {
        // The related id sent with updateGoal: spareId for APPROVAL_REPORT_CREATE, noticeTypeId
        // for REPORT_ASSISTANT and MEETING_INFORM, otherwise mobileData's noticeTypeId.
        return when (MessageType.fromType(bean.noticeType)) {
            APPROVAL_REPORT_CREATE -> bean.spareId
            REPORT_ASSISTANT,
            MEETING_INFORM -> bean.noticeTypeId
            else -> {
                bean.mobileData?.noticeTypeId
            }
        }
    }

    private fun getTaskId(bean: PendingBean2): Long? {
        // Only TASK_TALK_AT_PUSH carries a task id. All other types send null.
        return when (MessageType.fromType(bean.noticeType)) {
            TASK_TALK_AT_PUSH -> {
                bean.mobileData?.noticeTypeId
            }
            else -> null
        }
    }

    private fun getPendingIconRes(): Int {
        // Icon by category string. Within invitations, INVITING gets the team icon and other
        // invitation types the general team icon.
        return when (bean.type) {
            "禅道类" -> R.drawable.ic_peding_weike
            "邀请类" -> when (MessageType.fromType(bean.noticeType)) {
                INVITING -> R.drawable.ic_pending_team
                else -> R.drawable.ic_team
            }
            "公告类" -> R.drawable.ic_pending_bulletin
            "审批类" -> R.drawable.ic_pending_audit
            "@我的" -> R.drawable.ic_pending_simple_active
            "会议类" -> R.drawable.ic_pending_meeting
            else -> R.drawable.ic_pending_complete
        }
    }

    private fun getTaskTargetId(bean: PendingBean2): Long? {
        // Target id for the unread-count lookup in handleValidity: commentId for the CHECK_*
        // types, otherwise null.
        return when (MessageType.fromType(bean.noticeType)) {
            CHECK_TASK_AT_ME,
            CHECK_COMMENT_AT_ME,
            CHECK_REPLY_AT_ME ->
                bean.commentId
            else -> null
        }
    }

    /**
     * 组成url
     */
    private fun buildPushUrl(bean: PendingBean2): String {
        // Produces
        // "<address>/push_notification/chandao?type=<noticeType>&id=<noticeTypeId>&user=<account>".
        // The values are appended without encoding.
        return StringBuilder().apply {
            append(bean.mobileData?.address)
            append("/push_notification/chandao?")
            append("type=")
            append(bean.noticeType)
            append("&id=")
            append(bean.noticeTypeId)
            append("&user=")
            append(userInfo?.account)
        }.toString()
    }

    private fun bindUrge(urge: AppCompatTextView, bean: PendingBean2) {
        // The urge line is hidden when no urging user is named. Otherwise the user name fills the
        // un_deal_view_urge_title format string.
        if (bean.urgeUsername.isNullOrEmpty())
            hide(urge)
        else {
            show(urge)
            urge.text =
                String.format(
                    urge.context.resources.getString(R.string.un_deal_view_urge_title),
                    bean.urgeUsername
                )
        }
    }
}
