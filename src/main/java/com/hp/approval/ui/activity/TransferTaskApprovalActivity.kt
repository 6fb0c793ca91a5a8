/*
 * Starts an approval for a transferred task, driving the base start-approval flow from a task
 * detail passed as JSON in the navigation params. The detail supplies the approval event, prefills
 * four form fields by label and goes into the entity. A separate detail-type param chooses between
 * monitor and report form loading and sets the status code sent on success. On destroy, a waiting
 * component call, if any, receives success or failure depending on whether the approval started.
 */
package com.hp.approval.ui.activity

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.google.gson.Gson
import com.hp.approval.R
import com.hp.approval.model.entity.ApprovalEvent
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.model.entity.StartApprovalEntity
import com.hp.approval.model.entity.TaskDetail
import com.hp.approval.viewmodel.ApprovalViewModel
import com.hp.common.util.getCcCallId

class TransferTaskApprovalActivity : StartApprovalActivity() {

    private val callId by lazy { getCcCallId() }

    /**
     * Parsed once on first access; a missing parameter leaves it null, so the event and prefilled
     * values become null.
     */
    private val detail: TaskDetail? by lazy {
        CCUtil.getNavigateParam<String>(this, "ACTION_APPROVAL_TASK_DETAIL", null)?.let {
            Gson().fromJson(it, TaskDetail::class.java)
        }
    }

    override fun buildItemViews(items: List<LayoutItem>?) {
        // Fields are matched by label before the base class builds views, so the overwritten
        // values are shown.
        items?.forEach { items ->
            when (items.name) {
                "任务接收人" -> items.value = detail?.transferUserName
                "申请人" -> items.value = organizationMember.userName
                "审批内容" -> items.value = detail?.name
                "审批类型" -> items.value = detail?.approvalEventName
            }
        }
        super.buildItemViews(items)
    }

    override fun loadApprovalEvent(): ApprovalEvent? {
        return detail?.run {
            ApprovalEvent(
                    approvalEventId, approvalEventName,
                    ascriptionName, ascription = ascriptionId, ascriptionType = ascriptionType
            )
        }
    }

    override fun fetchFormData() {
        CCUtil.getNavigateParam<Int>(this, "ACTION_APPROVAL_TASK_DETAIL_TYPE", null)?.let {
            // Type 0 loads the monitor form; any other value, or no value, loads the report form.
            if (it == 0) {
                (viewModel as ApprovalViewModel).fetchMonitorApprovalForm(detail?.approvalEventId)
                return
            }
        }
        (viewModel as ApprovalViewModel).fetchReportApprovalForm(detail?.approvalEventId)
    }

    override fun onStartSuccess() {
        val type = CCUtil.getNavigateParam<Int>(this, "ACTION_APPROVAL_TASK_DETAIL_TYPE", null)
        detail?.apply {
            (viewModel as ApprovalViewModel).updateTaskDetail(this,
                    if (type == 0) 1 else 8) {
                super.onStartSuccess()
            }
        }
    }

    override fun onDestroy() {
        callId?.apply {
            CC.sendCCResult(
                    callId, if (started) {
                CCResult.success()
            } else {
                CCResult.error(getString(R.string.approval_start_approval_fail))
            }
            )
        }
        super.onDestroy()
    }

    override fun createEntity(): StartApprovalEntity {
        return StartApprovalEntity(approvalEvent, organizationMember, detail)
    }

    override fun getDefaultIndex(): Int {
        return 0
    }
}
