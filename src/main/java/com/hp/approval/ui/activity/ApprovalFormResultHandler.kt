/*
 * Applies a loaded ApprovalForm and a (hidden uuids, base form data id) pair to
 * StartApprovalActivity. It stores the locked, hidden and base ids, builds the item views and
 * title params, and then moves on to member setup or the flowchart.
 */
package com.hp.approval.ui.activity

import com.hp.approval.model.entity.ApprovalForm

/**
 * 封装对 ApprovalForm 结果的处理逻辑。
 */
class ApprovalFormResultHandler(
    private val observer: ApprovalFormObserver,
    private val res: ApprovalForm?
) : (Pair<List<String>?, Long?>?) -> Unit {

    override fun invoke(pair: Pair<List<String>?, Long?>?) {
        observer.activity.lockedUuIds = res?.outBackAllUuid
        // A null pair falls back to two nulls, which clears both hiddenUuIds and baseFormDataId.
        val (hidden, baseId) = pair ?: Pair(null, null)
        observer.activity.hiddenUuIds = hidden
        observer.activity.baseFormDataId = baseId
        val items = observer.activity.getLayoutItems(res)
        observer.activity.buildItemViews(items)
        observer.activity.bindTitleParams(res?.titleDisposes)
        // A null res gives a null type, so it takes the flowchart branch.
        if (res?.type == 0) {
            observer.activity.onInitMembers()
        } else {
            observer.activity.onFlowchartObserve()
        }
    }
}
