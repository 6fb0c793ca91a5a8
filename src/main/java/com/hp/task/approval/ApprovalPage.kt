/*
 * Serializable page of approvals: page and element counts plus the content list, which default to
 * zero and an empty list but may be set to null.
 */
package com.hp.task.approval

import java.io.Serializable

data class ApprovalPage(var totalPages:Int? = 0,
                         var totalElements:Int? = 0,
                         var content:MutableList<Approval>? = mutableListOf()):Serializable {
    // Printed under the label "Approval"
    override fun toString(): String =
        "Approval(totalPages=$totalPages, totalElements=$totalElements, content=$content)"
}
