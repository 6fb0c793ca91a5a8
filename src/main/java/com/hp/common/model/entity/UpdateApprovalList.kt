package com.hp.common.model.entity

/**
 * 描述: 事件：刷新审批列表
 */
class UpdateApprovalList
