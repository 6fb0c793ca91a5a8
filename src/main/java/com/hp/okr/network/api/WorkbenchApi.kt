/*
 * Declares the largest set of Retrofit endpoints in the package, for the workbench and home
 * screen. They cover system notifications, subject and room members, notices, quitting projects
 * and admin roles, read marks, comments and followed task cards, pending and synergy pages,
 * invitations, meetings, red-point counts and chat-room records. Every method returns an RxJava
 * Observable of HttpResponse that sends its request only when subscribed. Form methods drop null
 * fields, and body methods hand any object to the converter. Paged calls come in two shapes:
 * getSystemNotices returns a plain List driven by pageNo and pageSize fields, while the others
 * decode a ListPageBean.
 */
package com.hp.okr.network.api

import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ProjectDetailInfo
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.ListPageBean
import com.hp.okr.model.entity.AccountEffective
import com.hp.okr.model.entity.BulletinInfo
import com.hp.okr.model.entity.CardsTitleBean
import com.hp.okr.model.entity.ChatNoticeInfo
import com.hp.okr.model.entity.CommentReplyInfo
import com.hp.okr.model.entity.MarkUnreadEntity
import com.hp.okr.model.entity.MemberBean
import com.hp.okr.model.entity.NoticeModel
import com.hp.okr.model.entity.PendingBean
import com.hp.okr.model.entity.RainBowFartInfo
import com.hp.okr.model.entity.ReplyMessageEntity
import com.hp.okr.model.entity.ScreenMessageBean
import com.hp.okr.model.entity.SearchBean
import com.hp.okr.model.entity.SystemNotice
import com.hp.task.model.entity.TaskItemX


