/*
 * Declares the Retrofit POST endpoints for comments, and each one returns an RxJava Observable
 * wrapping an HttpResponse. The two lookups send form-encoded fields, while addCommentMessage
 * sends its argument as the body and yields a Long.
 */
package com.hp.comment.remote.message

import com.hp.comment.model.entity.Comment
import com.hp.core.network.response.HttpResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CommentMessageApi {

    /**
     * 通过父评论id 查找该评论下的所有子评论
     */
    @FormUrlEncoded
    @POST("mobile/task/phone/findCommentMessageByParentId")
    fun findCommentsByParentId(@Field("parentId") parentId: Long?): Observable<HttpResponse<List<Comment>>>

    /**
     * 发布评论
     * @param req 带有详细内容的AddComment对象
     */
    @POST("mobile/task/phone/addCommentMessage")
    fun addCommentMessage(@Body req: Any): Observable<HttpResponse<Long>>

    /**
     * 通过类型 查找该类型对应id下的所有评论，包括所有的子评论
     */
    @FormUrlEncoded
    @POST("mobile/task/phone/phoneAllCommentMessage")
    fun findAllCommentMessages(
        @Field("typeId") typeId: Long?,
        @Field("type") type: Int,
        @Field("isPhone") isPhone: Int
    ): Observable<HttpResponse<List<Comment>>>
}
