/*
 * Completion callback that resets the message's collectNum to 0 and ignores its argument.
 */
package com.hp.goalgo.ui.im

import com.hp.common.model.entity.ChatMessage

class UnmarkCollectedAction(private val message: ChatMessage) : (Any?) -> Unit {
    override fun invoke(it: Any?) { message.collectNum = 0 }
}
