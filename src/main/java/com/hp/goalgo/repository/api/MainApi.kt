/*
 * Declares the Retrofit endpoints the main screens use for workbench cards, group chat and
 * notices, invitations, team and meeting replies, home red dots and system notices. Retrofit
 * builds the implementation at runtime. Each method becomes one request to the relative path in
 * its annotation, and the reply is decoded into HttpResponse of the declared type and returned
 * wrapped in k_2. FormUrlEncoded methods send their Field arguments as a form body, where a null
 * argument drops that key instead of sending an empty value. The other methods send one Body
 * object through the converter configured on the Retrofit instance. The interface keeps no state
 * of its own, so calls do not depend on one another on the client side.
 */
package com.hp.goalgo.repository.api

import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.GoalData
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ProjectDetailInfo
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.ListPageBean
import com.hp.goalgo.model.entity.AccountEffective2
import com.hp.goalgo.model.entity.ChatNoticeInfo
import com.hp.goalgo.model.entity.CardsTitleBean2
import com.hp.goalgo.model.entity.CommentReply
import com.hp.goalgo.model.entity.MarkUnreadEntity2
import com.hp.goalgo.model.entity.MemberBean
import com.hp.goalgo.model.entity.NoticeModel
import com.hp.goalgo.model.entity.NullableStatusFlags
import com.hp.goalgo.model.entity.PendingBean2
import com.hp.goalgo.model.entity.RainBowFartInfo2
import com.hp.goalgo.model.entity.ReplyMessageEntity2
import com.hp.goalgo.model.entity.ScreenMessageBean2
import com.hp.goalgo.model.entity.SearchBean2
import com.hp.goalgo.model.entity.SystemNotice2
import com.hp.goalgo.model.entity.TodayPage
import com.hp.goalgo.model.entity.UnReceivePage
import com.hp.task.model.entity.TaskItemX
import e.a.k_2
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Some entries here reach the same server path as other entries. quitProject and
 * quitProjectForUser both post to mobile/mucRelation/quitProject. The first requires both ids and
 * expects HttpResponse of Unit, while the second accepts nulls, which are then left out of the
 * form, and expects Any. updateWindowState, operateInvite and dealHandle are declared again in
 * MucRelationApi, TeamInviteApi and TeamHomeApi, so a change to one of those server contracts has
 * to be repeated in each copy. getSystemNotices has Kotlin default arguments, so a caller that
 * leaves them out sends pageSize 10 and type 1.
 */
interface MainApi {

    /**
     * 查询工作台协同卡片
     * */
    @FormUrlEncoded
    @POST("mobile/workbench/findUserWorkbenchSynergy")
    fun findUserSynergyCards(
        @Field("userId") userId: Long?,
        @Field("type") type: Int,
        @Field("pageNo") pageNo: Int?,
        @Field("pageSize") pageSize: Int,
        @Field("belongId") belongId: Long?,
        @Field("sortType") sortType: Int
    ): k_2<HttpResponse<ListPageBean<PendingBean2>>>

    /**
     * 判断当前通知类型
     * */
    @FormUrlEncoded
    @POST("mobile/notice/judgeNoticeType")
    fun judgeNoticeType(
        @Field("id") id: Long?,
        @Field("userId") userId: Long?
    ): k_2<HttpResponse<NullableStatusFlags>>

    /**
     * Posts a free-form body and expects a list of NoticeModel. Because params is typed Any?, the
     * compiler checks nothing about its shape. The keys the server receives depend on the object
     * the caller builds and on how the converter serializes it. The signature accepts null, but
     * Retrofit rejects a null Body value with an IllegalArgumentException while it builds the
     * request. The same holds for every Body method in this interface.
     */
    @POST("mobile/mucRelation/phoneFindMucNoticeList")
    fun findMucNoticeList(@Body params: Any?): k_2<HttpResponse<List<NoticeModel>>>

    /**
     * All three values travel as form fields. A null nickname and an empty one reach the server
     * differently: null drops the nickname key entirely, while an empty string sends the key with
     * no value. The reply is typed Any, so callers can only inspect the HttpResponse wrapper, not
     * a typed payload.
     */
    @FormUrlEncoded
    @POST("mobile/mucRelation/phoneUpdateNickname")
    fun updateNickname(
        @Field("mucId") mucId: Long?,
        @Field("userId") userId: Long?,
        @Field("nickname") nickname: String?
    ): k_2<HttpResponse<Any>>

