package com.hp.common.model.entity

/**
 * 描述: 事件：切换到任务页
 */
class JumpToTask
