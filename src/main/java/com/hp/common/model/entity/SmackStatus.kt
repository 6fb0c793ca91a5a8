package com.hp.common.model.entity

/**
 * IM connection state posted on the RxBus after a reconnect attempt: true = logged in again.
 */
data class SmackStatus(val isConnected: Boolean)
