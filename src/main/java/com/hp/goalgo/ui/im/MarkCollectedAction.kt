/*
 * Completion callback that sets the message's collectNum to 1 and ignores its argument.
 */
package com.hp.goalgo.ui.im

import com.hp.common.model.entity.ChatMessage

class MarkCollectedAction(private val message: ChatMessage) : (Any?) -> Unit {
    override fun invoke(it: Any?) { message.collectNum = 1 }
}
