/*
 * Backs a task detail screen. It keeps the current task id, publishes the task's detail and its
 * operation buttons as LiveData, and passes user actions to TaskRepository through requestByVm.
 * Callers must set taskId first; methods that read it either do nothing or send a null id when it
 * is unset. Loading the detail always triggers a button fetch, and saving a reminder reloads the
 * detail, so one change refreshes both LiveData values. Most other actions report back through
 * callbacks that the caller supplies.
 */
package com.hp.task.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.ArchiveTaskInfo
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.task.approval.TaskRepository
import com.hp.task.datetime.TaskFormCache
import com.hp.task.model.entity.NewTaskEditModel
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TaskItem
import com.hp.task.model.entity.TaskOperationBtn

class TaskDetailViewModel(application: Application) : BaseLoadingViewModel(application) {
    private val taskRepository by lazy {
        TaskRepository()
    }

    override fun reload() {

    }

    val taskDetailLiveData by lazy {
        MutableLiveData<TaskDetail>()
    }

    val taskOperationBtn by lazy {
        MutableLiveData<List<TaskOperationBtn>>()
    }

    /**
     * Read by the load, button, follow, start and complete calls; the delete, unfreeze, archive
     * and progress calls take their own taskId parameter instead.
     */
    var taskId: Long? = null
    var viewType: Int? = null

    var enabled: Boolean = true

    /**
     * 获取任务的操作按钮
     */
    fun getTaskOperationBtn(viewType: Int? = 0) {
        // The viewType parameter shadows the viewType field, so the field is not used here. A null
        // taskId skips the request.
        taskId?.let {
            taskRepository.getOperationButtons(it, viewType).requestByVm(this,{
                taskOperationBtn.setValue(it)
            }, showLoading = false)
        }
    }

    /**
     * 加载任务详情
     */
    fun loadTaskDetail() {
        taskId?.let {
            taskRepository.getTaskDetail(it).requestByVm(this, {
                taskDetailLiveData.setValue(it)
                //获取按钮
                getTaskOperationBtn(2)
            }, {
                // Posting null on failure lets observers tell a failed load apart from one that is
                // still pending.
                taskDetailLiveData.setValue(null)
            }, showLoading = false)
        }
    }

    /**
     * 修改提醒时间
     */
    fun updateReminder(reminder: Int?, remindNoticeType: Int?) {
        // If no detail has loaded yet, this does nothing. Otherwise it changes the held detail in
        // place before the save, so observers holding that object see the new values even if the
        // save fails.
        val detail = taskDetailLiveData.value
        if (detail != null) {
            detail.reminder = reminder
            detail.remindNoticeType = remindNoticeType
            val model = NewTaskEditModel(detail)
            saveReminder(model, detail.attachModel?.type)
        }
    }

    /**
     * 修改提醒时间
     * @param model 任务对象
     */
    private fun saveReminder(model: NewTaskEditModel, type: Int?) {
        taskRepository.saveTask(model,type, true).requestByVm(this,{
            it?.let { detail ->
                detail.responseMsg?.let { msg ->
                    showToast(msg)
                }
                // Reloading also runs getTaskOperationBtn(2), so the buttons are refreshed as
                // well. This happens only when the response is non-null.
                loadTaskDetail()
            }
        })
    }

    /**
     * 删除任务
     * @param taskId 任务ID
     */
    fun deleteTask(taskId: Long?, onSuccess: () -> Unit) {
        taskRepository.removeTask(taskId).requestByVm(this, {
            onSuccess.invoke()
        })
    }

    /**
     * 关注任務
     * @param belongName 值
     */
    fun followTask(
        belongType: Int,
        belongId: Long?,
        belongName: String?,
        onSuccess: (Any) -> Unit
    ) {
        taskRepository.followTask(belongType, belongId, belongName, taskId).requestByVm(this, {
            // A null result is passed on as an empty string, because the callback does not accept
            // null.
            onSuccess.invoke(it?: "")
        })
    }

