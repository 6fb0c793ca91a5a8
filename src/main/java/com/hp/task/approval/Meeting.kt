/*
 * Describes one meeting as a serializable data class whose eleven properties are all nullable and
 * default to null, so any of them may be absent and a no-argument instance exists. MeetingPage
 * groups these records into a page of results.
 */
package com.hp.task.approval

import java.io.Serializable

data class Meeting(var id: Long? = null,
                   var meetingName: String? = null,
                   var meetingSubjects: MutableList<Any>? = null,
                   var meetingGoal: String? = null,
                   var sponsor: String? = null,
                   var meetingCreateTime: String? = null,
                   var meetingConclusion: String? = null,
                   var meetingStartTime: String? = null,
                   var meetingEndTime: String? = null,
                   var status: Int? = null,
                   var meetingRoom: String? = null) : Serializable {

    override fun toString(): String =
        "Contends(id=$id, meetingName=$meetingName, meetingSubjects=$meetingSubjects, meetingGoal=$meetingGoal, " +
                "sponsor=$sponsor, meetingCreateTime=$meetingCreateTime, meetingConclusion=$meetingConclusion, " +
                "meetingStartTime=$meetingStartTime, meetingEndTime=$meetingEndTime, status=$status, " +
                "meetingRoom=$meetingRoom)"
}
