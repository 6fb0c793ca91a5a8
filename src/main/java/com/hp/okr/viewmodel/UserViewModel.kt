/*
 * Runs account and profile operations for the UI. Each public method sends one UserRepository
 * request through requestByVm with this view model. The result goes either to the caller's
 * callbacks or to the userInfo, hasBusiness and loginTrack LiveData. Login, register, bind and
 * saveAccount store the returned user with GoUserManager.saveUserInfo before setting userInfo, so
 * the manager and observers get the same object. Several methods read the account from
 * GoUserManager, so they depend on an account having been saved first. clearCache is the
 * exception: it closes the IM manager through its own Observable and ioMain().
 */
package com.hp.okr.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.ioMain
import com.hp.core.util.isPhone
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListByVm
import com.hp.okr.R
import com.hp.okr.common.manager.GoUserManager
import com.hp.okr.extensions.getStringRes
import com.hp.okr.im.ImManager
import com.hp.okr.chat.UserRepository
import com.hp.okr.model.entity.LoginTrackInfo
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.wxapi.model.entity.WXUserInfoEntity
import io.reactivex.Observable

class UserViewModel(application: Application): BaseLoadingViewModel(application){
    /**
     * Created on first use and shared by every request in this view model.
     */
    private val userRepository  by lazy { UserRepository() }
    private val userManager by lazy { GoUserManager.getInstance() }
    /**
     * Set by the login, register, bind, saveAccount and loadUserInfo paths. loadUserInfo can set
     * it to null when the response is null.
     */
    val userInfo by lazy { MutableLiveData<UserInfo>() }
    /**
     * Filled only by loadHasBusiness. queryBusiness reports through callbacks and leaves it
     * untouched.
     */
    val hasBusiness by lazy { MutableLiveData<Int>() }
    val loginTrack by lazy { MutableLiveData<List<LoginTrackInfo>>() }


    /**
     * The entity is passed on as received, so onSuccess must accept null.
     */
    fun fetchWeChatUserInfo(code: String, onSuccess: (WXUserInfoEntity?) -> Unit) {
        userRepository.getWxUserInfo(code).requestByVm(this,
                onNext = {
                    onSuccess.invoke(it)
                })
    }

    /**
     * The content goes to confirmQrLogin, and onSuccess receives none of the response.
     */
    fun sendFeedback(content: String, onSuccess: () -> Unit) {
        userRepository.confirmQrLogin(content).requestByVm(this,
                onNext = {
                    onSuccess.invoke()
                })
    }

    fun clearCache() {
        // The Unit emission only signals completion. If close() throws, the exception reaches the
        // emitter's error path and onNext is never called.
        val observable = Observable.create<Any> {
            ImManager.getOrCreate().close()
            it.onNext(Unit)
            it.onComplete()
        }
        observable.ioMain().subscribe()
    }

    /**
     * Nothing happens on reload, so a retry has to call the specific load method again.
     */
    override fun reload() {}

    fun loadWeChatNickName(userId: Long) {
        // A null response or nickName passes null to updateWeChat.
        userRepository.getWxBindInfo(userId, 2).requestByVm(this,
                onNext = {
                    userManager.updateWeChat(it?.nickName)
                })
    }

    fun verifyPassword(userId: Long, password: String, onSuccess: () -> Unit, onError: (String?) -> Unit) {
        // This is the only call here with toastErrorMsg = true, so a failure toasts and also calls
        // onError with the throwable's message, which may be null.
        userRepository.checkPassword(userId, password).requestByVm(this,
                onNext = {
                    onSuccess.invoke()
                },
                onError = {
                    onError.invoke(it.message)
                },
                toastErrorMsg = true
        )
    }

    fun checkAccount(type: Int, account: String, onSuccess: (userId: Long) -> Unit) {
        // The mode is 0 when isPhone() is true and 1 otherwise. A null id reaches onSuccess as -1.
        userRepository.getUserId(type, if (account.isPhone()) 0 else 1, account).requestByVm(this,
                onNext = {
                    onSuccess.invoke(it ?: -1)
                })
    }

