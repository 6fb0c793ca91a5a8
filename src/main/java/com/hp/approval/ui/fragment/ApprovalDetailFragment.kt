package com.hp.approval.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.hp.approval.R
import com.hp.approval.type.ApprovalTabType
import com.hp.approval.selector.ApprovalSelector
import com.hp.approval.model.entity.ApprovalDetail
import com.hp.approval.model.entity.ApprovalEvent
import com.hp.approval.model.entity.ApprovalItem
import com.hp.approval.model.entity.ApprovalOperation
import com.hp.approval.model.entity.ApprovalTrailCommentData
import com.hp.approval.model.entity.DepartmentData
import com.hp.approval.model.entity.LayoutItem
import com.hp.task.model.entity.MonitorOpinion
import com.hp.approval.model.entity.PeopleData
import com.hp.approval.model.entity.RoleData
import com.hp.approval.model.entity.StartApprovalEntity
import com.hp.approval.ui.activity.ApprovalAddOpinionActivity
import com.hp.approval.ui.activity.RestartApprovalActivity
import com.hp.approval.ui.activity.StartNextApprovalActivity
import com.hp.approval.viewmodel.ApprovalViewModel
import com.hp.approval.viewmodel.LayoutItemCallback
import com.hp.approval.widget.ApprovalDetailProcessView
import com.hp.approval.widget.DesignatedPopWindow
import com.hp.approval.widget.form.CombineItemView
import com.hp.approval.widget.form.DateRangeItemView
import com.hp.approval.widget.form.DepartmentRoleItemView
import com.hp.approval.widget.form.DividerItemView
import com.hp.approval.widget.form.EditItemView
import com.hp.approval.widget.form.FileItemView
import com.hp.approval.widget.form.FormulaItemView
import com.hp.approval.widget.form.NumValueItemView
import com.hp.approval.widget.form.OptionSelectItemView
import com.hp.approval.widget.form.PeopleSelectItemView
import com.hp.approval.widget.form.SelectItemView
import com.hp.approval.widget.form.TextItemView
import com.hp.approval.widget.form.hideItem
import com.hp.approval.widget.form.support.BaseItemView
import com.hp.common.ext.isEmptyList
import com.hp.common.model.entity.CheckableEntity
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.GroupRoomData
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.PostModel
import com.hp.common.model.entity.RemovePending
import com.hp.common.model.entity.SendMessageEntity
import com.hp.common.ui.GoFilePreviewFragment
import com.hp.common.ui.ListPopup
import com.hp.common.ui.MultiSelectedActivity
import com.hp.common.ui.NoticeDialog
import com.hp.common.ui.SingleSelectedActivity
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.DateTimePicker
import com.hp.common.util2.JsonUtil
import com.hp.core.util.finish
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.hideSoftKeyBoard
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.config
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.show
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util2.Logger
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import kotlinx.android.synthetic.main.approval_detail_submit_view.view.etInput
import kotlinx.android.synthetic.main.approval_fragment_approval_detail.*
import kotlinx.android.synthetic.main.approval_item_task_monitor_info_layout.view.llSubInfo
import kotlinx.android.synthetic.main.approval_item_task_monitor_info_layout.view.tvInfo
import kotlinx.android.synthetic.main.approval_item_task_monitor_info_layout.view.tvTime
import kotlinx.android.synthetic.main.approval_item_task_monitor_info_layout.view.tvUserName
import kotlinx.android.synthetic.main.approval_notice_urgent_view.view.checkEmailNotice
import kotlinx.android.synthetic.main.approval_notice_urgent_view.view.checkGoalgoNotice
import org.jetbrains.anko.support.v4.startActivityForResult
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import com.hp.core.util.CLICK_INTERVAL

