/*
 * Runs the step of starting a project approval after a project has been created, as a subclass of
 * StartApprovalActivity. The project is read from a JSON navigation parameter into a lazily parsed
 * detail. That detail fills the form labels, the approval event and the entity that is submitted.
 * Once the approval has started, the project id goes to remindApproval before the base success
 * handling runs. When the page is destroyed, the component call is answered with success or error,
 * depending on the started flag.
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
import com.hp.approval.viewmodel.ApprovalViewModel
import com.hp.common.model.entity.ProjectCreateResponseData
import com.hp.common.util.getCcCallId

class CreateProjectApprovalActivity:StartApprovalActivity() {
    /**
     * Read once on first access; stays null when the page was not opened through a component call,
     * and then no result is sent in onDestroy.
     */
    private val callId:String? by lazy { getCcCallId()}

    /**
     * Stays null when the navigation parameter is absent; every use below goes through a null
     * check.
     */
    private val detail by lazy { CCUtil.getNavigateParam<String?>(this, "ACTION_APPROVAL_PROJECT_DETAIL", null)?.let { Gson().fromJson(it,ProjectCreateResponseData::class.java) } }

    /**
     * Returns an empty string when detail is null; trimMargin drops everything up to each leading
     * pipe, and a missing description adds no extra blank line.
     */
    private fun buildApprovalContent():String{
        return buildString {
            detail?.run {
                append("""
                |名称:  ${name?:""}
                |负责人: ${managerName?:""}
                |项目组归属: ${teamName?:""}  ${deptName?:""}
                |起止时间: ${startTime?:""} 至 ${endTime?:""}
                |SOW目标: ${description?.let { "$it\n" }?:""}
                |里程碑:
                |${buildMilestones(this)}
                |参与组织:
                |${buildMembers(this)}
            """.trimMargin())
            }
        }
    }

    /**
     * Numbers the milestones from 1: descriptions "a" and "b" give "1.a\n2.b\n"; a null list gives
     * an empty string.
     */
    private fun buildMilestones(data:ProjectCreateResponseData):String{
        return buildString {
            data.milestones?.forEachIndexed { index, milestone ->
                append("${index+1}.${milestone.description}\n")
            }
        }
    }

    /**
     * Writes one line per person as username, a space, then belongName.
     */
    private fun buildMembers(data:ProjectCreateResponseData):String{
        return buildString{
            data.personModels?.forEach {
                append("${it.username} ${it.belongName}\n")
            }
        }
    }

    override fun createEntity(): StartApprovalEntity {
        return StartApprovalEntity(approvalEvent, organizationMember, detail)
    }

    override fun buildItemViews(list: List<LayoutItem>?) {
        list?.forEach {
            // Only these three labels get values; other items keep what they already have.
            when(it.name){
                "审批类型" -> it.value = getString(R.string.approval_create_project)
                "申请人" -> it.value = organizationMember.userName
                "审批内容" -> it.value = buildApprovalContent()
            }
        }
        // The values are assigned before delegating, so the base implementation receives the
        // filled-in list.
        super.buildItemViews(list)
    }

    override fun getDefaultIndex(): Int = 0

    override fun loadApprovalEvent(): ApprovalEvent? {
        return detail?.run {
            // The ascription fields come from the project's team, and ascriptionType is fixed at
            // 2; the result is null when detail is null.
            ApprovalEvent(detail!!.approvalEventId,detail!!.approvalEventName,detail!!.teamName,
                ascription = detail!!.teamId, ascriptionType = 2)
        }
    }

    override fun fetchFormData() {
        (viewModel as ApprovalViewModel).fetchProjectApprovalForm(detail?.approvalEventId)
    }

    override fun onStartSuccess() {
        detail?.id?.let {
            (viewModel as ApprovalViewModel).remindApproval(it){
                // The base success handling runs only from this callback, so it is not reached
                // when detail or its id is null.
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
