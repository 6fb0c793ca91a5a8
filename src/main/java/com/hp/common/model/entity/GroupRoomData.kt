package com.hp.common.model.entity

import java.io.Serializable

/**
 * 要发送消息的群聊：群 id、muc 房间名、群主题以及群类型（talkType，可为空）
 */
data class GroupRoomData(
    var id: Long? = null,
    var muc: String? = null,
    var subject: String? = null,
    var talkType: Int? = null
) : Serializable
