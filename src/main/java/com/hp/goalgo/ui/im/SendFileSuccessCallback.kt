package com.hp.goalgo.ui.im

import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.GoFile

/**
 * Called with the uploaded files once a file message has been sent; hands them to the fragment
 * together with the file message data and the chat message.
 */
class SendFileSuccessCallback(
    private val fileMsg: Map<String, Any>,
    private val chatMsg: ChatMessage,
    private val fragment: MultiChatFragment,
    private val isPhoto: Boolean
) : (List<GoFile>) -> Unit {
    /**
     * Every successful send passes the trailing flag as true, whatever isPhoto holds.
     */
    override fun invoke(goFiles: List<GoFile>) {
        fragment.setupViewPager(goFiles, fileMsg, chatMsg, true)
    }
}
