package com.hp.okr.model.entity

/**
 * Only the profiles, belongId and contentInfo may be null; id, contentInfo, readState and both
 * times are var, so they can change after creation.
 */
data class LikeListBean(
    var id: Long,
    val flag: String, // 点赞状态
    val pageNo: Int,
    val pageSize: Int,
    val userId: Long, // 点赞人id
    val userName: String, // 点赞人name
    val userProfile: String?,// 点赞人头像
    val belongId: String?,// 对应组织id
    val belongName: String, // 点赞在组织中的name
    val belongProfile: String, // 点赞在组织中的头像
    val likedUserId: Long, // 被点赞人id
    val bePraisedUserName: String, // 被点赞人name
    val bePraisedUserProfile: String?,// 被点赞人头像
    val typeId: Long, // 点赞对应的id
    val content: String, // 点赞内容
    var contentInfo: String?,// 内容附加信息
    val targetTypeTitle: String, // 点赞对应的内容标题
    val targetType: Int, // 点赞对应的内容类型
    var readState: Int, // 已读状态
    var typeTime: String,
    var thumbsUpTime: String, // 点赞时间
    val ascriptionType: Int, // 点赞对应的类型
)
