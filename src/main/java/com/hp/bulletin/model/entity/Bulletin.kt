package com.hp.bulletin.model.entity

import com.google.gson.annotations.SerializedName

/**
 * 公告列表中的一条。isRead：0=未读，1=已读；template：0=普通，1=红头（同 BulletinDetail）
 */
data class Bulletin(
    val id: Long?,
    val name: String?,
    @SerializedName(value = "username")
    val userName: String?,
    val groupName: String?,
    val time: String?,
    val isRead: Int?,
    val template: Int?
)
