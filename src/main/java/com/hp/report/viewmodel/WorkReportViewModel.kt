/*
 * Backs the work-report screens: each load method sends a request through WorkReportRepository
 * with requestByVm and either stores the result in one of the LiveData fields below or passes it
 * straight to a caller's callback. Some state is shared between methods. loadOrganizationMembers
 * fills nonablereportUser, which loadImportReport later merges back into reportUser. addLike and
 * cancelLike read workReportDetail, so a detail load should come first. The three related-item
 * loaders all write to the same relatedTasks field.
 */
package com.hp.report.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.comment.remote.LikeRepository
import com.hp.common.model.entity.ApprovalModelReportModel
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.GroupRoomData
import com.hp.common.model.entity.InsertSchedule
import com.hp.common.model.entity.NewRelationReportModel
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.ReportTypeModel
import com.hp.common.model.entity.SendMessageEntity
import com.hp.common.model.entity.SendProjectGroup
import com.hp.common.model.entity.SubjectChatModel
import com.hp.common.model.entity.WorkReport
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util2.TimeFormatter2
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.rxbus.RxBus
import com.hp.core.util.ioMain
import com.hp.core.util.requestByVm
import com.hp.core.util.requestWith
import com.hp.core.util.requestWithObserver
import com.hp.report.model.entity.EditWorkReportBean
import com.hp.report.model.entity.ImportReport
import com.hp.report.model.entity.ImportReportExtraBean
import com.hp.report.model.entity.NewPlusReport
import com.hp.report.model.entity.ReportOrganization
import com.hp.report.model.entity.ReportTemplate
import com.hp.report.model.entity.WorkReportDetail
import com.hp.report.model.entity.WorkReportItem
import com.hp.report.model.entity.WorkReportTypeUid
import com.hp.report.repository.WorkReportRepository
import com.hp.report.route.ReportNavigator
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class WorkReportViewModel(application: Application) : BaseLoadingViewModel(application) {
    /**
     * Created on first use; every load below goes through this one repository instance.
     */
    private val repository by lazy { WorkReportRepository() }
    /**
     * Written by both loadOrganizationMembers and loadImportReport; the second one merges its list
     * with nonablereportUser.
     */
    val reportUser by lazy { MutableLiveData<List<OrganizationMember>>() }
    val sendUser by lazy { MutableLiveData<List<OrganizationMember>>() }
    val projectGroup by lazy { MutableLiveData<List<SendProjectGroup>>() }
    val reportOrgs by lazy { MutableLiveData<List<ReportOrganization>>() }
    val reportTemplates by lazy { MutableLiveData<List<ReportTemplate>>() }
    val workReportList by lazy { MutableLiveData<List<WorkReportItem>>() }
    val workReportDetail by lazy { MutableLiveData<WorkReportDetail>() }
    val reportFile by lazy { MutableLiveData<List<GoFile>>() }
    val relatedTasks by lazy { MutableLiveData<List<NewRelationReportModel>>() }
    /**
     * Keeps the members from loadOrganizationMembers so that loadImportReport can add them back
     * after it overwrites reportUser.
     */
    val nonablereportUser by lazy { MutableLiveData<List<OrganizationMember>>() }
    private val relatedApproval by lazy { MutableLiveData<List<ApprovalModelReportModel>>() }
    val insertSchedule by lazy { MutableLiveData<InsertSchedule>() }
    val importReport by lazy { MutableLiveData<List<ImportReport>>() }
    private val importReportExtra by lazy { MutableLiveData<ImportReportExtraBean?>() }
    val allModelData by lazy { MutableLiveData<List<ReportTypeModel>?>() }//获取导入模板列表
    /**
     * Fetched once, the first time addLike or cancelLike reads it.
     */
    private val userInfo by lazy { ReportNavigator.fetchCurrentUser() }
    private val commentHelper = LikeRepository()

    /**
     * The three related-item loaders differ only in the last repository argument and the index
     * they stamp on each result: approvals use 2 and 4, meetings 3 and 2, tasks 1 and 1. They
     * share relatedTasks, so whichever response arrives last is the one observers see.
     */
    fun loadRelatedApprovals(id: Long?, type: Int?, kw: String?, page: Int) {
        repository.findRelationReportTasks(id, type, kw, page, 2).requestByVm(this, {
            it?.forEach { task -> task.index = 4 }
            relatedTasks.value = it
        })
    }

    fun loadRelatedMeetings(id: Long?, type: Int?, kw: String?, page: Int) {
        repository.findRelationReportTasks(id, type, kw, page, 3).requestByVm(this, {
            it?.forEach { task -> task.index = 2 }
            relatedTasks.value = it
        })
    }

    fun loadRelatedTasks(id: Long?, type: Int?, kw: String?, page: Int) {//获取关联任务/项目
        repository.findRelationReportTasks(id, type, kw, page, 1).requestByVm(this, {
            it?.forEach { task -> task.index = 1 }
            relatedTasks.value = it
        })
    }

    fun loadReportTypes(id: Long?) {//获取导入模板列表
        repository.getReportTypes(id).requestByVm(this, {
            allModelData.value = it
        })
    }

    fun loadOrganizationMembers(id: Long?, type: Int?) {//查询接收人/抄送人
        // Unlike the other loads, this one uses ioMain with requestWith and an empty error
        // handler. It adds the disposable to the composite itself so the subscription is tracked
        // with the ViewModel's others.
        val disposable = repository.findRelationUsers(id, type).ioMain().requestWith({
            reportUser.value = it
            // The same list is also kept in nonablereportUser so a later import can merge it back
            // in.
            nonablereportUser.value = it
        }, {})
        getCompositeDisposable().add(disposable)
    }

    fun loadWorkReportDetail(id: Long?) {
        // Passes 1L as the second argument, whereas loadReportDetail passes null plus a source
        // value; both write to workReportDetail.
        repository.findWorkReportDetail(id, 1L).requestByVm(this, {
            workReportDetail.value = it
        })
    }

    fun loadInsertSchedule(day: String, dayType: Int, index: Int, types: List<Int?>, teamId: Long?) {
        // Inside run, this is the built WorkReport, so the ViewModel must be named with
        // this@WorkReportViewModel.
        createWorkReport(day, dayType, index, types, teamId).run {
            repository.getScheduleInfo(this).requestByVm(this@WorkReportViewModel, {
                insertSchedule.value = it
            })
        }
    }

    fun fetchReportIds(type: Int?, reportId: Long?, reportUserId: Long?, isShare: Int?, next: (List<Long>?) -> Unit) {
        // The id list is handed to the callback and not stored in any LiveData.
        repository.findReportUpAndDown(type, reportId, reportUserId, isShare).requestByVm(this, next)
    }

    fun loadReportOrganizations(types: Int = -1) {
        repository.getReportOrganizations(types).requestByVm(this, {
            reportOrgs.value = it
        })
    }

    fun loadReportTemplates(id: Long?, type: Int?, page: Int, orgId: Long?) {
        repository.findReportTemplates(id, type, page, orgId).requestByVm(this, {
            reportTemplates.value = it
        })
    }

    fun loadReportDetail(id: Long?, source: Int? = 0) {
        repository.findWorkReportDetail(id, null, source).requestByVm(this, {
            workReportDetail.value = it
        })
    }

    fun loadWorkReportItems(
        type: Int,
        teamId: Long,
        pageNum: Int,
        keywords: String?,
        templateId: String?,
        workReportTypes: MutableList<Int>?,
        startTime: String?,
        endTime: String?,
    ) {
        repository
            .findPhoneWorkReportList(
                type,
                if (teamId == 0L) null else teamId,
                pageNum,
                keywords,
                templateId,
                workReportTypes,
                startTime,
                endTime,
            )
            .requestByVm(this, {
                workReportList.value = it
            })
    }

    fun loadReportMap(next: (Map<String, List<String>>?) -> Unit) {
        repository.getTeamWorkReportMap().requestByVm(this, next)
    }

    fun loadImportReport(teamId: Long?, type: Int?, templateId: Long?) {
        // Keeps only the rows that share the first row's reportId. For example, rows with ids [7,
        // 7, 9] become the two rows with id 7, and an empty or null dataList leaves importReport
        // unchanged.
        repository.getImportableReports(teamId, type, templateId).requestByVm(this, {
            //如果两条汇报同时存在,只取第一条数据
            it?.dataList?.firstOrNull()?.also { model ->
                importReport.value = it.dataList.toMutableList().filter { item ->
                    item.reportId == model.reportId
                }.toMutableList()
            }
            // The imported receivers come first and the earlier members are appended. distinctBy
            // then keeps the first occurrence of each id, so an imported entry wins over a
            // duplicate.
            it?.data?.also { extra ->
                val reportUserList = extra.reportUserList.toMutableList()
                val nonableReportUser = nonablereportUser.value?.toMutableList() ?: mutableListOf()
                reportUserList.addAll(nonableReportUser)
                reportUser.value = reportUserList.distinctBy { it.id }//接收人
                sendUser.value = extra.copyUserList//抄送人
                projectGroup.value = extra.projectJoinModelList//群聊
            }
        })
    }

    fun cancelLike(onFinish: () -> Unit) {
        // Uses the reportId from the currently loaded detail; if no detail is loaded yet, null is
        // passed.
        commentHelper
            .cancelLike(userInfo.id, workReportDetail.value?.reportId)
            .requestByVm(this, {
                onFinish()
            })
    }

    fun saveDraft(drafts: MutableList<*>?) {
        // A null list becomes empty and null elements are dropped before saving; both the success
        // and error handlers are empty.
        repository.saveDraft(drafts.orEmpty().filterNotNull())
            .ioMain()
            .requestWith({
            }, {})
    }

    fun sendReportToGroups(item: MutableList<SendProjectGroup>, reportId: Long?, title: String, content: String) {
        // With no groups selected, nothing is posted.
        if (item.isNullOrEmpty()) return
        val rooms = ArrayList<GroupRoomData>(item.size).apply {
            item.forEach {
                add(GroupRoomData(it.id, it.muc, it.subject))
            }
        }
        //发送汇报消息到群聊
        SendMessageEntity(
            reportId = reportId,
            reportName = title,
            message = content,
            type = "workReport",
            groupRoomList = rooms
        ).also {
            // Makes no request here; it hands the message to whatever subscribes to
            // SendMessageEntity on RxBus.
            RxBus.getInstance().post(it)
        }
    }

    fun createSubjectChat(item: SubjectChatModel?, onNext: (Long?) -> Unit) {

        repository.addSubjectChat(item).requestByVm(this, {
            onNext(it)
        })
    }

    fun addLike(finish: () -> Unit) {
        // Every field except the user's own comes from workReportDetail, so the detail must be
        // loaded first. createTime is parsed and then reformatted as a full time.
        commentHelper.addLike(
            userId = userInfo.id,
            userName = userInfo.userName,
            likedUserId = workReportDetail.value?.userId,
            typeId = workReportDetail.value?.reportId,
            belongId = workReportDetail.value?.belongId,
            belongName = workReportDetail.value?.belongName,
            type = "work_report",
            typeTime = TimeFormatter2.formatFullTime(TimeFormatter2.parseTime(workReportDetail.value?.createTime)),
            content = workReportDetail.value?.templateName,
        ).requestByVm(this, {
            finish()
        })
    }

    fun submitWorkReport(body: NewPlusReport, onNext: (EditWorkReportBean?) -> Unit) {
        repository.submitWorkReport(body).requestByVm(this, onNext)
    }

    /**
     * Intentionally does nothing; screens reload by calling the specific load methods.
     */
    override fun reload() {}

    fun loadGoFiles(uid: Long?, target: Long?) {
        repository.getFilesByBelongAndType(uid, target).requestByVm(this, {
            reportFile.value = it
        })
    }

    fun loadWorkReportType(id: Long?, func: (WorkReportTypeUid?) -> Unit) {

        repository.getWorkReportTypeUid(id).requestByVm(this, func)
    }

    fun formatReportTime(reportTime: String, dateType: Int): String? {
        // dateType 5 uses the current date, so it is the only type allowed a blank reportTime.
        if (dateType != 5 && reportTime.isBlank()) {
            showToast("请选择汇报时间")
            return null
        }
        // Turns the picked period into a yyyy/MM/dd start date; null means the input was rejected
        // and a toast was shown.
        return when (dateType) {
            0 -> reportTime
            1 -> reportTime.split(*charArrayOf())[0]
            // A yyyy/MM value becomes the first day of that month by appending /01.
            2 -> "${reportTime}/01"
            3 -> {
                if (reportTime.contains('-')) reportTime.split(*charArrayOf())[0]
                else {
                    val format = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                    val calendar = Calendar.getInstance()
                    val year = reportTime.split("")[0].toInt()
                    val quarter = reportTime.split("")[1].split("")[0].toInt()
                    calendar.set(Calendar.YEAR, year)
                    // Calendar months are zero-based, so quarter 3 gives (3 - 1) * 3 = 6, which is
                    // July, the first month of that quarter.
                    calendar.set(Calendar.MONTH, (quarter - 1) * 3)
                    calendar.set(Calendar.DAY_OF_MONTH, 1)
                    format.format(calendar.time)
                }
            }

            // A bare year becomes the first day of January of that year.
            4 -> "${reportTime}/01/01"
            // Ignores reportTime and formats today's date.
            5 -> SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date())
            else -> {
                showToast("")
                null
            }
        }
    }

    private fun createWorkReport(day: String, dayType: Int, index: Int, types: List<Int?>, teamId: Long?) =
        WorkReport().apply {
            this.day = day
            this.dayType = dayType
            this.index = index
            // Null entries are dropped, so the request carries only real type values.
            this.types = types.filterNotNull()
            this.teamId = teamId
        }
}