class ApprovalDetailFragment : BaseToolbarFragment<ApprovalViewModel>(),
    LayoutItemCallback {
    val presenter: ApprovalViewModel get() = viewModel
    private var approvalType: Int = 0
    private lateinit var approvalItem: ApprovalItem
    private lateinit var approvalEvent: ApprovalEvent
    private var systemId: String? = ""
    private var customSourceType: Int? = 0
    private var sourceType: Int = 1
    private var allowEditing = true
    private var currentItemView: BaseItemView? = null
    private val formItemViews = mutableListOf<BaseItemView>()//合并所有可被表单序列化的项
    private val numValueViews = mutableListOf<NumValueItemView>()//数值项 主要功能为计算
    private val formulaViews = mutableListOf<FormulaItemView>()//公式项 主要功能为计算
    private var nextViewId = 0x1234
    private var postModel: PostModel? = null
    private val ivMenu by lazy { mActivity.findViewById<AppCompatImageView>(R.id.ivHighLightMenu) }
    private val user by lazy {
        OrganizationMember()
    }
    private val canShare by lazy { argumentOf<Boolean>("PARAMS_CUSTOM") ?: true }
    private var optionPopup: ListPopup? = null
    private val menuItems: MutableList<String> = mutableListOf()
    private var opinionTargetView: View? = null
    internal var approverDialog: DesignatedPopWindow? = null
    private val cardsType by lazy { arguments?.getInt("PARAMS_DELETE_TYPE") ?: -1 }
    private val itemState: Int get() = approvalItem.state ?: approvalType

    override fun getLayout(): Any = R.layout.approval_fragment_approval_detail

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        systemId = argumentOf<String>("SYSTEM_ID")
        if (!systemId.equals("Notification_bar")) {
            approvalItem = argumentOf<ApprovalItem>("PARAMS_BEAN")
                ?: throw IllegalArgumentException("ApprovalItem is null")
            approvalType = argumentOf<Int>("PARAMS_TYPE")
                ?: throw IllegalArgumentException("approvalType is null")
        }
        allowEditing = argumentOf<Boolean>("PARAMS_ANY") ?: true
        sourceType = argumentOf<Int>("SOURCE_TYPE") ?: 1
        bindClickListeners()
    }

    override fun loadData() {
        val id = argumentOf<Long>("PARAMS_ID")
        if (id != null) {
            presenter.fetchApprovalItem(id) { item ->
                approvalItem = item ?: return@fetchApprovalItem
                approvalType = item.state ?: 0
                refreshApprovalItemBridge()
            }
        } else {
            presenter.confirmApproval(approvalItem.id, approvalItem.taskKey) {
                refreshApprovalItemBridge()
            }
        }
        presenter.approvalDetail.observe(this, Observer<ApprovalDetail> {
            if (it != null) {
                bindTitle(it)
                setApprovalEvent(it)
                syncApprovalItem(it)
                bindDetailContent(it)
            }
        })

        presenter.monitorOpinions.observe(this, Observer<List<MonitorOpinion>> {
            rvOpinions.config(MonitorOpinionAdapter(it), itemDecoration = null)
            rvOpinions.isNestedScrollingEnabled = false
            if (isEmptyList(it)) {
                rvOpinions.hide()
            } else {
                rvOpinions.show()
            }
        })

        presenter.flowchartLiveData.observe(this, FlowchartDataObserver<Any>(this))

        presenter.initButtonLiveData.observe(this, Observer<Pair<Boolean?, String?>> {
            val detail = presenter.approvalDetail.value
            detail?.isCoordination = it?.first ?: false
            detail?.operationPower = it?.second
            if (detail != null) {
                updateActionButtons(detail)
            }
        })
    }

    private fun bindClickListeners() {
        onClick(
            tvUrgent, tvRecall, tvRefuse, tvStartAgain, tvAgree, tvCoordination,
            tvSetRead, tvNote, tvResponsible, tvResponsibleAdd, tvCancelApproval, tvNoteAdd
        ) { v ->
            when (v) {
                tvUrgent -> showUrgeDialog()
                tvRefuse -> submitOpinion(tvRefuse.text.toString(), v)
                tvAgree -> if (checkRequiredItems()) submitOpinion(tvAgree.text.toString(), v)
                tvStartAgain -> presenter.approvalDetail.value?.let {
                    startActivityForResult<RestartApprovalActivity>(2001, "PARAMS_ID" to it.id, "PARAMS_BEAN" to approvalEvent)
                }
                tvResponsible, tvResponsibleAdd -> updateResponsible(v as AppCompatTextView)
            }
        }
        tvDealLater?.onClick {//稍后处理
            showDealLaterDialog()
        }
    }

    private fun bindTitle(detail: ApprovalDetail) {
        setTitle(R.string.approval_detail)
        titleView.setApprovalDetail(detail)
    }

    private fun updateActionButtons(detail: ApprovalDetail) {
        when (ApprovalTabType.fromTabType(approvalType)) {
            ApprovalTabType.TYPE_WAIT -> {//待审批
                if (detail.notInApproval()) return
                bindButtonContainer(detail)
            }
            ApprovalTabType.TYPE_MINE -> {//我发起的
                if (detail.state == 0) {
                    val drawable = when (detail.urge) {
                        0 -> ContextCompat.getDrawable(mActivity, R.mipmap.img_urgent)
                        else -> ContextCompat.getDrawable(mActivity, R.mipmap.img_update_urgent)
                    }
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    tvUrgent.setCompoundDrawables(null, drawable, null, null)
                    tvUrgent.setTextColor(
                        mActivity.getColorRes(
                            when (detail.urge) {
                                0 -> R.color.color_9a9aa2
                                else -> R.color.color_D7D7D9
                            }
                        )
                    )
                    tvUrgent.isClickable = detail.urge == 0
                    show(tvUrgent, tvRecall, tvNote)
                } else {
                    if (detail.state == 3 || detail.state == 4) {
                        show(tvStartAgain, tvCancelApproval)
                    } else {
                        show(tvNote)
                    }
                }
            }
            ApprovalTabType.TYPE_WAIT_START -> {//待发起
                if (detail.state != 4) return
                show(tvStartAgain, tvCancelApproval)
            }
            ApprovalTabType.TYPE_NOTIFY_ME -> {//抄送我
                tvNote.show()
                if (!approvalItem.isRead) {
                    tvSetRead.show()
                } else {
                    tvSetRead.hide()
                }
            }
            ApprovalTabType.TYPE_APPROVED -> {//已完成
                if (detail.state != 0) {
                    show(tvNote)
                } else {
                    val approvalDefineUserModels =
                        presenter.approvalDetail.value?.approvalDefineUserModels
                    if (approvalDefineUserModels != null && approvalDefineUserModels.size == 0) {
                        show(tvNote)
                    } else {
                        tvResponsible.setText(R.string.approval_update_responsible_person)
                        val drawable = ContextCompat.getDrawable(mActivity, R.mipmap.img_updte_responsibl)
                        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        tvResponsible.setCompoundDrawables(null, drawable, null, null)
                        show(tvNote, tvResponsible)
                    }
                }
            }
            else -> {
            }
        }
        if (sourceType == 0) {
            hide(
                tvRefuse,
                tvAgree,
                tvNote,
                tvStartAgain,
                tvUrgent,
                tvRecall,
                tvCancelApproval
            )
        }
    }

    private fun renderFormItems(
        formItems: List<LayoutItem>,
        first: Boolean
    ) {
        formItems.forEach {
            val itemView = try {
                createItemView(it, first)
            } catch (e: Exception) {
                Logger.e(e.message ?: "unKnow error when create item view :Approval")
                null
            }
            addItemViewToContent(itemView, it, first)
        }
        formulaViews.forEach { formulaView ->
            presenter.updateFormulaViews(
                formulaView,
                numValueViews,
                formulaViews
            )
        }
    }

    private fun bindButtonContainer(detail: ApprovalDetail) {
        llBtnContainer.hide()
        if (sourceType == 0) {
            llWaitBtnContainer.hide()
            return
        }
        llWaitBtnContainer.show()
        tvNoteAdd.show()
        tvMore.onClick(CLICK_INTERVAL) {
            showDropdownMenu(tvMore, menuItems)
        }
        val approvalDefineUserModels = detail.approvalDefineUserModels
        if (approvalDefineUserModels != null && approvalDefineUserModels.size == 0) {
            if (canDealLater(detail)) tvDealLater.show()//稍后处理
            if (canCoordinate(detail)) {//会签
                tvCoordination.show()
                return
            }
            show(tvRefuse, tvAgree, tvMore)
            menuItems.clear()
            if (canDealLater(detail)) {
                tvDealLater.hide()
                menuItems.add(getString(R.string.approval_deal_later))
            }
            if (canReject(detail)) {
                menuItems.add(getString(R.string.approval_rollback))
            }
            if (canAddNode(detail)) menuItems.add(getString(R.string.approval_add_node))//添加节点
            if (menuItems.isEmpty()) tvMore.hide()
        } else {
            tvResponsibleAdd.show()
        }
    }

    private fun canDealLater(detail: ApprovalDetail) =
        sourceType != 0 && detail.canDealLater

    private fun canCoordinate(detail: ApprovalDetail) =
        sourceType != 0 && detail.isCoordination

    private fun canReject(detail: ApprovalDetail) =
        detail.canReject()

    private fun canAddNode(detail: ApprovalDetail) =
        detail.canAddNode()

    private fun updateResponsible(tvResponsible: AppCompatTextView) {
        val approvalDefineUserModels = presenter.approvalDetail.value?.approvalDefineUserModels
        val responsible = tvResponsible.text.toString() == "修改节点负责人"
        val size = approvalDefineUserModels?.firstOrNull()?.userModels?.size
        if (size == 0) {
            showOperateSuccess()
        } else if (size == 1) {
            presenter.transferApproval(
                approvalItem.id,
                approvalDefineUserModels!![0].taskKey,
                approvalDefineUserModels[0].userModels?.get(0)?.id,
                approvalDefineUserModels[0].userModels?.get(0)?.username
            ) {
                showOperateSuccess()
            }
        } else if (approvalDefineUserModels != null && size != null && size > 1) {
            val dialog = DesignatedPopWindow(mActivity, approvalItem.id, approvalDefineUserModels.toMutableList(), responsible)
            approverDialog = dialog
            dialog.setCallback(ApprovalPopupListener(this))
            approverDialog?.show(requireView())
        }
    }

    private fun refreshApprovalItemBridge() {
        presenter.refreshApprovalDetail(
            approvalItem,
            itemState
        )
    }

    private fun showAtMemberPicker() {
        presenter.approvalDetail.value?.let {
            val title = getString(R.string.approval_add_node)
            val initText = getString(R.string.approval_please_input_approval_opinion)
            val trailCommentData = ApprovalTrailCommentData(
                title,
                initText,
                processId = it.processId?.toLong(),
                taskKey = approvalItem.taskKey,
                teamId = it.teamId,
                belongType = it.ascriptionType,
                approvalId = approvalItem.id
            )
            startAddOpinionActivity(23, trailCommentData)
        }
    }

    //处理好数据初始化表单
    private fun renderFormSection(items: List<LayoutItem>) {
        val (first, second) = analyzeFormItems(items)
        llForm.removeAllViews()
        formItemViews.clear()
        numValueViews.clear()
        formulaViews.clear()
        if (second) {
            presenter.fetchPostModel(approvalEvent.ascription) {
                postModel = it
                renderFormItems(items, first)
            }
        } else {
            renderFormItems(items, first)
        }
    }

    //稍后处理
    private fun showDealLaterDialog() {
        val detail = presenter.approvalDetail.value
        if (detail != null && detail.canDealLater) {
            val title = getString(R.string.approval_note)
            val initText = getString(R.string.approval_please_input_remark_info)
            val trailCommentData = ApprovalTrailCommentData(
                title,
                initText,
                approvalId = approvalItem.id,
                taskKey = approvalItem.taskKey,
                teamId = approvalItem.teamId
            )
            startAddOpinionActivity(19, trailCommentData)
        }
    }

    private fun showUrgeDialog() {
        var byGoalgo = true
        var byEmail = true
        val dialog = NoticeDialog.newInstance()
        dialog.setCancelText(getString(R.string.action_cancel))
        dialog.setConfirmText(getString(R.string.action_confirm)) {
            presenter.updateApprovalState(approvalItem.id, approvalItem.teamId, noticeType(byEmail, byGoalgo)) {}
        }
        val view = inflate(R.layout.approval_notice_urgent_view)
        view.checkEmailNotice.onClick {
            it.toggle()
            byEmail = it.isChecked
            updateConfirmState(byEmail, byGoalgo, dialog)
        }
        view.checkGoalgoNotice.onClick {
            it.toggle()
            byGoalgo = it.isChecked
            updateConfirmState(byEmail, byGoalgo, dialog)
        }
        dialog.setCustomView(view)
        dialog.showDialog(requireActivity().supportFragmentManager)
    }

    // 两种通知方式都未勾选时禁用确认按钮
    private fun updateConfirmState(byEmail: Boolean, byGoalgo: Boolean, dialog: NoticeDialog) {
        if (isNoticeOff(byEmail, byGoalgo)) {
            dialog.disableConfirm()
        } else {
            dialog.enableConfirm()
        }
    }

    private fun noticeType(byEmail: Boolean, byGoalgo: Boolean) =
        if (byEmail && byGoalgo) 2 else if (byEmail) 1 else if (byGoalgo) 0 else -1

    private fun isNoticeOff(
        byEmail: Boolean,
        byGoalgo: Boolean
    ) = !byEmail && !byGoalgo

    private fun startAddOpinionActivity(requestCode: Int?, trailCommentData: ApprovalTrailCommentData) {
        ApprovalAddOpinionActivity.start(this, requestCode, trailCommentData)
    }

    private fun analyzeFormItems(formItems: List<LayoutItem>): Pair<Boolean, Boolean> {
        val isCustom = presenter.approvalDetail.value?.processId.isNullOrEmpty()
        var allNotMust = true
        var useDefaultApprover = false
        formItems.forEach {
            if (approvalType == 0 && !isCustom && allowEditing) {
                if (allNotMust) {
                    allNotMust = checkItemRequired(it, allNotMust)
                }
            } else {
                setEditableRecursive(it, 0)
            }
            if ((it.type == "roleSel" || it.type == "deptSel")
                && it.hasDefaultModel && !useDefaultApprover
            ) {
                useDefaultApprover = true
            }
        }
        return Pair(allNotMust, useDefaultApprover)
    }

    private fun setEditableRecursive(it: LayoutItem, editable: Int) {
        if (it.type != null && it.type != "table") {
            it.editable = editable
        } else {
            it.rowElements?.forEach {
                it.editable = editable
                if (it.type == null) {
                    it.rowElements?.forEach {
                        it.editable = editable
                    }
                }
            }
        }
    }

    private fun checkItemRequired(it: LayoutItem, allNotMust: Boolean): Boolean {
        if (it.type == "table" || it.type == null) {
            it.rowElements?.forEach {
                if (allNotMust && isFieldRequired(it)) {
                    return false
                }
            }
        } else {
            if (allNotMust && isFieldRequired(it)) {
                return false
            }
        }
        return true
    }

    private fun isFieldRequired(it: LayoutItem) =
        it.type != "text"
            && it.isEditable
            && it.isMust

    private fun checkRequiredItems(): Boolean {
        formItemViews.forEach {
            val params = it.params
            val valueContent = it.getValueContent()
            val elementValue = it.getElementValue()
            val isMust = params?.isMust ?: false
            val editable = params?.isEditable ?: false
            val showFileTemplate = params?.isShowFileTemplate ?: false
            val isFormula = params?.type == "formula"
            val isEmpty = valueContent.isNullOrEmpty()
                || elementValue.isNullOrEmpty()
                || (params?.type == "peoSel" && valueContent == "[]")
            if (isMust && (editable || isFormula) && !showFileTemplate && isEmpty) {
                val message = "${params?.name}必填哦"
                if (!message.isNullOrEmpty() && activity != null) {
                    ToastUtils.show(activity!!, message)
                }
                return false
            }
        }
        return true
    }

    private fun syncApprovalItem(it: ApprovalDetail) {
        approvalItem.taskKey = it.taskKey
        approvalItem.currentProcess = it.currentProcessId
        approvalItem.name = it.title
        approvalItem.teamId = it.teamId
        approvalItem.userName = it.userName
    }

    private fun setApprovalEvent(it: ApprovalDetail) {
        approvalEvent = ApprovalEvent(
            id = it.eventId,
            eventName = it.title,
            ascriptionName = it.teamName,
            ascription = it.teamId,
            ascriptionType = it.ascriptionType,
            processId = it.processId,
            resourceId = it.resourceId
        )
    }

    private fun handleOperationResult(
        allNotMust: Boolean,
        v: View?,
        taskKey: String,
        eventIds: List<Long>?,
        attachments: List<GoFile>?
    ) {
        if (v == null) return
        val btnType = when (v) {
            tvAgree -> 1
            tvRefuse -> 2
            else -> -1
        }
        performApprovalAction(
            allNotMust,
            btnType,
            taskKey,
            v,
            eventIds,
            attachments
        )
        postRemovePending(presenter.approvalDetail.value?.id ?: 0L)
    }

    private fun buildFormItems(): MutableList<StartApprovalEntity.FormItem> {
        val formElementList = mutableListOf<StartApprovalEntity.FormItem>()
        formItemViews.forEach {
            val item = it.params
            val formItem = when (it) {
                is TextItemView,
                is EditItemView,
                is SelectItemView,
                is FileItemView,
                is DateRangeItemView,
                is OptionSelectItemView,
                is PeopleSelectItemView,
                is NumValueItemView,
                is FormulaItemView,
                is DepartmentRoleItemView -> buildFormItem(it, item)
                is DividerItemView -> StartApprovalEntity.FormItem(item)
                else -> null
            }

            if (formItem != null) {
                formElementList.add(formItem)
            }
        }
        return formElementList
    }

    private fun buildFormItem(
        itemView: BaseItemView,
        item: LayoutItem?
    ): StartApprovalEntity.FormItem {
        val id = itemView.getValueContent()
        val name = itemView.getElementValue()
        return StartApprovalEntity.FormItem(item).apply {
            elementValue = name
            valueContent = id
        }
    }

    private fun performApprovalAction(
        allNotMust: Boolean,
        btnType: Int,
        taskKey: String,
        v: View?,
        eventIds: List<Long>? = null,
        attachments: List<GoFile>? = null,
        callback: (() -> Unit)? = null
    ) {
        val data: ApprovalOperation? = buildApprovalOperation()
        val formElementList = if (data != null) null else buildFormItems()

        if (allNotMust) {
            presenter.operateApproval(
                btnType,
                taskKey,
                approvalItem,
                data,
                formElementList,
                eventIds,
                attachments
            ) { res: Long? ->
                callback?.invoke()
                if (res != null) {
                    showNextApprovalDialog(res)
                } else {
                    showOperateSuccess()
                }
            }
        } else {
            submitFormData(btnType, formElementList, taskKey, v, eventIds, attachments, callback)
        }
    }

    private fun buildApprovalOperation(): ApprovalOperation? {
        val detail = presenter.approvalDetail.value
        return if (detail != null && detail.eventType != "others") {
            ApprovalOperation(detail.eventType, taskId = detail.taskId)
        } else {
            null
        }
    }

    private fun submitFormData(
        btnType: Int,
        formElementList: List<StartApprovalEntity.FormItem>?,
        taskKey: String,
        v: View?,
        eventIds: List<Long>?,
        attachments: List<GoFile>?,
        callback: (() -> Unit)?
    ) {
        presenter.fetchDefineUsers(btnType, taskKey, approvalItem, formElementList, eventIds, attachments) {
            callback?.invoke()
            showOperateSuccess()
        }
    }

    private fun showOperateSuccess() {
        if (activity != null) {
            ToastUtils.show(activity!!, R.string.approval_operate_success)
        }
        finish(Activity.RESULT_OK)
    }

    internal fun notifyOperateSuccess() = showOperateSuccess()

    fun postRemovePending(id: Long) {
        RxBus.getInstance().post(RemovePending(id, cardsType, "审批类"))
    }

    private fun showNextApprovalDialog(configId: Long) {
        val builder = AlertDialog.Builder(mActivity)
        builder.setCancelable(false)
        builder.setMessage("本轮审批已结束，是否发起下一轮新审批？")
        builder.setPositiveButton("发起下一轮", null)
        builder.setNegativeButton("不用了", null)
        val dialog = builder.create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).onClick {
            startActivityForResult<StartNextApprovalActivity>(
                2001,
                "PARAMS_ID" to configId,
                "PARAMS_TYPE" to itemState,
                "PARAMS_ANY" to approvalEvent,
                "PARAMS_BEAN" to approvalItem
            )
        }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).onClick {
            submitDealLater(configId, dialog)
        }
    }

    private fun submitDealLater(
        configId: Long?,
        dialog: AlertDialog
    ) {
        presenter.withdrawApproval(configId) {
            dialog.dismiss()
            showOperateSuccess()
        }
    }

    private fun bindDetailContent(detail: ApprovalDetail) {
        when (detail.state) {
            1 -> {
                ivApprovalResult.setImageResource(R.drawable.approval_ic_agreeed)
            }
            2 -> {
                ivApprovalResult.setImageResource(R.drawable.approval_ic_reject)
            }
        }

        val formItems = if (detail.isDefaultApproval) {
            detail.baseFormContents?.map {
                LayoutItem(it)
            }
        } else {
            detail.formContents?.mapNotNull {
                it.toLayoutItem()
            }
        }

        formItems?.filter { it.isVisible || it.type == "text" }?.let {
            renderFormSection(it)
        }
        bindScanDetailLink(detail)

        //审批轨迹
        bindProcessTrail(detail)
    }

    private fun bindScanDetailLink(detail: ApprovalDetail) {
        val typeList = listOf("rule")
        // 根据 eventType 决定按钮的显示和链接
        val eventType = detail.eventType ?: return
        val type = typeList.find { eventType.contains(it) } ?: return

        val tvScan: TextView = tvScanDetail
        tvScan.show()

        val tvDetailText: String = when (type) {
            "rule" -> {
                tvScan.onClick {
                    ApprovalSelector.openBulletinDetail(mActivity, detail.infoId)
                }
                "查看公告详情"
            }
            "resource",
            "task" -> {
                tvScan.onClick {
                    ApprovalSelector.openScanTaskDetail(mActivity, detail.infoId)
                }
                "查看任务详情"
            }
            else -> ""
        }
        tvScan.text = tvDetailText
    }

    private fun bindProcessTrail(detail: ApprovalDetail) {
        llTrail.removeAllViews()
        val isCustom = presenter.approvalDetail.value?.processId.isNullOrEmpty()
        val trailDetail = ApprovalDetail(
            id = detail.id,
            teamId = detail.teamId,
            teamName = detail.teamName,
            processId = detail.processId,
            ascriptionType = detail.ascriptionType,
            infoId = detail.infoId,
            triggerInfo = detail.triggerInfo
        )
        val approvalTrails = detail.approvalTrails
        if (approvalTrails != null) {
            approvalTrails.forEachIndexed { index, trail ->
                if (trail != null) {
                    val processView = ApprovalDetailProcessView(
                        mActivity,
                        trail,
                        isCustom,
                        detail.triggerInfo,
                        trailDetail,
                        presenter.getCurrentAccount()
                    )
                    if (index == 0) {
                        processView.addItemAt(
                            0, ApprovalDetail.ApprovalTrailItem(
                                userProfile = detail.profile, userName = detail.userName, time = detail.time
                            )
                        )
                    }
                    llTrail.addView(processView)
                }
            }
        } else if (detail.triggerInfo != null) {
            val processView = ApprovalDetailProcessView(
                mActivity,
                null,
                isCustom,
                detail.triggerInfo,
                trailDetail,
                presenter.getCurrentAccount()
            )
            llTrail.addView(processView)
        }
    }

    private fun startProcessInstance() {
        val processId = presenter.approvalDetail.value?.processId
        if (!processId.isNullOrBlank()) {
            presenter.getFlowchart(approvalItem.id, processId, approvalItem.taskKey, true)
        }
    }

    private fun openRoleSelect(view: DepartmentRoleItemView, item: LayoutItem) {
        presenter.selectDepartmentRoles(mActivity, view, item, approvalEvent)
    }

    private fun openPeopleSelect(view: PeopleSelectItemView, item: LayoutItem) {
        presenter.selectPeople(mActivity, view, item, approvalEvent)
    }

    private fun openDeptSelect(view: DepartmentRoleItemView, item: LayoutItem) {
        presenter.selectDepartments(mActivity, view, item, approvalEvent)
    }

    /*
    * 表单项点击
    * 下拉/时间
    * 单选/多选
    */
    private fun onFormItemClick(view: BaseItemView) {
        val item = view.params ?: return
        currentItemView = view
        when (item.type) {
            "select", "radio" -> {
                presenter.fetchSelectOptions(item, approvalEvent) {
                    SingleSelectedActivity.start(this, it, item.name)
                }
            }
            "time" -> {
                hideSoftKeyBoard()
                showTimePicker(item)
            }
            "checkbox" -> {
                presenter.fetchSelectOptions(item, approvalEvent) {
                    MultiSelectedActivity.start(this, it, item.name)
                }
            }
            else -> {
            }
        }
    }

    override fun createItemView(item: LayoutItem, allNotMust: Boolean): BaseItemView? {
        val type = item.type ?: return presenter.createCombineView(
            mActivity,
            allNotMust,
            item,
            isCopyView = false,
            creator = this
        ).first
        return when (type) {
            "attachment" -> FileItemView(mActivity, nextViewId++)
            "numval" -> {
                NumValueItemView(mActivity).also { numValueViews.add(it) }
            }
            "textarea", "input" -> {
                EditItemView(mActivity)
            }
            "peoSel" -> {//人员
                PeopleSelectItemView(mActivity).apply {
                    setOnClickCallback {
                        openPeopleSelect(this, item)
                    }
                    if (item.hasDefaultModel && item.isEditable) {
                        if (item.value.isNullOrBlank() || item.value == "[]") {
                            val data = PeopleData(user.id, user.userName, user.account)
                            item.value = JsonUtil.toJson(listOf(data))
                        }
                    }
                }
            }
            "select", "radio", "checkbox" -> {
                OptionSelectItemView(mActivity).apply {
                    setOnClickCallback { view ->
                        onFormItemClick(view)
                    }
                }
            }
            "formula" -> {
                FormulaItemView(mActivity).also { formulaViews.add(it) }
            }
            "dateRange" -> {//日期范围
                DateRangeItemView(mActivity).apply {
                    setOnTimeSelectedCallback { position ->
                        showDateRangePicker(position, item, this)
                    }
                }
            }
            "formNumber", "text" -> TextItemView(mActivity).apply {
                if (!item.isVisible) hideItem()
            }
            "time" -> {
                SelectItemView(mActivity).apply {
                    setOnClickCallback { view ->
                        onFormItemClick(view)
                    }
                }
            }
            "table" -> {
                item.rowElements?.forEach {
                    addItemViewToContent(createItemView(it, allNotMust), it, allNotMust)
                }
                null
            }
            "roleSel" -> {//角色
                DepartmentRoleItemView(mActivity).apply {
                    setOnClickCallback {
                        openRoleSelect(this, item)
                    }
                    if (item.useDefaultInfo && item.isEditable) {
                        val data = RoleData(
                            postModel?.departmentId?.toLongOrNull(), postModel?.departName,
                            postModel?.postId?.toLongOrNull(), postModel?.postName
                        )
                        item.value = JsonUtil.toJson(listOf(data))
                    }
                }
            }
            "CuttingLine" -> {//分割线
                DividerItemView(mActivity)
            }
            "deptSel" -> {//部门
                DepartmentRoleItemView(mActivity).apply {
                    setOnClickCallback {
                        openDeptSelect(this, item)
                    }
                    if (item.useDefaultInfo && item.isEditable) {
                        val data = DepartmentData(
                            postModel?.departmentId?.toLongOrNull(),
                            postModel?.departName
                        )
                        item.value = JsonUtil.toJson(listOf(data))
                    }
                }
            }
            else -> throw IllegalArgumentException("not support type: ${item.type}")
        }
    }

    override fun indexOfView(view: BaseItemView): Int {
        return llForm.indexOfChild(view) + 1
    }

    override fun addItemViewToContent(
        item: BaseItemView?,
        formItem: LayoutItem,
        first: Boolean,
        index: Int?,
        addToFormItems: Boolean
    ) {
        item?.let {
            if (addToFormItems) formItemViews.add(it)
            formItem.allNotMust = first
            it.params = formItem
            if (index != null) {
                llForm.addView(it, index)
            } else {
                llForm.addView(it)
            }
        }
    }

    override fun bindCombineItems(
        combineItemView: CombineItemView,
        combineItemViews: List<BaseItemView>?
    ) {
        if (combineItemViews != null) {
            formItemViews.removeAll(combineItemViews)
        }
        formItemViews.remove(combineItemView)
    }

    //日期范围选择
    private fun showDateRangePicker(
        position: Int,
        formElementItem: LayoutItem,
        view: DateRangeItemView
    ) {
        hideSoftKeyBoard()
        openDateRangePicker(position, formElementItem, view)
    }

    private fun openDateRangePicker(
        position: Int,
        formElementItem: LayoutItem,
        view: DateRangeItemView
    ) {
        val (type, pattern) = formElementItem.typePattern
        val defaultDate = view.getTimeCalendar(position) ?: Calendar.getInstance()
        activity?.let {
            DateTimePicker.apply {
                setDate(defaultDate)
                setType(type)
                show(
                    context = it,
                    onSelectDate = { date: Date ->
                        view.selectTime(position, date, pattern)
                    },
                    onClear = {
                        view.clearTime(position)
                    }
                )
            }
        }
    }

    /**
     * 时间选择器
     */
    @SuppressLint("SimpleDateFormat")
    private fun showTimePicker(formElementItem: LayoutItem) {
        val (type, pattern) = formElementItem.typePattern
        val defaultDate = parseCalendar(currentItemView?.params?.value, pattern)
        activity?.let {
            DateTimePicker.apply {
                setDate(defaultDate)
                setType(type)
                show(
                    context = it,
                    onSelectDate = { date: Date ->
                        currentItemView?.let { itemView ->
                            itemView.params?.let { params ->
                                params.value = DateFormatter.formatDate(
                                    date,
                                    SimpleDateFormat(pattern)
                                )
                                currentItemView?.params = params
                                currentItemView = null
                            }
                        }
                    },
                    onClear = {
                        currentItemView?.let { itemView ->
                            itemView.params?.let { params ->
                                params.value = ""
                                currentItemView?.params = params
                            }
                        }
                    }
                )
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun parseCalendar(value: String?, pattern: String?): Calendar {
        val calendar = Calendar.getInstance()
        if (!value.isNullOrEmpty()) {
            val date = DateFormatter.parseDate(value, SimpleDateFormat(pattern))
            if (date != null) {
                calendar.time = date
            }
        }
        calendar.set(Calendar.SECOND, 0)
        return calendar
    }

    //分享
    private fun shareToGroup() {
        val approvalName = approvalItem.userName?.let { it + getString(R.string.de) }?.let { it + "【审批】" } ?: ""
        val content = approvalItem.name
        ApprovalSelector.selectTeamCombine(mActivity, approvalItem.teamId) { roomData ->
            val groupRoomList = roomData.groupRoomList?.map { node ->
                GroupRoomData(node.id, node.muc, node.subject, node.talkType)
            }
            RxBus.getInstance().post(
                SendMessageEntity(
                    approvalItem.id, approvalName, content,
                    "approval", groupRoomList = groupRoomList, addressBookList = roomData.userIdList
                )
            )
        }
    }

    private fun showConfirmDialog(title: String, content: String, callback: () -> Unit) {
        val dialog = NoticeDialog.newInstance()
        dialog.setCancelText(getString(R.string.action_cancel))
        dialog.setConfirmText(getString(R.string.action_confirm)) {
            callback()
        }
        dialog.setTitleText(title)
        dialog.setMessage(content)
        dialog.showDialog(parentFragmentManager)
    }

    private fun showSubmitInputDialog(
        clickAction: ((String) -> Unit)?
    ) {
        var submitText = ""//提交内容
        val dialog = NoticeDialog.newInstance()
        val view = inflate(R.layout.approval_detail_submit_view)
        view.etInput.addTextChangedListener(afterTextChanged = {
            submitText = it?.toString() ?: ""
        })
        dialog.setCustomView(view)
        dialog.setCancelText(getString(R.string.action_cancel))
        dialog.setConfirmText(getString(R.string.action_confirm), true) {
            clickAction?.invoke(submitText)
            postRemovePending(presenter.approvalDetail.value?.id ?: 0L)
        }
        dialog.showDialog(requireActivity().supportFragmentManager)
    }

    private fun submitOpinion(s: String, v: View) {
        val initText = getString(R.string.approval_please_input_approval_opinion)
        val trailCommentData = ApprovalTrailCommentData(
            s, initText, teamId = approvalItem.teamId, approvalId = approvalItem.id
        )
        val type = when (v) {
            tvRefuse -> 20
            tvAgree -> 21
            tvMore -> {
                trailCommentData.taskKey = approvalItem.taskKey
                22
            }
            else -> 0
        }
        if (type != 0) {
            opinionTargetView = v
            startAddOpinionActivity(type, trailCommentData)
        }
    }

    private fun showDropdownMenu(v: View, initData: List<String>) {
        optionPopup = ListPopup(mActivity, initData, false)
        optionPopup?.let { popup ->
            popup.click = { selected ->
                popup.dismiss()
                when (selected) {
                    getString(R.string.approval_deal_later) -> showDealLaterDialog()
                    getString(R.string.approval_rollback) -> submitOpinion(selected, v)
                    getString(R.string.approval_add_node) -> showAtMemberPicker()
                }
            }
            popup.showAsDropDown(v, 0, 0, Gravity.CENTER)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1003 -> {
                    val entity = data?.getSerializableExtra("PARAMS_ANY") as? CheckableEntity
                    currentItemView?.params?.let { params ->
                        params.selectItems?.forEach {
                            it.isChecked = it.elementId == (entity?.data as? LayoutItem.SelectItem)?.elementId
                        }
                        params.value = entity?.title
                        currentItemView?.params = params
                    }
                }
                1005 -> {
                    val entities = data?.getSerializableExtra("PARAMS_ANY") as? ArrayList<CheckableEntity>
                    currentItemView?.let { itemView ->
                        itemView.params?.let { params ->
                            val ids = entities?.map { (it.data as LayoutItem.SelectItem).elementId }
                            params.selectItems?.forEach {
                                it.isChecked = ids != null && ids.contains(it.elementId)
                            }
                            params.value = entities?.map { it.title }?.joinToString(",")
                            currentItemView?.params = params
                        }
                    }
                }
                2001 -> {
                    postRemovePending(presenter.approvalDetail.value?.id ?: 0L)
                    showOperateSuccess()
                }
                17 -> {
                    refreshApprovalItemBridge()
                    postRemovePending(presenter.approvalDetail.value?.id ?: 0L)
                }
                18 -> {
                    refreshApprovalItemBridge()
                    postRemovePending(presenter.approvalDetail.value?.id ?: 0L)
                }
                19 -> refreshApprovalItemBridge()
                20, 21 -> {
                    val isCustom = presenter.approvalDetail.value?.processId.isNullOrEmpty()
                    val comment = data?.getStringExtra("approval_params_comment")
                    val files = data?.getSerializableExtra("PARAMS_FILE") as List<GoFile>
                    val eventIds = data!!.getSerializableExtra("PARAMS_LIST") as List<Long>?
                    val view = opinionTargetView
                    handleOperationResult(isCustom, view, comment!!, eventIds, files)
                }
                22 -> showOperateSuccess()
                23 -> {
                    menuItems.remove(getString(R.string.approval_add_node))
                    startProcessInstance()
                }
                24 -> showOperateSuccess()
                else -> {
                }
            }
        }
    }

    override fun updateCalculations(views: List<NumValueItemView>?, formulas: List<FormulaItemView>?) {
        presenter.refreshCalculations(numValueViews, formulaViews, views, formulas)
    }

    override fun refreshCalculations(views: List<NumValueItemView>?, formulas: List<FormulaItemView>?) {
        presenter.unlinkFormulaBelongs(formulaViews, views, formulas)
    }

    override fun countItems(list: List<LayoutItem>?): Int = 0

    override fun removeViews(views: List<View>?) {
        val idx = views?.getOrNull(0)?.let { llForm.indexOfChild(it) } ?: 0
        llForm.removeViews(idx, if (views != null) views.size + 1 else 0)
    }

    override fun onToolbarReady(
        toolbar: Toolbar,
        toolbarTitle: AppCompatTextView?
    ) {
        super.onToolbarReady(toolbar, toolbarTitle)
        if (canShare) {
            ivMenu.setImageResource(R.drawable.approval_share)
            ivMenu.onClick {
                shareToGroup()
            }
        }
    }

    // 按目标类型从 arguments 中读取参数
    private inline fun <reified T> argumentOf(key: String): T? {
        val bundle = arguments
        if (bundle == null || !bundle.containsKey(key)) return null
        val clazz = T::class.java
        val value: Any? = when {
            Int::class.javaPrimitiveType!!.isAssignableFrom(clazz) -> bundle.getInt(key)
            Long::class.javaPrimitiveType!!.isAssignableFrom(clazz) -> bundle.getLong(key)
            CharSequence::class.java.isAssignableFrom(clazz) -> bundle.getCharSequence(key)
            String::class.java.isAssignableFrom(clazz) -> bundle.getString(key)
            Float::class.javaPrimitiveType!!.isAssignableFrom(clazz) -> bundle.getFloat(key)
            Double::class.javaPrimitiveType!!.isAssignableFrom(clazz) -> bundle.getDouble(key)
            Char::class.javaPrimitiveType!!.isAssignableFrom(clazz) -> bundle.getChar(key)
            Short::class.javaPrimitiveType!!.isAssignableFrom(clazz) -> bundle.getShort(key)
            Boolean::class.javaPrimitiveType!!.isAssignableFrom(clazz) -> bundle.getBoolean(key)
            Serializable::class.java.isAssignableFrom(clazz) -> bundle.getSerializable(key)
            Bundle::class.java.isAssignableFrom(clazz) -> bundle.getBundle(key)
            Parcelable::class.java.isAssignableFrom(clazz) -> bundle.getParcelable<Parcelable>(key)
            IntArray::class.java.isAssignableFrom(clazz) -> bundle.getIntArray(key)
            LongArray::class.java.isAssignableFrom(clazz) -> bundle.getLongArray(key)
            FloatArray::class.java.isAssignableFrom(clazz) -> bundle.getFloatArray(key)
            DoubleArray::class.java.isAssignableFrom(clazz) -> bundle.getDoubleArray(key)
            CharArray::class.java.isAssignableFrom(clazz) -> bundle.getCharArray(key)
            ShortArray::class.java.isAssignableFrom(clazz) -> bundle.getShortArray(key)
            BooleanArray::class.java.isAssignableFrom(clazz) -> bundle.getBooleanArray(key)
            else -> throw IllegalArgumentException("$key  not support")
        }
        return value as? T
    }

    private class MonitorOpinionAdapter(list: List<MonitorOpinion>?) :
        BaseQuickAdapter<MonitorOpinion, BaseViewHolder>(
            R.layout.approval_item_task_monitor_info_layout,
            list
        ) {
        override fun convert(holder: BaseViewHolder, opinion: MonitorOpinion?) {
            val itemView = holder.itemView
            itemView.tvUserName.text = opinion?.username
            itemView.tvTime.text = opinion?.createTime
            if (opinion?.opinion.isNullOrEmpty() && isEmptyList(opinion?.files)) {
                itemView.llSubInfo.hide()
            } else {
                itemView.llSubInfo.show()
            }
            if (opinion?.opinion.isNullOrEmpty()) {
                itemView.tvInfo.hide()
            } else {
                itemView.tvInfo.show()
                itemView.tvInfo.text = opinion?.opinion
            }
            itemView.llSubInfo.removeAllViews()
            opinion?.files?.forEach { file ->
                val fileView = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.approval_monitor_file_layout, null, false) as AppCompatTextView
                fileView.text = file.fileName
                fileView.onClick {
                    GoFilePreviewFragment.openDefault(itemView.context, file)
                }
                itemView.llSubInfo.addView(fileView)
            }
        }
    }

    companion object {

        fun start(context: Activity, type: Int, item: ApprovalItem?, allowEditing: Boolean?) {
            val bundle = Bundle()
            bundle.putInt("PARAMS_TYPE", type)
            bundle.putParcelable("PARAMS_BEAN", item)
            bundle.putBoolean("PARAMS_ANY", allowEditing ?: true)
            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", ApprovalDetailFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivityForResult(intent, 2001)
        }

        fun startWithOptions(
            context: Activity,
            type: Int,
            item: ApprovalItem?,
            allowEditing: Boolean?,
            sourceType: Int?,
            canShare: Boolean?,
            cardsType: Int?
        ) {
            val bundle = Bundle()
            bundle.putInt("PARAMS_TYPE", type)
            bundle.putParcelable("PARAMS_BEAN", item)
            bundle.putBoolean("PARAMS_ANY", allowEditing ?: true)
            bundle.putInt("SOURCE_TYPE", sourceType ?: -1)
            bundle.putBoolean("PARAMS_CUSTOM", canShare ?: true)
            bundle.putInt("PARAMS_DELETE_TYPE", cardsType ?: 0)
            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", ApprovalDetailFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivityForResult(intent, 2001)
        }

        fun startById(context: Activity, id: Long, systemId: String?, type: Boolean?, distinguish: Int?) {
            val bundle = Bundle()
            bundle.putLong("PARAMS_ID", id)
            bundle.putString("SYSTEM_ID", systemId)
            bundle.putBoolean("PARAMS_TYPE", type ?: true)
            bundle.putInt("DISTINGUISH_APPROVAL", distinguish ?: -1)
            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", ApprovalDetailFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivityForResult(intent, 2001)
        }

        fun startFromFragment(fragment: Fragment, type: Int, item: ApprovalItem?) {
            val bundle = Bundle()
            bundle.putInt("PARAMS_TYPE", type)
            bundle.putParcelable("PARAMS_BEAN", item)
            val intent = Intent(fragment.activity, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", ApprovalDetailFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            fragment.startActivityForResult(intent, 2001)
        }
    }
}
