/*
 * Declares Retrofit endpoints for user accounts: login and logout, login history, device token
 * updates, verification codes, registration, profile edits, third-party account binding, password
 * reset and QR-code login. Each call returns an RxJava Observable wrapping HttpResponse and sends
 * nothing until it is subscribed. Most calls are form-encoded. updateDeviceToken and bindThirdAuth
 * instead send an untyped body that the configured converter serializes. Default parameter values
 * work only for Kotlin callers, through the generated default-argument stubs; Java callers must
 * pass every argument.
 */
package com.hp.okr.network.api

import com.hp.core.network.response.HttpResponse
import com.hp.okr.model.entity.LoginTrackInfo
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.wxapi.model.entity.WXBindEntity
import com.hp.okr.wxapi.model.entity.WXUserInfoEntity
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Desc: 用户
 */
interface UserApi {

    /**
     * If unionId, identityType and nickName are left at null, Retrofit omits them. A plain
     * password login then sends six form fields plus system="oa", with type carried as a header.
     */
    @FormUrlEncoded
    @POST("login")
  fun login(
        @Header("type") type: String, @Field("clientName") clientName: String, @Field("location") location: String,
        @Field("username") username: String, @Field("password") password: String, @Field("deviceToken") deviceToken: String,
        @Field("deviceType") deviceType: Int,@Field("system") system: String = "oa",@Field("unionId")unionId:String? =null,
        @Field("identityType")identityType:Int? =null,@Field("nickName")nickName:String? =null
    ): Observable<HttpResponse<String>>

    /**
     * This call shares the login path. It differs from login by the loginOut header, which
     * defaults to the value "loginOut", and by sending no password, clientName or location fields.
     */
    @FormUrlEncoded
    @POST("login")
    fun loginOut(
        @Header("type") type: String, @Field("username") username: String, @Field("deviceToken") deviceToken: String,
        @Header("loginOut") loginOut: String = "loginOut",@Field("system") system: String = "oa"
    ): Observable<HttpResponse<String>>

    /**
     * pageSize defaults to 10. page is sent exactly as given, and nothing here enforces whether
     * counting starts at 0 or 1.
     */
    @FormUrlEncoded
    @POST("loginPath/find/all")
    fun getLoginTrack(@Field("username")username: String, @Field("page")page: Int, @Field("pageSize")pageSize: Int = 10): Observable<HttpResponse<List<LoginTrackInfo>>>

    /**
     * The body is not form-encoded; the converter serializes whatever object the caller passes.
     */
    @POST("mobile/push/updateDeviceToken")
    fun updateDeviceToken(@Body body: Any): Observable<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("tools/verification/requestVerification")
    fun requestVerification(@Field("type")type:Int, @Field("info")info:String):Observable<HttpResponse<Long>>

    @FormUrlEncoded
    @POST("tools/verification/validateVerification")
    fun validateVerification(@Field("code")code:String, @Field("info")info:String):Observable<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("team/register/findRegisterUser")
    fun findRegisterUser(@Field("type")type:Int, @Field("account")account:String):Observable<HttpResponse<UserInfo>>

    @FormUrlEncoded
    @POST("team/register/find")
    fun findRegisterState(@Field("type")type:Int, @Field("info")info:String):Observable<HttpResponse<Long>>

    @FormUrlEncoded
    @POST("team/register/register")
    fun register(@Field("type")type: Int,@Field("info")info: String,@Field("name")name: String ,@Field("password")password: String ):Observable<HttpResponse<Long>>

    @FormUrlEncoded
    @POST("mobile/teamUserInfo/findUserJoinTeamOrInvite")
    fun findUserJoinTeamOrInvite(@Field("userAccount") userAccount: String,  @Field("userId")userId :Long): Observable<HttpResponse<Int>>


    /**
     * TeamApi.findUserByAccount hits this same path but deserializes into TeamUser, so the two
     * interfaces read one endpoint into different types.
     */
    @FormUrlEncoded
    @POST("team/user/find/account")
    fun findUserByAccount(@Field("account") account: String): Observable<HttpResponse<UserInfo>>

    @FormUrlEncoded
    @POST("team/user/mobile/edit/user")
    fun editUser(@Field("account") account: String, @Field("type") type: String, @Field("content") content: String): Observable<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("team/thirdLogin/weChatCallback")
    fun weChatCallback(@Field("code") code: String): Observable<HttpResponse<WXUserInfoEntity>>

    @FormUrlEncoded
    @POST("team/thirdLogin/queryUserBindThirdAuth")
    fun queryThirdAuthBinding(@Field("userId") userId: Long, @Field("identityType") identityType: Int): Observable<HttpResponse<WXBindEntity>>

    /**
     * The payload is untyped, so its fields are whatever the caller puts in the object.
     */
    @POST("team/thirdLogin/bindUserThirdAuth")
    fun bindThirdAuth(@Body map: Any):Observable<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("team/thirdLogin/cancelUserBindThirdAuth")
    fun cancelThirdAuthBinding(@Field("userId") userId: Long, @Field("identityType") identityType: Int): Observable<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("team/register/reset")
    fun resetPassword(@Field("userId")userId: Long,@Field("password")password: String): Observable<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("qrCodeLogin")
    fun qrCodeLogin(@Field("sessionId") sessionId: String): Observable<HttpResponse<Any>>
}
