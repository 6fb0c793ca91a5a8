/*
 * Describes one worksheet column by its view uuid, form element uuid, title and type.
 */
package com.hp.approval.model.entity

data class WorksheetTitle(
    val formElementUuid: String?,
    val title: String?,
    val uuid: String?,
    val type: String?,
) {
    companion object {//显示核销入口的field name
        const val WRITE_OFF_ENTRANCE = "form_serial_number"
    }
}
