/*
 * Declares the Retrofit endpoints for group chat: linking and logging rooms, popup window state,
 * sending, recalling and querying messages, read receipts, emoji reactions, mentions and room
 * member lists. Each call is one request whose reply is decoded into HttpResponse of the declared
 * type and wrapped in k_2. A null form argument drops its key. Non-string form values, such as the
 * Boolean flags and the Any body in logMessage, are turned into text by the Retrofit string
 * converter, which by default uses their toString result. Depending on the endpoint, rooms are
 * addressed either by the muc string or by numeric ids such as mucId, roomId or mrId.
 */
package com.hp.goalgo.repository.api

import com.hp.common.model.entity.AtPersonModel
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.core.network.response.HttpResponse
import com.hp.goalgo.model.entity.ChatHistoryMessage2
import com.hp.goalgo.model.entity.ChatMucInfo
import com.hp.goalgo.model.entity.MessageReceivers
import com.hp.goalgo.model.entity.RoomBean2
import com.hp.goalgo.model.entity.SearchRoomBean2
import e.a.k_2
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 用户关联群租信息
 */
interface MucRelationApi {

    /**
     * 关联群组
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/relationMuc")
    fun relateMuc(
        @Field("muc") muc: String?,
        @Field("timestamp") timestamp: Long?,
        @Field("account") account: String?,
        @Field("relevance") relevance: Int?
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
     * 按类型更新弹窗状态
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/windowStateByType")
    fun updateWindowStateByType(
        @Field("typeId") typeId: Long?,
        @Field("type") type: String?,
        @Field("state") state: Int?,
        @Field("userAccount") userAccount: String?
    ): k_2<HttpResponse<Any>>

    /**
     * 保存上传的文件
     */
    @POST("public/file/addFileInfo")
    fun addFileInfo(@Body params: Any?): k_2<HttpResponse<Any>>

    /**
     * 群聊消息记录日志
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/log")
    fun logMessage(
        @Field("muc") muc: String?,
        @Field("userAccount") userAccount: String?,
        @Field("username") username: String?,
        @Field("sender") sender: String?,
        @Field("body") body: Any?,
        @Field("userId") userId: Long?
    ): k_2<HttpResponse<Any>>

    /**
     * Posts a free-form body and expects a ThemeDiscuss. findAtNewsAndMucNotice returns the same
     * type, so both replies decode into one model.
     */
    @POST("mobile/mucRelation/startTalk")
    fun startTalk(@Body params: Any?): k_2<HttpResponse<ThemeDiscuss>>


    /**
     * The return type is the generic SearchRoomBean2 parameterized with RoomBean2. Retrofit hands
     * the converter this full declared type, including its argument, which lets the room entries
     * decode as RoomBean2.
     */
    @POST("mobile/mucRelation/searchRoom")
    fun searchRoom(@Body params: Any?): k_2<HttpResponse<SearchRoomBean2<RoomBean2>>>

    /**
     * 查询消息的已读人员
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/readMessageList")
    fun readMessageList(
        @Field("room") room: String?,
        @Field("user") user: String?,
        @Field("time") time: Long?,
        @Field("operationUser") operationUser: String?,
        @Field("body") body: String?,
        @Field("checkHasEmoji") checkHasEmoji: Boolean?
    ): k_2<HttpResponse<MessageReceivers>>

    /**
     * 查询聊天内容
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/queryMessage")
    fun queryMessage(
        @Field("roomId") roomId: Long?,
        @Field("user") user: String?,
        @Field("time") time: Long?,
        @Field("atTime") atTime: Long?,
        @Field("num") num: Int?,
        @Field("isDisplayNoticeMessage") isDisplayNoticeMessage: Boolean,
        @Field("startTime") startTime: Long?,
        @Field("endTime") endTime: Long?,
        @Field("userId") userId: Long?

    ): k_2<HttpResponse<List<ChatHistoryMessage2>>>

    /**
     * 表情反馈取消
     * */
    @POST("mobile/chatMessageEmojiAppraise/cancel")
    fun cancelEmojiAppraise(@Body params: Any?): k_2<HttpResponse<Any>>

    /**
     *查询群聊中接收消息的人
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/findPhoneJoinChatUsers")
    fun findPhoneJoinChatUsers(
        @Field("mucId") mucId: Long?
    ): k_2<HttpResponse<List<ChatMember>>>

    /**
     *表情反馈保存
     * */
    @POST("mobile/chatMessageEmojiAppraise/save")
    fun saveEmojiAppraise(@Body params: Any?): k_2<HttpResponse<Any>>

    /**
     * 聊天内容发送
     * */
    @POST("mobile/mucRelation/chatPushMsg")
    fun pushChatMessage(@Body params: Any?): k_2<HttpResponse<Any>>

    /**
     * 查询聊天信息
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/phoneFindChatInfo")
    fun findPhoneChatInfo(
        @Field("userId") userId: Long,
        @Field("mrId") mrId: Long?
    ): k_2<HttpResponse<MessageBean>>

    /**
     * 消息推送@人
     * */
    @POST("mobile/mucRelation/atPersonPush")
    fun pushAtPerson(@Body params: Any?): k_2<HttpResponse<Any>>

    /**
     * 获取@人信息和群公告基本信息
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/findAtNewsAndMucNotice")
    fun findAtNewsAndMucNotice(
        @Field("muc") muc: String?,
        @Field("userAccount") userAccount: String?,
        @Field("mucId") mucId: Long?,
        @Field("type") type: Int?
    ): k_2<HttpResponse<ThemeDiscuss>>

    /**
     * Sends the room both as the muc string and as mucId. Either may be null, in which case its
     * key is left out of the form. The reply is a single MessageBean, the same type
     * findPhoneChatInfo returns.
     */
    @FormUrlEncoded
    @POST("mobile/mucRelation/queryRoomInfoByMucAndUserId")
    fun queryRoomInfoByMucAndUserId(
        @Field("muc") muc: String?,
        @Field("userId") userId: Long?,
        @Field("mucId") mucId: Long?
    ): k_2<HttpResponse<MessageBean>>

    /**
     * 查询登录人的@记录
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/handleUserList")
    fun findHandleUserList(
        @Field("handleId") handleId: Long?,
        @Field("timestamp") timestamp: Long?
    ): k_2<HttpResponse<List<AtPersonModel>>>

    /**
     * 撤回消息
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/recall")
    fun recallMessage(
        @Field("room") room: String?,
        @Field("user") user: String?,
        @Field("content") content: Long?
    ): k_2<HttpResponse<Any>>

    /**
     * 查询用户加入的所有群组
     * */
    @FormUrlEncoded
    @POST("mobile/mucRelation/findUserAllJoinMuc")
    fun findUserAllJoinMuc(
        @Field("userId") userId: Long?
    ): k_2<HttpResponse<List<ChatMucInfo>>>

    /**
     * Posts only the user account and gets the count back as a bare Int inside HttpResponse. With
     * a null account, the form is sent with no fields at all.
     */
    @FormUrlEncoded
    @POST("mobile/chat/findUnReadCountByUserAccount")
    fun findUnReadCount(@Field("userAccount") userAccount: String?): k_2<HttpResponse<Int>>

}
