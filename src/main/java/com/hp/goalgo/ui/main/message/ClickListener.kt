/*
 * Handles a tap on a pending item by first asking the binder's view model for the unread count of
 * that item's notice, then branching on the reply. A reply of exactly 0 opens the screen that
 * matches the item's category string. Any other reply, null included, shows a "handled" toast,
 * calls archiveProject with the item id and passes the item to the callback. The binder supplies
 * the fragment, the view model and the static helpers used for routing.
 */
package com.hp.goalgo.ui.main.message

import android.view.View
import com.hp.core.util2.ToastUtils
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.PendingBean2
import com.hp.goalgo.route.PageRouter

class ClickListener(
    private val binder: PendingItemBinder,
    private val bean: PendingBean2,
    private val needConfirm: Boolean,
    private val callback: (PendingBean2) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The notice type id, notice type and the target id from PendingItemBinder.getTargetId go
        // to the view model, and the reply arrives as a nullable Int in the lambda below.
        binder.viewModel.loadUnreadCount(
            bean.mobileData?.noticeTypeId,
            bean.noticeType,
            PendingItemBinder.getTargetId(binder, bean)
        ) { b: Int? ->
            if (b != null && b == 0) {
                // A category not listed here, like the invitation branch, makes the tap do
                // nothing. Only the schedule branch reaches the callback, through openSchedule's
                // completion lambda.
                when (bean.type) {
                    "会议类" -> {
                        // requireActivity throws if the fragment is detached, unlike the
                        // activity?.let guard used for the toasts.
                        val activity = binder.fragment.requireActivity()
                        PageRouter.openMeetingDetail(
                            activity,
                            bean.mobileData?.noticeTypeId
                        )
                    }

                    "邀请类" -> {}
                    "审批类" -> PendingItemBinder.openApproval(
                        binder,
                        bean
                    )

                    "@我的" -> PendingItemBinder.dealItem(binder, bean, needConfirm) {
                        // The toast is skipped when the fragment has no activity, but the item is
                        // still dealt with.
                        binder.fragment.activity?.let {
                            ToastUtils.showToast(it, R.string.handled)
                        }
                    }

                    "公告类" -> PendingItemBinder.openRelated(
                        binder,
                        bean
                    )

                    "禅道类" -> binder.openSchedule(bean) { callback(bean) }
                    "待汇报" -> {
                        val activity = binder.fragment.requireActivity()
                        PageRouter.openWorkReport(
                            activity,
                            bean.spareId
                        )
                    }
                }
            } else {
                binder.fragment.activity?.let {
                    ToastUtils.showToast(it, R.string.handled)
                }
                // Archiving runs before the callback, so the callback sees the item after
                // archiveProject was requested.
                binder.viewModel.archiveProject(bean.id)
                callback(bean)
            }
        }
    }
}
