package com.hp.meeting.model.entity

/**
 *@description:预定的资料model
 */
data class MeetingRoomFile (
        var id:Long?=null,
        var fileName:String="",
        var fileKey:String="",
        var fileSize:Long?=null,
        var dir:String=""
)
