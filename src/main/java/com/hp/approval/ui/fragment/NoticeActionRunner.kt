/*
 * A no-argument function object that asks the action's fragment to submit the current approval.
 */
package com.hp.approval.ui.fragment

internal class NoticeActionRunner(private val action: ApprovalItemSelectAction) : () -> Unit {
        override fun invoke() {
            action.fragment.submitCurrentApprovalBridge()
        }
    }
