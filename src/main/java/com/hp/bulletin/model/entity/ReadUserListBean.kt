/*
 * Holds the users who have read a notice and its viewer count; both fields may be null.
 */
package com.hp.bulletin.model.entity

data class ReadUserListBean(
    val readUserList: List<ReadUserBean>?,  //通知已阅读用户列表
    val userNum: Int? //通知浏览用户数量
)
