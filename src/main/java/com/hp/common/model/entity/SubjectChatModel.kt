package com.hp.common.model.entity

/**
 * 创建主题讨论（群聊）：成员、主题名称与创建人
 */
data class SubjectChatModel(
        var userModel: List<UserModel>? = null,
        var subjectName: String? = null,
        var manager: UserModel? = null
)
