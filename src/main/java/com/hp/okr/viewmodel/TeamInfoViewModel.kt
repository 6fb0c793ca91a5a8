/*
 * Asks TaskRepository for a list of teams and publishes it on teamInfoList. A failed request is
 * only logged, so observers get no new value.
 */
package com.hp.okr.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util2.Logger
import com.hp.core.util.requestByVm
import com.hp.okr.chat.TaskRepository
import com.hp.okr.model.entity.TeamInfo

class TeamInfoViewModel(application: Application) : BaseLoadingViewModel(application) {
    /**
     * Lazy, so the repository is first created on the first load.
     */
    private val taskRepository: TaskRepository by lazy { TaskRepository() }

    val teamInfoList: MutableLiveData<List<TeamInfo>> by lazy { MutableLiveData<List<TeamInfo>>() }

    fun loadTeamInfoList() {
        taskRepository.listUserTeams().requestByVm(this, {
            teamInfoList.setValue(it)
        }, {
            // A null message logs as the text "null".
            Logger.e(it.message.toString())
        })
    }


    override fun reload() {
    }
}
