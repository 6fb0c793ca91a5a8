/*
 * Holds a single nullable report ID that defaults to zero.
 */
package com.hp.report.model.entity

data class AddTask(
    var reportId: Long? = 0
)
