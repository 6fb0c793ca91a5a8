/*
 * Plain data holder for one relation record, with five fields that may each be null.
 */
package com.hp.bulletin.model.entity

data class RelationModel(
    val id: Long?,
    val type: Int?,
    val typeId: Long?,
    val typeName: String?,
    val includeChild: Int?
)
