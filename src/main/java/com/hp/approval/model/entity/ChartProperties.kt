/*
 * Holds the properties block of a chart node, mapping the JSON's lowercase keys onto Kotlin names;
 * ChartNode reads the title, operation type, operation power and candidate assignments from it.
 */
package com.hp.approval.model.entity

import com.google.gson.annotations.SerializedName

data class ChartProperties (
        @SerializedName("name")               val title: String?,             //节点任务标题
        @SerializedName("overrideid")         val overrideId: String?,
        @SerializedName("multiinstance_type") val operationType: String?,     //会签 ‘Parallel’
        @SerializedName("multiinstance_variable") val operationPower: String?,

        @SerializedName("usertaskassignment") val userTaskAssignment: UserTaskAssignment?

){
    override fun toString(): String {
        return "ChartProperties(title=$title, overrideId=$overrideId, operationType=$operationType, operationPower=$operationPower, userTaskAssignment=$userTaskAssignment)"
    }


}
