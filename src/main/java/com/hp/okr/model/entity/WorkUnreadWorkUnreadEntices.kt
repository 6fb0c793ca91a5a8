package com.hp.okr.model.entity

/**
 * RxBus 事件：收到工作台未读数通知
 */
class WorkUnreadWorkUnreadEntices(val entity: WorkUnreadEntity?)