    /**
     * 查询指定人员信息（状态可用）
     * */
    @FormUrlEncoded
    @POST("mobile/chat/findSubjectUserModels")
    fun findSubjectUsers(
        @Field("mucRelationId") mucRelationId: Long?,
        @Field("keywords") keywords: String?
    ): k_2<HttpResponse<List<MemberBean>>>

    /**
     * 保存消息已读结果
     * */
    @FormUrlEncoded
    @POST("mobile/homeModule/saveReadMessageResult")
    fun saveReadMessageResult(
        @Field("userId") userId: Long?,
        @Field("teamId") teamId: Long?,
        @Field("type") type: Int
    ): k_2<HttpResponse<Any>>

    /**
     * 查询聊天信息
     * */
    @POST("mobile/chat/queryChatByType")
    fun queryChatByType(@Body params: Any?): k_2<HttpResponse<ListPageBean<MessageBean>>>

    /**
     * 查询目标库中目标卡片信息
     * */
    @POST("mobile/workbench/findTargetCardList")
    fun findTargetCards(@Body params: Any?): k_2<HttpResponse<ListPageBean<GoalData>>>

    /**
     * 评论详情
     * */
    @POST("mobile/workbench/findCommentAndReply")
    fun findCommentAndReply(@Body params: Any?): k_2<HttpResponse<ListPageBean<CommentReply>>>

    /**
     * 查询最新的群体公告信息
     * */
    @POST("mobile/mucRelation/phoneFindOneNewMucNotice")
    fun findOneNewMucNotice(@Body params: Any?): k_2<HttpResponse<ChatNoticeInfo>>

    /**
     * 计算群聊消息已读标志
     * */
    @FormUrlEncoded
    @POST("mobile/homeModule/mucMessageRead")
    fun readMucMessage(
        @Field("mucRelationId") mucRelationId: Long?,
        @Field("account") account: String?
    ): k_2<HttpResponse<Any>>

    /**
     * 工作台评论提醒内容
     * */
    @POST("mobile/workbench/workbenchCommentAtMeInfo")
    fun findWorkbenchCommentAtMe(@Body params: Any?): k_2<HttpResponse<Any>>

    /**
     * 创建群体公告
     * */
    @POST("mobile/mucRelation/phoneAddMucNotice")
    fun addMucNotice(@Body params: Any?): k_2<HttpResponse<Any>>

    /**
     * 查询系统首页会出现的红点
     * */
    @FormUrlEncoded
    @POST("mobile/homeModule/countHomeRedPoint")
    fun countHomeRedPoint(
        @Field("userId") userId: Long?,
        @Field("teamId") teamId: Long?
    ): k_2<HttpResponse<MarkUnreadEntity2>>

    /**
     * 退出消息群组
     */
    @FormUrlEncoded
    @POST("mobile/mucRelation/deleteMucRelationByMucRelationId")
    fun deleteMucRelation(
        @Field("mucRelationId") mucRelationId: Long?,
        @Field("userId") userId: Long?
    ): k_2<HttpResponse<Any>>

    /**
     * 查询登录人关注任务
     * */
    @POST("mobile/workbench/findPhoneFollowTaskCard")
    fun findFollowTaskCard(@Body params: Any?): k_2<HttpResponse<ListPageBean<TaskItemX>>>

    /**
     * 转换聊天内容到指令
     * */
    @POST("mobile/mucRelation/transposeMessage")
    fun transposeMessage(@Body params: Any?): k_2<HttpResponse<Any>>

    /**
     * 邀请讨论成员
     * */
    @POST("mobile/chat/inviteSubjectMember")
    fun inviteSubjectMember(@Body params: Any?): k_2<HttpResponse<Any>>

    /**
     * 查询登录人当天分发任务
     * */
    @POST("mobile/workbench/findDistributeTaskCard")
    fun findDistributeTaskCard(@Body params: Any?): k_2<HttpResponse<TodayPage>>

    /**
     * 查询需要强制汇报信息
     * */
    @POST("mobile/workbench/findPhoneForceReportCard")
    fun findForceReportCard(@Body params: Any?): k_2<HttpResponse<UnReceivePage>>

    /**
     * 查询登录人临时事项
     * */
    @POST("mobile/workbench/findTemporaryMatters")
    fun findTemporaryMatters(@Body params: Any?): k_2<HttpResponse<ListPageBean<TaskItemX>>>

