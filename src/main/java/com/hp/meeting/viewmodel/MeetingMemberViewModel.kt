/*
 * Keeps the state of a meeting member screen. Callers set the meeting id, proceed value and status
 * first, because the checks and requests read these stored fields. A select-then-confirm flow
 * handles notifications. selectUsers checks the meeting state and that the selection is not empty,
 * then posts the list to showDialogLiveData. confirmSelection turns the entries into distinct user
 * ids, sends them through the repository and posts the ids to noticeSuccessLiveData on success.
 * loadJoinDetails fetches entries with status codes -1 and 0 and posts them with the current user
 * first.
 */
package com.hp.meeting.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListByVm
import com.hp.meeting.R
import com.hp.meeting.model.entity.MeetingJoinDetail
import com.hp.meeting.repository.MeetingRepository

class MeetingMemberViewModel(application: Application) : BaseLoadingViewModel(application) {
    private val repository by lazy { MeetingRepository() }

    private var meetingId: Long? = null
    private var meetingProceed: Int? = null
    private var meetingStatus: Int? = null

    val joinDetailLiveData by lazy { MutableLiveData<List<MeetingJoinDetail>>() }
    val noticeSuccessLiveData by lazy { MutableLiveData<List<Long>>() }
    val showDialogLiveData by lazy { MutableLiveData<List<MeetingJoinDetail>>() }

    fun setMeetingProceed(meetingProceed: Int?) {
        this.meetingProceed = meetingProceed
    }

    fun setMeetingStatus(meetingStatus: Int?) {
        this.meetingStatus = meetingStatus
    }

    fun setMeetingId(meetingId: Long?) {
        this.meetingId = meetingId
    }

    fun selectUsers(selectItems: List<MeetingJoinDetail>) {
        if (checkSelectable(selectItems)) {
            postSelectedItems(selectItems)
        }
    }

    /**
     * Returns false after showing exactly one toast, so callers only need to act on true.
     */
    private fun checkSelectable(list: List<MeetingJoinDetail>?): Boolean {
        // Selection needs a valid meeting (status 1) that has not ended (proceed 3). This check runs
        // before the emptiness check, so its toast wins even for an empty list.
        if (!isMeetingValid() || isMeetingEnded()) {
            showToastResource(R.string.met_meeting_invalid)
            return false
        }

        if (list.isNullOrEmpty()) {
            showToastResource(R.string.met_toast_please_select_user)
            return false
        }
        return true
    }

    private fun postSelectedItems(list: List<MeetingJoinDetail>) {
        // LiveData.setValue must run on the main thread, so this flow is meant to be called from
        // the UI.
        showDialogLiveData.value = list
    }

    fun confirmSelection(selectItems: List<MeetingJoinDetail>) {
        notifySelectedUsers(toUserIdSet(selectItems))
    }

    /**
     * Entries without a userId are dropped and duplicates collapse, so ids [5, null, 5, 7] become
     * {5, 7}.
     */
    private fun toUserIdSet(list: List<MeetingJoinDetail>): Set<Long> = buildSet {
        list.forEach { item -> item.userId?.also { add(it) } }
    }

    private fun notifySelectedUsers(userIds: Set<Long>) {
        // On failure only a toast is shown and noticeSuccessLiveData keeps its old value. On
        // success it receives the same ids that were sent.
        repository.notifyUsers(meetingId, userIds).requestByVm(
            vm = this,
            onNext = {
                showToastResource(R.string.met_toast_notice_success)
                noticeSuccessLiveData.value = userIds.toList()
            },
            onError = { showToastResource(R.string.met_toast_notice_failed) }
        )
    }

    fun loadJoinDetails() {
        // These are the same status codes that MeetingViewModel.loadMembersByType uses for type 2.
        repository.getJoinDetails(meetingId, intArrayOf(-1, 0)).requestListByVm(
            vm = this,
            onNext = { data ->
                val sortedList = data?.toMutableList()
                // Move the current user's entry to the front of the list.
                sortedList?.forEachIndexed { index, user ->
                    if (user.userId == getCurrentUserId()) {
                        // Swaps the entry with index 0, so [A, B, C] with the user at C becomes
                        // [C, B, A]. If several entries match, each one is swapped in turn and the
                        // last match ends up first.
                        val displaced = sortedList[0]
                        sortedList[0] = user
                        sortedList[index] = displaced
                    }
                }

                joinDetailLiveData.value = sortedList
            }
        )
    }

    override fun reload() {

    }

    fun getCurrentUserId() = repository.getUserId()

    /**
     * An unset (null) proceed never equals 3, so the meeting then counts as not ended.
     */
    fun isMeetingEnded(): Boolean {
        return meetingProceed == 3
    }

    /**
     * An unset (null) status never equals 1, so the meeting then counts as invalid and selection
     * is refused.
     */
    fun isMeetingValid(): Boolean {
        return meetingStatus == 1
    }
}
