/*
 * Serializable parameters for an enterprise tree query, carrying an id, team id, account and
 * integer options; type defaults to 2 and the four remaining flags to 1.
 */
package com.hp.common.model.entity

import java.io.Serializable

data class RequestEnterpriseTree(var id: Long = 0,
                                 var type: Int = 2,
                                 var teamId: Long = 0,
                                 var account: String? = "",
                                 var permissionType: Int = 1,
                                 var isQueryAll: Int = 1,
                                 var inMyself: Int = 1,
                                 var showCondition: Int = 1) : Serializable
