package com.hp.common.model.entity

/**
 * The current room's reminder changed: noNum true shows a plain red point instead of a count.
 */
data class ChangeRedPointWay(val noNum: Boolean)
