/*
 * Backs the bulletin detail screen through BulletinRepository and requestByVm. It loads the
 * bulletin into bulletinDetailLiveData, marks it read and collects reader names, reporting results
 * through callbacks. The user name and company name come from the repository's cached current
 * user.
 */
package com.hp.bulletin.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.bulletin.data.BulletinRepository
import com.hp.bulletin.model.entity.BulletinDetail
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm

class BulletinDetailViewModel(application: Application) : BaseLoadingViewModel(application) {

    private val repository by lazy { BulletinRepository() }

    val bulletinDetailLiveData by lazy { MutableLiveData<BulletinDetail>() }

    override fun reload() {

    }

    fun loadBulletinDetail(id: Long, error: (Throwable) -> Unit) {
        repository.getBulletinDetail(id).requestByVm(this,
            onNext = { bulletinDetailLiveData.setValue(it) },
            onError = { error(it) })
    }


    /**
     * The callback gets true on any successful response and false on any error. The response body
     * is ignored.
     */
    fun checkReadStatus(id: Long, callback: (Boolean) -> Unit) {
        repository.setReadStatus(id).requestByVm(this,
            onNext = { callback(true) },
            onError = { callback(false) })
    }

    /**
     * Joins the userNames of every readUserList entry into one list. A null bean, entry list or
     * name list adds nothing and does not throw.
     */
    fun loadReadUsers(id: Long, isRead: Int, callback: (List<String>) -> Unit) {
        repository.findReadUsers(id, isRead).requestByVm(this,
            onNext = { readUserListBean ->
                callback(mutableListOf<String>().apply {
                    readUserListBean?.readUserList?.forEach {
                        it.userNames?.let { userNames -> addAll(userNames) }
                    }
                })
            })
    }

    /**
     * A null user name becomes an empty string.
     */
    fun getUserName() = repository.getUserName() ?: ""

    /** 当前用户所在企业的名称，用作水印 */
    val companyName: String?
        get() = repository.getCompanyName()
}
