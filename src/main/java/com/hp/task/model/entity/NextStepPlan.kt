package com.hp.task.model.entity

import java.io.Serializable

/**
 * 汇报中的下一步计划，charger 为负责人 id
 */
data class NextStepPlan(
    var id: Long? = null,
    var content: String? = null,
    var charger: Long? = null
) : Serializable
