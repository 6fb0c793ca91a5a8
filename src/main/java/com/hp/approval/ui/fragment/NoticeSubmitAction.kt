/*
 * Submits the chosen reminder channels: the fragment maps the two flags to an edit type, the
 * presenter updates the approval state, and UrgentIconBinder then refreshes the urgent button.
 */
package com.hp.approval.ui.fragment

import kotlin.jvm.internal.Ref

/**
 * 根据所选提醒方式提交，成功后更新加急按钮
 */
internal class NoticeSubmitAction(
    internal val fragment: ApprovalDetailFragment,
    private val noticeByGoalgo: Ref.BooleanRef,
    private val noticeByEmail: Ref.BooleanRef
) : () -> Unit {
    override fun invoke() {
        // The flags are read when invoked, so later changes to the shared refs take effect.
        val editType =
            fragment.resolveEditType(noticeByGoalgo.element, noticeByEmail.element)
        // An edit type of -1 sends nothing.
        if (editType != -1)
            fragment.presenter.updateApprovalState(
                fragment.getApprovalItem().id,
                fragment.getApprovalItem().teamId,
                editType,
                UrgentIconBinder(this)
            )
    }
}
