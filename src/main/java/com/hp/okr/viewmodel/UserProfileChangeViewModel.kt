/*
 * Handles profile edits and WeChat binding for the signed-in user, keeping GoUserManager's cached
 * user info in step with what the server accepted. Edits go through submitFeedback with a type
 * key; when one succeeds, the caller's callback runs first and the cache is updated after it.
 * WeChat binding takes two steps: loginWithWeChat exchanges a code for WeChat user info, then
 * bindWeChat links its unionid to the cached user and publishes the result on systemUserInfo.
 */
package com.hp.okr.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.UpdateUserNameEvent
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.rxbus.RxBus
import com.hp.core.util.requestByVm
import com.hp.okr.R
import com.hp.okr.common.manager.GoUserManager
import com.hp.okr.extensions.getStringRes
import com.hp.okr.chat.UserRepository
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.wxapi.model.entity.WXUserInfoEntity

class UserProfileChangeViewModel(application: Application) : BaseLoadingViewModel(application) {

    private val userRepository by lazy { UserRepository() }

    /**
     * Observers get the WeChat info only after a bind succeeds.
     */
    val systemUserInfo by lazy { MutableLiveData<WXUserInfoEntity>() }

    val userManager by lazy { GoUserManager.getInstance() }

    /**
     * 绑定微信
     */
    private fun bindWeChat(user: UserInfo, wx: WXUserInfoEntity) {
        // unionid must be non-null here or the !! throws; the 2 is passed to bindUnionId
        // unchanged.
        userRepository.bindUnionId(user.id, wx.unionid!!, 2)
                .requestByVm(this, {
                    userManager.updateWeChat(wx.nickname)
                    systemUserInfo.value = wx
                    showToast(getStringRes(R.string.label_bind_success))
                })
    }

    /**
     * 修改个人信息
     */
    fun modifyUserInfo(type: String, content: String, onSuccess: () -> Unit) {
        userRepository.submitFeedback(userManager.account, type, content)
                .requestByVm(this, {
                    // onSuccess runs before the cache write, so it still sees the old cached
                    // values. For "sex", content must parse as an Int or toInt throws.
                    onSuccess()
                    userManager.getUserInfo()?.apply {
                        when (type) {
                            "phoneNumber" -> phoneNumber = content
                            "username" -> userName = content
                            "sex" -> sex = content.toInt()
                            "email" -> email = content
                        }
                        userManager.saveUserInfo(this)
                    }
                })
    }

    /**
     * 修改我的简介
     */
    fun updateProfile(content: String, onSuccess: () -> Unit) {
        userRepository.submitFeedback(userManager.account, "profile", content)
                .requestByVm(this, {
                    onSuccess()
                    // The event is posted before the cached profile changes, so listeners that
                    // read the cache right away get the old profile.
                    RxBus.getInstance().post(UpdateUserNameEvent())
                    userManager.getUserInfo()?.apply {
                        profile = content
                        userManager.saveUserInfo(this)
                    }
                })
    }

    /**
     * 绑定微信
     */
    fun loginWithWeChat(code: String) {
        userRepository.getWxUserInfo(code)
                .requestByVm(this, {
                    // Binding happens only when user info is cached; otherwise the WeChat result
                    // is dropped. The result must be non-null or the !! throws.
                    userManager.getUserInfo()?.run { bindWeChat(this, it!!) }
                })
    }

    override fun reload() {

    }
}
