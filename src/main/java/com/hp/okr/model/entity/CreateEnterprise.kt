package com.hp.okr.model.entity

/**
 * RxBus event posted after an enterprise is created (or the user profile changed); subscribers
 * reload the organisation with [type].
 */
data class CreateEnterprise(val type: Int)
