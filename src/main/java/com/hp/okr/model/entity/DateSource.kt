package com.hp.okr.model.entity

import com.hp.okr.ui.main.treeview.EnterpriseTree

/**
 * 组织架构树的数据：顶层节点、当前用户节点和可查询的组织id
 */
data class DateSource(
    var childs: ArrayList<EnterpriseTree>? = null,
    var user: EnterpriseTree = EnterpriseTree(),
    var orgIds: List<Long>? = null
)
