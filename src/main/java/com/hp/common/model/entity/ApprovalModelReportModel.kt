package com.hp.common.model.entity

/**
 * 汇报可关联的审批（汇报视图模型中预留的关联审批列表的元素类型）
 */
class ApprovalModelReportModel
