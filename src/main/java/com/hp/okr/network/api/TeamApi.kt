/*
 * Declares Retrofit endpoints that create, rename and delete teams; list, add, update, invite and
 * delete members; manage roles and the responsible admin; and add targets. Each call returns an
 * RxJava Observable wrapping HttpResponse, so no request goes out until something subscribes.
 * Plain identifiers travel as form fields. Richer payloads are typed Any and serialized whole by
 * the configured converter, so callers must build the shape the server expects. These paths have
 * no leading slash, so they resolve relative to the full base URL.
 */
package com.hp.okr.network.api

import com.hp.core.network.response.HttpResponse
import com.hp.okr.model.entity.TeamDetail
import com.hp.okr.model.entity.TeamInfo
import com.hp.okr.model.entity.TeamUser
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TeamApi {
    @FormUrlEncoded
    @POST("mobile/teamInfo/deleteTeamInfo")
    fun deleteTeam(@Field("id") id: Long): Observable<HttpResponse<Any>>

    @POST("mobile/teamUserInfo/findByConditions")
    fun findTeamUsers(@Body body: Any): Observable<HttpResponse<List<TeamUser>>>

    @POST("mobile/teamUserInfo/addUserInfos")
    fun addTeamUsers(@Body body: Any): Observable<HttpResponse<Any>>

    @POST("mobile/teamInfo/mobileAddTeamInfo")
    fun addTeam(@Body body: Any): Observable<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("mobile/teamRoleInfo/deleteRoleInfo")
    fun deleteRole(@Field("id") id: Long): Observable<HttpResponse<Any>>

    @POST("mobile/teamRoleInfo/addRoleInfo")
    fun addRole(@Body body: Any): Observable<HttpResponse<Any>>

    /**
     * UserApi.findUserByAccount posts to this same path, but this interface parses the response
     * into TeamUser and the other into UserInfo.
     */
    @FormUrlEncoded
    @POST("team/user/find/account")
    fun findUserByAccount(@Field("account") account: String): Observable<HttpResponse<TeamUser>>

    /**
     * A null id is dropped from the form, so the request then carries no fields at all.
     */
    @FormUrlEncoded
    @POST("mobile/teamUserInfo/findUserInfoById")
    fun findTeamUserById(@Field("id") id: Long?): Observable<HttpResponse<TeamUser>>

    @FormUrlEncoded
    @POST("mobile/teamInfo/updateTeamName")
    fun updateTeamName(@Field("teamId") teamId: Long,@Field("name") name: String): Observable<HttpResponse<Any>>

    /**
     * Any of these three arguments that is null is left out of the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("mobile/teamInfo/phoneEditAdmin")
    fun editAdmin(@Field("teamId") teamId: Long?, @Field("responsibleUserId") responsibleUserId: Long?,
                  @Field("username") username: String?): Observable<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("mobile/teamUserInfo/queryTeamUser")
    fun queryTeamUsers(@Field("teamId") teamId: Long, @Field("currentUserAccount") currentUserAccount: String): Observable<HttpResponse<List<TeamUser>>>

    @FormUrlEncoded
    @POST("mobile/teamRoleInfo/phoneTeamDeatil")
    fun getTeamDetail(@Field("teamId") teamId: Long): Observable<HttpResponse<TeamDetail>>

    @POST("mobile/teamInfo/mobileFindByTypeAndUser")
    fun findTeamsByTypeAndUser(@Body map: Any): Observable<HttpResponse<List<TeamInfo>>>


    @POST("mobile/team/add/target")
    fun addTarget(@Body map: Any): Observable<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("mobile/teamUserInfo/deleteUserInfo")
    fun deleteTeamUser(@Field("id") id: Long?): Observable<HttpResponse<Any>>
    @POST("mobile/teamUserInfo/updateUserInfo")
    fun updateTeamUser(@Body map: Any): Observable<HttpResponse<Any>>

    @POST("mobile/teamRoleInfo/updateRoleInfo")
    fun updateRole(@Body map: Any): Observable<HttpResponse<Any>>

    /**
     * Retrofit sends one ids field for each non-null array element, so [3, null, 5] posts
     * ids=3&ids=5. The account string goes out under the field name userName, and it is omitted
     * when null.
     */
    @FormUrlEncoded
    @POST("mobile/teamUserInfo/inviteUser")
    fun inviteUsers(@Field("ids") ids: Array<Long?>, @Field("userName") currentUserAccount: String?): Observable<HttpResponse<Any>>
}
