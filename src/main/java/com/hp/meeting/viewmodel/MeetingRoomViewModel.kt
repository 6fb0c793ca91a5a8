/*
 * Backs a meeting-room picker that keeps the meeting's start and end twice: as Date for checking
 * their order, and as display strings, which are what the server gets. When start would not be
 * before end, each date setter rolls back and posts a string resource to toastLiveData; otherwise
 * it publishes the new string and refetches rooms. The fetch reads teamId and meetingId at call
 * time, so they need to be set before any date. Every successful fetch ends the list with an extra
 * "other" entry.
 */
package com.hp.meeting.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.common.util2.DateFormatter
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.meeting.R
import com.hp.meeting.repository.MeetingRepository
import com.hp.meeting.model.entity.MeetingRoom
import com.hp.meeting.model.entity.MeetingRoomInfo
import java.text.SimpleDateFormat
import java.util.Date

class MeetingRoomViewModel(
        application: Application) :
        BaseLoadingViewModel(application) {
    private val repository = MeetingRepository()
    var startTime: String = ""
    
    var endTime: String = ""
    
    private var startDate: Date? = null
    private var endDate: Date? = null
    
    val addressLiveData by lazy { MutableLiveData<List<MeetingRoom>>() }
    val startTimeLiveData by lazy { MutableLiveData<String>() }
    val endTimeLiveData by lazy { MutableLiveData<String>() }
    val toastLiveData by lazy { MutableLiveData<Int>() }
    
    override fun reload() {
    
    
    }
    
    /**
     * Copies the result into a fresh list so a null response still yields a list. The other entry
     * goes last, so a successful load always has at least one item.
     */
    private fun fetchMeetingRooms(startTime: String, endTime: String) {
        repository.searchRooms(teamId, meetingId, startTime, endTime).requestByVm(this, {
            val rooms = mutableListOf<MeetingRoom>()
            it?.let {
                rooms.addAll(it)
            }
            rooms.add(createOtherRoom())
            addressLiveData.setValue(rooms)
        })
    }
    
    // “其他”地点，始终追加在会议室列表末尾
    private fun createOtherRoom(): MeetingRoom {
        val other = getApplication<Application>().getString(R.string.met_address_other)
        return MeetingRoom(null, MeetingRoom.CAN_USE, other, 0, emptyList(), null, emptyList(), null, true)
    }
    
    var teamId: Long? = null
    var meetingId: Long? = null
    fun refreshRooms() {
        fetchMeetingRooms(startTime, endTime)
    }
    
    fun loadRoomInfos(room: MeetingRoom, callback: (List<MeetingRoomInfo>?) -> Unit) {
        repository.getRoomInfo(room.id, null).requestByVm(this, {
            callback(it)
        })
    }
    
    @SuppressLint("SimpleDateFormat")
    fun setEndDate(date: Date?) {
        // Kept so a rejected date can be restored; the old endTime string is left untouched in
        // that case. Clearing with null skips the check and does not refetch.
        val previousEnd = endDate
        endDate = date
        if (date == null) {
            endTime = ""
            endTimeLiveData.setValue(endTime)
        } else {
            if (isStartBeforeEnd()) {
                endTime = DateFormatter.formatDate(date, SimpleDateFormat("yyyy/MM/dd HH:mm"))
                endTimeLiveData.setValue(endTime)
                fetchMeetingRooms(startTime, endTime)
            } else {
                endDate = previousEnd
                toastLiveData.setValue(R.string.met_toast_start_after_end_time)
            }
        }
    }
    
    @SuppressLint("SimpleDateFormat")
    fun setStartDate(date: Date?) {
        val previousStart = startDate
        startDate = date
        if (date == null) {
            startTime = ""
            startTimeLiveData.setValue(startTime)
        } else {
            if (isStartBeforeEnd()) {
                startTime = DateFormatter.formatDate(date, SimpleDateFormat("yyyy/MM/dd HH:mm"))
                startTimeLiveData.setValue(startTime)
                fetchMeetingRooms(startTime, endTime)
            } else {
                startDate = previousStart
                toastLiveData.setValue(R.string.met_toast_start_after_end_time)
            }
        }
    }
    
    private fun isStartBeforeEnd(): Boolean {
        if (startDate == null || endDate == null) return true
        
        // Strict comparison: a start of 10:00 with an end of 10:00 gives false, so equal times are
        // rejected just like a start after the end.
        return startDate!!.before(endDate)
    }
}
