package com.hp.approval.model.entity

/**
 * One chosen option as stored in an option item's value: its id and text.
 */
data class OptionSelectData(
        val id: String? = null,
        val `val`: String? = null
)
