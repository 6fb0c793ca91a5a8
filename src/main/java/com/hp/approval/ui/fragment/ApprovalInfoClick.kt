/*
 * Opens the bulletin detail screen for the approval detail's linked info when a text view is
 * tapped; a detail whose info id is null does nothing.
 */
package com.hp.approval.ui.fragment

import androidx.appcompat.widget.AppCompatTextView
import com.hp.approval.model.entity.ApprovalDetail
import com.hp.approval.selector.ApprovalSelector

internal class ApprovalInfoClick(
    private val type: String,
    private val eventType: String,
    private val fragment: ApprovalDetailFragment,
    private val list: List<*>,
    private val detail: ApprovalDetail
) : Function1<AppCompatTextView, Unit> {
    override fun invoke(tv: AppCompatTextView) {
        detail.infoId?.let {
            ApprovalSelector.openBulletinDetail(fragment.requireActivity(), it)
        }
    }
}