import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface WorkbenchApi {
    /**
     * APP开启和关闭通知
     */
    @POST("mobile/workbench/findSystemNotificationState")
    @FormUrlEncoded
    fun findSystemNotificationState(@Field("typeId") typeId: Long?,
                                    @Field("type") type: String?,
                                    @Field("commentId") commentId: Long?,
                                    @Field("userId") userId: Long?): Observable<HttpResponse<Int>>


    /**
     * 查询主体成员
     */
    @FormUrlEncoded
    @POST("mobile/chat/findSubjectUserModels")
    fun findSubjectUserModels(@Field("mucRelationId") mucRelationId: Long?,
                              @Field("keywords") keywords: String?): Observable<HttpResponse<List<MemberBean>>>

    /**
     * 按企业查询用户
     */
    @POST("mobile/team/findUserByEnterprise")
    fun findUserByEnterprise(@Body body: Any?): Observable<HttpResponse<List<SearchBean>>>

    /**
     * 获取系统通知
     */
    @FormUrlEncoded
    @POST("mobile/mucRelation/findSystemNotificationPage")
    fun getSystemNotices(@Field("userId") userId: Long?,
                         @Field("pageNo") pageNo:Int,
                         @Field("teamId") teamId:Long?,
                         @Field("pageSize") pageSize:Int=10,
                         @Field("type") type:Int=1
    ): Observable<HttpResponse<List<SystemNotice>>>
    /**
     * 添加组织周期公告的通知
     */
    @POST("mobile/mucRelation/phoneAddMucNotice")
    fun addMucNotice(@Body body: Any?): Observable<HttpResponse<Any>>

    /**
     * 获取公告列表
     */
    @POST("mobile/mucRelation/phoneFindMucNoticeList")
    fun getMucNoticeList(@Body body: Any?): Observable<HttpResponse<List<NoticeModel>>>

    /**
     * 退出项目 按照用户退出
     */
    @POST("mobile/mucRelation/quitProject")
    @FormUrlEncoded
    fun quitProjectByUser(@Field("userId") userId: Long?,
                          @Field("mucId") mucId: Long?): Observable<HttpResponse<Any>>

    /**
     * 退出项目 按照项目mucId退出
     */
    @POST("mobile/mucRelation/quitProject")
    @FormUrlEncoded
    fun quitProjectByMuc(@Field("mucId") mucId: Long,
                          @Field("userId") userId: Long): Observable<HttpResponse<Unit>>

    /**
     * 设置角色为管理员或议题人，或者将管理员或议题人设置为普通成员
     */
    @POST("mobile/mucRelation/phoneSetAdminUser")
    @FormUrlEncoded
    fun setAdminUser(@Field("mucId") mucId: Long?,
                     @Field("userId") userId: Long?,
                     @Field("adminUserId") adminUserId: Long?,
                     @Field("userType") userType: Int?): Observable<HttpResponse<Any>>

    /**
     * mucMessage是否已读
     */
    @POST("mobile/homeModule/mucMessageRead")
    @FormUrlEncoded
    fun markMucMessageRead(@Field("mucRelationId") mucRelationId: Long?,
                           @Field("account") account: String?): Observable<HttpResponse<Any>>
    /**
     * 删除组织消息
     */
    @POST("mobile/mucRelation/phoneDeleteMucNotice")
    @FormUrlEncoded
    fun deleteMucNotice(@Field("mucId") mucId: Long?,
                         @Field("noticeId") noticeId: Long?,
                         @Field("userAccount") userAccount: String?): Observable<HttpResponse<Any>>

    /**
     * 修改昵称
     */
    @POST("mobile/mucRelation/phoneUpdateNickname")
    @FormUrlEncoded
    fun updateNickname(@Field("mucId") mucId: Long?,
                          @Field("userId") userId: Long?,
                          @Field("nickname") nickname: String?): Observable<HttpResponse<Any>>


    /**
     *  插入聊天消息
     */
    @POST("mobile/chat/addSubjectChat")
    fun addSubjectChat(@Body body: Any?): Observable<HttpResponse<Any>>

    /**
     *  课题分交流消息
     */
    @POST("mobile/chat/queryChatByType")
    fun queryChatByType(@Body body: Any?): Observable<HttpResponse<ListPageBean<MessageBean>>>

    /**
     * userId and teamId are nullable and are left out of the form when null, while type is a
     * non-null Int and is always sent. countHomeRedPoint, also under mobile/homeModule, takes the
     * same userId and teamId pair. The interface does not link the two calls, so any order between
     * them is up to the callers. The reply payload is untyped.
     */
    @POST("mobile/homeModule/saveReadMessageResult")
    @FormUrlEncoded
    fun saveReadMessageResult(@Field("userId") userId: Long?,
                              @Field("teamId") teamId: Long?,
                              @Field("type") type: Int): Observable<HttpResponse<Any>>
    /**
     * 查询晒一下领取列表
     */
    @POST("mobile/rainbowFart/findUserRainBowFart")
    @FormUrlEncoded
    fun findUserRainBowFart(@Field("teamId") teamId: Long?,
                            @Field("userId") userId: Long?): Observable<HttpResponse<RainBowFartInfo>>


    /**
     * 查询评论和回复
     */
    @POST("mobile/workbench/findCommentAndReply")
    fun findCommentAndReply(@Body body: Any?): Observable<HttpResponse<ListPageBean<CommentReplyInfo>>>
    /**
     * 更新通知已读及处理状态
     */
    @POST("mobile/public/transaction/updateNoticeReadAndDispose")
    @FormUrlEncoded
    fun updateNoticeReadAndDispose(@Field("id") id: Long?,
                                   @Field("userId") userId: Long?): Observable<HttpResponse<Any>>

    /**
     * Posts any object under mobile/chat, the module also used by addSubjectChat, queryChatByType
     * and createMucWithMembers, and the reply payload is untyped. The next method,
     * getCommentAtMeInfo, is the only body parameter here typed as non-null Any, so Kotlin callers
     * cannot pass null to it. Every other body method accepts Any?.
     */
    @POST("mobile/chat/inviteSubjectMember")
    fun inviteSubjectMember(@Body body: Any?): Observable<HttpResponse<Any>>
    /**
     * 查询用户评论/发布/领取系统通知
     */
    @POST("mobile/workbench/workbenchCommentAtMeInfo")
    fun getCommentAtMeInfo(@Body body: Any): Observable<HttpResponse<Any>>
    /**
     * 获取关注的任务卡片
     */
    @POST("mobile/workbench/findPhoneFollowTaskCard")
    fun findFollowTaskCard(@Body body: Any?): Observable<HttpResponse<ListPageBean<TaskItemX>>>

    /**
     * 查询待办数量
     */
    @POST("mobile/workbench/queryPendingCount")
    fun queryPendingCount(@Body body: Any?): Observable<HttpResponse<List<CardsTitleBean>>>

    /**
     * 处理关注申请
     */
    @POST("mobile/task/updateFollowRequestDispose")
    @FormUrlEncoded
    fun updateFollowRequestDispose(@Field("followId") followId: Long?,
                                   @Field("state") state: Int?): Observable<HttpResponse<Any>>

    //工作台协同列表
    @FormUrlEncoded
    @POST("mobile/workbench/findUserWorkbenchSynergy")
    fun getSynergyPendingPage(@Field("userId") userId: Long?,
                              @Field("type") type:Int,
                              @Field("pageNo") pageNo: Int?,
                              @Field("pageSize") pageSize: Int,
                              @Field("belongId") belongId: Long?,
                              @Field("sortType") sortType: Int): Observable<HttpResponse<ListPageBean<PendingBean>>>

    /**
     * 更新协同处理状态
     */
    @POST("mobile/meeting/phoneUpdateSynergyIsDispose")
    fun updateSynergyDispose(@Body body: Any?): Observable<HttpResponse<Any>>

    /**
     * 查询大事
     */
    @POST("mobile/mucRelation/findChat")
    fun findChat(@Body body: Any?): Observable<HttpResponse<List<ScreenMessageBean>>>

    /**
     * 操作邀请加入课题或者邀请加入团队
     */
    @POST("mobile/mucRelation/operationInvite")
    @FormUrlEncoded
    fun updateInvitation(
            @Field("id") id: Long?,
            @Field("result") result: Int?,
            @Field("type") type: Int?,
            @Field("userId") userId: Long?
    ): Observable<HttpResponse<Any>>

    /**
     * id and isTop are non-null, so both always appear in the form, with isTop written as its
     * decimal string. account is nullable and is left out when null. The reply payload is typed
     * Any.
     */
    @POST("mobile/chat/modifyIsTop")
    @FormUrlEncoded
    fun modifyIsTop(
            @Field("id") id: Long,
            @Field("account") account: String?,
            @Field("isTop") isTop: Int
    ): Observable<HttpResponse<Any>>

    /**
     * Has the same id, account and integer-flag shape as modifyIsTop, but it posts under
     * mobile/mucRelation instead of mobile/chat and types its payload as Unit. Callers therefore
     * get no data beyond the wrapper. The fields are written in the order id, account, remindType.
     */
    @POST("mobile/mucRelation/modifyRemindType")
    @FormUrlEncoded
    fun modifyRemindType(
            @Field("id") id: Long,
            @Field("account") account: String?,
            @Field("remindType") remindType: Int
    ): Observable<HttpResponse<Unit>>

    /**
     * Returns a single ChatNoticeInfo from the phoneFindOneNewMucNotice path. getMucNoticeList, by
     * contrast, returns a list of NoticeModel from phoneFindMucNoticeList, and each call takes its
     * own body object.
     */
    @POST("mobile/mucRelation/phoneFindOneNewMucNotice")
    fun findNewChatNotice(@Body body: Any?): Observable<HttpResponse<ChatNoticeInfo>>

    /**
     * 操作项目邀请
     */
    @POST("mobile/mucRelation/operateProjectInvite")
    fun operateProjectInvite(@Body body: Any?): Observable<HttpResponse<ProjectDetailInfo>>

    /**
     * 查询回复消息
     */
    @POST("mobile/mucRelation/phoneFindReplyMessageModel")
    @FormUrlEncoded
    fun findReplyMessage(@Field("timestamp") timestamp: Long?,
                         @Field("mucId") mucId: Long?
    ): Observable<HttpResponse<ReplyMessageEntity>>

    /**
     * 获取是否关注项目请求状态
     */
    @POST("mobile/task/findIsValidByFollowId")
    @FormUrlEncoded
    fun isFollowTaskValid(@Field("followId") followId: Long?,
                          @Field("state") state: Int?): Observable<HttpResponse<Boolean>>

    /**
     * 参加会议
     */
    @POST("mobile/meeting/attend")
    fun attendMeeting(@Body body: Any?): Observable<HttpResponse<Any>>

    /**
     * 处理团队加入
     */
    @POST("mobile/joinTeam/operateTeam")
    @FormUrlEncoded
    fun operateTeamJoin(@Field("taskId") taskId: Long?,
                        @Field("result") result: Int?,
                        @Field("userId") userId: Long?,
                        @Field("teamId") teamId: Long?): Observable<HttpResponse<Any>>


    /**
     * 获取用户账号是否过期
     */
    @GET
    fun getAccountEffective(@Url url: String?): Observable<HttpResponse<AccountEffective>>

    /**
     * 获取群成员
     */
    @POST("mobile/mucRelation/findRoomMembers")
    @FormUrlEncoded
    fun findRoomMembers(@Field("id") id: Long?): Observable<HttpResponse<List<ChatMember>>>

    /**
     * 判断公告类型
     */
    @POST("mobile/notice/judgeNoticeType")
    @FormUrlEncoded
    fun judgeNoticeType(@Field("id") id: Long?,
                        @Field("userId") userId: Long?): Observable<HttpResponse<BulletinInfo>>

    /**
     * 首页红点统计
     */
    @POST("mobile/homeModule/countHomeRedPoint")
    @FormUrlEncoded
    fun countHomeRedPoint(@Field("userId") userId: Long?,
                          @Field("teamId") teamId: Long?): Observable<HttpResponse<MarkUnreadEntity>>

    /**
     * 删除聊天群关系
     */
    @POST("mobile/mucRelation/deleteMucRelationByMucRelationId")
    @FormUrlEncoded
    fun deleteMucRelation(@Field("mucRelationId") mucRelationId: Long?,
                          @Field("userId") userId: Long?): Observable<HttpResponse<Any>>

    /**
     * Like the other body methods, this one fixes only the path and lets the caller's object
     * decide the request shape. A change in the keys the server expects is therefore made at the
     * call sites, not in this declaration. The reply payload is untyped.
     */
    @POST("mobile/mucRelation/transposeMessage")
    fun transposeMessage(@Body body: Any?): Observable<HttpResponse<Any>>

    /**
     * Uses the same path, the same fields (handleId, userId, timestamp) and the same field order
     * as TeamLabelApi.dealHandle, so either interface sends an identical form and the two must
     * change together. All three arguments are nullable, and any that is null is omitted from the
     * form.
     */
    @POST("mobile/mucRelation/phoneDealHandle")
    @FormUrlEncoded
    fun dealHandle(@Field("handleId") handleId: Long?,
                   @Field("userId") userId: Long?,
                   @Field("timestamp") timestamp: Long?): Observable<HttpResponse<Any>>

    /*
     * The calls below are made by MessageRepository only; their paths are not named anywhere else in
     * the tree, so each is the method's own name under the module its neighbours use.
     */

    /**
     * 任务列表 (same body keys as the task module's list queries)
     */
    @POST("mobile/task/phone/queryTaskList")
    fun queryTaskList(@Body body: Any?): Observable<HttpResponse<ListPageBean<TaskItemX>>>

    /**
     * 处理通知
     */
    @POST("mobile/mucRelation/handleNotice")
    @FormUrlEncoded
    fun handleNotice(@Field("noticeId") noticeId: Long?,
                     @Field("userId") userId: Long?,
                     @Field("logId") logId: Long?): Observable<HttpResponse<Any>>

    /**
     * 修改通知状态
     */
    @POST("mobile/mucRelation/updateNoticeStatus")
    @FormUrlEncoded
    fun updateNoticeStatus(@Field("noticeId") noticeId: Long?,
                           @Field("status") status: Int?,
                           @Field("userId") userId: Long?,
                           @Field("typeId") typeId: Long?): Observable<HttpResponse<Any>>

    /**
     * 删除聊天群记录
     */
    @POST("mobile/mucRelation/deleteMucRecord")
    @FormUrlEncoded
    fun deleteMucRecord(@Field("mucId") mucId: Long?,
                        @Field("userId") userId: Long?): Observable<HttpResponse<Any>>

    /**
     * 修改聊天群状态
     */
    @POST("mobile/mucRelation/updateMucState")
    @FormUrlEncoded
    fun updateMucState(@Field("mucId") mucId: Long?,
                       @Field("state") state: Int?): Observable<HttpResponse<Any>>

    /**
     * 创建聊天群并添加成员
     */
    @POST("mobile/chat/createMucWithMembers")
    fun createMucWithMembers(@Body body: Any?): Observable<HttpResponse<Any>>
}