    /**
     * A null user returns from onNext without saving, notifying or calling onError. The user is
     * saved before setValue, so observers reading GoUserManager already see it.
     */
    fun login(account: String, password: String, onError: (msg: String?) -> Unit) {
        userRepository.login(account, password).requestByVm(this,
                onNext = {
                    val uInfo = it ?: return@requestByVm
                    userManager.saveUserInfo(uInfo)
                    userInfo.setValue(uInfo)
                },
                onError = {
                    onError.invoke(it.message)
                },
                toastErrorMsg = false)

    }

    fun sendVerifyCode(account: String, onSuccess: () -> Unit) {
        userRepository.getLoginToken(account).requestByVm(this,
                onNext = {
                    onSuccess.invoke()
                })
    }

    /**
     * The account is read before the request, so it is the account cached at call time.
     */
    fun modifyUserInfo(type: String, content: String, onSuccess: () -> Unit) {
        val account = userManager.account
        userRepository.submitFeedback(account, type, content).requestByVm(this,
                onNext = {
                    onSuccess.invoke()
                    val user = userManager.getUserInfo()
                    if (null != user) {
                        // onSuccess has already run by this point, so the callback sees the cached
                        // user before this patch. An unmatched type still resaves the unchanged
                        // user.
                        when(type) {
                            "phoneNumber" -> {
                                user.phoneNumber = content
                            }
                            "username" -> {
                                user.userName = content
                            }
                            "sex" -> {
                                // The content must be integer text, for example "1" becomes 1.
                                // Other text makes toInt() throw.
                                user.sex = content.toInt()
                            }
                            "email" -> {
                                user.email = content
                            }
                        }
                        userManager.saveUserInfo(user)
                    }
                })
    }

    fun register(account:String,userName: String, password: String, onError: (msg: String?) -> Unit) {
        // Account type follows isPhone(): 0 for phone, 1 otherwise. A null user is ignored without
        // calling onError.
        userRepository.register(if (account.isPhone()) 0 else 1, account, userName, password).requestByVm(this,
                onNext = {
                    it?.let { u ->
                        userManager.saveUserInfo(u)
                        userInfo.setValue(u)
                    }
                },
                onError = {
                    onError.invoke(it.message)
                },
                toastErrorMsg = false)
    }

    fun bindAccount(userId: Long, account: String, password: String, onSuccess: (user: UserInfo?) -> Unit, onError: (String?) -> Unit) {
        // onSuccess receives the user, even a null one, before it is saved and published.
        userRepository.resetPassword(userId, account, password).requestByVm(this,
                onNext = {
                    onSuccess.invoke(it)
                    it?.let { user ->
                        userManager.saveUserInfo(user)
                        userInfo.setValue(user)
                    }
                },
                onError = {
                    onError.invoke(it.message)
                },
                toastErrorMsg = false)
    }

    /**
     * bind is passed through unchanged as the second argument of getUserInfo.
     */
    fun saveAccount(account: String, bind: Int) {
        userRepository.getUserInfo(account, bind).requestByVm(this,
                onNext = {
                    val u = if (it?.account.isNullOrEmpty()) {
                        // This runs when the response is null or has an empty account. The local
                        // object is built from the requested account.
                        UserInfo(account)
                    } else {
                        // Reached only when it?.account is non-empty, which means it is non-null.
                        it!!
                    }
                    userManager.saveUserInfo(u)
                    userInfo.setValue(u)
                })
    }

    fun verifyAccountCode(code: String, account: String, onSuccess: () -> Unit, onError: (msg: String?) -> Unit) {
        userRepository.bindThirdParty(code, account).requestByVm(this,
                onNext = {
                    onSuccess.invoke()
                },
                onError = {
                    onError.invoke(it.message)
                },
                toastErrorMsg = false)
    }

