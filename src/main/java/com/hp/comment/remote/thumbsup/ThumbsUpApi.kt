package com.hp.comment.remote.thumbsup

import com.hp.core.network.response.HttpResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 *  该接口提供点赞功能相关请求
 */
interface ThumbsUpApi {

    /**
     * 点赞
     */
    @POST("mobile/thumbsUp/phone/phoneAddThumbsUp")
    fun addThumbsUp(@Body req: Any): Observable<HttpResponse<Any>>

    /**
     * 取消点赞
     */
    @FormUrlEncoded
    @POST("mobile/thumbsUp/phone/phoneCancelThumbsUp")
    fun cancelThumbsUp(
        @Field("userId") userId: Long?,
        @Field("type") type: String,
        @Field("typeId") typeId: Long?
    ): Observable<HttpResponse<Any>>
}
