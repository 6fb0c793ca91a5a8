/*
 * One report period with finish and current flags, serializable inside ReportContent; only
 * isCurrent can change after construction.
 */
package com.hp.okr.model.entity

import java.io.Serializable

class ReportTime(
    val reportTime: String? = null,
    val isFinish: Int? = null,
    var isCurrent: Int? = null,
    val type: Long? = null
) : Serializable {

    override fun toString(): String {
        return "ReportTime(reportTime=$reportTime, isFinish=$isFinish, isCurrent=$isCurrent, type=$type)"
    }
}
