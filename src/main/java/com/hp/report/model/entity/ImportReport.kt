/*
 * One imported report section with content, a config reference and untyped relation data.
 */
package com.hp.report.model.entity

data class ImportReport(
    var reportId: Long?,
    var content: String? = "",
    var configId: Long?,
    var configTitle: String? = "",
    var relationInfos: Any,
)
