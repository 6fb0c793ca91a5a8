package com.hp.common.model.entity

/**
 * RxBus 事件：会议新建/修改后刷新会议列表
 */
class MeetingRefreshEvent
