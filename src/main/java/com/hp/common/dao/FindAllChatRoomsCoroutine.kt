/*
 * Loads the user's chat rooms within the repository's search scopes, converts each with toChatRoom
 * and appends them to the caller's list.
 */
package com.hp.common.dao

import com.hp.core.util2.Logger

internal class FindAllChatRoomsCoroutine(
    private val userAccount: String,
    private val list: MutableList<Any?>
) {

    //region ============ Method ============
    fun execute(): Any? {
        try {
            return ChatDaoRepository.roomDao?.getChatRoomsByTypes(ChatDaoRepository.searchScopes, userAccount)
                ?.map {
                    it.toChatRoom()
                }
                ?.let {
                    list.addAll(it)
                }
        } catch (e: Exception) {
            Logger.e("获取所有聊天室失败:" + e.message)
        }
        // Failures are logged, not rethrown, and the method returns Unit; without roomDao it
        // returns null, otherwise addAll's Boolean.
        return Unit
    }
    //endregion
}
