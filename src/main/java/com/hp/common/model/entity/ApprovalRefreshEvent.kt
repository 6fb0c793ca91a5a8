package com.hp.common.model.entity

/** 审批有变化，审批列表需刷新 */
class ApprovalRefreshEvent
