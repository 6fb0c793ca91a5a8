package com.hp.common.model.entity

/**
 * RxBus event asking chat/message lists to reload; [isRefresh] false asks for a quiet update.
 */
class RefreshEventEntity(val isRefresh: Boolean = true)
