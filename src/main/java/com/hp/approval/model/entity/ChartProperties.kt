package com.hp.approval.model.entity

import d.b.a.y.c_2

data class ChartProperties (
        @c_2("name")               val title: String?,             //节点任务标题
        @c_2("overrideid")         val overrideId: String?,
        @c_2("multiinstance_type") val operationType: String?,     //会签 ‘Parallel’
        @c_2("multiinstance_variable") val operationPower: String?,

        @c_2("usertaskassignment") val userTaskAssignment: UserTaskAssignment?

){
    /**
     * Lists the same fields in constructor order; keep it in step when a property is added.
     */
    override fun toString(): String {
        return "ChartProperties(title=$title, overrideId=$overrideId, operationType=$operationType, operationPower=$operationPower, userTaskAssignment=$userTaskAssignment)"
    }


}
