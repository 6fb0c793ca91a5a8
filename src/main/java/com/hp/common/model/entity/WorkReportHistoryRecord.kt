/*
 * History record with a non-null id and creation time, both held as Long.
 */
package com.hp.common.model.entity

data class WorkReportHistoryRecord(
        var id:Long,
        var createTime:Long
)
