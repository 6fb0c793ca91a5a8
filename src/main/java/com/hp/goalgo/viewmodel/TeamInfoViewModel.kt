/*
 * Loads the user's teams from TaskRepository and publishes them through teamInfoList. Failures are
 * only logged, so the LiveData keeps its previous value.
 */
package com.hp.goalgo.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestWithCallbacks
import com.hp.core.util2.Logger
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.repository.TaskRepository

class TeamInfoViewModel(
    application: Application
) : BaseLoadingViewModel(application) {

    /**
     * Lazy, so the repository is built on the first fetchTeamInfo call.
     */
    private val taskRepository by lazy { TaskRepository() }

    val teamInfoList by lazy { MutableLiveData<List<TeamInfo>>() }

    override fun reload() {
    }

    fun fetchTeamInfo() {
        taskRepository.listUserTeams().requestWithCallbacks(
            this,
            {
                teamInfoList.value = it
            },
            {
                Logger.e(it.message.toString())
            }
        )
    }
}
