/*
 * Serializable organization entry whose kind is given by an integer type code.
 */
package com.hp.common.model.entity

import java.io.Serializable

data class Organization(var id: Long? = 0, var name: String? = null, var type: Int) : Serializable {

    companion object {
        /**
         * These codes differ from OrgSearchNode's, where 2 means team and 3 department.
         */
        const val  TYPE_PERSON = 0
        const val TYPE_TEAM = 1
        const val TYPE_COMPANY = 2
        const val TYPE_PROJECT = 3
    }
}
