/*
 * Serializable search record whose fields all accept null and default to empty strings.
 */
package com.hp.okr.model.entity

import java.io.Serializable

data class SearchData(var id: String? = "",var deptchain: String? = "",var account:String? = "",var username: String? = "",var teamName: String? = "",var profile:String? = "") :Serializable{
    /**
     * The printed text leaves out profile.
     */
    override fun toString(): String {
        return "SearchData(id=$id, deptchain=$deptchain, account=$account, username=$username, teamName=$teamName)"
    }
}
