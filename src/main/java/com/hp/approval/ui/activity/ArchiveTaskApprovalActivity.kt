/*
 * Runs a start-approval screen prefilled from the ArchiveTaskInfo passed as navigation parameter
 * "PARAMS_BEAN", working through StartApprovalActivity's override hooks. The archive fills the
 * form rows, the approval event, the form-data request and the submitted entity. The caller's call
 * id is answered in onDestroy.
 */
package com.hp.approval.ui.activity

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.hp.approval.R
import com.hp.approval.model.entity.ApprovalEvent
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.model.entity.StartApprovalEntity
import com.hp.common.model.entity.ArchiveTaskInfo
import com.hp.common.util.getCcCallId

class ArchiveTaskApprovalActivity : StartApprovalActivity() {

    /**
     * Evaluated on the first read of callId, which onDestroy does; null means no result is sent.
     */
    private val callIdDelegate = lazy {
        getCcCallId()
    }

    private val archiveDelegate = lazy {
        CCUtil.getNavigateParam<ArchiveTaskInfo?>(this, "PARAMS_BEAN", null)
    }

    override fun getDefaultIndex(): Int = 0

    override fun buildItemViews(items: List<LayoutItem>?) {
        if (items != null) {
            // A null name returns only from this lambda, so that row is skipped and iteration goes
            // on.
            items.forEach { item ->
                when (item.name ?: return@forEach) {
                    "审批名称" -> {
                        item.value = archive?.approvalEventName ?: ""
                    }
                    "审批内容" -> {
                        val content = archive?.name
                        // With no archive name, the content row gets visible set to 0 and an empty
                        // value.
                        if (content == null) {
                            item.visible = 0
                        }
                        item.value = content ?: ""
                    }
                    "申请原因" -> {
                        item.showName(true)
                    }
                    "附加信息" -> {
                        item.visible = 0
                    }
                    else -> {}
                }
            }
        }
        // Rows are edited before the superclass consumes them, so these values reach it.
        super.buildItemViews(items)
    }

    /**
     * Always returns an event: with no archive, every field is null.
     */
    override fun loadApprovalEvent(): ApprovalEvent {
        return ApprovalEvent(
            id = archive?.approvalEventId,
            eventName = archive?.approvalEventName,
            ascriptionName = archive?.ascriptionName,
            ascription = archive?.ascriptionId,
            ascriptionType = archive?.ascriptionType
        )
    }

    override fun fetchFormData() {
        // No request is made when the archive or its event id is null.
        archive?.approvalEventId?.let {
            viewModel.fetchSpecialForm(it)
        }
    }

    override fun onStartSuccess() {
        super.onStartSuccess()
    }

    override fun onDestroy() {
        // Success is sent only if the superclass flag started is set; otherwise the error carries
        // the start-failure string.
        callId?.let {
            CC.sendCCResult(
                it,
                if (started) {
                    CCResult.success()
                } else {
                    CCResult.error(getString(R.string.approval_start_approval_fail))
                }
            )
        }

        super.onDestroy()
    }

    /**
     * The delegate fields must stay declared above these properties, because by reads them during
     * construction.
     */
    private val callId : String? by callIdDelegate
    private val archive : ArchiveTaskInfo? by archiveDelegate

    override fun createEntity(): StartApprovalEntity {
        return StartApprovalEntity(approvalEvent, organizationMember, archive)
    }
}
