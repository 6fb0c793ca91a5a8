/*
 * Declares Retrofit endpoints for teams: creating, renaming and deleting teams, changing the
 * admin, managing roles and members, invitations and team detail. Form methods send named fields.
 * The others send an untyped body, whose encoding is left to Retrofit's converter, so the compiler
 * cannot check its shape. Paths have no leading slash and are appended to the base URL's path.
 */
package com.hp.goalgo.repository.api

import com.hp.core.network.response.HttpResponse
import com.hp.goalgo.model.entity.TeamDetail2
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.model.entity.TeamUser

import e.a.k_2

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TeamApi {

    @POST("mobile/teamInfo/mobileAddTeamInfo")
    fun addTeamInfo(@Body body: Any): k_2<HttpResponse<Any>>

    @POST("mobile/teamUserInfo/addUserInfos")
    fun addUserInfos(@Body body: Any):k_2<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("mobile/teamRoleInfo/deleteRoleInfo")
    fun deleteRoleInfo(@Field("id") id:Long):k_2<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("mobile/teamInfo/updateTeamName")
    fun updateTeamName(@Field("teamId") teamId :Long, @Field("name") name :String):k_2<HttpResponse<Any>>

    /**
     * teamId and responsibleUserId are nullable. Retrofit leaves out null form fields, so passing
     * null omits them rather than sending empty values.
     */
    @FormUrlEncoded
    @POST("mobile/teamInfo/phoneEditAdmin")
    fun editAdmin(
        @Field("teamId") teamId :Long?,
        @Field("responsibleUserId") responsibleUserId :Long?,
        @Field("username") username :String)
            :k_2<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("mobile/teamRoleInfo/phoneTeamDeatil")
    fun getTeamDetail(@Field("teamId") teamId :Long):k_2<HttpResponse<TeamDetail2>>

    @POST("mobile/teamUserInfo/updateUserInfo")
    fun updateUserInfo(@Body body: Any):k_2<HttpResponse<Any>>

    @POST("mobile/team/add/target")
    fun addTeamTarget(@Body body: Any):k_2<HttpResponse<Any>>

    @POST("mobile/teamRoleInfo/updateRoleInfo")
    fun updateRoleInfo(@Body body: Any):k_2<HttpResponse<Any>>

    @POST("mobile/teamUserInfo/findByConditions")
    fun findUsersByConditions(@Body body: Any):k_2<HttpResponse<List<TeamUser>>>

    /**
     * Shares its path with AccountApi.findUserByAccount but decodes the reply as TeamUser.
     */
    @FormUrlEncoded
    @POST("team/user/find/account")
    fun findUserByAccount(@Field("account") account:String):k_2<HttpResponse<TeamUser>>

    @FormUrlEncoded
    @POST("mobile/teamUserInfo/findUserInfoById")
    fun findUserInfoById(@Field("id") id:Long?):k_2<HttpResponse<TeamUser>>

    @POST("mobile/teamInfo/mobileFindByTypeAndUser")
    fun findTeamsByTypeAndUser(@Body body: Any):k_2<HttpResponse<List<TeamInfo>>>

    @FormUrlEncoded
    @POST("mobile/teamUserInfo/queryTeamUser")
    fun queryTeamUsers(@Field("teamId") teamId :Long, @Field("currentUserAccount") account :String):k_2<HttpResponse<List<TeamUser>>>

    @FormUrlEncoded
    @POST("mobile/teamUserInfo/deleteUserInfo")
    fun deleteUserInfo(@Field("id") id :Long?):k_2<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("mobile/teamInfo/deleteTeamInfo")
    fun deleteTeamInfo(@Field("id") id :Long):k_2<HttpResponse<Any>>



    @FormUrlEncoded
    @POST("mobile/teamUserInfo/inviteUser")
    fun inviteUser(@Field("ids") ids :Array<Long>, @Field("userName") userName :String):k_2<HttpResponse<Any>>

    @POST("mobile/teamRoleInfo/addRoleInfo")
    fun addRoleInfo(@Body body: Any):k_2<HttpResponse<Any>>

}
