package com.hp.okr.ui.main.treeview

import com.hp.common.model.entity.TreeNode

/**
 * 组织架构节点。type 2: 企业，3: 部门，0: 成员
 */
class EnterpriseTree(
    var type: Int? = null,
    var id: Long? = null,
    var account: String? = null,
    var name: String? = null,
    /**
     * 子节点数，大于0时可展开
     */
    var hasChild: Int? = null,
    /**
     * 人数
     */
    var person: Int? = null,
    var childs: ArrayList<EnterpriseTree>? = null,
    /**
     * 上级id链，如 "#12#34#"
     */
    var departParent: String? = null,
    var roleId: Long? = null,
    var roleName: String? = null,
    var parentId: Long? = null,
    var ordinal: Int? = null,
    var profile: String? = null,
    var logo: String? = null
) : TreeNode()
