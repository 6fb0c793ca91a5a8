/*
 * Holds editable detail fields in a serializable data class, each defaulting to null. The two
 * secondary constructors copy only the identifiers from a source object and leave every editable
 * field null.
 */
package com.hp.common.model.entity

import java.io.Serializable

data class OkrDetailEdit(
    val id: Long? = null,
    val parentId: Long? = null,
    val mainId: Long? = null,
    val typeId: Long? = null,
    val operateUser: Long? = null,
    var name: String? = null,
    var process: Int? = null,
    var icon: String? = null,
    var cci: Int? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var liableUser: Long? = null,
    var liableUserName: String? = null,
    var deptId: Long? = null,
    var deptName: String? = null,
    var roleId: Long? = null,
    var roleName: String? = null
) :
    Serializable {
    constructor (detail: GoalOkrDetail) : this(
        id = detail.id,
        parentId = detail.parentId,
        mainId = detail.mainId,
        typeId = detail.typeId

    )

    /**
     * parentId is set to 0 here and is not read from the source.
     */
    constructor (detail: ToTypeOfTaskPageInfo) : this(
        id = detail.id,
        parentId = 0L,
        mainId = detail.mainId,
        typeId = detail.typeId
    )
}
