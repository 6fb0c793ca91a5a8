/*
 * Runs the app's account actions (login, registration, WeChat binding, profile edits, business
 * check and login history) as UserRepository requests passed to requestByVm or requestListBy with
 * this view model. Success handlers either call the caller's callbacks or save the returned user
 * through the shared GoUserManager and hand it to the userInfo LiveData through k. modifyUserInfo,
 * logout and loadLoginTrack read userManager.account. They therefore depend on a user that an
 * earlier login, registration or createUserInfo has saved.
 */
package com.hp.goalgo.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.ioMain
import com.hp.core.util.isPhone
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListBy
import com.hp.goalgo.common.manager.GoUserManager
import com.hp.goalgo.im.ImManager
import com.hp.goalgo.repository.UserRepository
import com.hp.goalgo.model.entity.LoginTrackInfo2
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.wxapi.userinfo.WxUserInfo
import io.reactivex.Observable

class UserViewModel(application: Application) : BaseLoadingViewModel(application) {

    /**
     * Created on first use, and every request method then shares this one repository.
     */
    private val userRepository by lazy { UserRepository() }
    /**
     * Singleton whose saved user and account are shared with the rest of the app, so a save here
     * is visible outside this view model.
     */
    private val userManager by lazy { GoUserManager.getInstance() }

    /**
     * Set after a successful login, registration, account binding, WeChat bind or registration,
     * and createUserInfo.
     */
    val userInfo by lazy { MutableLiveData<UserInfo?>() }

    val hasBusiness by lazy { MutableLiveData<Int?>() }

    val loginTrack by lazy { MutableLiveData<List<LoginTrackInfo2>?>() }

    fun weChatLogin(code: String, onSuccess: (wxUserInfo: WxUserInfo?) -> Unit) {
        requestByVm(userRepository.fetchWechatAccount(code), this, {
            onSuccess(it)
        })
    }

    fun clearCache(){
        // The cache clearing runs inside an Observable that goes through ioMain and is subscribed
        // with no handlers. Neither the emitted Unit nor an error reaches any caller, and RxJava
        // sends an unhandled error to its global error handler.
        Observable.create<Any> {
            ImManager.factory.clearCache()
            it.onNext(Unit)
            it.onComplete()
        }.ioMain().subscribe()
    }

    fun queryUserId(loginType: Int, account: String, onSuccess: (userId: Long?) -> Unit) {
        // The second argument is 1 when isPhone rejects the account and 0 when it accepts it;
        // register and registerWithWeChat compute the same flag.
        requestByVm(
            userRepository.sendVerifyCode(
                loginType,
                if (!isPhone(account)) 1 else 0,
                account
            ), this, {
                // A null id reaches the caller as -1, so the callback always gets a non-null
                // value.
                onSuccess.invoke(it ?: -1)
            })
    }

    fun login(
        account: String,
        password: String,
        onError: (msg: String?) -> Unit
    ) {
        requestByVm(userRepository.login(account, password), this, {
            // If the success body is null, nothing is saved, userInfo is not set and onError is
            // not called, so the caller gets no signal at all.
            if (it != null) {
                //保存用户信息
                userManager.saveUserInfo(it)
                userInfo.k(it)
            }
        }, {
            // Only the throwable's message is passed on, and it may be null.
            onError(it.message)
        })
    }

    fun register(
        account: String,
        userName: String,
        password: String,
        onError: (msg: String?) -> Unit
    ) {
        requestByVm(
            userRepository.register(
                if (!isPhone(account)) 1 else 0,
                account,
                userName,
                password
            ), this, {
                if (it != null) {
                    userManager.saveUserInfo(it)
                    userInfo.k(it)
                }
            }, {
                onError(it.message)
            })
    }

    /**
     * This is the only method here that passes isSuccessToast = true.
     */
    fun resetPassword(userId: Long, password: String, onSuccess: () -> Unit, onError: (msg: String?) -> Unit) {
        requestByVm(userRepository.updatePassword(userId, password),this,{
            onSuccess()
        },{
            onError(it.message)
        },isSuccessToast = true)
    }

    fun bindAccount(
        userId: Long,
        account: String,
        password: String,
        onSuccess: (userInfo: UserInfo?) -> Unit,
        onError: (msg: String?) -> Unit
    ) {
        requestByVm(userRepository.resetPassword(userId, account, password), this, {
            // onSuccess runs before the save, even with a null user, so during the callback the
            // manager and userInfo may still hold the previous user.
            onSuccess(it)
            if (it != null) {
                userManager.saveUserInfo(it)
                userInfo.k(it)
            }
        }, {
            onError(it.message)
        })
    }

    fun sendVerifyCode(
        account: String,
        onSuccess: () -> Unit
    ) {
        requestByVm(userRepository.fetchToken(account), this, {
            onSuccess()
        })
    }

