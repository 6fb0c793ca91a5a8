/*
 * Holds one department record for Gson, with every field nullable and defaulted; childDeptList
 * nests further DeptInfo records, so departments form a tree.
 */
package com.hp.task.model.entity

import com.google.gson.annotations.SerializedName

data class DeptInfo(
    var name: String? = "",
    var sortName: String? = "",
    var teamId: Long? = 0,
    var responsibleUser: Long? = 0,
    var type: Int? = 0,
    var parentId: Long? = 0,
    var directId: Long? = 0,
    var departParent: String? = "",
    var hasChild: Boolean? = false,
    var ordinal: Int? = 0,
    var selfOrdial: Int? = 0,
    @field:SerializedName("childDeptList")
    var childDeptList: List<DeptInfo>? = emptyList()

)
