/*
 * Wraps the user endpoints as RxJava Observables for login, registration, password reset,
 * third-party binding and account queries. The multi-step flows (login, register, resetPassword
 * and the two WithExtras variants) chain requests with flatMap. Each step runs only when the
 * previous HttpResponse has code 0; any other code ends the stream with an ErrorResponse that
 * carries the server's code and message. The last step fetches the UserInfo through
 * findUserByAccount. The API service, device name and location are built lazily on first use and
 * then shared by every call on the same instance, while the remaining methods forward one request
 * each.
 */
package com.hp.okr.chat

import com.hp.baidumapsdemo.location.LocationTracker
import com.hp.common.util2.VendorCodeResolver
import com.hp.core.util2.UriPathResolver
import com.hp.core.network.response.ErrorResponse
import com.hp.core.network.response.HttpResponse
import com.hp.core.network.ApiClient
import com.hp.okr.model.entity.LoginTrackInfo
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.network.api.UserApi
import com.hp.okr.ui.push.PushManager
import com.hp.okr.wxapi.model.entity.WXBindEntity
import com.hp.okr.wxapi.model.entity.WXUserInfoEntity
import io.reactivex.Observable

class UserRepository {

    /**
     * Created on first access and reused by every request made through this instance.
     */
    private val userApi by lazy {
        ApiClient.getInstance().createService(UserApi::class.java)
    }

    /**
     * Computed once as manufacturer and model joined by an underscore, e.g. "A" and "B" give
     * "A_B".
     */
    private val deviceName by lazy {
        "${UriPathResolver.manufacturer}_${UriPathResolver.model}"
    }

    /**
     * Read once on first access, so later logins through the same instance send that first address
     * even if a newer one is available.
     */
    private val location by lazy {
        LocationTracker.getInstance().getAddress()
    }

    /**
     * 登录OKR，成功后根据账号获取用户信息
     */
    fun login(account: String, password: String): Observable<HttpResponse<UserInfo>> {
        // Sends the fixed client type "android", the device name, the location, the credentials,
        // the current push token and the vendor code in one request.
        return userApi.login("android",
            deviceName,
            location,
            account,
            password,
            PushManager.getDeviceToken(), VendorCodeResolver.getVendorCode())
            .flatMap {
                // Code 0 counts as success; any other value, e.g. 1001, ends the stream with
                // ErrorResponse(1001, message), so the profile lookup is never sent.
                return@flatMap if (it.code == 0) {
                    userApi.findUserByAccount(account)
                } else {
                    Observable.error(ErrorResponse(it.code, it.message))
                }
            }
    }

    /**
     * Issues the loginOut request with client type "android", the account and the current push
     * token, and returns its String payload unchanged.
     */
    fun getLoginToken(account: String): Observable<HttpResponse<String>> {
        return userApi.loginOut("android",
            account,
            PushManager.getDeviceToken()
        )
    }

    /**
     * 注册成功后登录OKR,然后获取用户信息
     */
    fun register(accountType: Int, account: String, userName: String, password: String): Observable<HttpResponse<UserInfo>> {
        // Runs three requests in sequence: register, login with the same credentials, then profile
        // lookup. A non-zero login code after a successful registration still surfaces as an error
        // to the caller.
        return userApi.register(accountType, account, userName, password)
            .flatMap {
                return@flatMap if (it.code == 0) {
                    userApi.login("android",
                        deviceName,
                        location,
                        account,
                        password,
                        PushManager.getDeviceToken(), VendorCodeResolver.getVendorCode())
                } else {
                    Observable.error(ErrorResponse(it.code, it.message))
                }
            }
            .flatMap {
                // Here it is the login response; the registration response is no longer in scope.
                return@flatMap if (it.code == 0) {
                    userApi.findUserByAccount(account)
                } else {
                    Observable.error(ErrorResponse(it.code, it.message))
                }
            }
    }

    /**
     * 登出：更新退出登录用户的设备token
     */
    fun logout(userAccount: String):Observable<HttpResponse<Any>>{
        // Sends one map body with the vendor code under "deviceType", not the "android" string
        // used by login, and makes no follow-up request.
        return userApi.updateDeviceToken(mapOf("userAccount" to userAccount,
            "deviceType" to VendorCodeResolver.getVendorCode(),
            "deviceToken" to PushManager.getDeviceToken()))
    }

    /**
     * 忘记密码：新密码更新成功后，重新登录OKR，获取用户信息
     */
    fun resetPassword(userId: Long, account: String, password: String): Observable<HttpResponse<UserInfo>> {
        // Same three-step chain as register: update the password, log in with the new password,
        // then fetch the profile.
        return userApi.resetPassword(userId, password)
            .flatMap {
                return@flatMap if (it.code == 0) {
                    userApi.login("android",
                        deviceName,
                        location,
                        account,
                        password,
                        PushManager.getDeviceToken(), VendorCodeResolver.getVendorCode())
                } else {
                    Observable.error(ErrorResponse(it.code, it.message))
                }
            }
            .flatMap {
                return@flatMap if (it.code == 0) {
                    userApi.findUserByAccount(account)
                } else {
                    Observable.error(ErrorResponse(it.code, it.message))
                }
            }
    }

