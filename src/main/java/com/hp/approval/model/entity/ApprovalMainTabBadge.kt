/*
 * Counters for the approval main tabs; every field defaults to zero when absent from the JSON.
 */
package com.hp.approval.model.entity

import com.google.gson.annotations.SerializedName

data class ApprovalMainTabBadge (
    var waitApproval : Int = 0,
    var sendNum : Int = 0,
    var unReadNoticeNum : Int = 0,
    var approvedNum : Int = 0,
    var rejectNum : Int = 0,
    @SerializedName(value ="touchApprovalCount")
    var triggerNum : Int= 0
)
