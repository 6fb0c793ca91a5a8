/*
 * Serializable data holder for one report content entry, tied to a report and a config by id and
 * carrying related items and a relationTask value.
 */
package com.hp.report.model.entity

import com.hp.common.model.entity.RelationInfo
import java.io.Serializable

/**
 * relationTask has no default, so every construction must pass it explicitly.
 */
data class ReportContent(
        var required: Int? = 0,
        var reportId: Long? = 0,
        var configId: Long? = 0,
        var content: String? = "",
        var configTitle: String = "",
        var relationInfos: List<RelationInfo>? = emptyList(),
        val relationTask:Int?):Serializable{
    /**
     * Declared in the body, so contentImage is left out of equals, hashCode, copy and toString.
     */
    var contentImage: String? = null
}
