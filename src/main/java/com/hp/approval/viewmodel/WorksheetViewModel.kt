/*
 * Fetches worksheet lists from the repository and publishes them through one LiveData. Both
 * searchWorksheets and loadWorksheets write to it, so observers see whichever response arrives
 * last.
 */
package com.hp.approval.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.approval.facade.WorksheetRepository
import com.hp.approval.model.entity.SearchParams
import com.hp.approval.model.entity.WorksheetItem
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm

class WorksheetViewModel(application: Application) : BaseLoadingViewModel(application) {

    private val repository by lazy {
        WorksheetRepository()
    }

    val worksheetListLiveData: MutableLiveData<List<WorksheetItem>?> by lazy {
        MutableLiveData<List<WorksheetItem>?>()
    }


    var worksheet: WorksheetItem? = null
    var searchParams: SearchParams?=null

    fun searchWorksheets(categoryId:Long?,formCode: Int, flowIds: String?) {

        // Without stored searchParams, a fresh SearchParams is sent for each search, and the
        // stored field stays null.
        repository.getWorksheetList(categoryId,formCode,flowIds,searchParams?:SearchParams())
                .requestByVm(this, {
                    worksheetListLiveData.value = it
                })
    }

    fun loadWorksheets(categoryId: Long?, faFlowId: Long?) {

        // Unlike a search, this request ignores searchParams.
        repository.findWriteOffList(categoryId,faFlowId)
                .requestByVm(this, {
                    worksheetListLiveData.value = it
                })
    }

    override fun reload() {


    }
}
