/*
 * Holds a chat room search result and converts it to a ChatRoomNode, where name becomes subject.
 */
package com.hp.team.model.entity

import com.hp.common.model.entity.ChatRoomNode
import com.hp.common.model.entity.ChatRoomTypeTransform
import java.io.Serializable

data class ChatRoomSearchNode(
    var id: String? = "",
    var name: String? = "",
    var type: String? = "",
    var profile: String? = null,
    var typeId: Long? = 0
) : Serializable {
    fun toChatRoomNode(): ChatRoomNode {
        // The string id is parsed with toLongOrNull, so a blank or non-numeric id yields a null
        // id.
        return ChatRoomNode(
            id = id?.toLongOrNull(),
            type = type,
            typeId = typeId,
            profile = profile,
            subject = name,
            talkType = ChatRoomTypeTransform.typeTitle2type(type)
        )
    }
}
