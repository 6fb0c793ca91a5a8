/*
 * Holds one task for lists and detail screens: id, name, type, end time, approval status, status
 * and report user. It is Serializable so it can be passed as a whole. endTime and reportUserId
 * have no defaults, so every construction must supply them.
 */
package com.hp.okr.model.entity

import java.io.Serializable

data class TaskModel(
        val id: Long? = null,
        val name: String? = null,
        val type: Int? = null,
        val endTime: String?,
        val approvalStatus: Int? = null,
        val status: Int? = null,
        val reportUserId :Long?
) : Serializable {
    /**
     * Compares all seven fields in declaration order, as the generated data-class equality would.
     * A null field equals only null, and the check stops at the first difference.
     */
    override fun equals(other: Any?): Boolean {
        var r = false
        if (this === other) {
            r = true
        } else if (other is TaskModel) {
            val model = other
            if (if (id != null) id == model.id else model.id == null) {
                if (if (name != null) name == model.name else model.name == null) {
                    if (if (type != null) type == model.type else model.type == null) {
                        if (if (endTime != null) endTime == model.endTime else model.endTime == null) {
                            if (if (approvalStatus != null) approvalStatus == model.approvalStatus else model.approvalStatus == null) {
                                if (if (status != null) status == model.status else model.status == null) {
                                    r = reportUserId == model.reportUserId
                                }
                            }
                        }
                    }
                }
            }
        }
        return r
    }

    /**
     * Uses the same seven fields and order as equals, with null counting as 0. For example, id 2
     * with all other fields null gives 2 multiplied by 31 six times, which is 1775007362.
     */
    override fun hashCode(): Int {
        var result = if (id != null) id.hashCode() else 0
        result = result * 31 + if (name != null) name.hashCode() else 0
        result = result * 31 + if (type != null) type.hashCode() else 0
        result = result * 31 + if (endTime != null) endTime.hashCode() else 0
        result = result * 31 + if (approvalStatus != null) approvalStatus.hashCode() else 0
        result = result * 31 + if (status != null) status.hashCode() else 0
        return result * 31 + if (reportUserId != null) reportUserId.hashCode() else 0
    }

    override fun toString(): String {
        return "TaskModel(id=$id, name=$name, type=$type, endTime=$endTime, approvalStatus=$approvalStatus, status=$status, reportUserId=$reportUserId)"
    }


}
