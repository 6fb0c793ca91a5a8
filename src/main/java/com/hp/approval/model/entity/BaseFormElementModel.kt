/*
 * Pairs a form fill value with its base form data id; both default to null.
 */
package com.hp.approval.model.entity

data class BaseFormElementModel(
    val fillValue: String? = null,
    val baseFormDataId: Long? = null
)
