package com.hp.bulletin.model.entity

import com.google.gson.annotations.SerializedName

/**
 * 已读人员
 */
data class ReadUserBean(
    val initial: String,
    @SerializedName(value = "usernames")
    val userNames: MutableList<String>? = null
)
