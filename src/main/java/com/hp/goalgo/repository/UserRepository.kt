/*
 * Wraps AccountApi calls for login, registration, password reset, third-party binding,
 * verification codes and device-token upload, each returned as an RxJava Observable of
 * HttpResponse. The login flows chain requests with flatMap. A step runs only when the previous
 * response code is 0. Otherwise the stream fails with an ErrorResponse carrying that code and
 * message, so subscribers get onError instead of a response. Every login request sends the fixed
 * platform string "android", the lazily built device name and location, the current push token and
 * the vendor code.
 */
package com.hp.goalgo.repository

import com.hp.baidumapsdemo.location.LocationTracker
import com.hp.common.util2.VendorCodeResolver
import com.hp.core.network.ApiClient
import com.hp.core.network.response.ErrorResponse
import com.hp.core.network.response.HttpResponse
import com.hp.core.util2.UriPathResolver
import com.hp.goalgo.model.entity.LoginTrackInfo2
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.repository.api.AccountApi
import com.hp.goalgo.ui.push.PushMessageHandler
import com.hp.goalgo.wxapi.userinfo.WxUserInfo
import io.reactivex.Observable

/**
 * Keeps no mutable state of its own; each lazy field below is computed once per instance, on first
 * use.
 */
class UserRepository {
    //api联网用户类
    private val userApi by lazy {
        // Created the first time any request method runs, then reused for every later call on this
        // instance.
        ApiClient.instance.create(AccountApi::class.java)
    }
    //登录设备
    private val deviceName by lazy {
        "${UriPathResolver.getPlatform()}_${UriPathResolver.getVersion()}"
    }
    //获取百度地址
    private val location by lazy {
        // The address is read once, on the first login from this instance, and is not read again
        // for later logins.
        LocationTracker.instance.address
    }
    /**
     * 绑定请求
     */
    fun bindUnionId(userId:Long,unionId:String,identityType:Int):Observable<HttpResponse<Any>> {
        // These keys are the body fields sent to bindThirdAuth; identityType is passed through as
        // given.
        val map = mapOf(
            "userId" to userId,
            "unionId" to unionId,
            "identityType" to identityType
        )
        return userApi.bindThirdAuth(map)
    }

    fun updatePassword(userId:Long,password:String):Observable<HttpResponse<Any>>{
        return userApi.resetPassword(userId,password)
    }

    fun checkAccountExists(userAccount:String,joinState:Long):Observable<HttpResponse<Int>>{
        return userApi.findJoinStatus(userAccount,joinState)

    }

    fun listUsers(account:String,userType:Int):Observable<HttpResponse<List<LoginTrackInfo2>>>{
        return userApi.getLoginTrack(account,userType)
    }


    fun sendVerifyCode(userType:Int,receiver:Int,account:String):Observable<HttpResponse<Long>>{
        // A userType of 0 requests the code through requestVerification; any other value, e.g. 1,
        // uses findRegister with the same receiver and account.
        return if (userType==0){
            userApi.requestVerification(receiver,account)
        }else userApi.findRegister(receiver,account)
    }


    fun fetchWechatAccount(code:String):Observable<HttpResponse<WxUserInfo>>{
        return userApi.weChatCallback(code)
    }

    /**
     * Makes two requests in sequence: the login call, then findUserByAccount for the same account,
     * but only when the login code is 0. Subscribers receive the second response, and its code is
     * not checked here.
     */
    fun login(account:String,password:String):Observable<HttpResponse<UserInfo>>{
        return userApi.login(
            "android",
            deviceName,
            location,
            account,
            password,
            PushMessageHandler.instance.token,
            VendorCodeResolver.vendorCode
        )
            .flatMap { response ->
                if (response.code == 0)
                    userApi.findUserByAccount(account)
                else Observable.error(ErrorResponse(response.code,response.message))
            }
    }

    fun scanQrLogin(qrCode:String):Observable<HttpResponse<Any>>{
        return userApi.qrCodeLogin(qrCode)
    }

    fun fetchToken(account:String):Observable<HttpResponse<String>>{
        // Sends "android", the account and the push token, read at call time, to loginOut; the
        // String response is returned unchanged.
        return userApi.loginOut("android",account, PushMessageHandler.instance.token)
    }

    fun submitReport(account:String,type:String,content:String):Observable<HttpResponse<Any>>{
        return userApi.editUser(account,type,content)
    }

