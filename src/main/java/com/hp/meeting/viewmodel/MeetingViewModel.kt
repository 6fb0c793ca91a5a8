/*
 * Runs meeting requests through requestByVm and requestListByVm with this view model. Both list
 * loading and keyword search write to meetings, so observers see whichever result was posted last.
 * Detail loading fills meetingDetail. Create, join-status, comment, cancel, organization and
 * member requests pass their result to a callback from the caller and store nothing.
 */
package com.hp.meeting.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.Organization
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListByVm
import com.hp.meeting.model.entity.MeetingCreateEntity
import com.hp.meeting.model.entity.MeetingDetail
import com.hp.meeting.model.entity.MeetingItem
import com.hp.meeting.model.entity.MeetingJoinDetail
import com.hp.meeting.repository.MeetingRepository

class MeetingViewModel(application: Application) : BaseLoadingViewModel(application) {
    private val repository = MeetingRepository()

    val meetings by lazy { MutableLiveData<List<MeetingItem>>() }

    val meetingDetail by lazy { MutableLiveData<MeetingDetail>() }

    fun loadMeetingList(meetingType: Int, deptId: Long?, page: Int) {
        // A department id of 0 is sent as null, so 0L becomes null while 12L and null pass through
        // unchanged.
        repository.getMeetingList(meetingType, deptId.takeIf { it != 0L }, page).requestListByVm(
            vm = this,
            onNext = { meetings.value = it },
        )
    }

    fun createMeeting(meeting: MeetingCreateEntity, onNext: (Boolean, MeetingCreateEntity?) -> Unit) {
        repository.saveMeeting(meeting).requestByVm(
            vm = this,
            onNext = { entity ->
                val approvalEventId = entity?.approvalEventId
                onNext(approvalEventId == null || approvalEventId != 0L, entity)
            }
        )
    }

    fun addMeetingNotes(meetingId: Long?, notes: String, joining: Boolean, onNext: (Any?) -> Unit) {
        // The join status is coded as 1 for joining and 2 for not joining.
        repository.updateJoinStatus(meetingId, notes, if (joining) 1 else 2).requestByVm(
            vm = this,
            onNext = onNext,
        )
    }

    fun searchMeetings(keyWords: String) {
        repository.searchMeetings(keyWords).requestListByVm(
            vm = this,
            onNext = {
                meetings.value = it
            }
        )
    }

    fun postComment(meetingId: Long?, content: String, isTask: Boolean, onNext: (Any?) -> Unit) {
        repository.postComment(meetingId, content, isTask).requestByVm(
            vm = this,
            onNext = onNext,
        )
    }

    fun cancelMeeting(meetingId: Long?, onNext: (Any?) -> Unit) {
        repository.deleteMeeting(meetingId).requestByVm(
            vm = this,
            onNext = onNext,
        )
    }

    fun loadOrganizations(onNext: (List<Organization>?) -> Unit) {
        repository.getUserOrganizations().requestListByVm(
            vm = this,
            onNext = onNext,
        )
    }

    fun loadMembersByType(meetingId: Long?, type: Int?, onNext: (List<MeetingJoinDetail>?) -> Unit) {

        // Types 0, 1 and 2 map to statuses [1], [2] and [-1, 0]. Any other type, including null,
        // returns without a request, so onNext is never called.
        val statusTypes = when (type) {
            0 -> intArrayOf(1)
            1 -> intArrayOf(2)
            2 -> intArrayOf(-1, 0)
            else -> return
        }
        repository.getJoinDetails(meetingId, statusTypes).requestListByVm(
            vm = this,
            onNext = onNext,
        )
    }

    fun loadMeetingDetail(meetingId: Long?, userId: Int) {
        repository.getMeetingDetail(meetingId, userId).requestByVm(
            vm = this,
            onNext = { detail ->
                meetingDetail.value = detail
            },
        )
    }

    override fun reload() {

    }
}
