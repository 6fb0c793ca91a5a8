/*
 * Sends team renames, team creation and single-field profile edits to the repositories, then hands
 * control back through the caller's lambda from each request's success callback. modifyUserInfo
 * also copies the accepted value into the user info cached by GoUserManager, so the local copy
 * matches what was submitted without fetching it again.
 */
package com.hp.okr.viewmodel

import android.app.Application
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.okr.common.manager.GoUserManager
import com.hp.okr.chat.TeamRepository
import com.hp.okr.chat.UserRepository

/**
 * 单行文本编辑
 */
class SingleLineEditViewModel(application: Application) : BaseLoadingViewModel(application) {

    /**
     * The repositories and the manager are created lazily on first use and then reused for the
     * rest of the ViewModel's life.
     */
    private val userRepository by lazy { UserRepository() }

    private val teamRepository by lazy { TeamRepository() }

    private val userManager by lazy { GoUserManager.getInstance() }


    /**
     * 修改团队名称
     */
    fun renameTeam(orgId: Long,teamName: String,doSuccess: () -> Unit) {
        teamRepository.updateTeamName(orgId, teamName)
            .requestByVm(this, { doSuccess.invoke()})
    }


    /**
     * 创建团队
     */
    fun createTeam(teamName: String,doSuccess: () -> Unit) {
        teamRepository.addTeam(teamName)
            .requestByVm(this, { doSuccess.invoke()})
    }


    /**
     * 修改个人信息
     */
    fun modifyUserInfo(type: String, content: String, onSuccess: () -> Unit) {
        // Runs only after the request succeeds. onSuccess is called after the cache is written,
        // so it sees the new cached values.
        userRepository.submitFeedback(userManager.account, type, content)
                .requestByVm(this, {
                    // If no user info is cached, nothing is written, but onSuccess still runs.
                    userManager.getUserInfo()?.apply {
                        // A type that matches no branch leaves the fields unchanged, and the
                        // object is saved anyway. For "sex", content must parse as an Int, such as
                        // "1", or toInt throws inside the callback.
                        when (type) {
                            "phoneNumber" -> phoneNumber = content
                            "username" -> userName = content
                            "sex" -> sex = content.toInt()
                            "email" -> email = content
                        }
                        userManager.saveUserInfo(this)
                    }
                    onSuccess()
                })
    }

    /**
     * Left empty, so a reload request from the base class does nothing here.
     */
    override fun reload() {

    }
}
