/*
 * Edits the current user's profile fields and binds a WeChat account, updating the cached user
 * info after each request's block runs. fetchWechatUser gets a WeChat account for a code and
 * passes it with the cached user to bindWechat. bindWechat links the account's unionid, records
 * the nickname and shows a toast. Both toModifyUserInfo overloads call onSuccess before touching
 * the cache.
 */
package com.hp.goalgo.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.UpdateUserNameEvent
import com.hp.core.rxbus.RxBus
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.goalgo.common.manager.GoUserManager
import com.hp.goalgo.repository.UserRepository
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.wxapi.userinfo.WxUserInfo

class UserProfileChangeViewModel(application: Application) : BaseLoadingViewModel(application) {


    private val userRepository by lazy { UserRepository() }
    val systemUserInfo by lazy { MutableLiveData<WxUserInfo>() }
    val userManager by lazy {
        GoUserManager.getInstance()
    }

    private fun bindWechat(userInfo: UserInfo, wxUserInfo: WxUserInfo) {
        // unionid must be non-null; otherwise the !! throws before the request is built.
        userRepository.bindUnionId(userInfo.id, wxUserInfo.unionid!!, 2).requestByVm(this, {
            userManager.updateHasWeChat(wxUserInfo.nickname)
            systemUserInfo.k(wxUserInfo)
            showToast("绑定成功")
        })
    }

    /**
     * Unlike the SingleLineEditViewModel version, onSuccess runs first, so the callback sees the
     * old cached values. A non-integer "sex" content throws from toInt only after onSuccess has
     * already run.
     */
    fun toModifyUserInfo(type: String, content: String, onSuccess: () -> Unit) {
        val account = userManager.account
        userRepository.submitReport(account, type, content)
            .requestByVm(this, {
                onSuccess.invoke()
                val userInfo = userManager.userInfo2
                if (userInfo != null) {
                    when (type) {
                        "sex" -> {
                            userInfo.sex = content.toInt()
                        }
                        "username" -> {
                            userInfo.userName = content
                        }
                        "phoneNumber" -> {
                            userInfo.phoneNumber = content
                        }
                        "email" -> {
                            userInfo.email = content
                        }
                    }
                    userManager.saveUserInfo(userInfo)
                }
            })
    }

    fun toModifyUserInfo(content: String, onSuccess: () -> Unit) {
        val account = userManager.account
        // The fixed type "profile" sends content as the profile. The block then posts
        // UpdateUserNameEvent before the cache is updated, so listeners may still read the old
        // profile.
        userRepository.submitReport(account, "profile", content)
            .requestByVm(this, {
                onSuccess.invoke()
                RxBus.getDefault().post(UpdateUserNameEvent())
                val userInfo = userManager.userInfo2
                if (userInfo != null) {
                    userInfo.profile = content
                    userManager.saveUserInfo(userInfo)
                }
            })
    }

    fun fetchWechatUser(code: String) {
        userRepository.fetchWechatAccount(code).requestByVm(this, {
            val userInfo = userManager.userInfo2
            if (userInfo != null) {
                // With no cached user, the fetched account is dropped and no bind happens; it!!
                // throws if the block receives null.
                bindWechat(userInfo, it!!)
            }
        })
    }

    /**
     * Left empty, so reloading does nothing here.
     */
    override fun reload() {

    }
}