    /**
     * 查询登录人当天待接收任务
     * */
    @POST("mobile/workbench/findWaitingTaskCard")
    fun findWaitingTaskCard(@Body params: Any?): k_2<HttpResponse<TodayPage>>

    /**
     * 查询参与的项目
     * */
    @POST("mobile/workbench/findProjectCardList")
    fun findProjectCards(@Body params: Any?): k_2<HttpResponse<ListPageBean<TaskItemX>>>

    /**
     * 查询登录人当天周期任务
     * */
    @POST("mobile/workbench/findCycleTaskCard")
    fun findCycleTaskCard(@Body params: Any?): k_2<HttpResponse<TodayPage>>

    /**
     *  发送个人强制汇报任务提醒通知
     * */
    @FormUrlEncoded
    @POST("mobile/forceReport/sendNoticeByTimeLazy")
    fun sendForceNoticeByTime(
        @Field("taskId") taskId: Long?,
        @Field("operationUser") operationUser: Long?,
        @Field("targetUser") targetUser: Long?,
        @Field("forceTimeId") forceTimeId: Long?
    ): k_2<HttpResponse<String>>

    /**
     * 查询参与的协同任务数据
     * */
    @POST("mobile/workbench/findSynergyTaskCard")
    fun findSynergyTaskCard(@Body params: Any?): k_2<HttpResponse<ListPageBean<TaskItemX>>>

    /**
     * 判断关注指标是否已删除
     * */
    @FormUrlEncoded
    @POST("mobile/task/findIsValidByFollowId")
    fun isValidByFollowId(@Field("followId") followId: Long?): k_2<HttpResponse<Boolean>>

    /**
     * @拒绝执行方法
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/phoneDealHandle")
    fun dealHandle(
        @Field("handleId") handleId: Long?,
        @Field("userId") userId: Long?,
        @Field("timestamp") timestamp: Long?
    ): k_2<HttpResponse<Any>>


    /**
     * 同意或拒绝邀请
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/operationInvite")
    fun operateInvite(
        @Field("id") id: Long?,
        @Field("result") result: Int?,
        @Field("type") type: Int?,
        @Field("userId") userId: Long?
    ): k_2<HttpResponse<Any>>

    /**
     * 更新弹窗状态
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/windowState")
    fun updateWindowState(
        @Field("typeId") typeId: Long?,
        @Field("state") state: Int,
        @Field("userAccount") userAccount: String?
    ): k_2<HttpResponse<Any>>

    /**
     * 开启协同会议后，与会人员参与/未参加会议
     * */
    @POST("mobile/meeting/attend")
    fun attendMeeting(@Body params: Any?): k_2<HttpResponse<Any>>

    /**
     * 同意或拒绝加入团队
     * */
    @FormUrlEncoded
    @POST("mobile/joinTeam/operateTeam")
    fun operateTeam(
        @Field("taskId") taskId: Long?,
        @Field("result") result: Int?,
        @Field("userId") userId: Long?,
        @Field("teamId") teamId: Long?
    ): k_2<HttpResponse<Any>>

    /**
     * 查询企业下的用户
     * */
    @POST("mobile/team/findUserByEnterprise")
    fun findUserByEnterprise(@Body params: Any?): k_2<HttpResponse<List<SearchBean2>>>

    /**
     * 修改消息已读及以判断此邀请已处理
     * */
    @FormUrlEncoded
    @POST("mobile/public/transaction/updateNoticeReadAndDispose")
    fun updateNoticeReadAndDispose(
        @Field("id") id: Long?,
        @Field("userId") userId: Long?
    ): k_2<HttpResponse<Any>>

    /**
     * 账号有效期限天数
     * */
    @GET
    fun getDynamicUrlResult(@Url url: String): k_2<HttpResponse<AccountEffective2>>

    /**
     * 删除群体公告
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/phoneDeleteMucNotice")
    fun deleteMucNotice(
        @Field("mucId") mucId: Long?,
        @Field("noticeId") noticeId: Long?,
        @Field("userAccount") userAccount: String?
    ): k_2<HttpResponse<Any>>

    /**
     * 修改关注的结果既指标状态字段
     * */
    @FormUrlEncoded
    @POST("mobile/task/updateFollowRequestDispose")
    fun updateFollowRequestDispose(
        @Field("followId") followId: Long?,
        @Field("state") state: Int?
    ): k_2<HttpResponse<Any>>

