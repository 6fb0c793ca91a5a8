/*
 * Holds one participant's meeting join record; isChecked sits outside the constructor, so equality
 * and copy ignore it.
 */
package com.hp.meeting.model.entity

data class MeetingJoinDetail(
    var id: Long = 0L,
    var profile: String? = "",
    var joinStatus: Int = 0,
    var username: String? = "",
    var notes: String? = "",
    var userId: Long? = null,
    var noticeTime: String? = null
) {
    var isChecked = true
}
