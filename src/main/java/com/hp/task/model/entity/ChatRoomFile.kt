package com.hp.task.model.entity

import java.io.Serializable

/**
 * 群聊（项目群）中的文件
 */
data class ChatRoomFile(
    var id: Long? = null,
    var fileKey: String? = null,
    var fileName: String? = null,
    var fileSize: String? = null,
    var uploadUser: String? = null,
    var uploadDate: String? = null,
    /** 文件在存储中的目录 */
    var dir: String? = null
) : Serializable
