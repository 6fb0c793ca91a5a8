/*
 * Pairs a display title with arbitrary data and a checked flag that toggle flips; Gson names title
 * "val" and data "id".
 */
package com.hp.common.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

//可选中的数据实体
data class CheckableEntity(
    @SerializedName("val") val title: String?,
    @SerializedName("id") val data: Any
) : Serializable {
    var isChecked: Boolean = false

    private var desc: String? = null
    constructor(title: String, desc: String, data: Any) : this(title, data) {
        this.desc = desc
    }

    fun toggle() {
        isChecked = !isChecked
    }
}
