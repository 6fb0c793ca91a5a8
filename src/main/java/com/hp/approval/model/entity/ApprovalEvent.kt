package com.hp.approval.model.entity

import com.hp.approval.R
import java.io.Serializable

/**
 * An approval type (template) of a team: what a new approval is started from.
 * ascription is the owning team/department id; resourceId names the form resource of a process.
 */
data class ApprovalEvent(
        var id: Long? = null,
        val eventName: String? = null,
        var ascriptionName: String? = null,
        var ascription: Long? = null,
        val ascriptionType: Int? = null,
        val processId: String? = null,
        val status: Int? = null,
        val resourceId: String? = null
) : Serializable {

    // set when the approval is started from a trigger
    var triggerId: Long? = null

    val logoResource: Int
        get() = R.drawable.approval_ic_event
}
