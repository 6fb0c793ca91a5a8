/*
 * Data holder for one template entry: ownership by belongId and belongType, ordering position,
 * required flag, title, hint, draft text and type.
 */
package com.hp.report.model.entity

/**
 * Every property has a default except relationTask, which callers must supply.
 */
data class ReportTemplate(
        var id: Long = 0,
        var belongId: Long = 0,
        var belongType: Int = 0,
        var hint: String = "",
        var position: Int = 0,
        var required: Int = 0,
        var title: String = "",
        var draft: String? = "",
        var type: Int = 0,
        val relationTask:Int?
)
