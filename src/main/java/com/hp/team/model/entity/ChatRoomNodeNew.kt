/*
 * Carries chat room fields and converts them to a ChatRoomNode, deriving talkType from the type
 * string through ChatRoomTypeTransform.
 */
package com.hp.team.model.entity

import com.hp.common.model.entity.ChatRoomNode
import com.hp.common.model.entity.ChatRoomTypeTransform
import java.io.Serializable

data class ChatRoomNodeNew(
    var subject: String? = null,
    var id: Long? = 0,
    var online: Int? = 0,
    var type: String? = "",
    var profile: String? = null,
    var typeId: Long? = 0,
    var userId: Long? = 0
) : Serializable {
    fun toChatRoomNode(): ChatRoomNode {
        return ChatRoomNode(
            id = id,
            type = type,
            typeId = if (type == "personal") userId else null,
            profile = profile,
            subject = subject,
            talkType = ChatRoomTypeTransform.typeTitle2type(type)
        )
    }
}
