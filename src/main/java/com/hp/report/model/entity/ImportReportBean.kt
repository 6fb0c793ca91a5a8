/*
 * Pairs optional shared recipient data with the list of imported report sections.
 */
package com.hp.report.model.entity

data class ImportReportBean(
    var data: ImportReportExtraBean?,
    var dataList: List<ImportReport>
)
