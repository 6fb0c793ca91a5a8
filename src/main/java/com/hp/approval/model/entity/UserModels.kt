package com.hp.approval.model.entity

/**
 * Every field has a default; check is the only mutable field and starts false.
 */
data class UserModels(

    val id: Long? = null,  //ID
    val username: String? = null,  //用户名
    val password: String? = null,  //密码
    val status: Int? = 0,  //账号状态
    val phoneNumber: String? = null,  //手机号
    val email: String? = null,  //邮箱
    val registerType: Long? = null,  //注册类型
    val joinDate: String? = null,  //加入日期
    val profile: String? = null,  //个人简介
    val sex: Long? = null,  //性别
    var check: Boolean? = false
)
