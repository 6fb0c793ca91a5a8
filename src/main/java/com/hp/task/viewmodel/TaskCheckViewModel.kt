/*
 * Forwards check-item queries and saves to a lazily created TaskCheckRepository. Each call runs
 * through requestByVm or requestListByVm with this ViewModel and hands the result to the caller's
 * success callback. It also stores a check id that callers set and read.
 */
package com.hp.task.viewmodel

import android.app.Application
import com.hp.common.model.entity.TaskCheckData
import com.hp.common.model.entity.TaskCheckDataParent
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestListByVm
import com.hp.core.util.requestByVm
import com.hp.task.approval.ApprovalData
import com.hp.task.approval.MeetingPosition
import com.hp.task.approval.TaskCheckRepository

class TaskCheckViewModel(application: Application): BaseLoadingViewModel(application) {
    /*点检事项*/
    private val taskCheckRepository:TaskCheckRepository by lazy{ TaskCheckRepository() }
    private var checkId : Long ?=null

    fun getCheckId() = checkId
    fun setCheckId(cid:Long?){
        checkId = cid
    }
    override fun reload() {
    }

    fun loadCheckItems(cid: Long?, success:(data:List<TaskCheckData>)->Unit){
        // Null results never reach success. Failures show the error message as a toast, or an
        // empty string when there is none.
        taskCheckRepository.getCheckDetail(cid).requestByVm(this,{ it?.let(success) },{ showToast(it.message?:"") })
    }
    fun deleteCheckItem(taskCheckId: Long?, operateUserName:String?, operateUserId: Long, success: (data: Any?) -> Unit)  {
        // No error handler is passed here, and success receives the result even when it is null.
        taskCheckRepository.deleteCheckItem(taskCheckId, operateUserName, operateUserId).requestByVm(this,{ success(it) },)
    }
    fun saveCheckItems(data: List<TaskCheckData>?, success:(data:Any?)->Unit){
        taskCheckRepository.uploadCheckData(data).requestListByVm(this,{ success(it) },)
    }
    /**
     * Calls queryCheckRecords and yields ApprovalData; null results are dropped.
     */
    fun loadCheckSummary(queryType : ArrayList<Int>?, userId: Long?, sourceId: Long?, teamInfoId: Long?, pageNo: Int?, pageSize: Int?, success:(data:ApprovalData)->Unit){
        taskCheckRepository.queryCheckRecords(queryType,userId, sourceId,teamInfoId,pageNo, pageSize).requestByVm(this,{ it?.let(success) },)
    }

    /**
     * Calls queryCheckStatistics and yields MeetingPosition, passing the same filters and paging
     * values as the summary call.
     */
    fun loadCheckRecord(queryType : ArrayList<Int>?, userId: Long?, sourceId: Long?,teamInfoId: Long?,  pageNo: Int?, pageSize: Int?, success:(data:MeetingPosition)->Unit){
        taskCheckRepository.queryCheckStatistics(queryType, userId, sourceId, teamInfoId, pageNo, pageSize).requestByVm(this,{ it?.let(success) },)
    }
    fun updateCheckData(data:TaskCheckData?,success:(data:Any?)->Unit){
        taskCheckRepository.saveCheckData(data).requestListByVm(this,{ success(it) },)
    }

    fun updateParentCheck(data:TaskCheckDataParent?,success:(data:Any?)->Unit){
        taskCheckRepository.saveCheckParentData(data).requestListByVm(this,{ success(it) },)
    }
}
