/*
 * Starts an approval for a task, as a subclass of StartApprovalActivity. A TaskDetail is parsed
 * from a JSON navigation parameter, and a separate integer parameter selects between two variants.
 * The detail fills the form labels, the approval event and the submitted entity. The integer
 * decides which form is fetched and which value is passed to updateTaskDetail after a successful
 * start. As in the project variant, the component call is answered in onDestroy.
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

class CreateTaskApprovalActivity:StartApprovalActivity() {
    private val callId:String? by lazy { getCcCallId() }

    private val detail by lazy { CCUtil.getNavigateParam<String?>(this, "ACTION_APPROVAL_CREATE_TASK_DETAIL", null)?.let { Gson().fromJson(it,TaskDetail::class.java) } }
    /**
     * Nullable: a missing parameter gives null, and null compares unequal to 0, so it takes the
     * same branch as any non-zero value.
     */
    private val approvalType by lazy {
        CCUtil.getNavigateParam<Int?>(this, "ACTION_APPROVAL_CREATE_TASK_DETAIL_TYPE", null)
    }

    /**
     * Holds only the task name; trimIndent removes the shared indentation, and a null detail gives
     * an empty string.
     */
    private fun buildApprovalContent():String{
        return buildString {
            detail?.run {
                append("""
                名称:  ${name?:""}
            """.trimIndent())
            }
        }
    }

    override fun createEntity(): StartApprovalEntity {
        return StartApprovalEntity(approvalEvent, organizationMember, detail)
    }

    override fun buildItemViews(list: List<LayoutItem>?) {
        list?.forEach {
            // The type label takes the event name from the task rather than a string resource, and
            // the reason label only has its name shown.
            when(it.name){
                "审批类型" -> it.value = detail?.approvalEventName
                "申请人" -> it.value = organizationMember.userName
                "审批内容" -> it.value = buildApprovalContent()
                "申请原因" -> it.showName(true)
            }
        }
        super.buildItemViews(list)
    }

    override fun getDefaultIndex(): Int = 0

    override fun loadApprovalEvent(): ApprovalEvent? {
        return detail?.run {
            // The ascription id and name are copied from the task, with ascriptionType fixed at 2.
            ApprovalEvent(detail!!.approvalEventId,detail!!.approvalEventName,detail!!.ascriptionName,
                ascription = detail!!.ascriptionId, ascriptionType = 2)
        }
    }

    override fun fetchFormData() {
        (viewModel as ApprovalViewModel).fetchTaskApprovalForm(approvalType==0,detail?.approvalEventId)
    }

    override fun onStartSuccess() {
        detail?.run {
            (viewModel as ApprovalViewModel).updateTaskDetail(this,if(approvalType==0) 6 else 7){
                super.onStartSuccess()
            }
        }
    }

    override fun onDestroy() {
        // report the outcome back to the component that opened this page
        callId?.let { CC.sendCCResult(it,if(started) CCResult.success() else CCResult.error(getString(R.string.approval_start_approval_fail))) }
        super.onDestroy()
    }
}
