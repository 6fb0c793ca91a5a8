/*
 * Holds a muc string plus two private integer settings, all nullable with defaults.
 */
package com.hp.goalgo.model.entity

data class ChatMucInfo(
    val muc: String? = "",
    private val remindType: Int? = 0,
    private val windowClose: Int? = 0,
)