    /**
     * 开始任务
     */
    fun startTask(onStartSuccess: (TaskItem) -> Unit) {
        taskRepository.startTask(taskId, onStartSuccess).requestByVm(this,{
            taskDetailLiveData.setValue(it)
            getTaskOperationBtn()
        })
    }

    /**
     * 解冻任务
     * @param taskId 任务ID
     */
    fun unfreezeTask(taskId: Long?, onNext: (Any?) -> Unit) {
        // The result goes straight to onNext, and this call does not touch either LiveData.
        taskRepository.freezeTask(taskId, "", 1).requestByVm(this, onNext)
    }

    /**
     *  取消关注某个任务
     */
    fun unfollowTask(followRecordId: Long?, username: String?, onSuccess: (Any) -> Unit){
        taskRepository.unfollowTask(followRecordId, username).requestByVm(this, {
            // Posts a copy instead of changing the current object, so observers receive a new
            // instance with followId cleared. If no detail is loaded, this posts null.
            taskDetailLiveData.setValue(taskDetailLiveData.value?.copy()?.apply {
                followId = null
            })
            onSuccess.invoke(it?: "")
        })
    }

    /**
     * 移出任务
     * @param approvalEventId 审批事件ID
     */
    fun removeTaskItem(approvalEventId: Long?, taskId: Long?, onSuccess: () -> Unit) {
        taskRepository.getApprovalTaskArchive(approvalEventId, taskId).requestByVm(this,{
            onSuccess.invoke()
        })
    }

    /**
     * 修改任务进度, 失败时提示错误信息
     */
    fun updateTaskProgress(taskId: Long?, progress: Int, onSuccess: () -> Unit) {
        taskRepository.reportProgress(taskId, progress).requestByVm(this, {
            onSuccess.invoke()
        }, {
            it.message?.let {msg ->
                showToast(msg)
            }
        })
    }

    /**
     * 加载任务归档信息
     * @param taskId 任务ID
     */
    fun loadArchiveInfo(taskId: Long?, onSuccess: (ArchiveTaskInfo?) -> Unit) {
        taskRepository.getTaskArchive(taskId).requestByVm(this, {
            it?.let { response ->
                response.archiveTaskInfo?.apply {
                    // These fields are filled from the loaded detail. If no detail is loaded, each
                    // one becomes null.
                    name = taskDetailLiveData.value?.name
                    ascriptionType = taskDetailLiveData.value?.ascriptionType
                    ascriptionId = taskDetailLiveData.value?.ascriptionId
                    ascriptionName = taskDetailLiveData.value?.ascriptionName
                }
                onSuccess.invoke(response.archiveTaskInfo)
            }
        })
    }

    /**
     * 完成任务或取消完成
     * @param onNext 回调
     */
    fun setTaskCompleted(isComplete: Boolean,onNext: (TaskItem) -> Unit){
        // When isComplete is true, completeTask is sent with 100 instead of cancelFinishTask.
        if (isComplete){
            // onNext runs only for a non-null TaskItem, so a null response is dropped without any
            // signal.
            taskRepository.completeTask(taskId, 100).requestByVm(this, onNext = { it?.let(onNext) })
        }else
            taskRepository.cancelFinishTask(taskId).requestByVm(this, onNext = { it?.let(onNext) })
    }

    /**
     * 加载任务表单内容, 已缓存时直接回调
     */
    fun loadTaskForms(loadingFinish: () -> Unit) {
        if (TaskFormCache.isInitialized()) {
            loadingFinish.invoke()
            return
        }
        taskRepository.getTaskFormItems().requestByVm(this,{
            TaskFormCache.setFormItems(it)
            loadingFinish.invoke()
        },{
            // loadingFinish runs on failure too, so callers are never left waiting. Because the
            // cache stays uninitialized, the next call tries the request again.
            loadingFinish.invoke()
        })
    }
}
