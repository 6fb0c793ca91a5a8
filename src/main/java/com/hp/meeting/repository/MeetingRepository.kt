/*
 * Gives meeting screens one place to call the remote meeting API, returning each Observable from
 * the service untransformed. The service and the current user's profile are both created lazily on
 * first use. The profile comes from a synchronous component call and is then cached for this
 * repository instance, so any method reading userInfo may block the first time. Several requests
 * add the user's id or account themselves, so callers pass only meeting-specific values.
 */
package com.hp.meeting.repository

import com.hp.common.model.entity.Organization
import com.hp.common.model.entity.OrganizationMember
import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.meeting.approval.MeetingComponentBridge
import com.hp.meeting.data.remote.MeetingApi
import com.hp.meeting.model.entity.MeetingCreateEntity
import com.hp.meeting.model.entity.MeetingDetail
import com.hp.meeting.model.entity.MeetingItem
import com.hp.meeting.model.entity.MeetingJoinDetail
import com.hp.meeting.model.entity.MeetingRoom
import com.hp.meeting.model.entity.MeetingRoomInfo
import io.reactivex.Observable

class MeetingRepository {
    private val api: MeetingApi by lazy {
        ApiClient.getInstance().createService(MeetingApi::class.java)
    }

    /**
     * If the component call throws, the lazy value stays uninitialized and the next access retries
     * it.
     */
    private val userInfo: OrganizationMember by lazy {
        MeetingComponentBridge.getUserInfo()
    }

    // 删除会议
    fun deleteMeeting(meetingId: Long?): Observable<HttpResponse<Any>> {
        return api.cancelMeeting(meetingId)
    }

    // 获取当前用户ID
    fun getUserId(): Long {
        return userInfo.id
    }

    // 获取用户所在的团队
    fun getUserOrganizations(): Observable<HttpResponse<List<Organization>>> {
        return api.fetchMyTeams(
            mapOf(
                "userId" to userInfo.id,
                "username" to userInfo.account
            )
        )
    }

    // 提交反馈
    fun postComment(
        meetingId: Long?, content: String, success: Boolean
    ): Observable<HttpResponse<Any>> {
        // Maps the boolean outcome to the numeric flag the API takes: true sends 1, false sends 0.
        val conclusion = if (success) 1 else 0
        return api.concludeMeeting(meetingId, content, conclusion)
    }

    // 获取会议加入成员列表
    fun getJoinDetails(
        meetingId: Long?,
        status: IntArray
    ): Observable<HttpResponse<List<MeetingJoinDetail>>> {
        return api.listMeetingJoinDetails(meetingId, status)
    }

    // 获取会议详情
    fun getMeetingDetail(meetingId: Long?, ordinal: Int): Observable<HttpResponse<MeetingDetail>> {
        // Shifts the zero-based ordinal up by one, so ordinal 0 is sent as 1.
        return api.getMeetingDetail(userInfo.id, meetingId, ordinal + 1)
    }

    // 获取会议房间详情
    fun getRoomInfo(resourceId: Long?, timeId: Long?): Observable<HttpResponse<List<MeetingRoomInfo>>> {
        return api.findMeetingRoomInfos(resourceId, timeId)
    }

    // 查询可用房间
    fun searchRooms(
        uniqueId: Long?, timeId: Long?, participants: String?, excludeIds: String?
    ): Observable<HttpResponse<List<MeetingRoom>>> {
        return api.findMeetingRooms(uniqueId, timeId, participants, excludeIds)
    }

    // 获取用户的会议列表
    fun getMeetingList(
        filterType: Int, teamId: Long?, page: Int
    ): Observable<HttpResponse<List<MeetingItem>>> {
        // Pages hold a fixed 10 items and the keyword is always empty here; a null teamId is still
        // put in the map as a null value.
        return api.listPhoneMeetings(mapOf(
                "type" to filterType,
                "userId" to userInfo.id,
                "kw" to "",
                "teamId" to teamId,
                "page" to page,
                "pageSize" to 10
            ))
    }

    // 保存或创建会议
    fun saveMeeting(meeting: MeetingCreateEntity): Observable<HttpResponse<MeetingCreateEntity>> {
        // Mutates the caller's entity: a new meeting gets the current user id, and an existing one
        // loses its teamId before the update is sent.
        return if (meeting.meetingId == null) { // 新增操作需绑定用户ID
            meeting.userId = userInfo.id
            api.addMeeting(meeting)
        } else { // 更新操作清空团队ID
            meeting.teamId = null
            api.updateMeeting(meeting)
        }
    }

    // 提交加入会议
    fun updateJoinStatus(
        meetingId: Long?, notes: String, status: Int
    ): Observable<HttpResponse<Any>> {
        return api.attendMeeting(
            mapOf(
                "meetingId" to meetingId,
                "userId" to userInfo.id,
                "notes" to notes,
                "joinStatus" to status
            ))
    }

    // 提交通知会议成员
    fun notifyUsers(meetingId: Long?, userIds: Set<Long>): Observable<HttpResponse<Any>> {
        // Notice types 0 and 1 are always both requested; since userIds is a Set, each id is sent
        // once.
        return api.sendNotice(
            mapOf(
                "meetingId" to meetingId,
                "userIds" to userIds,
                "noticeType" to listOf(0, 1)
            ))
    }

    // 搜索会议
    fun searchMeetings(keyWords: String): Observable<HttpResponse<List<MeetingItem>>> {
        // Requests page 0 with Int.MAX_VALUE as page size so every match comes back in one page,
        // and omits the type and teamId keys used by getMeetingList.
        return api.listPhoneMeetings(
            mapOf(
                "userId" to userInfo.id,
                "kw" to keyWords,
                "page" to 0,
                "pageSize" to Int.MAX_VALUE
            )
        )
    }
}
