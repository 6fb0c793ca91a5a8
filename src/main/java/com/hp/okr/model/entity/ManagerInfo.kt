/*
 * Serializable record of a manager's identity and what they belong to; every field defaults to
 * zero or an empty string.
 */
package com.hp.okr.model.entity

data class ManagerInfo(
        var id : Long = 0,
        var projectId : Long = 0,
        var userId : Long = 0,
        var account :String = "",
        var username :String  = "",
        var identity :Int = 0,
        var belongId :Long= 0,
        var belongType :Int= 0,
        var belongName :String  = "",
        var status :Int= 0
):java.io.Serializable
