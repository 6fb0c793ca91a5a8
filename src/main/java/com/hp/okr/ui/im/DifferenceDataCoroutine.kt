/*
 * Appends to currentList the local messages whose time matches no network message's time, and
 * returns whether currentList changed.
 */
package com.hp.okr.ui.im

import com.hp.common.model.entity.ChatMessage

suspend fun MultiChatFragment.addMissingLocalMessages(
    currentList: MutableList<ChatMessage>,
    localMessages: List<ChatMessage>,
    netMessages: List<ChatMessage>
): Boolean {
    val mergedMessages = kotlin.collections.ArrayList<ChatMessage>()
    val netTimes = netMessages.map { it.time }
    for (item in localMessages) {
        // Matching is by time alone, so a null time matches any network null time.
        if (!netTimes.contains(item.time)) {
            mergedMessages.add(item)
        }
    }
    return currentList.addAll(mergedMessages)
}
