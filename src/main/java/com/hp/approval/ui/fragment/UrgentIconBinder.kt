/*
 * Runs after the urgent state update: swaps the urgent button's top icon, greys its text and
 * disables clicks, shows a success toast and posts pending removal for the loaded detail, or id 0
 * without one.
 */
package com.hp.approval.ui.fragment

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.hp.approval.R
import com.hp.approval.model.entity.ApprovalDetail
import com.hp.core.util.getColorRes
import com.hp.core.util2.ToastUtils

internal class UrgentIconBinder(owner: NoticeSubmitAction) : (Any?) -> Unit {
    private val fragment = owner.fragment
    override fun invoke(it: Any?) {
        val drawable = ContextCompat.getDrawable(
            fragment.getHostActivity(),
            R.mipmap.img_update_urgent
        )
        // setCompoundDrawables needs bounds set, or the icon is not drawn; a null drawable leaves
        // no top icon.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        fragment.requireView().findViewById<AppCompatTextView>(R.id.tvUrgent)
            .apply {
                setCompoundDrawables(null, drawable, null, null)
                setTextColor(fragment.getHostActivity().getColorRes(R.color.color_D7D7D9))
                isClickable = false
                // The toast is skipped without an attached activity.
                fragment.activity?.let { activity ->
                    ToastUtils.showToast(activity, R.string.operate_success)
                }
                fragment.postRemovePending(
                    (fragment.presenter.approvalDetail.value as ApprovalDetail?)?.id ?: 0L
                )
            }
    }
}
