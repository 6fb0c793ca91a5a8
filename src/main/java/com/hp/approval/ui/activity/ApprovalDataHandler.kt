/*
 * Handles the result of starting an approval in StartApprovalActivity, with one path for each
 * state of the first designated step. An empty defineUsers list finishes at once. More than one
 * candidate opens a DesignatedPopWindow and wires activity.formWidget to ApprovalMenuListenerImpl.
 * A single candidate is transferred to directly through the presenter.
 */
package com.hp.approval.ui.activity

import androidx.appcompat.widget.AppCompatTextView
import com.hp.approval.model.entity.ApprovalDataSuccess
import com.hp.approval.widget.DesignatedPopWindow

/**
 * 封装对 ApprovalDataSuccess 的处理逻辑。
 */
class ApprovalDataHandler(
    val activity: StartApprovalActivity,
    private val tvHighLightMenu: AppCompatTextView
) : (ApprovalDataSuccess?) -> Unit {

    override fun invoke(it: ApprovalDataSuccess?) {
        // A non-null but empty defineUsers list means nobody has to be designated, so the start
        // completes immediately.
        if (it != null && it.defineUsers != null && it.defineUsers!!.isEmpty()) {
            if (it.defineUsers!!.isEmpty()) activity.onStartSuccess()
        } else {
            // Only the first entry of defineUsers decides the branch: 3 user models opens the
            // picker, while 1 transfers straight away.
            val size = it!!.defineUsers!![0].userModels!!.size
            if (size > 1) {
                activity.showDesignatedPopWindow(
                    DesignatedPopWindow(
                        activity.hostActivity, it.approvalId, it.defineUsers, false
                    )
                )
                // The listener keeps this handler so that cancel or confirm can reach the activity
                // and its presenter.
                activity.formWidget?.setCallback(ApprovalMenuListenerImpl(this))
                activity.formWidget?.show(tvHighLightMenu)
            } else {
                // The approval id, the first step's taskKey and the only user's id and username go
                // to transferApproval, and the start completes in its callback.
                activity.presenter.transferApproval(
                    it.approvalId,
                    it.defineUsers!![0].taskKey,
                    it.defineUsers!![0].userModels!![0].id,
                    it.defineUsers!![0].userModels!![0].username
                ) {
                    activity.onStartSuccess()
                }
            }
        }
    }
}
