/*
 * Carries a project's membership details, including its list of member relations, and implements
 * Serializable so it can go through Java serialization.
 */
package com.hp.okr.model.entity

import java.io.Serializable

data class ProjectAddMemberData(
    val belongId: Long?,
    val belongName: String?,
    val belongType: Int?,
    val linkName: String?,
    val mucId: Long?,
    val projectName: String?,
    val status: Int?,
    val type: String?,
    val personRelationModels: List<MucPersonRelationModel>?
) : Serializable {
    /**
     * Named values for belongType: 2 stands for a company and 3 for a department.
     */
    companion object {
        /**
         * 公司
         */
        const val BELONG_TYPE_COMPANY = 2
        /**
         * 部门
         */
        const val BELONG_TYPE_DEPARTMENT = 3
    }
}
