package com.hp.common.model.entity

import java.io.Serializable

/**
 * 请求目标数据体
 */
data class RequestGoalInfo(var ascriptionId: Long? = 0,
                           var ascriptionType: Int? = 0,
                           var deptId: Long? = null,
                           var keyword: String? = null,
                           var myself: Int? = null,
                           var status: List<Int>? = null,
                           var teamId: Long? = 0) : Serializable
