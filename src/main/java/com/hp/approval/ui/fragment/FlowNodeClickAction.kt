/*
 * Opens the detail of a tapped flowchart node through the presenter, passing the current approval
 * detail's id, which may be null.
 */
package com.hp.approval.ui.fragment

import com.hp.approval.model.entity.ApprovalDetail
import com.hp.approval.widget.flowchart.ApNode

internal class FlowNodeClickAction(private val observer: FlowchartDataObserver<*>) :
    (ApNode) -> Unit {
    override fun invoke(apNode: ApNode) {
        // Does nothing once the fragment has no activity.
        observer.fragment.activity?.let { activity ->
            observer.fragment.presenter
                .also { presenter ->
                    presenter.showNodeDetail(
                        activity,
                        apNode,
                        presenter.approvalDetail.value?.id
                    )
                }
        }
    }
}
