/*
 * Describes one organization node and its direct children in childs.
 */
package com.hp.organization.model.entity

data class Organization(
    var id: Long = 0L,
    var rid: Long = 0L,
    var name: String? = "",
    var type: Int = 0,
    var hasChild: Int? = 0,// 是否含有子部门
    var childs: List<OrganizationChild>? = emptyList(),
    var logo: String? = null
) {
    /**
     * Unlike the primary constructor's defaults, this constructor leaves childs null rather than
     * an empty list.
     */
    constructor(id: Long, name: String?) : this(id = id, name = name, childs = null)
}
