/*
 * Holds a serializable user search query: org filter, keywords, role and account exclusions,
 * permission and user flags, and optional paging.
 */
package com.hp.organization.model.entity

import java.io.Serializable

data class UserSolrQueryModel(
    val orgid: Long?=0L,
    val orgIds:List<Long>?=null,
    val keywords: String? = "",    //搜索关键字
    val notRole: String? = "",    //不能包含的角色
    val account: String? = "",   //帐号
    val notAccount: String? = "", //不包含的帐号
    val permissionType: Int? = 3,
    val onlyUser: Int? = 1,
    val mucId: Long? = null,
    val pageSize: Int? = null,
    val pageNo: Int? = null
) : Serializable
