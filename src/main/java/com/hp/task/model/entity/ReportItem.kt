/*
 * Holds one row of a report list read through Gson, where the JSON key liableUserName fills
 * taskOwner.
 */
package com.hp.task.model.entity

import com.google.gson.annotations.SerializedName

data class ReportItem(
    var id: Long? = 0,
    var taskName: String? = "",
    //负责人名字
    @SerializedName("liableUserName")
    var taskOwner: String? = "",
    var createTime: String? = "",
    var profile: String? = "",
    var commentNum: Int = 0,
    var readStatus: Int? = 0,
    var color: Int? = 0,//0:红，1:灰
    var taskId: Long = 0,
    var reportUserId: Long = 0,
    var type: Int? = 0
) {
    /**
     * Compare color against these constants; a null color equals neither.
     */
    companion object {
        const val POINT_RED = 0
        const val POINT_GRAY = 1

    }
}
