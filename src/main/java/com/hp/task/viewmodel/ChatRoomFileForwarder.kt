/*
 * Passes a non-null page of chat room files to the wrapped callback and silently drops a null
 * result.
 */
package com.hp.task.viewmodel

import com.hp.core.util.ListPageBean
import com.hp.task.model.entity.ChatRoomFile

internal class ChatRoomFileForwarder(
    private val onSuccess: (ListPageBean<ChatRoomFile>) -> Unit
) : (ListPageBean<ChatRoomFile>?) -> Unit {

    override fun invoke(result: ListPageBean<ChatRoomFile>?) {
        result?.let { safeResult ->
            onSuccess(safeResult)
        }
    }
}
