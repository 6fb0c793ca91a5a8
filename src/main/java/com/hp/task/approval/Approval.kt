/*
 * Carries one approval record as a serializable data class; every field has a default, so a
 * no-argument instance is possible.
 */
package com.hp.task.approval

import java.io.Serializable

data class Approval(var id: Int = 0,
                    var approvalType: String? = "",
                    var sponsor: String? = "",
                    var approvalCreateTime: String? = "",
                    var status: Int? = 0
) : Serializable {

    /**
     * Prints under the label Contents and lists all five fields.
     */
    override fun toString(): String =
        "Contents(id=$id, approvalType=$approvalType, sponsor=$sponsor, approvalCreateTime=$approvalCreateTime, " +
                "status=$status)"
}
