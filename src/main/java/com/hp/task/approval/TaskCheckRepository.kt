/*
 * Wraps TaskCheckApi for check item work: deleting, uploading, saving and loading check data, plus
 * paged lookups of approval records and to-do statistics. Each method forwards its arguments to
 * one endpoint and returns that endpoint's Observable with no local state or caching. Both save
 * methods call the same editCheckListById endpoint, one with a TaskCheckData and one with a
 * TaskCheckDataParent. Unlike ReportRepository, callers pass userId themselves rather than having
 * it taken from the current user.
 */
package com.hp.task.approval

import com.hp.common.model.entity.TaskCheckData
import com.hp.common.model.entity.TaskCheckDataParent
import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.task.api.TaskCheckApi
import io.reactivex.Observable

/**
 * 检查项操作部分封装
 */
class TaskCheckRepository : BaseUserRepository() {
    /** 删除检查项 **/
    fun deleteCheckItem(
        taskCheckId: Long?,
        operateUserName: String?,
        userId: Long?
    ): Observable<HttpResponse<List<Any>>> =
        taskcheckApi.deleteCheckListById(taskCheckId, operateUserName, userId)

    /** 上传检查数据 **/
    fun uploadCheckData(
        taskCheckDataList: List<TaskCheckData>?
    ): Observable<HttpResponse<List<Any>>> =
        taskcheckApi.editCheckListByCheckId(taskCheckDataList)

    /** 查询审批记录 **/
    fun queryCheckRecords(
        queryType: java.util.ArrayList<Int>?,
        userId: Long?,
        sourceId: Long?,
        teamInfoId: Long?,
        pageNo: Int?, pageSize: Int?
    ): Observable<HttpResponse<ApprovalData>> {
        // The same six-key map is used by queryCheckStatistics, so a key change must be made in
        // both places; null values are kept in the map and passed to the endpoint.
        return taskcheckApi.findTransactionList(
            mapOf(
                "queryType" to queryType,
                "userId" to userId,
                "sourceId" to sourceId,
                "teamInfoId" to teamInfoId,
                "pageNo" to pageNo,
                "pageSize" to pageSize
            )
        )
    }

    /** 待办事项统计   **/
    fun queryCheckStatistics(
        queryType: java.util.ArrayList<Int>?,
        userId: Long?,
        sourceId: Long?,
        teamInfoId: Long?,
        pageNo: Int?,
        pageSize: Int?
    ): Observable<HttpResponse<MeetingPosition>> =
        taskcheckApi.findTransactionItems(
            mapOf(
                "queryType" to queryType,
                "userId" to userId,
                "sourceId" to sourceId,
                "teamInfoId" to teamInfoId,
                "pageNo" to pageNo,
                "pageSize" to pageSize
            )
        )

    /** 保存数据 **/
    fun saveCheckData(taskCheckData: TaskCheckData?): Observable<HttpResponse<List<Any>>> =
        taskcheckApi.editCheckListById(taskCheckData)

    /** 保存父节点数据 **/
    fun saveCheckParentData(taskCheckData: TaskCheckDataParent?): Observable<HttpResponse<List<Any>>> =
        taskcheckApi.editCheckListById(taskCheckData)

    /**
     * Loads the check list for one task id.
     */
    fun getCheckDetail(taskId: Long?): Observable<HttpResponse<List<TaskCheckData>>> =
        taskcheckApi.findCheckList(taskId)

    /**
     * The service is created lazily on first call and shared by all methods of this instance.
     */
    private val taskcheckApi by lazy { ApiClient.getInstance().createService(TaskCheckApi::class.java) }
}
