/*
 * Finishes the creating activity with a null result when invoked.
 */
package com.hp.meeting.ui.activity

internal class MeetingIdResetCallback(
    private val handler: MeetingCreatedHandler
) : () -> Unit {
    override fun invoke() = handler.activity.callFinishWithResult(null)
}
