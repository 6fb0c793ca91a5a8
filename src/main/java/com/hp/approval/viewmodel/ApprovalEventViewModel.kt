/*
 * Loads approval events for one organization at a time and publishes them as a flat list of group
 * rows and sub-item rows. loadOrganizations only hands its result to a callback, so callers must
 * pass the list back through setOrganizations before selecting by index. A selection updates the
 * title and then requests events, whose result buildItems turns into rows.
 */
package com.hp.approval.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.approval.facade.ApprovalFacade
import com.hp.approval.model.entity.ApprovalEventBean
import com.hp.approval.model.entity.ApprovalEventItem
import com.hp.approval.model.entity.ApprovalEventSubItem
import com.hp.approval.model.entity.MultiItem
import com.hp.common.model.entity.Organization
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm

class ApprovalEventViewModel(application: Application) : BaseLoadingViewModel(application) {

    private val repository: ApprovalFacade by lazy {
        ApprovalFacade()
    }
    private var selectedIndex = 0
    private var organizations: List<Organization>? = null
    private var pendingOrganization: Organization? = null
    val eventsLiveData: MutableLiveData<List<MultiItem>> by lazy {
        MutableLiveData<List<MultiItem>>()
    }
    val titleChangeLiveData: MutableLiveData<String?> by lazy {
        MutableLiveData<String?>()
    }

    /**
     * The index must lie within the list from setOrganizations, since get throws otherwise.
     */
    private fun selectOrganization(index: Int) {
        selectedIndex = index
        organizations?.get(index)?.let {
            titleChangeLiveData.value = it.name
        }
    }

    // A group is added only together with its sub-items whose status is 0; groups without such items are skipped.
    private fun buildItems(groupEvents: List<ApprovalEventBean>?): List<MultiItem> =
            mutableListOf<MultiItem>().apply {
                groupEvents?.forEach { bean ->
                    val group = ApprovalEventItem(bean)
                    // Every sub-model gets the selected organization's name before the status
                    // filter runs, so models that are filtered out are changed too.
                    bean.approvalEventModels?.map {
                        it.ascriptionName =
                                organizations?.get(selectedIndex)?.name
                        ApprovalEventSubItem(it)
                    }?.filter { it.status == 0 }?.let {
                        if (it.isNotEmpty()) {
                            add(group)
                            addAll(it)
                        }

                    }
                }
            }

    fun setOrganizations(organizations: ArrayList<Organization>) {

        this.organizations = organizations.toList()
    }

    fun onOrganizationSelected(index: Int) {

        // selectedIndex is set before the request, because buildItems reads it for the name it
        // writes into each sub-model.
        selectOrganization(index)
        loadApprovalEvents(organizations?.get(index))
    }

    fun loadApprovalEvents(organization: Organization?) {


        organization?.let {
            pendingOrganization = it
            repository.getApprovalEvents(it.id,
                    it.type, it.id)
                    .requestByVm(this, { beans ->
                        if (pendingOrganization === it) {
                            // This runs only if no later request has replaced pendingOrganization,
                            // so a slow response for an earlier organization cannot overwrite the
                            // current list.
                            eventsLiveData.value = buildItems(beans)
                        }
                    })
        }


    }

    fun loadOrganizations(block:(List<Organization>?) ->Unit) {

        repository.getOrganizations().requestByVm(this, { block(it) })
    }

    fun getOrganizations() =
            organizations ?: emptyList()

    override fun reload() {

    }


}
