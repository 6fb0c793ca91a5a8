package com.hp.common.event

/** 对任务做了某个操作（如 "DELETE"） */
data class TaskActionEvent(val action: String?)
