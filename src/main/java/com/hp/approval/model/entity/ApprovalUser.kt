/*
 * Holds a candidate user whose name Gson reads from the JSON key "value".
 */
package com.hp.approval.model.entity

import com.google.gson.annotations.SerializedName

data class ApprovalUser(

    @SerializedName("value")
    val userName:String?
)
