/*
 * Serializable holder of nullable work plan counts: finished, in process, delayed and unfinished.
 */
package com.hp.common.model.entity

import java.io.Serializable

data class WorkPlanCount(
        val finishCount: Int?,
        val processCount: Int?,
        val delayCount: Int?,
        val unfinishCount: Int?
) : Serializable
