/*
 * Holds a person's numeric id, name and account, defaulting to empty.
 */
package com.hp.approval.model.entity

data class PeopleData(
    var userId: Long = 0L,
    var userName: String? = "",
    var account :String? = ""
)
