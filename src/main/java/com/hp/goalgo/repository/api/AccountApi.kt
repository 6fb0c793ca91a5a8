/*
 * Declares the Retrofit endpoints for accounts: login and logout, verification codes, registration
 * and lookups, password reset, profile edits, device tokens, third-party auth binding, QR-code
 * login and login history. Each method returns a k_2 of HttpResponse typed to the expected
 * payload. Most methods send form fields, while updateDeviceToken and bindThirdAuth send an
 * untyped body. Paths have no leading slash, so Retrofit appends them to the base URL's path.
 */
package com.hp.goalgo.repository.api

import com.hp.core.network.response.HttpResponse
import com.hp.goalgo.model.entity.LoginTrackInfo2
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.wxapi.userinfo.WxUserInfo

import e.a.k_2

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface AccountApi {

    /**
     * The login kind goes in a 'type' header and the rest goes as form fields. Kotlin callers that
     * omit system send 'oa'. unionId, identityType and nickName default to null, and Retrofit
     * drops null form fields, so a plain password login sends six fields plus system.
     */
    @FormUrlEncoded
    @POST("login")
    fun login(
        @Header("type")type:String,
        @Field("clientName")clientName:String,
        @Field("location")location:String,
        @Field("username")username:String,
        @Field("password")password:String,
        @Field("deviceToken")deviceToken:String,
        @Field("deviceType")deviceType:Int,
        @Field("system")system:String="oa",
        @Field("unionId")unionId:String?=null,
        @Field("identityType")identityType:Int?=null,
        @Field("nickName")nickName:String?=null
    ):k_2<HttpResponse<String>>

    /**
     * Uses the same 'login' path as login. On the wire it differs by the extra 'loginOut' header,
     * whose value defaults to 'loginOut', and by sending only the username, deviceToken and system
     * fields.
     */
    @FormUrlEncoded
    @POST("login")
    fun loginOut(@Header("type") type: String,
                 @Field("username") username: String,
                 @Field("deviceToken") deviceToken: String,
                 @Header("loginOut") loginOutMark: String = "loginOut",
                 @Field("system") system: String = "oa"):k_2<HttpResponse<String>>

    /**
     * The same info value is sent here to request a code, and later to validateVerification
     * together with the code.
     */
    @FormUrlEncoded
    @POST("tools/verification/requestVerification")
    fun requestVerification(@Field("type") type :Int,@Field("info") info :String):k_2<HttpResponse<Long>>

    @FormUrlEncoded
    @POST("tools/verification/validateVerification")
    fun validateVerification(@Field("code") code: String,@Field("info") info :String):k_2<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("team/thirdLogin/weChatCallback")
    fun weChatCallback(@Field("code") code :String):k_2<HttpResponse<WxUserInfo>>

    @FormUrlEncoded
    @POST("team/register/register")
    fun register(@Field("type") type :Int,@Field("info") info :String,@Field("name") name :String,@Field("password") password :String):k_2<HttpResponse<Long>>

    @FormUrlEncoded
    @POST("mobile/teamUserInfo/findUserJoinTeamOrInvite")
    fun findJoinStatus(@Field("userAccount") account:String,@Field("userId") userId:Long):k_2<HttpResponse<Int>>

    @FormUrlEncoded
    @POST("team/register/find")
    fun findRegister(@Field("type") type :Int,@Field("info") info :String):k_2<HttpResponse<Long>>

    @FormUrlEncoded
    @POST("team/register/findRegisterUser")
    fun findRegisterUser(@Field("type") type :Int,@Field("account") account :String):k_2<HttpResponse<UserInfo>>

    /**
     * Same path as TeamApi.findUserByAccount, but here the reply is decoded as UserInfo rather
     * than TeamUser.
     */
    @FormUrlEncoded
    @POST("team/user/find/account")
    fun findUserByAccount(@Field("account") account:String):k_2<HttpResponse<UserInfo>>
    @FormUrlEncoded
    @POST("team/register/reset")
    fun resetPassword(@Field("userId") userId :Long,@Field("password") password:String):k_2<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("team/user/mobile/edit/user")
    fun editUser(@Field("account") account :String,@Field("type") type :String,@Field("content") content:String):k_2<HttpResponse<Any>>

    /**
     * body is typed Any, so its shape is not checked at compile time; the converter on the
     * Retrofit instance serializes it.
     */
    @POST("mobile/push/updateDeviceToken")
    fun updateDeviceToken(@Body body: Any):k_2<HttpResponse<Any>>

    @POST("team/thirdLogin/bindUserThirdAuth")
    fun bindThirdAuth(@Body body: Any):k_2<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("team/thirdLogin/cancelUserBindThirdAuth")
    fun cancelBindThirdAuth(@Field("userId") userId :Long,@Field("identityType") identityType :Int):k_2<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("qrCodeLogin")
    fun qrCodeLogin(
        @Field("sessionId") sessionId: String
    ): k_2<HttpResponse<Any>>

    @FormUrlEncoded
    @POST("loginPath/find/all")
    fun getLoginTrack(
        @Field("username")username: String,
        @Field("page")page:Int,
        @Field("pageSize")pageSize:Int=10
    ):k_2<HttpResponse<List<LoginTrackInfo2>>>


}
