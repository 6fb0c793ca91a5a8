/*
 * Starts an approval for a project invitation on top of StartApprovalActivity's flow. Navigation
 * params carry a project detail and a message as JSON, and each is parsed with Gson on first
 * access. Together they build the approval event, fill the form fields and create the entity.
 * After a start succeeds, the approval process is updated, and only that update's callback runs
 * the base success path and posts a refresh event. On destroy, a CC result for the call id reports
 * whether the start happened.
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
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ProjectDetailInfo
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.util.getCcCallId
import com.hp.core.rxbus.RxBus

class ProjectInviteApprovalActivity : StartApprovalActivity() {
    private val callIdLazy = lazy { this.getCcCallId() }
    /**
     * Null when the PARAMS_BEAN param is absent, which makes loadApprovalEvent return null.
     */
    private val detailLazy = lazy {
        return@lazy CCUtil.getNavigateParam<String>(this, "PARAMS_BEAN", null)?.let {
            Gson().fromJson<ProjectDetailInfo>(
                    it,
                    ProjectDetailInfo::class.java
            )
        }
    }
    private val messageBeanLazy = lazy {
        CCUtil.getNavigateParam<String>(this, "ACTION_APPROVAL_PROJECT_UPDATE", null)?.let {
            Gson().fromJson<MessageBean>(
                    it,
                    MessageBean::class.java
            )
        }
    }

    /**
     * ascriptionType is always 2. ascription takes detail's teamId when identityBelongType is 3,
     * and identityBelongId otherwise.
     */
    override fun loadApprovalEvent(): ApprovalEvent?
        = if (detail != null) {
            ApprovalEvent(
                    id = detail?.approvalEventId,
                    eventName = detail?.approvalEventName,
                    ascriptionName = messageBean?.identityBelongName,
                    ascriptionType = 2,
                    ascription = if (messageBean?.identityBelongType == 3) detail?.teamId else messageBean?.identityBelongId
            )
        } else null

    override fun onStartSuccess() {
        // Maps identityBelongType to state: 3 gives 3, 2 gives 4, and any other value or null
        // keeps 0.
        var approvalType = 0
        if (messageBean?.identityBelongType == 3) {
            approvalType = 3
        } else if (messageBean?.identityBelongType == 2) {
            approvalType = 4
        }
        viewModel.updateApprovalProcess(
                id = detail?.id,
                type = messageBean?.identityBelongType,
                processId = messageBean?.identityBelongId,
                userId = messageBean?.id,
                state = approvalType
        ) {
            // Base success handling and the refresh post wait for the process update's callback,
            // so they never run before it.
            super.onStartSuccess()
            RxBus.getInstance().post(RefreshEventEntity())
        }
    }

    override fun fetchFormData() {
        viewModel.fetchProjectApprovalForm(detail?.approvalEventId)
    }

    /**
     * Returns an empty string when detail is null. A null description leaves the SOW line empty,
     * with no extra newline.
     */
    private fun buildApprovalContent(): String {
        val sb = StringBuilder()
        detail?.run {
            sb.append(
                """
                |名称:  ${name.orEmpty()}
                |负责人: ${managerName.orEmpty()}
                |项目组归属: ${teamName.orEmpty()}  ${deptName.orEmpty()}
                |起止时间: ${startTime.orEmpty()} 至 ${endTime.orEmpty()}
                |SOW目标: ${description?.plus("\n") ?: ""}
                |里程碑:
                |${buildMilestones(this)}
                |参与组织:
                |${buildParticipants(this)}
            """.trimMargin()
            )
        }
        return sb.toString()
    }

    private fun buildMilestones(info: ProjectDetailInfo): String {
        val sb = StringBuilder()
        // Numbering starts at 1, so milestones "a" and "b" become "1.a\n2.b\n". A null list yields
        // an empty string.
        info.milestones?.forEachIndexed { index, milestone ->
            sb.append("${(index + 1).toString()}.${milestone.description}\n")
        }
        return sb.toString()
    }

    private fun buildParticipants(info: ProjectDetailInfo): String {
        val sb = StringBuilder()
        // Writes one line per person, with the username and belongName separated by a space. A
        // null list yields an empty string.
        info.personModels?.forEach {
            sb.append("${it.username} ${it.belongName}\n")
        }
        return sb.toString()
    }

    /**
     * Only items whose names match exactly get values, and all others are left as they are. Values
     * are set before super renders the list.
     */
    override fun buildItemViews(list: List<LayoutItem>?) {
        list?.forEach { item ->
            when (item.name) {
                "审批内容" -> item.value = buildApprovalContent()
                "申请人" -> item.value = organizationMember.userName
                "审批类型" -> item.value = detail?.approvalEventName
                else -> {
                }
            }
        }
        super.buildItemViews(list)
    }

    override fun onDestroy() {
        // Sent only when a call id exists, and before super.onDestroy. started picks which
        // result goes out; the failure result carries the start-failure text.
        if (callId != null) {
            CC.sendCCResult(
                    callId, if (started) CCResult.success() else CCResult.error(
                    resources.getString(R.string.approval_start_approval_fail)
            )
            )
        }
        super.onDestroy()
    }

    /**
     * detail may be null here.
     */
    override fun createEntity(): StartApprovalEntity = StartApprovalEntity(approvalEvent, organizationMember, detail)

    /**
     * These are read only from lifecycle callbacks after construction. Each resolves its lazy on
     * first read.
     */
    private val callId by callIdLazy

    private val detail by detailLazy

    private val messageBean by messageBeanLazy

}
