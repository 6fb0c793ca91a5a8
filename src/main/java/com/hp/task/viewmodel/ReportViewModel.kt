/*
 * Exposes report screens' data as LiveData and callbacks, fetching from ReportRepository and
 * TaskRepository through helpers that post results on the view model. One task-log fetch fills
 * several LiveData at once, and the member picker later reads that cached task log, so loadTaskLog
 * must finish before selectTeamMember does anything. Report details are rewritten before they are
 * published: the plan template is expanded into one template per plan entry. Group messages are
 * built locally and posted on RxBus rather than sent through the repository.
 */
package com.hp.task.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.GroupRoomData
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.SendMessageEntity
import com.hp.common.model.entity.SendProjectGroup
import com.hp.common.ui.adapter.AddMemberAdapter
import com.hp.common.util.isNullOrEmpty
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.ioMain
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListByVm
import com.hp.core.util.requestWith
import com.hp.core.util2.Logger
import com.hp.core.rxbus.RxBus
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.datetime.MemberPickerFactory
import com.hp.task.approval.ReportRepository
import com.hp.task.approval.TaskRepository
import com.hp.task.model.entity.ForceReportListModel
import com.hp.task.model.entity.ReportDetail
import com.hp.task.model.entity.ReportItem
import com.hp.task.model.entity.ReportTemplate
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TaskLogModel
import com.hp.task.model.entity.TaskReportModel

class ReportViewModel(application: Application) : BaseLoadingViewModel(application) {

    private val reportApi = ReportRepository()

    private val taskRepository by lazy { TaskRepository() }

    val taskLogModel by lazy { MutableLiveData<TaskLogModel>() }

    val reportTemplates by lazy { MutableLiveData<List<ReportTemplate>>() }

    val forceReport by lazy { MutableLiveData<ForceReportListModel>() }

    val reportItems by lazy { MutableLiveData<List<ReportItem>>() }

    val reportDetail by lazy { MutableLiveData<ReportDetail>() }

    val reportNotify by lazy { MutableLiveData<Boolean>() }

    val taskReport by lazy { MutableLiveData<TaskDetail>() }

    override fun reload() {

    }

    /**
     * An id of 0 is sent as null, so 0 and an absent id make the same request; the list replaces
     * reportItems as a whole for each page.
     */
    fun loadReportItems(type: Int?, id: Long, page: Int) {
        reportApi.getReportList(type, if (id == 0L) null else id, page).requestListByVm(
                this, {
            reportItems.value = it
        })
    }

    fun loadOrganizationMembers(id: Long?, onNext: (List<OrganizationMember?>?) -> Unit) {
        // Errors are only logged and onNext is not called, so a caller waiting on the callback
        // gets nothing on failure. The subscription is added to the view model's composite
        // disposable.
        val disposable = reportApi.getRelationUsers(id).ioMain().requestWith({
            onNext(it)
        }, {
            Logger.e(it.toString())
        })
        getCompositeDisposable().add(disposable)
    }

    fun loadReportNotify(id: Long?) {
        reportApi.getRemindCount(id).requestByVm(
                this, {
            // Only a response equal to 1 gives true; null, 0 or any other count gives false.
            reportNotify.value = it == 1
        })

    }

    fun loadTaskLog(id: Long?, secondId: Long? = null, onNext: ((TaskLogModel?) -> Unit)) {
        // One response fills templates, the task log and the forced-report list, in that order,
        // before onNext runs, so the callback sees all three LiveData already updated.
        reportApi.getTaskLog(id, secondId).requestByVm(
                this, {
            reportTemplates.value = it?.models
            taskLogModel.value = it
            forceReport.value = it?.forceReportListModel
            onNext(it)
        })
    }

    fun loadTaskDetail(taskId: Long?) {
        // A null taskId makes no request and leaves taskReport unchanged, while a failed request
        // sets it to null.
        taskId?.let {
            taskRepository.getTaskDetail(it).requestByVm(
                    this, {
                taskReport.value = it
            }, {
                taskReport.value = null
            })
        }
    }

    fun hasJoinedTeams(): Boolean {
        // Returns true when joinTeams and teamList are both null or empty, including when no task
        // log has been loaded yet.
        return isNullOrEmpty(taskLogModel.value?.joinTeams) &&
                isNullOrEmpty(taskLogModel.value?.teamList)
    }

