/*
 * Holds one list row: an optional id and time, editable text, and edit and delete flags.
 */
package com.hp.okr.model.entity

import java.util.Calendar

data class ListItemData(
        val id: Long? = null,
        val time:Calendar?,
        var content: String?,
        val editable: Boolean = true,
        val canDelete: Boolean = true
)
