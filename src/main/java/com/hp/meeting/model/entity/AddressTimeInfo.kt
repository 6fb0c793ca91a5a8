/*
 * Serializable record of a meeting room and its start and end time strings, buildable straight
 * from a MeetingDetail's matching fields.
 */
package com.hp.meeting.model.entity

import java.io.Serializable

data class AddressTimeInfo(
        var roomId: Long? = null,
        var roomName: String? = null,
        var startTime: String? = "",
        var endTime: String? = "") : Serializable {
    constructor(detail: MeetingDetail) : this(
            detail.meetingRoomId,
            detail.meetingRoomName,
            detail.startTime,
            detail.endTime)
}
