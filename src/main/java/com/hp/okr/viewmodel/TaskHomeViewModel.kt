/*
 * Loads task-home data through a lazily created TaskRepository and hands results either to
 * LiveData fields observed by the screen or to caller-supplied callbacks. Label loading chains two
 * requests: the label list first, then per-label counts, and the counts are merged into the names
 * before the labels go to the shared TaskLabelManager cache. loadLabelsCached reads that cache
 * before going to the network, so labels fetched once by any caller are reused. Priority config,
 * type ids, teams, team names, new labels and favorites are each a single request passed through
 * requestByVm or requestListByVm.
 */
package com.hp.okr.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.common.util.isNullOrEmpty
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListByVm
import com.hp.core.util2.Logger
import com.hp.okr.chat.TaskRepository
import com.hp.okr.helper.TaskLabelManager
import com.hp.okr.model.entity.FavoritesInfo
import com.hp.okr.model.entity.LabelData
import com.hp.okr.model.entity.TaskLabel
import com.hp.okr.model.entity.TeamInfo
import com.hp.task.model.entity.TaskPriorityConfig

class TaskHomeViewModel(application: Application) : BaseLoadingViewModel(application) {

    private val taskRepository: TaskRepository by lazy {
        TaskRepository()
    }

    /**
     * Holds the deduplicated label array from the shared cache and is set both from the cache and
     * after a network label load.
     */
    val taskHomeTitles   by lazy { MutableLiveData<Array<TaskLabel>>() }

    /**
     * Set to 1 by both extra handlers of the label request in loadTaskLabels, so observers can
     * stop a refresh indicator whatever the result.
     */
    val refreshStopLiveData by lazy { MutableLiveData<Int>() }

    val favoritesList by lazy { MutableLiveData<List<FavoritesInfo>>() }

    fun loadPriorityConfig(
        userId: Long?,
        precisionLong: Long?,
        sourceId: Long?,
        type: Int?,
        onSuccess: (TaskPriorityConfig?)->Unit){
        taskRepository
            .getTaskPriorityConfig(userId,precisionLong,sourceId,type).requestByVm(this,onSuccess)
    }
    fun loadTypeIds(onSuccess: (List<Int>?)->Unit){
        taskRepository
            .listLabelCounts().requestByVm(this,{
                // An empty or missing list gives the callback null rather than an empty list.
                if (it.isNullOrEmpty()){
                    onSuccess.invoke(null)
                    return@requestByVm
                }
                // Only the "type" entry of the first element is passed on; any later elements are
                // ignored.
                onSuccess.invoke(it?.get(0)?.get("type"))
            })
    }
    /**
     * TaskLabelManager.instance is shared, so labels cached here outlive this ViewModel and are
     * visible to other users of the manager.
     */
    private   var taskHelper = TaskLabelManager.instance

    fun loadLabelsCached(userId: Long?){
        // An empty cache triggers a network load; otherwise the cached array is published at once
        // and no request is made.
        if (taskHelper.labels.isEmpty()){//本地没有缓存
            loadTaskLabels(userId)
        } else {
            Logger.e("使用的是setting中的缓存")
            taskHomeTitles.value = taskHelper.uniqueLabelsArray
        }
    }

