/*
 * Loads pages of bulletins through a repository using a stored filter, and builds a flat
 * team-and-group list for display. applyFilter and clearFilter replace the filter fields and
 * restart at the first page. fetchBulletins reads those fields on every load, so later pages keep
 * the same filter. Page 0 results go to the refresh LiveData and later pages to the load-more
 * LiveData, each with a status from resolveLoadStatus; a failed request posts 0 to
 * requestFailedLiveData. loadGroups posts the team list separately from paging.
 */
package com.hp.bulletin.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.bulletin.data.BulletinRepository
import com.hp.bulletin.model.entity.BulGroupDetail
import com.hp.bulletin.model.entity.Bulletin
import com.hp.bulletin.model.entity.CombineData
import com.hp.bulletin.model.entity.FilterData
import com.hp.core.util.requestByVm

class BulletinViewModel(application: Application) : PagedViewModel<Bulletin>(application) {

    private val repository by lazy { BulletinRepository() }
    val bulGroupList by lazy { MutableLiveData<List<CombineData>>() }

    private var teamIds: List<Long>? = null
    private var groupIds: List<Long>? = null
    private var startTime: String? = null
    private var endTime: String? = null
    private var keyword: String? = null

    override fun loadData() {
        fetchBulletins()
    }

    private fun fetchBulletins() {
        repository.getNoticeList(teamIds, groupIds, startTime, endTime, keyword, getPageIndex(), getPageSize())
            .requestByVm(
                this,
                onNext = { list ->
                    val status = resolveLoadStatus(list)
                    if (isFirstPage()) {
                        // isFirstPage is read when the response arrives, not when the request was
                        // sent. So a refresh or loadNextPage called in between changes which
                        // LiveData gets this result.
                        refreshBulletinRecyclerLiveData.value = list to status
                    } else {
                        loadMoreBulletinRecyclerLiveData.value = list to status
                    }
                },
                onError = { requestFailedLiveData.value = 0 }
            )
    }

    fun loadGroups() {
        // The response is flattened by toCombineData, so a null or empty response posts an empty
        // list.
        repository.getTeamAndGroupNotices()
            .requestByVm(
                this,
                onNext = { list -> bulGroupList.value = list.toCombineData().toMutableList() }
            )
    }

    fun applyFilter(filterData: FilterData) {
        // Every field is overwritten, so a null field in filterData removes that criterion rather
        // than keeping the old one.
        teamIds = filterData.teamIds
        groupIds = filterData.groupIds
        startTime = filterData.startTime
        endTime = filterData.endTime
        keyword = filterData.keyword
        // refresh resets the page to 0 before loading, so filtered results arrive on the refresh
        // LiveData.
        refresh()
    }

    fun clearFilter() {
        teamIds = null
        groupIds = null
        startTime = null
        endTime = null
        keyword = null
        refresh()
    }

    /**
     * teamIds is returned as a new mutable list, so changing it does not alter the stored filter.
     */
    fun getFilterData(): FilterData {
        return FilterData(
            keyword = keyword,
            teamIds = teamIds?.toMutableList(),
            groupIds = groupIds,
            startTime = startTime,
            endTime = endTime
        )
    }

    // Flattens each team into a header entry followed by entries for its groups.
    private fun List<BulGroupDetail>?.toCombineData(): List<CombineData> {
        val list = arrayListOf<CombineData>()
        // Example: one team with two groups yields three entries, the team header followed by two
        // group entries tagged with that teamId.
        if (this.isNullOrEmpty()) return emptyList()
        this.forEach {
            list.add(
                CombineData(
                    it.teamId,
                    it.teamName,
                    it.noticeNum,
                    null,
                    it.teamId
                )
            )
            // A team whose groups is null contributes only its header entry.
            list.addAll(it.groups.orEmpty().map { group -> CombineData(group, it.teamId) })
        }
        return list
    }
}
