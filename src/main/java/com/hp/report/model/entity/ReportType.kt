/*
 * Serializable data holder for a report type's name, template id and filter type.
 */
package com.hp.report.model.entity

import java.io.Serializable

data class ReportType(var name: String=""
                      , var templateId: String = ""
                      , var filterType: String=""
                      , ):Serializable{
    /**
     * Declared in the body, so isChecked is left out of equals, hashCode, copy and toString.
     */
    var isChecked:Boolean = false
}
