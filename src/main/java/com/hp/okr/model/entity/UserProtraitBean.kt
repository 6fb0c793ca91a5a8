package com.hp.okr.model.entity

/**
 * 头像地址
 */
data class UserProtraitBean(var headImgUrl: String? = null)