    /**
     * avatar is sent as inviteCode and nickName as inviteId. isWeChatLogin is set only on this
     * path.
     */
    fun bindWeChat(account: String, password: String, avatar: String? = null, nickName: String? = null, onError: (error: String?) -> Unit) {
        // A null user ends doNext without saving, notifying or calling onError. hasWeChat keeps a
        // null nickName as null.
        userRepository.loginWithExtras(account, password, inviteCode = avatar, inviteId = nickName).requestByVm(this,
                onNext = {
                    val uInfo = it ?: return@requestByVm
                    uInfo.hasWeChat = nickName
                    uInfo.isWeChatLogin = true
                    userManager.saveUserInfo(uInfo)
                    userInfo.setValue(uInfo)
                },
                onError = {
                    onError.invoke(it.message)
                },
                toastErrorMsg = false)
    }

    /**
     * Uses the same isPhone() 0/1 mapping as register, but it sets hasWeChat and not
     * isWeChatLogin.
     */
    fun registerWithAccount(account: String, userName: String, password: String, avatar: String?, nickName: String?, onError: (error: String?) -> Unit) {
        userRepository.registerWithExtras(if (account.isPhone()) 0 else 1, account, userName, password, inviteCode = avatar, inviteId = nickName).requestByVm(this,
                onNext = {
                    it?.let {
                        it.hasWeChat = nickName
                        userManager.saveUserInfo(it)
                        userInfo.setValue(it)
                    }
                },
                onError = {
                    onError.invoke(it.message)
                },
                toastErrorMsg = false)
    }

    /**
     * Order on success: toast, clear the stored WeChat name, then notify the caller.
     */
    fun unbindWeChat(userId: Long, onSuccess: () -> Unit) {
        userRepository.removeDevice(userId).requestByVm(this,
                onNext = {
                    showToast(getStringRes(R.string.unbound_we_chat))
                    userManager.updateWeChat(null)
                    onSuccess.invoke()
                })
    }

    /**
     * The response is discarded, and no local user data is cleared here.
     */
    fun logout() {
        val account = userManager.account
        userRepository.logout(account).requestByVm(this,
                onNext = { },
                showLoading = true)
    }

    /**
     * 从服务器取当前用户的信息，结果放在 userInfo
     */
    fun loadUserInfo(userId: Long) {
        val account = userManager.account
        // The query uses the stored account and its isPhone() mode.
        userRepository.getUserInfo(account, if (account.isPhone()) 0 else 1).requestByVm(this,
                onNext = {
                    userInfo.setValue(it)
                },
                showLoading = false)
    }

    /**
     * This runs silently; queryBusiness makes the same request with showLoading = true and callbacks.
     */
    fun loadHasBusiness(userAccount: String, userId: Long) {
        userRepository.getAccountStatus(userAccount, userId).requestByVm(this,
                onNext = {
                    hasBusiness.setValue(it)
                },
                showLoading = false)
    }

    /**
     * onSingle runs when the server answers -911 (session no longer valid), apart from onSuccess and onError.
     */
    fun queryBusiness(userAccount: String, userId: Long, onSuccess: (businessType: Int) -> Unit, onError: (businessType: String?) -> Unit, onSingle: () -> Unit) {
        // A null business type is reported as onError(null), so onError gets either a throwable
        // message or null.
        userRepository.getAccountStatus(userAccount, userId).requestByVm(this,
                onError = {
                    onError.invoke(it.message)
                },
                onNext = {
                    if (null != it) {
                        onSuccess.invoke(it)
                    } else {
                        onError.invoke(null)
                    }
                },
                showLoading = true,
                onSingle = {
                    onSingle.invoke()
                })
    }

    fun loadLoginTrack(pageIndex: Int) {
        val account = userManager.account
        // Each call replaces loginTrack with that page alone, so earlier pages are not appended.
        userRepository.getLoginTrack(account, pageIndex).requestListByVm(this,
                onNext = {
                    loginTrack.setValue(it)
                })
    }

}
