package com.hp.okr.model.entity

/**
 * 关注的人
 */
data class FocusPeopleItem(
    var username: String? = null,
    var profile: String? = null
)
