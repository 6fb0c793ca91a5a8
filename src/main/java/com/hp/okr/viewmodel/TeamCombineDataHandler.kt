/*
 * Forwards a chat message to the users and group rooms chosen in a TeamCombineData: it gathers
 * target ids, builds the outgoing message through the ImViewModel and sends it via its message
 * repository; RoomDataSuccessRelay then calls onSuccess.
 */
package com.hp.okr.viewmodel

import android.app.Activity
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.ChatRoomNode
import com.hp.common.model.entity.TeamCombineData
import com.hp.common.util.isNullOrEmpty
import com.hp.core.util.requestByVm
import com.hp.okr.R

internal class TeamCombineDataHandler(
    private val imViewModel: ImViewModel,
    private val chatMsg: ChatMessage,
    private val context: Activity,
    internal val onSuccess: () -> Unit
) : (TeamCombineData) -> Unit {


    override fun invoke(roomData: TeamCombineData) {
        val userIdList = roomData.userIdList
        // Rooms without an id are dropped from the group targets.
        val groupIdList = roomData.groupRoomList?.mapNotNull(ChatRoomNode::id)?.toList()
        val isEmptyIdList = userIdList.isNullOrEmpty() && groupIdList.isNullOrEmpty()

        // With no user and no group target, nothing is sent and onSuccess never runs.
        if (isEmptyIdList) {
            return
        }

        var messageSubType: String? = null
        // Only subtype 8 gets a subtype text: the quoted message title, or else the default simple
        // title string.
        if (chatMsg.subType == 8) {
            messageSubType =
                    (chatMsg.quoteMsg?.title ?: context.getString(R.string.simple_title))
        }

        val sendMessage = imViewModel.buildMessageWithUser(chatMsg, messageSubType)
        imViewModel.msgRepository.sendChatMessage(
            userIdList,
            groupIdList,
            sendMessage
        ).requestByVm<Any>(
            imViewModel,
            onNext = RoomDataSuccessRelay(this)
        )
    }
}
