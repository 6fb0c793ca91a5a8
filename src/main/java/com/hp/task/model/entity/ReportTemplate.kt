/*
 * Describes one field of a report template together with the users attached to it.
 */
package com.hp.task.model.entity

import java.io.Serializable

data class ReportTemplate(
    var content: String? = "",
    var id: Long = 0,
    var isRequired: Int = 0,//1:必填,0:非必填
    var name: String? = "",
    var position: Int = 0,
    var warnText: String? = "",
    var userModels: List<User>? = emptyList(),
    var type: Int = 0
): Serializable {
    //下面字段不是服务端传递的数据
    var contentImage:String? = null

    /**
     * Must be Serializable because serializing a template also serializes each User in userModels.
     */
    data class User(
        var id: Long = 0,
        var username: String? = ""
    ): Serializable
}
