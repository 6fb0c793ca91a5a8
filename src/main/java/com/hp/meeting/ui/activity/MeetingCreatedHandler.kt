/*
 * Finishes meeting creation: approval results go through MeetingComponentBridge first, while other
 * results finish the activity at once with the entity's meeting id.
 */
package com.hp.meeting.ui.activity

import com.hp.meeting.approval.MeetingComponentBridge
import com.hp.meeting.model.entity.MeetingCreateEntity

internal class MeetingCreatedHandler(
    val activity: CreateMeetingActivity
) : (Boolean, MeetingCreateEntity?) -> Unit {
    override fun invoke(isApproval: Boolean, entity: MeetingCreateEntity?) {
        if (isApproval) {
            // With a null entity, the approval path leaves the activity open.
            entity?.let {
                MeetingComponentBridge.createMeeting(activity, it, MeetingIdResetCallback(this))

            }
        } else {
            activity.callFinishWithResult(entity?.meetingId)
        }
    }
}