    /**
     * 根据模式选择接口获取用户ID
     */
    fun getUserId(mode: Int, accountType: Int, account: String): Observable<HttpResponse<Long>> {
        // Mode 0 selects requestVerification; every other value, including negatives, selects
        // findRegisterState. Both return a Long payload.
        return if (mode == 0) {
            userApi.requestVerification(accountType, account)
        } else {
            userApi.findRegisterState(accountType, account)
        }
    }

    /**
     * 重置密码
     */
    fun checkPassword(userId: Long, password: String): Observable<HttpResponse<Any>> {
        // Sends the same request as the first step of resetPassword but stops there, so the caller
        // gets the raw update response with no login.
        return userApi.resetPassword(userId, password)
    }

    /**
     * 校验验证码
     */
    fun bindThirdParty(code: String, info: String): Observable<HttpResponse<Any>> {
        // Forwards the code and info to validateVerification; no binding request is made here.
        return userApi.validateVerification(code, info)
    }

    /**
     * 绑定第三方平台的UnionId
     */
    fun bindUnionId(userId: Long, unionId: String, identityType: Int): Observable<HttpResponse<Any>> {
        // The three fields go in one map body, with userId as a Long and identityType as an Int.
        return userApi.bindThirdAuth(mapOf(
            "userId" to userId,
            "unionId" to unionId,
            "identityType" to identityType
        ))
    }

    /**
     * 获取微信信息
     */
    fun getWxUserInfo(code: String): Observable<HttpResponse<WXUserInfoEntity>> {
        return userApi.weChatCallback(code)
    }

    /**
     * 获取微信绑定信息
     */
    fun getWxBindInfo(userId: Long, client: Int): Observable<HttpResponse<WXBindEntity>> {
        return userApi.queryThirdAuthBinding(userId, client)
    }

    /**
     * 解除绑定第三方平台的UnionId
     */
    fun removeDevice(userId: Long): Observable<HttpResponse<Any>> {
        // Always sends the constant 2 with the userId; callers cannot choose another value.
        return userApi.cancelThirdAuthBinding(userId, 2)
    }

    /**
     * OKR账号信息反馈
     */
    fun submitFeedback(account: String, type: String, content: String): Observable<HttpResponse<Any>> {
        return userApi.editUser(account, type, content)
    }

    /**
     * 获取用户账号状态
     */
    fun getAccountStatus(userAccount: String, userId: Long): Observable<HttpResponse<Int>> {
        return userApi.findUserJoinTeamOrInvite(userAccount, userId)
    }

    /**
     * 获取登录轨迹
     */
    fun getLoginTrack(account: String, type: Int): Observable<HttpResponse<List<LoginTrackInfo>>> {
        return userApi.getLoginTrack(account, type)
    }

    /**
     * 根据条件获取用户信息
     */
    fun getUserInfo(account: String, type: Int): Observable<HttpResponse<UserInfo>> {
        // The arguments are passed in the reverse order, type first and account second.
        return userApi.findRegisterUser(type, account)
    }

    /**
     * 扫码登录确认
     */
    fun confirmQrLogin(qrCode: String):Observable<HttpResponse<Any>>{
       return userApi.qrCodeLogin(qrCode)
    }

    /**
     * 注册时带邀请码注册的登录
     * @param inviteCode 邀请码
     */
    fun registerWithExtras(accountType: Int,
                           account: String,
                           userName: String,
                           password: String,
                           inviteKey:Int = 2,
                           inviteCode:String? = null,
                           inviteId:String? = null): Observable<HttpResponse<UserInfo>> {
        // Same chain as register, but the login step also sends the invite arguments.
        return userApi.register(accountType, account, userName, password)
            .flatMap {
                return@flatMap if (it.code == 0) {
                    // inviteKey goes as identityType, inviteCode as unionId and inviteId as
                    // nickName. When only the required arguments are given, this sends 2, null and
                    // null.
                    userApi.login("android",
                        deviceName,
                        location,
                        account,
                        password,
                        PushManager.getDeviceToken(), VendorCodeResolver.getVendorCode(),identityType = inviteKey,unionId = inviteCode,nickName = inviteId)
                } else {
                    Observable.error(ErrorResponse(it.code, it.message))
                }
            }
            .flatMap {
                return@flatMap if (it.code == 0) {
                    userApi.findUserByAccount(account)
                } else {
                    Observable.error(ErrorResponse(it.code, it.message))
                }
            }
    }

    /**
     * 登录带邀请码登录
     */
    fun loginWithExtras(account: String, password: String, inviteKey:Int = 2,
                              inviteCode:String? = null,
                              inviteId:String? = null): Observable<HttpResponse<UserInfo>> {
        // Login with the invite arguments mapped as in registerWithExtras, followed by the same
        // profile lookup when the code is 0.
        return userApi.login("android",
            deviceName,
            location,
            account,
            password,
            PushManager.getDeviceToken(), VendorCodeResolver.getVendorCode(),identityType = inviteKey,unionId = inviteCode,nickName = inviteId)
            .flatMap {
                return@flatMap if (it.code == 0) {
                    userApi.findUserByAccount(account)
                } else {
                    Observable.error(ErrorResponse(it.code, it.message))
                }
            }
    }
}
