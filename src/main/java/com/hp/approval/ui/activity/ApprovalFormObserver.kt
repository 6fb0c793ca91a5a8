/*
 * Copies each emitted form's post model and element uuid onto the start activity, then has the
 * presenter save them.
 */
package com.hp.approval.ui.activity

import androidx.lifecycle.Observer
import com.hp.approval.model.entity.ApprovalForm
import com.hp.approval.selector.ApprovalSelector

internal class ApprovalFormObserver(private val activity: StartApprovalActivity) : Observer<ApprovalForm> {
    override fun onChanged(t: ApprovalForm?) {
        activity.postModel = t?.postModel
        // Without a user id, the current user's account is filled in instead.
        if (activity.postModel?.userId == null) {
            activity.postModel?.account = ApprovalSelector.getCurrentUser().account
        }
        activity.worksheetUuId = t?.onlyElementUuid
        activity.presenter.savePostModel(
                activity.approvalEvent.id, activity.worksheetUuId,
                activity.postModel, ApprovalFormResultHandler(this, t)
        )
    }
}
