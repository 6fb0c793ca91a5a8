/*
 * After a popup transfer completes, tells the fragment the operation succeeded, ignoring the
 * result value.
 */
package com.hp.approval.ui.fragment

/**
 * 弹窗提交后的回调
 */
internal class PopupRefreshAction(private val listener: ApprovalPopupListener) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        listener.fragment.notifyOperateSuccess()
    }
}
