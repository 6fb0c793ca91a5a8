package com.hp.common.model.entity

/**
 * 描述: 事件：工作台卡片数量及开关变化
 */
data class ChangeCardsSwitch(val count: Int, val isOpen: Boolean)
