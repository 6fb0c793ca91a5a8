/*
 * Declares Retrofit endpoints for the home screen: menu modules, thumbs-up counts and pages,
 * followed users, and saving module edits. Every path starts with '/', so Retrofit resolves it
 * against the host root and drops any path segment of the base URL.
 */
package com.hp.goalgo.repository.api

import com.hp.core.network.response.HttpResponse
import com.hp.core.util.ListPageBean
import com.hp.goalgo.model.entity.CommentAndLikeBean2
import com.hp.goalgo.model.entity.LikeListBean2
import com.hp.goalgo.model.entity.MenuItem
import com.hp.goalgo.model.entity.NamePair

import e.a.k_2

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HomeApi {

    @FormUrlEncoded
    @POST("/mobile/homeModule/phoneGetModule")
    fun findHomeModules(@Field("userId")userId: Long?,
                        @Field("categoryType")categoryType:Int):k_2<HttpResponse<List<MenuItem>>>

    @FormUrlEncoded
    @POST("/mobile/thumbsUp/phone/countUserAllThumbsUpNum")
    fun countThumbsUp(@Field("userId")userId: Long?,
                      @Field("teamId") teamId: Long?):k_2<HttpResponse<CommentAndLikeBean2>>


    /**
     * pageSize and pageNo have no defaults, so every caller must pick both; the items come back
     * wrapped in a ListPageBean.
     */
    @FormUrlEncoded
    @POST("/mobile/thumbsUp/phone/phoneFindUserThumbsUpPage")
    fun findUserThumbsUpPage(@Field("userId")userId: Long?,
                             @Field("belongId") belongId: Long?,
                             @Field("pageSize")pageSize:Int,
                             @Field("pageNo") pageNo: Int):k_2<HttpResponse<ListPageBean<LikeListBean2>>>



    @FormUrlEncoded
    @POST("/task/follow/findFollowUserList")//查找关注用户
    fun findFollowUsers(@Field("userId")userId: Long?,@Field("belong")belong:String,@Field("type")type:Int,@Field("belongId")belongId: Long?,@Field("followType") followType:String,@Field("account") account:String):k_2<HttpResponse<List<NamePair>>>

    @POST("/mobile/homeModule/phoneEditElement")
    fun editHomeElement(@Body body: Any):k_2<HttpResponse<Unit>>
}
