package com.hp.common.event

/** 任务有变化，任务列表需刷新 */
class RefreshTaskEvent