    fun selectTeamMember(context: Activity, adapter: AddMemberAdapter, ascriptionId: Long?,
                         isAtUser: Boolean) {
        val title = if (isAtUser) context.getString(R.string.task_title_select_notify_user)
        else context.getString(R.string.task_title_select_report_user)
        // Does nothing until loadTaskLog has set taskLogModel. Members already in the adapter,
        // without its add entry, are preselected in the picker.
        taskLogModel.value?.apply {
            val config = MemberPickerFactory
                    .buildPersonalMultiPicker(title, joinTeams, ascriptionId, teamList,
                            adapter.getMembersWithoutAdd())
            Navigator.selectTeamMembers(context, config) {
                // A null picker result leaves the adapter as it was; a non-null one replaces its
                // whole member list.
                it?.let { list -> adapter.replaceMembers(list) }
            }
        }
    }

    fun sendRemind(id: Long?, type: Int?, subType: Int?, onNext: (Any?) -> Unit) {
        reportApi.sendRemind(id, type, subType).requestByVm(
                this, onNext)
    }

    fun sendGroupMessage(groupRoomList: List<SendProjectGroup>,
                         id: Long?, secondId: Long?, title: String, content: String?) {
        // An empty or null group list posts no message at all.
        if (isNullOrEmpty(groupRoomList)) {
            return
        }
        val list = ArrayList<GroupRoomData>(groupRoomList.size)
        for (group in groupRoomList) {
            list.add(GroupRoomData(group.id, group.muc, group.subject))
        }
        // Only the id, title, content, the "report" tag, secondId and the room list are set; every
        // other field is null.
        val message = SendMessageEntity(
                id, title, content, "report", null,
                null, null, null, null, null,
                null, null, null, secondId, null,
                null, null, list, null
        )
        RxBus.getInstance().post(message)
    }

    fun submitReport(id: Long?, secondId: Long?, contents: List<ReportTemplate>,
                     finishedProgress: Float, checkTime: String, spendTime: String,
                     notifyUser: List<OrganizationMember>,
                     reportUser: List<OrganizationMember>, copyUser: List<OrganizationMember>,
                     goFiles: List<GoFile>, onNext: (Map<String, String>?) -> Unit) {
        reportApi.submitReport(id, secondId, contents, finishedProgress
                , checkTime, spendTime, notifyUser, reportUser, copyUser, goFiles).requestByVm(
                this, {
            // The response is cast without a check, so a non-map body would fail here rather than
            // in the caller.
            @Suppress("UNCHECKED_CAST")
            onNext(it as Map<String, String>?)
        })
    }

    fun isSameStringList(list: List<String?>?, list2: List<String?>?): Boolean {
        // Null and empty count as equal, so null vs an empty list gives true, but null vs ["a"]
        // gives false.
        if (isNullOrEmpty(list) && isNullOrEmpty(list2)) return true
        if (isNullOrEmpty(list) || isNullOrEmpty(list2)) return false
        val size = list!!.size
        if (size != list2!!.size) return false
        // Order matters: ["a","b"] vs ["b","a"] fails at index 0 and returns false.
        for (i in 0 until size) {
            val left = list[i]
            val right = list2[i]
            if (left != right) {
                return false
            }
        }
        return true
    }

    fun saveTaskReport(taskReportModel: TaskReportModel, onNext: (Any?) -> Unit) {
        reportApi.updateReport(taskReportModel).requestByVm(
                this, onNext)
    }

    fun loadReportDetail(id: Long?, type: Int) {
        reportApi.getReportDetail(id, type).requestByVm(
                this, {
            // Replace the "next step plan" template with one template per plan entry
            it?.models?.apply {
                val progressTemplate = firstOrNull { it.name == "下一步计划" }
                // The first template with this name is removed wherever it stands; later ones stay.
                if (progressTemplate?.name == "下一步计划") {
                    remove(progressTemplate)
                }
                // Here `it` is the report detail, not a template, because apply rebinds `this` to
                // the model list and leaves the outer lambda parameter in place.
                val taskPlanModelList = it.taskPlanModel
                if (taskPlanModelList != null) {
                    // Null plan models give null content, so a template is still added for them.
                    val plans = taskPlanModelList.map { model -> model?.content }
                    plans.forEach { plan ->
                        val planTemplate = ReportTemplate(
                                plan, name = "下一步计划", type = -1
                        )
                        // New templates go to the end of the list, not where the removed one
                        // stood; with plans ["A","B"] the list ends with two templates, A then B.
                        add(planTemplate)
                    }
                }
            }
            // Published after the rewrite, so observers never see the unexpanded template list.
            reportDetail.value = it
        })
    }
}
