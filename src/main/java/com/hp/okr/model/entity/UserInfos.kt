package com.hp.okr.model.entity

/**
 * 点赞人的头像与名字
 */
data class UserInfos(
    var name: String? = null,
    var profile: String? = null
)
