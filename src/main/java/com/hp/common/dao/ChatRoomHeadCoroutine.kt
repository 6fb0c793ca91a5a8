/*
 * Looks up a room's head image profile and hands it back through the caller's reference holder.
 */
package com.hp.common.dao

import kotlin.jvm.internal.Ref

/**
 * 读取聊天室头像，没有时写入 "null"
 */
internal suspend fun ChatDaoRepository.ChatRoomHeadCoroutine(
    chatRoomHeadImage: Ref.ObjectRef<String?>,
    muc: String
) {
    val roomDao: ChatRoomDao? = getRoomDao()
    val list = roomDao?.getChatRoomHead(muc)
    chatRoomHeadImage.element = list?.firstOrNull()?.message?.profile.toString()
}
