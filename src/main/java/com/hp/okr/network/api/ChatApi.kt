/*
 * Declares Retrofit POST endpoints for chat rooms under mobile/mucRelation and a few neighbouring
 * paths. They cover pushing messages and @-mentions, paging message history, read records, emoji
 * reactions, recalls, window state, room lookup and room search. Retrofit turns the interface into
 * an implementation whose Observable sends the request only when subscribed and emits the decoded
 * HttpResponse. Form methods write each @Field as a url-encoded pair and leave null values out of
 * the form. Body methods hand whatever object they get to the configured converter, so the
 * caller's object decides the payload keys. The interface keeps no state between calls.
 */
package com.hp.okr.network.api

import com.hp.common.model.entity.AtPersonModel
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.core.network.response.HttpResponse
import com.hp.okr.model.entity.ChatHistoryMessage
import com.hp.approval.model.entity.CommentMessageModel
import com.hp.okr.model.entity.MessageReceivers
import com.hp.okr.model.entity.RoomBean
import com.hp.okr.model.entity.SearchRoomBean


import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Every path here lacks a leading slash, so Retrofit appends it beneath the base URL's path. Each
 * call returns a new cold Observable, and subscribing to it twice sends two requests. Nothing here
 * picks a thread, so the subscriber's schedulers decide where the request runs.
 */
interface ChatApi {

 /**
  * 发送推送消息
  */
 @POST("mobile/mucRelation/chatPushMsg")
 fun pushChatMessage(@Body body: Any?): Observable<HttpResponse<Any>>

 /**
  * Posts the given object as the request body to the @-mention push path, in the same shape as
  * pushChatMessage above: no form encoding, any object the converter accepts, and a reply payload
  * typed only as Any. The interface does not tie this call to pushChatMessage, so callers decide
  * whether to send both and in what order.
  */
 @POST("mobile/mucRelation/atPersonPush")
 fun pushAtPerson(@Body body: Any?): Observable<HttpResponse<Any>>

 /**
  * 聊天群相关消息列表
  */
 @FormUrlEncoded
 @POST("mobile/mucRelation/queryMessage")
 fun queryMessage(@Field("roomId") roomId: Long?,
                  @Field("user") user: String?,
                  @Field("time") time: Long?,
                  @Field("atTime") atTime: Long?,
                  @Field("num") num: Int?,
                  @Field("isDisplayNoticeMessage") isDisplayNoticeMessage: Boolean,
                  @Field("startTime") startTime: Long?,
                  @Field("endTime") endTime: Long?,
                  @Field("userId") userId: Long?): Observable<HttpResponse<MutableList<ChatHistoryMessage>>>

 /**
  * 主体成员
  */
 @FormUrlEncoded
 @POST("mobile/mucRelation/findPhoneJoinChatUsers")
 fun findPhoneJoinChatUsers(@Field("mucId") mucId: Long?): Observable<HttpResponse<List<ChatMember>>>


 /**
  * 查询穿透已读记录
  */
 @FormUrlEncoded
 @POST("mobile/mucRelation/readMessageList")
 fun getReadMessageList(@Field("room") room: String?,
                        @Field("user") user: String?,
                        @Field("time") time: Long?,
                        @Field("operationUser") operationUser: String?,
                        @Field("body") body: String?,
                        @Field("checkHasEmoji") checkHasEmoji: Boolean?): Observable<HttpResponse<MessageReceivers>>

 /**
  * 聊天消息点赞
  */
 @POST("mobile/chatMessageEmojiAppraise/save")
 fun saveEmojiAppraise(@Body body: Any?): Observable<HttpResponse<Any>>

 /**
  * 消息取消点赞
  */
 @POST("mobile/chatMessageEmojiAppraise/cancel")
 fun cancelEmojiAppraise(@Body body: Any?): Observable<HttpResponse<Any>>

 /**
  * The only path in this interface under public/ rather than mobile/. It still resolves against
  * the same base URL. The body is whatever the caller's object serializes to, and the reply
  * payload is untyped.
  */
 @POST("public/file/addFileInfo")
 fun addFileInfo(@Body body: Any?): Observable<HttpResponse<Any>>

