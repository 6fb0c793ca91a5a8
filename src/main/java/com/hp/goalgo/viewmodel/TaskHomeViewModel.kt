/*
 * Backs the task home screen by fetching data from a task repository and publishing it through
 * LiveData fields or caller-supplied callbacks. Label loading chains two requests: it fetches the
 * home labels first, then per-code status counts. Those counts are merged into each label's
 * display name before the list is stored in the shared TaskLabelManager singleton. That singleton
 * works as a cache, so refreshLabels goes to the network only when it holds no labels. Failures or
 * empty results of the first label request are signalled through refreshStopLiveData.
 */
package com.hp.goalgo.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.request
import com.hp.core.util.requestListBy
import com.hp.core.util2.Logger
import com.hp.goalgo.helper.TaskLabelManager
import com.hp.goalgo.model.entity.FavoriteInfo
import com.hp.goalgo.model.entity.TaskLabel
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.repository.TaskRepository
import com.hp.task.model.entity.TaskPriorityConfig

class TaskHomeViewModel(application: Application) : BaseLoadingViewModel(application) {

    /**
     * Created on first use, like the LiveData fields below; the getters return these mutable
     * instances directly, so every observer and writer shares one object.
     */
    private val taskRepository by lazy { TaskRepository() }
    private val taskHomeTitles by lazy { MutableLiveData<Array<TaskLabel>>() }
    private val refreshStopLiveData by lazy { MutableLiveData<Int>() }
    private val favoritesList by lazy { MutableLiveData<List<FavoriteInfo>>() }
    /**
     * Shared singleton holding labels; whatever the load methods store here is what refreshLabels
     * and getSelectedTeamIds later read.
     */
    private var setting: TaskLabelManager = TaskLabelManager.getInstance()


    fun getTaskHomeTitles() = taskHomeTitles
    fun getRefreshStopLiveData() = refreshStopLiveData
    fun getFavoritesList() = favoritesList

    /**
     * Left empty, so a reload triggered through the base class fetches nothing.
     */
    override fun reload() {
    }

    fun loadTaskPriorityConfig(
        teamId: Long?,
        typeId: Long?,
        taskId: Long?,
        executorVal: Int?,
        onSuccess: (TaskPriorityConfig?) -> Unit,
    ) {
        // The result may be null and is passed to onSuccess unchanged; no error handler is
        // supplied here.
        taskRepository.getPriorityConfig(teamId, typeId, taskId, executorVal)
            .request(this, {
                onSuccess(it)
            })
    }

    /**
     * The count request starts only after the labels arrive and only if they are non-null, so
     * titles are published only when both requests succeed.
     */
    fun loadLabels(teamId: Long?) {

        taskRepository.getHomeLabels().request(this, {
           it?.let {
               // The second argument 1 is fixed here and in loadLabelNames; this nested request
               // has no error or empty listener, so a failure here never reaches
               // refreshStopLiveData.
               taskRepository.queryStatusCount(teamId, 1).request(this, { map ->
                   var levels = it
                       .distinctBy { element -> element.elementCode }

                   for (level in levels) {
                       // A null map or a code missing from it defaults to zero.
                       level.count =
                           map?.get(level.elementCode.toString()) ?: 0
                       when {
                           level.count <= 99 -> {
                               level.elementName = level.elementName + "(" + level.count + ")"
                           }
                           else -> {
                               level.elementName = level.elementName + "(99+)"
                           }
                       }
                   }
                   // The full list is stored, not the deduplicated one; distinctBy keeps the first
                   // object per code, so later duplicates keep their name without a count.
                   setting.setLabels(it)
                   getTaskHomeTitles().k(setting.getDistinctLabelTypes())

               })
           }
        }, responseErrorListener = {
            getRefreshStopLiveData().k(1)
        }, loadDataEmptyListener = {
            getRefreshStopLiveData().k(1)
        })
    }

    fun loadTeams(onSuccess: (List<TeamInfo>?) -> Unit) {
        taskRepository.listUserTeams().request(this, {
            onSuccess(it)
        })
    }

    fun createLabel(labelName: String?, teamId: Long?, description: String?, onSuccess: () -> Unit) {
        taskRepository.addTask(labelName,
            teamId,
            description)
            .request(this, {
                onSuccess()
            })
    }

    fun loadLabelNames(teamId: Long?, callback: (List<String>) -> Unit) {

        taskRepository.getHomeLabels().request(this, { labels ->

            taskRepository.queryStatusCount(teamId, 1).request(this, { map ->
                labels?.let {
                    // Same count annotation as in loadLabels, applied to the first label seen for
                    // each elementCode.
                    var levels = it.distinctBy { element -> element.elementCode }

                    levels.forEach { level ->
                        level.count =
                            map?.get(level.elementCode.toString()) ?: 0
                        when {
                            level.count <= 99 -> {
                                level.elementName = level.elementName + "(" + level.count + ")"
                            }
                            else -> {
                                level.elementName = level.elementName + "(99+)"
                            }
                        }
                    }
                }
                labels?.let { setting.setLabels(it) }
                // Keeps only labels with status 1, orders them by elementPosition, then drops
                // repeated codes so the first after sorting wins; when labels is null the callback
                // is never invoked.
                labels?.let { labelsList ->
                    val filteredAndSortedLabels = labelsList
                        .filter { it.status == 1 }
                        .sortedBy { it.elementPosition }
                        .distinctBy { it.elementCode }
                        .map { it.elementName.toString() }  // 将对象列表转换为字符串列表
                        .let { callback(it) } // 在这里将列表传递给 callback
                }

            })
        })
    }

    fun refreshLabels(teamId: Long?) {
        // An empty cache triggers the two-request network path; otherwise the cached distinct
        // label types are republished without refreshing any counts.
        if (setting.getLabels().isEmpty()) {
            loadLabels(teamId)
        } else {
            Logger.e("使用的是setting中的缓存")
            getTaskHomeTitles().k(setting.getDistinctLabelTypes())
        }
    }

    fun loadTeamName(teamId: Long?, onSuccess: (String) -> Unit) {
        taskRepository.getTeamCode(teamId)
            .request(this, { teamName ->
                teamName?.let {
                    onSuccess(it)
                }
            })
    }


    fun loadTasks(labelType: String?, labelId: String?, keywords: String?) {
        // The search results are published through favoritesList.
        taskRepository.searchTasks(labelType, labelId, keywords).requestListBy(this, {
            getFavoritesList().k(it)
        }, autoComplete = true)
    }


    /**
     * Returns the type ids held by the shared manager, so the result reflects whatever labels were
     * last stored there.
     */
    fun getSelectedTeamIds(): List<Int> {
        return  setting.getTypeIds()
    }


}
