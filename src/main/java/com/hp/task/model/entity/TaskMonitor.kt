/*
 * Mutable status record for a named item and the users acting on it.
 */
package com.hp.task.model.entity

data class TaskMonitor(
        var name:String = "",
        var status:Int = 0,
        var users: List<User>? = emptyList()){
    /**
     * Every field has a default, so a User can be built empty and filled in later.
     */
    data class User(
            var username:String = "", //用户名
            var status:Int = 0,
            var type:Int? = null,
            var notes:String = "", //备注
            var operateTime:String = "" //操作时间
    )
}
