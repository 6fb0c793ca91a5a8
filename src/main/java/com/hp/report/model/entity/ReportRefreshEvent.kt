package com.hp.report.model.entity

/**
 * RxBus 事件：汇报编辑保存后刷新汇报详情
 */
data class ReportRefreshEvent(val reportId: Long)
