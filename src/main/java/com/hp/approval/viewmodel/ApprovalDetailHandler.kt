/*
 * Consumes a loaded approval detail: it stores the detail in the view model, requests monitor
 * opinions when the detail has a task id, and passes the detail to the optional caller callback.
 * It then requests the flowchart or clears the button state.
 */
package com.hp.approval.viewmodel

import com.hp.approval.model.entity.ApprovalDetail
import com.hp.approval.model.entity.ApprovalItem
import com.hp.core.util.requestByVm

internal class ApprovalDetailHandler(
    private val viewModel: ApprovalViewModel,
    private val onNext: ((ApprovalDetail?) -> Unit)?,
    private val requestFlowchart: Boolean,
    private val item: ApprovalItem
) :
    (ApprovalDetail?) -> Unit {
    override fun invoke(model: ApprovalDetail?) {
        viewModel.approvalDetail.value = model
        model?.taskId?.let {
            viewModel.apply {
                // 获取监督意见
                viewModel.approvalApi.getMonitorOpinations(it)
                    .requestByVm(
                        viewModel,
                        MonitorOpinionsConsumer(viewModel)
                    )
            }
        }
        onNext?.invoke(model)

        // A null model or a blank process id takes the else branch, so initButtonLiveData is set
        // to null.
        if (requestFlowchart
            && !model?.processId.isNullOrBlank()
        ) {
            viewModel.getFlowchart(
                item.id,
                model?.processId, model?.taskKey
            )
        } else viewModel.initButtonLiveData.value = null

    }
}
