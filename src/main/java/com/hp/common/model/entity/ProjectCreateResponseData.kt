package com.hp.common.model.entity

/**
 * 描述: 创建项目后返回的项目信息（用于发起立项审批），与项目详情同一结构
 */
typealias ProjectCreateResponseData = ProjectDetailInfo