    /**
     * Makes three chained requests: register, then login with the same credentials, then
     * findUserByAccount. The first non-zero code stops the chain with an ErrorResponse, so a
     * failed register never sends a login.
     */
    fun register(type:Int,account:String,userName:String,password:String):Observable<HttpResponse<UserInfo>>{
        return userApi.register(type,account,userName,password)
            .flatMap { data ->
                if (data.code == 0)
                    userApi.login(
                        "android",
                        deviceName,
                        location,
                        account,
                        password,
                        PushMessageHandler.instance.token,
                        VendorCodeResolver.vendorCode
                    )
                else Observable.error(ErrorResponse(data.code,data.message))
            }
            .flatMap { data ->
                if (data.code == 0)
                    userApi.findUserByAccount(account)
                else Observable.error(ErrorResponse(data.code,data.message))
            }
    }

    /**
     * Runs the same chain as register, but the login step also passes platformType (default 2),
     * wechatOpenId and oid as named arguments. The register request does not receive them.
     */
    fun registerFull(
        type: Int,
        account: String,
        userName: String,
        password: String,
        platformType: Int = 2,
        wechatOpenId: String? = null,
        oid: String? = null
    ): Observable<HttpResponse<UserInfo>> {
        return userApi.register(type, account, userName, password)
            .flatMap { data ->
                if (data.code == 0)
                    userApi.login(
                        "android",
                        deviceName,
                        location,
                        account,
                        password,
                        PushMessageHandler.instance.token,
                        VendorCodeResolver.vendorCode,
                        wechatOpenId = wechatOpenId,
                        platformType = platformType,
                        oid = oid
                    )
                else Observable.error(ErrorResponse(data.code,data.message))
            }
            .flatMap { data ->
                if (data.code == 0)
                    userApi.findUserByAccount(account)
                else Observable.error(ErrorResponse(data.code,data.message))
            }
    }

    /**
     * Resets the password, then logs in with the new password, then loads the user by account. Any
     * non-zero code ends the chain with an ErrorResponse.
     */
    fun resetPassword(userId:Long,account:String,password:String):Observable<HttpResponse<UserInfo>>{
        return userApi.resetPassword(userId,password)
            .flatMap { data ->
                if (data.code == 0)
                    userApi.login(
                        "android",
                        deviceName,
                        location,
                        account,
                        password,
                        PushMessageHandler.instance.token,
                        VendorCodeResolver.vendorCode
                    )
                else Observable.error(ErrorResponse(data.code,data.message))
            }
            .flatMap { data ->
                if (data.code == 0)
                    userApi.findUserByAccount(account)
                else Observable.error(ErrorResponse(data.code,data.message))
            }
    }

    fun fetchUserStatus(userId:Long):Observable<HttpResponse<Any>>{
        // Calls cancelBindThirdAuth for this user with a fixed second argument of 2.
        return userApi.cancelBindThirdAuth(userId,2)
    }

    fun bindDevice(userAccount: String):Observable<HttpResponse<Any>>{
        // The push token and vendor code are read when this runs, not cached, and are sent under
        // the account.
        val map = mapOf(
            "userAccount" to userAccount,
            "deviceType" to VendorCodeResolver.vendorCode,
            "deviceToken" to PushMessageHandler.instance.token
        )
        return userApi.updateDeviceToken(map)
    }

    fun getUserInfo(account:String, vcode: Int):Observable<HttpResponse<UserInfo>>{
        // The API takes the arguments in the opposite order: vcode first, then account.
        return userApi.findRegisterUser(vcode,account)
    }

    fun submitDeviceInfo(code:String,info:String):Observable<HttpResponse<Any>>{
        return userApi.validateVerification(code,info)
    }

    /**
     * Sends one login request with the extra fields (platformType defaults to 2), then calls
     * findUserByAccount only when the login code is 0.
     */
    fun loginWithDetails(
        account: String,
        password: String,
        platformType: Int = 2,
        wechatOpenId: String? = null,
        oid: String? = null
    ): Observable<HttpResponse<UserInfo>> {
        return userApi.login(
            "android",
            deviceName,
            location,
            account,
            password,
            PushMessageHandler.instance.token,
            VendorCodeResolver.vendorCode,
            wechatOpenId = wechatOpenId,
            platformType = platformType,
            oid = oid
        ).flatMap { response ->
            if (response.code == 0)
                userApi.findUserByAccount(account)
            else Observable.error(ErrorResponse(response.code, response.message))
        }
    }

}
