/*
 * Carries data written back from a form into an approval; Gson fills several properties from JSON
 * keys spelled differently from their Kotlin names.
 */
package com.hp.approval.model.entity

import com.google.gson.annotations.SerializedName

/**
 * Only currentForm has a default, 0; every other property must be passed when constructing
 * directly.
 */
data class BackWriteModel(
    val approvalId: Long?,
    val backFormId: Long?,
    @SerializedName("backWaiteDataMap")
    val backWriteDataMap : Map<String,String>?,
    @SerializedName("back_form_name")
    val backFormName:String?,
    @SerializedName("create_time")
    val createTime:String?,
    val currentForm:Int = 0,
    @SerializedName("form_serial_number")
    val formSerialNumber :String?
)
