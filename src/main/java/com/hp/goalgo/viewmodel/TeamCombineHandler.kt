/*
 * Builds a copy of chatMsg through ChatViewModel and sends it to the user ids and room ids in a
 * TeamCombineData, using the view model's message repository. onSuccess is passed to requestByVm
 * as its callback.
 */
package com.hp.goalgo.viewmodel

import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.TeamCombineData
import com.hp.common.util.isNullOrEmpty
import com.hp.core.util.requestByVm

/**
 * 处理团队合并消息转发。
 */
internal class TeamCombineHandler(
    private val viewModel: ChatViewModel,
    private val chatMsg: ChatMessage,
    private val onSuccess: () -> Unit
) : (TeamCombineData) -> Unit {

    override fun invoke(roomData: TeamCombineData) {
        val toUserIds = roomData.userIdList
        val groupRooms = roomData.groupRoomList
        // Rooms whose id is null are dropped here.
        val toRoomIds = groupRooms?.mapNotNull { it.id }
        // If isNullOrEmpty holds for both the room ids and the user ids, the method returns early,
        // and nothing is sent.
        if (isNullOrEmpty(toRoomIds) && isNullOrEmpty(toUserIds)) return
        // 子类型为 8 时使用引用消息的标题作为来源，否则不带来源
        val msgSource = if (chatMsg.subType == 8) {
            // When the quoted message or its title is missing, a fixed label is used.
            chatMsg.quoteMsg?.title ?: "一条消息"
        } else {
            null
        }
        val message = ChatViewModel.createMessage(viewModel, chatMsg, msgSource)
        ChatViewModel.msgRepositoryOf(viewModel).sendChatMessage(toUserIds, toRoomIds, message)
            .requestByVm(viewModel, { onSuccess() })
    }
}
