package com.hp.team.model.entity

/**
 * 组织架构路径
 */
class OrgPathModel (
    val ascriptionId: Long? = null,                 //组织id
    val ascriptionName: String? = null,             //组织名
    val departId: Long? = null,                     //部门id
    val departName: String? = null,                 //部门名
    val roleId: Long? = null,                       //角色id
    val roleName: String? = null                    //角色名
)
