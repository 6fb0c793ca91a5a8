package com.hp.goalgo.ui.im

import com.hp.common.model.entity.ChatMessage
import com.hp.core.util2.Logger
import com.hp.core.util2.ToastUtils

/**
 * Logs a failed file send, shows a toast and marks the chat message as failed.
 */
class SendFileErrorHandler(
    private val chatMsg: ChatMessage,
    private val fragment: MultiChatFragment,
    private val isPhoto: Boolean
) : (Throwable) -> Unit {
    /**
     * onSendFailed always runs, even when no toast can be shown.
     */
    override fun invoke(it: Throwable) {
        Logger.error(it.toString())
        val string = "发送失败！".orEmpty()
        // activity is null once the fragment is detached, so the toast is skipped.
        if (string.isNotEmpty() && fragment.activity != null) {
            ToastUtils.showToast(fragment.activity!!, string)
        }
        fragment.onSendFailed(chatMsg)
    }
}
