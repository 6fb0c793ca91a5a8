package com.hp.approval.model.entity

/**
 * The id of the node an outgoing chart line leads to.
 */
data class TargetId(val resourceId: String? = null)
