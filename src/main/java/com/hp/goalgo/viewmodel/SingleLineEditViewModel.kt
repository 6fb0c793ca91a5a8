/*
 * Sends single-field edits for teams and the current user through the repositories. Each method
 * builds a request and hands it to requestByVm with this view model and a block to run afterwards.
 * For user edits, that block copies the new value into the cached user info before calling back.
 */
package com.hp.goalgo.viewmodel

import android.app.Application
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.goalgo.common.manager.GoUserManager
import com.hp.goalgo.repository.TeamRepository
import com.hp.goalgo.repository.UserRepository

class SingleLineEditViewModel(application: Application) : BaseLoadingViewModel(application) {


    private val userRepository by lazy { UserRepository() }
    private val teamRepository by lazy { TeamRepository() }
    private val userManager by lazy { GoUserManager.getInstance() }

    //修改团队信息
    fun renameTeam(teamId: Long, teamName: String, doSuccess: () -> Unit) {
        teamRepository.renameTeam(teamId, teamName).requestByVm(this, { doSuccess.invoke() })
    }


    fun createTeam(teamName: String, doSuccess: () -> Unit) {
        teamRepository.createTeam(teamName).requestByVm(this, { doSuccess() })
    }

    /**
     * The block writes content into the cached user field chosen by type, saves the cache, then
     * calls onSuccess, so the callback sees the updated cache.
     */
    fun toModifyUserInfo(type: String, content: String, onSuccess: () -> Unit) {
        val account = userManager.account
        userRepository.submitReport(account, type, content)
            .requestByVm(this, {
                val userInfo = userManager.userInfo2
                // With no cached user, nothing is saved, but onSuccess still runs.
                if (userInfo != null) {
                    // A type outside these four changes no field yet still re-saves the unchanged
                    // cache.
                    when (type) {
                        "sex" -> {
                            // content must be an integer string. toInt throws
                            // NumberFormatException here, before the cache is saved and before
                            // onSuccess runs.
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
                onSuccess.invoke()
            })
    }

    /**
     * Left empty, so reloading does nothing here.
     */
    override fun reload() {

    }
}
