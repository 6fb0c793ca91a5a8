package com.hp.common.event

/** 任务归属变化：value 为创建类型，或子任务所属的 TaskBelongBean */
data class TaskBelongEvent(val value: Any?)