 /**
  * 消息搜索
  */
 @FormUrlEncoded
 @POST("mobile/mucRelation/phoneFindChatInfo")
 fun getChatInfo(@Field("userId") userId: Long,
                 @Field("mrId") mrId: Long?): Observable<HttpResponse<MessageBean>>

 /**
  * 主页的聊天群信息
  */
 @FormUrlEncoded
 @POST("mobile/mucRelation/queryRoomInfoByMucAndUserId")
 fun queryRoomInfo(@Field("muc") muc: String?,
                   @Field("userId") userId: Long?,
                   @Field("mucId") mucId: Long?): Observable<HttpResponse<MessageBean>>
 /**
  * 记录聊天消息示日志
  */
 @FormUrlEncoded
 @POST("mobile/mucRelation/log")
 fun saveMucLog(@Field("muc") muc: String?,
                @Field("userAccount") userAccount: String?,
                @Field("username") username: String?,
                @Field("sender") sender: String?,
                @Field("body") body: Any?,
                @Field("userId") userId: Long?): Observable<HttpResponse<Any>>


 /**
  * 根据模块类型查询当前评论类新评
  */
 @FormUrlEncoded
 @POST("mobile/homeModule/list")
 fun getCommentMessageList(@Field("type") type: Int?,
                           @Field("typeId") typeId: Long?): Observable<HttpResponse<List<CommentMessageModel>>>


 /**
  * 修改用户对应群窗口状态
  */
 @FormUrlEncoded
 @POST("mobile/mucRelation/windowState")
 fun updateWindowState(@Field("id") id: Long?,
                       @Field("state") state: Int,
                       @Field("userAccount") userAccount: String?): Observable<HttpResponse<Any>>

 /**
  * 按类型修改用户对应群窗口状态
  */
 @FormUrlEncoded
 @POST("mobile/mucRelation/windowStateByType")
 fun updateWindowStateByType(@Field("typeId") typeId: Long?,
                             @Field("type") type: String?,
                             @Field("state") state: Int?,
                             @Field("userAccount") userAccount: String?): Observable<HttpResponse<Any>>

 /**
  * 消息撤回
  */
 @FormUrlEncoded
 @POST("mobile/mucRelation/recall")
 fun recallMessage(@Field("room") room: String?,
                   @Field("user") user: String?,
                   @Field("content") content: Long?): Observable<HttpResponse<Any>>

 /**
  * 根据处理id查询待处理人员
  */
 @FormUrlEncoded
 @POST("mobile/mucRelation/handleUserList")
 fun getHandleUserList(@Field("handleId") handleId: Long?,
                       @Field("timestamp") timestamp: Long?): Observable<HttpResponse<List<AtPersonModel>>>


 /**
  * Looks the room up by its muc name, its numeric mucId and the user's account, with type passed
  * through unchanged. A null argument drops that field from the form instead of sending an empty
  * value. The reply decodes into a single ThemeDiscuss, the same type startTalk returns.
  */
 @FormUrlEncoded
 @POST("mobile/mucRelation/findAtNewsAndMucNotice")
 fun findAtNewsAndMucNotice(@Field("muc") muc: String?,
                            @Field("userAccount") userAccount: String?,
                            @Field("mucId") mucId: Long?,
                            @Field("type") type: Int?): Observable<HttpResponse<ThemeDiscuss>>

 /**
  * Uses the same path and field names as TeamLabelApi.relateMucUser, so both send an identical
  * form, and a change to the server contract has to be made in both. The fields are written in
  * parameter order: muc, timestamp, account, relevance.
  */
 @FormUrlEncoded
 @POST("mobile/mucRelation/relationMuc")
 fun relateMucUser(@Field("muc") muc: String?,
                   @Field("timestamp") timestamp: Long?,
                   @Field("account") account: String?,
                   @Field("relevance") relevance: Int?): Observable<HttpResponse<Any>>

 /**
  * 开始父子讨论
  */
 @POST("mobile/mucRelation/startTalk")
 fun startTalk(@Body body: Any?): Observable<HttpResponse<ThemeDiscuss>>

 /**
  * 查询用户的聊天群或单聊，以及主体主页聊天群讨论
  */
 @POST("mobile/mucRelation/searchRoom")
 fun searchRoom(@Body body: Any?):
         Observable<HttpResponse<SearchRoomBean<RoomBean>>>
}
