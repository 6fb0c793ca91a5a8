/*
 * Declares the meeting module's HTTP endpoints for Retrofit, and all of them are POST requests.
 * Calls that take a single body parameter send whatever object the caller builds as the request
 * body, while the @FormUrlEncoded calls send named form fields. Retrofit leaves out a form field
 * whose value is null, so a nullable id passed as null does not appear in the request. Retrofit
 * sends the array status filter for join details as one repeated field per element.
 */
package com.hp.meeting.data.remote

import com.hp.common.model.entity.Organization
import com.hp.core.network.response.HttpResponse
import com.hp.meeting.model.entity.MeetingCreateEntity
import com.hp.meeting.model.entity.MeetingDetail
import com.hp.meeting.model.entity.MeetingItem
import com.hp.meeting.model.entity.MeetingJoinDetail
import com.hp.meeting.model.entity.MeetingRoom
import com.hp.meeting.model.entity.MeetingRoomInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit service for meeting endpoints. Every call returns Observable wrapping HttpResponse, so the
 * server's response envelope reaches callers without being unwrapped.
 */
interface MeetingApi {

    /**
     * Takes a free-form body, so the request shape is decided entirely by the caller; the result
     * is the list of organizations the server returns.
     */
    @POST("mobile/teamUserInfo/findMyTeamAndJoinTeam")
    fun fetchMyTeams(@Body body: @JvmSuppressWildcards Any): Observable<HttpResponse<List<Organization>>>

    /**
     *
     * 查询会议信息
     */
    @POST("mobile/meeting/phoneMeetings")
    fun listPhoneMeetings(@Body body: @JvmSuppressWildcards Any): Observable<HttpResponse<List<MeetingItem>>>

    /**
     *
     * 查询会议信息
     */
    @FormUrlEncoded
    @POST("mobile/meeting/info")
    fun getMeetingDetail(
        @Field("userId") userId: Long?,
        @Field("meetingId") meetingId: Long?, @Field("type") type: Int
    ): Observable<HttpResponse<MeetingDetail>>

    /**
     *
     * 签到签退
     */
    @POST("mobile/meeting/attend")
    fun attendMeeting(@Body body: @JvmSuppressWildcards Any): Observable<HttpResponse<Any>>

    /**
     *
     * 删除（取消）会议
     */
    @FormUrlEncoded
    @POST("mobile/meeting/cancelMeeting")
    fun cancelMeeting(@Field("meetingId") meetingId: Long?): Observable<HttpResponse<Any>>

    /**
     *
     * 修改会议
     */
    @POST("mobile/meeting/updateMeeting")
    fun updateMeeting(@Body body: @JvmSuppressWildcards Any): Observable<HttpResponse<MeetingCreateEntity>>
    /**
     *
     * 新增会议
     */
    @POST("mobile/meeting/addMeeting")
    fun addMeeting(@Body body: @JvmSuppressWildcards Any): Observable<HttpResponse<MeetingCreateEntity>>

    /**
     *
     * 获取签到人员参数
     */
    @FormUrlEncoded
    @POST("mobile/meeting/findMeetingJoinDetail")
    fun listMeetingJoinDetails(
        @Field("meetingId") meetingId: Long?, @Field("status") status: IntArray?
    ): Observable<HttpResponse<List<MeetingJoinDetail>>>

    /**
     *
     * 截止会议
     */
    @FormUrlEncoded
    @POST("mobile/meeting/conclude")
    fun concludeMeeting(
        @Field("meetingId") meetingId: Long?,
        @Field("conclusion") conclusion: String?,
        @Field("flag") flag: Int
    ): Observable<HttpResponse<Any>>
    
    /**
     * 会议通知
     */
    @POST("/mobile/meeting/notice")
    fun sendNotice(@Body body: @JvmSuppressWildcards Any): Observable<HttpResponse<Any>>
    
    /**
     * Lists rooms for a team within a time range. MeetingRoomViewModel passes times formatted as
     * yyyy/MM/dd HH:mm, or an empty string when a bound is not set yet, so the server then
     * receives an empty field rather than no field.
     */
    @FormUrlEncoded
    @POST("mobile/meeting/meetingRoomFind")
    fun findMeetingRooms(
            @Field("teamId") teamId: Long?,
            @Field("meetingId") meetingId: Long?,
            @Field("startTime") startTime: String?,
            @Field("endTime") endTime: String?): Observable<HttpResponse<List<MeetingRoom>>>
    
    /**
     * MeetingRoomViewModel calls this with a null meetingId, so only meetingRoomId is sent and the
     * result depends on the room alone.
     */
    @FormUrlEncoded
    @POST("mobile/meeting/findByMeetingRoom")
    fun findMeetingRoomInfos(
            @Field("meetingRoomId") meetingRoomId: Long?,
            @Field("meetingId") meetingId: Long?
    ): Observable<HttpResponse<List<MeetingRoomInfo>>>

}
