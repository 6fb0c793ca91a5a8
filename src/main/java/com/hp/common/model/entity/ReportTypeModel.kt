/*
 * Describes a report template by its id, name, numeric type and import flag.
 */
package com.hp.common.model.entity

data class ReportTypeModel(var templateId: Long? = 0,
                           var name: String? = "",
                           var type: Int? = 0,
                           var allowImport: Int? = 0) {
    /**
     * Only type 5 counts as custom; a null type yields false.
     */
    fun isCustomType(): Boolean = type != null && type == 5
}
