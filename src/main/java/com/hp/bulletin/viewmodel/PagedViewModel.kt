/*
 * Keeps a zero-based page counter for subclasses that load paged lists, and exposes LiveData for
 * first-page results, later-page results and failures. refresh and loadNextPage change pageIndex
 * first and then call the subclass's loadData. loadData reads the counter through getPageIndex and
 * isFirstPage. pageSize stays 10 because nothing here changes it.
 */
package com.hp.bulletin.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.core.loading.BaseLoadingViewModel

abstract class PagedViewModel<T>(application: Application) : BaseLoadingViewModel(application) {

    private var pageIndex = 0
    private var pageSize = 10

    val refreshBulletinRecyclerLiveData by lazy { MutableLiveData<Pair<List<T>?, Int>>() }
    val loadMoreBulletinRecyclerLiveData by lazy { MutableLiveData<Pair<List<T>?, Int>>() }
    val requestFailedLiveData by lazy { MutableLiveData<Int>() }

    protected fun isFirstPage(): Boolean = pageIndex == 0

    // Status sent with a page: 2 for a null result, 1 when a full page of 10 arrived, otherwise 0.
    protected fun resolveLoadStatus(list: List<T>?): Int = when {
        list == null -> 2
        list.isEmpty() -> 0
        // Examples: 10 or more items give 1, 7 items give 0.
        list.size >= 10 -> 1
        else -> 0
    }

    fun loadNextPage() {
        // Incremented before loadData, so starting from 0 the first call requests page 1.
        pageIndex++
        loadData()
    }

    fun refresh() {
        pageIndex = 0
        loadData()
    }

    protected fun getPageIndex(): Int = pageIndex
    protected fun getPageSize(): Int = pageSize
    abstract fun loadData()

    override fun reload() {

    }
}
