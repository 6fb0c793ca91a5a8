/*
 * Declares Retrofit endpoints that load home modules, count and page thumbs-up records, and edit a
 * module element. Each call returns an RxJava Observable wrapping HttpResponse, and the request is
 * sent only when that Observable is subscribed. Because these paths start with a slash, Retrofit
 * resolves them from the host root of the base URL.
 */
package com.hp.okr.network.api

import com.hp.core.network.response.HttpResponse
import com.hp.core.util.ListPageBean
import com.hp.okr.model.entity.CommentAndLikeBean
import com.hp.okr.model.entity.LikeListBean
import com.hp.okr.model.entity.MenuItem
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Description: 主页请求
 */
interface HomeApi {

    /**
     * Retrofit leaves any form field whose value is null out of the body, so a null userId sends
     * only categoryType.
     */
    @FormUrlEncoded
    @POST("/mobile/homeModule/phoneGetModule")
    fun getHomeModules(@Field("userId") userId: Long?, @Field("categoryType") categoryType: Int): Observable<HttpResponse<MutableList<MenuItem>>>

    @FormUrlEncoded
    @POST("/mobile/thumbsUp/phone/countUserAllThumbsUpNum")
    fun countThumbsUp(@Field("userId") userId: Long?, @Field("teamId") teamId: Long?): Observable<HttpResponse<CommentAndLikeBean>>

    @FormUrlEncoded
    @POST("/mobile/thumbsUp/phone/phoneFindUserThumbsUpPage")
    fun findThumbsUpPage(
        @Field("userId") userId: Long?,
        @Field("belongId") belongId: Long?,
        @Field("pageSize") pageSize: Int,
        @Field("pageNo") pageNo: Int
    ): Observable<HttpResponse<ListPageBean<LikeListBean>>>

    /**
     * This call is not form-encoded, so the configured converter serializes the whole body object
     * and the compiler checks none of its shape.
     */
    @POST( "/mobile/homeModule/phoneEditElement")
    fun editElement(@Body body: Any): Observable<HttpResponse<Unit>>
}