    /**
     * 退出项目群
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/quitProject")
    fun quitProject(
        @Field("mucId") mucId: Long,
        @Field("userId") userId: Long
    ): k_2<HttpResponse<Unit>>

    /**
     * The list methods in this interface return pages of different shapes. The paged card lists
     * use ListPageBean. The distribute, waiting and cycle task cards use TodayPage. Force reports
     * use UnReceivePage, and this endpoint uses a plain List of CardsTitleBean2. Code that adds or
     * changes a card query has to match the wrapper the server actually sends, or decoding into
     * the declared type fails.
     */
    @POST("mobile/workbench/queryPendingCount")
    fun queryPendingCount(@Body params: Any?): k_2<HttpResponse<List<CardsTitleBean2>>>

    /**
     * 编辑当前用户当前聊天是否通知
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/modifyRemindType")
    fun modifyRemindType(
        @Field("id") id: Long,
        @Field("account") account: String?,
        @Field("remindType") remindType: Int
    ): k_2<HttpResponse<Unit>>

    /**
     * 设置取消团队负责人
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/phoneSetAdminUser")
    fun setAdminUser(
        @Field("mucId") mucId: Long?,
        @Field("userId") userId: Long?,
        @Field("adminUserId") adminUserId: Long?,
        @Field("userType") userType: Int?
    ): k_2<HttpResponse<Any>>

    /**
     * 获取彩虹屁模板接口
     * */
    @FormUrlEncoded
    @POST("mobile/rainbowFart/findUserRainBowFart")
    fun findUserRainBowFart(
        @Field("teamId") teamId: Long?,
        @Field("userId") userId: Long?
    ): k_2<HttpResponse<RainBowFartInfo2>>

    /**
     * 查询系统消息是否显示提示
     * */
    @FormUrlEncoded
    @POST("mobile/workbench/findSystemNotificationState")
    fun findSystemNotificationState(
        @Field("typeId") typeId: Long?,
        @Field("type") type: String?,
        @Field("commentId") commentId: Long?,
        @Field("userId") userId: Long?
    ): k_2<HttpResponse<Int>>

    /**
     * 添加置顶和取消置顶
     * */
    @FormUrlEncoded
    @POST("mobile/chat/modifyIsTop")
    fun modifyIsTop(
        @Field("id") id: Long,
        @Field("account") account: String?,
        @Field("isTop") isTop: Int
    ): k_2<HttpResponse<Any>>

    /**
     * 查询系统消息
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/findSystemNotificationPage")
    fun getSystemNotices(
        @Field("userId") userId: Long?,
        @Field("pageNo") pageNo: Int,
        @Field("teamId") teamId: Long?,
        @Field("pageSize") pageSize: Int = 10,
        @Field("type") type: Int = 1
    ): k_2<HttpResponse<List<SystemNotice2>>>

    /**
     * 员工提请退出项目
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/quitProject")
    fun quitProjectForUser(
        @Field("userId") userId: Long?,
        @Field("mucId") mucId: Long?
    ): k_2<HttpResponse<Any>>

    /**
     * 修改指令邀请是否处理
     * */
    @POST("mobile/meeting/phoneUpdateSynergyIsDispose")
    fun updateSynergyDispose(@Body params: Any?): k_2<HttpResponse<Any>>

    /**
     * 查询@人的聊天内容
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/phoneFindReplyMessageModel")
    fun findPhoneReplyMessage(
        @Field("timestamp") timestamp: Long?,
        @Field("mucId") mucId: Long?
    ): k_2<HttpResponse<ReplyMessageEntity2>>

    /**
     * 项目接受邀请方法
     * */
    @POST("mobile/mucRelation/operateProjectInvite")
    fun operateProjectInvite(@Body params: Any?): k_2<HttpResponse<ProjectDetailInfo>>

    /**
     * 新建协同会议
     * */
    @POST("mobile/chat/addSubjectChat")
    fun addSubjectChat(@Body params: Any?): k_2<HttpResponse<Any>>

    /**
     * 查询聊天结果参数
     * */
    @POST("mobile/mucRelation/findChat")
    fun findChat(@Body params: Any?): k_2<HttpResponse<List<ScreenMessageBean2>>>

    /**
     * 查询群聊成员信息
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/findRoomMembers")
    fun findRoomMembers(@Field("id") id: Long?): k_2<HttpResponse<List<ChatMember>>>
}