    fun verifyCode(
        code: String,
        account: String,
        onSuccess: () -> Unit,
        onError: (msg: String?) -> Unit
    ) {
        requestByVm(userRepository.submitDeviceInfo(code, account), this, {
            onSuccess()
        }, {
            onError(it.message)
        })
    }

    fun bindWeChat(account: String, password: String, unionId: String? = null, nickName: String? = null, onError: (msg: String?) -> Unit) {

        requestByVm(userRepository.loginWithDefaults(account, password, unionId = unionId, nickName = nickName), this, {
            //绑定微信
            if(it != null) {
                // hasWeChat keeps a null nickName as null.
                it.hasWeChat = nickName
                // Only bindWeChat sets weChatLogin; registerWithWeChat sets hasWeChat alone.
                it.weChatLogin = true
                userManager.saveUserInfo(it)
                userInfo.k(it)
            }
        }, {
            onError(it.message)
        })
    }

    fun registerWithWeChat(
        account: String,
        userName: String,
        password: String,
        unionId: String?,
        nickName: String?,
        onError: (msg: String?) -> Unit
    ) {
        requestByVm(
            userRepository.registerWithDefaults(
                if (!isPhone(account)) 1 else 0,
                account,
                userName,
                password,
                unionId = unionId,
                nickName = nickName
            ), this, {
                if (it != null) {
                    // Here hasWeChat is set before saveUserInfo and keeps a null nickName as null.
                    it.hasWeChat = nickName
                    userManager.saveUserInfo(it)
                    userInfo.k(it)
                }
            }, {
                onError(it.message)
            })
    }

    fun unbindWeChat(userId: Long, onSuccess: () -> Unit) {
        requestByVm(userRepository.fetchUserStatus(userId), this, {
            showToast("解绑成功")
            // Only the manager's hasWeChat is cleared, and userInfo is not set again, so its
            // observers keep the old value.
            userManager.updateHasWeChat(null)
            onSuccess()
        })
    }

    fun submitFeedback(content: String, onSuccess: () -> Unit) {
        requestByVm(userRepository.scanQrLogin(content), this, {
            onSuccess()
        })
    }

    fun createUserInfo(account: String, loginProvince: Int) {
        requestByVm(userRepository.getUserInfo(account, loginProvince), this, {
            // Fall back to a fresh user for this account when the response has none
            var userInfo = if (it == null || it.account.isNullOrEmpty()) {
                // For example, a null response or one whose account is empty or null becomes a new
                // UserInfo(account), which is then saved and published.
                UserInfo(account)
            } else
                it
            userManager.saveUserInfo(userInfo)
            this.userInfo.k(userInfo)
        }
        )
    }

    fun modifyUserInfo(type: String, content: String, onSuccess: () -> Unit) {
        requestByVm(
            userRepository.submitReport(userManager.account, type, content),
            this,
            {
                onSuccess.invoke()
                // The saved user is read after onSuccess has already run. A type outside the four
                // cases changes no field but still saves the unchanged user again.
                val userInfo = userManager.getUserInfo()
                when (type) {
                    "email" -> {
                        userInfo?.email = content
                    }
                    "phoneNumber" -> {
                        userInfo?.phoneNumber = content
                    }
                    "username" -> {
                        userInfo?.userName = content
                    }
                    "sex" -> {
                        // The content must parse as an Int, because toInt throws
                        // NumberFormatException inside this success handler otherwise.
                        userInfo?.sex = content.toInt()
                    }
                }
                if (userInfo != null)
                    userManager.saveUserInfo(userInfo)
            })
    }

    fun logout() {
        // The success handler is empty and isLoading is false, so this method clears no local user
        // state and shows no loading.
        requestByVm(userRepository.bindDevice(userManager.account), this, {
        }, isLoading = false)
    }

    override fun reload() {
    }

    //加载是否有业务
    fun loadHasBusiness(userAccount: String, userId: Long) {
        requestByVm(userRepository.checkAccountExists(userAccount, userId), this, {
            // Unlike queryHasBusiness, this passes isLoading = true and publishes even a null
            // result through k.
            hasBusiness.k(it)
        }, isLoading = true)
    }

    fun queryHasBusiness(userAccount: String, userId: Long,onSuccess:(value:Int) -> Unit,onError:(msg:String?) -> Unit) {
        requestByVm(userRepository.checkAccountExists(userAccount, userId), this, {
            // A null result is reported as onError(null), which the caller cannot tell apart from
            // a failure that has no message.
            if (it != null) {
                onSuccess(it)
            } else {
                onError(null)
            }
        },{
            onError(it.message)
        }, isLoading = false)
    }

    fun loadLoginTrack(pageIndex: Int) {
        // pageIndex is passed through unchanged, and each page's list replaces the previous value
        // in loginTrack through k.
        requestListBy(userRepository.listUsers(userManager.account, pageIndex), this, {
            loginTrack.k(it)
        })
    }

}