    fun getCachedTypeIds() = taskHelper.tabTypes
    fun loadTaskLabels(teamId: Long?) {
        taskRepository
                .listTaskLabels()
                .requestByVm(this, {  labels:List<TaskLabel>? ->
                        if (labels !=null) {
                            // The count request runs only when the label list is non-null, so a
                            // null list publishes nothing to taskHomeTitles.
                            taskRepository.listLabels(teamId).requestListByVm(this, {
                                    val labelData:List<LabelData>? = it
                                // Only the first label for each elementCode gets a count and a
                                // suffix. Counts are matched by comparing the label code as a
                                // string with LabelData.elementCode. A label with no match gets 0.
                                // For example, a count of 5 gives "Name(5)" and a count of 150
                                // gives "Name(99+)".
                                labels.distinctBy { it.elementCode }.forEach {
                                    val findLabelData = labelData?.firstOrNull { labelData ->
                                        labelData.elementCode == it.elementCode.toString()
                                    }
                                    val countData:Int = if (findLabelData == null) 0 else findLabelData.count
                                        it.count = countData
                                    if (it.count <=99){
                                        it.elementName = it.elementName + "(" + it.count + ")"
                                    } else {
                                        //超过99显示99+
                                        it.elementName = it.elementName + "(99+)"
                                    }
                                }
                                // The full list, duplicates included, goes to the cache, and
                                // taskHomeTitles then receives the manager's unique array.
                                taskHelper.setAllLabels(labels)
                                taskHomeTitles.value = taskHelper.uniqueLabelsArray
                            })

                        }
                },{
                    refreshStopLiveData.value = 1
                },{
                    refreshStopLiveData.value = 1
                }
                )
    }


    fun loadTeams(onSuccess: (List<TeamInfo>?) -> Unit) {
        taskRepository
            .listUserTeams()
            .requestByVm(this, onSuccess)

    }
    fun saveTaskLabel(name: String?,teamId: Long?,colour: String?,  onSuccess: () -> Unit){
        taskRepository
            .addTaskLabel(name, teamId, colour)
            .requestByVm(this, {
                onSuccess.invoke()
            })
    }
    //加载启用的标签名称（含数量）
    fun loadLabelNames(teamId: Long?, callback: (labels:List<String>?) -> Unit){
            // Unlike loadTaskLabels, this method requests counts even when labels is null, and it
            // replaces each name with its localized form before adding the count suffix.
            taskRepository.listTaskLabels().requestByVm(this, { labels: List<TaskLabel>? ->
                        taskRepository.listLabels(teamId).requestByVm(this, { labelData: List<LabelData>? ->
                            if (labels !=null) {
                                labels.distinctBy { it.elementCode }.forEach {
                                    it.elementName = taskHelper.getLocalizedName(it)
                                    val findLabelData = labelData?.firstOrNull { labelData ->
                                        labelData.elementCode == it.elementCode.toString()
                                    }
                                    val countData:Int = if (findLabelData == null) 0 else findLabelData.count
                                        it.count = countData
                                    if (it.count <=99){
                                        it.elementName = it.elementName + "(" + it.count + ")"
                                    } else {
                                        //超过99显示99+
                                        it.elementName = it.elementName + "(99+)"
                                    }
                                }
                            }
                            if (labels != null) {
                                taskHelper.setAllLabels(labels)
                            }

                            if (labels != null) {
                                // Only labels with status 1 are kept, ordered by elementPosition
                                // and reduced to one name per elementCode. When labels is null,
                                // the callback is never invoked.
                                val selectLabels = labels
                                    .filter { it.status == 1 }
                                    .sortedBy {
                                        it.elementPosition
                                    }
                                callback.invoke(selectLabels.distinctBy { it.elementCode }.map { it.elementName.toString() })
                            }
                        }
                        )
                    })
    }



    fun loadTeamName(teamId: Long?, onSuccess: (String) -> Unit) {
        taskRepository
            .getLabelName(teamId)
            .requestByVm(this, {
                // A null team name is dropped without calling onSuccess.
                if (it != null) {
                onSuccess.invoke(it)
            }})

    }

    /**
     * Has no body, so a reload request from the base class leaves all data unchanged.
     */
    override fun reload() {
    }
    fun loadFavorites(
        listTaskFavorites: String?,
        resource: String?,
        resourceId: String?,

    ) {
        taskRepository
            .listFavorites(listTaskFavorites, resource, resourceId)
            .requestListByVm(this, {
                // The favorites list is replaced whole on each successful response.
                favoritesList.value = it
            })

    }
}
