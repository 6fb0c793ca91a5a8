/*
 * Fetches organization data through OrganizationRepository and hands results to caller-supplied
 * callbacks, except searchOrgUsers, which returns the raw Observable. Callbacks given to
 * requestByVm return early on a null result, so onNext is skipped. loadMyOrganization chains two
 * requests: the caller's departments are fetched and marked first, and only on code 0 is the
 * organization tree fetched and marked with the same id list. Marking sets unCheckable on the
 * existing OrganizationChild objects in place, recursing through every level of childs.
 */
package com.hp.organization.presenter

import android.app.Application
import com.hp.common.model.entity.BusinessSystemParams
import com.hp.common.model.entity.OrganizationMember
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.network.response.ErrorResponse
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.requestByVm
import com.hp.organization.model.entity.Organization
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.model.entity.SearchOrgUser
import com.hp.organization.repository.OrganizationRepository
import io.reactivex.Observable

class OrganizationMemberViewModel(application: Application) : BaseLoadingViewModel(application) {

    private val repository by lazy { OrganizationRepository() }

    override fun reload() {

    }

    /**
     * Walks the children depth-first and sets unCheckable to true only when the node id is in the
     * list, e.g. ids [5] gives node 5 true and node 6 false; a null id list sets every node to
     * false.
     */
    private fun markUncheckableChildren(
        children: List<OrganizationChild>?,
        unCheckableChildIds: List<Long>?
    ) {
        children?.forEach {
            // 标记成员节点自定义属性 (是否可交互)
            it.unCheckable = unCheckableChildIds?.contains(it.id) == true
            // A null childs counts as zero, so recursion happens only for nodes that actually have
            // children.
            val length = it?.childs?.size ?: 0
            if (length > 0) {
                markUncheckableChildren(it.childs, unCheckableChildIds)
            }
        }
    }

    /**
     * Marks only the organization's children, not the root node itself, and returns the same
     * mutated instance so it can go straight into the callback.
     */
    private fun markUnselectedChildren(
        organization: Organization,
        unselectedChildIds: List<Long>?
    ): Organization {
        markUncheckableChildren(organization.childs, unselectedChildIds)
        return organization
    }

    fun getEnterpriseTree(
        params: BusinessSystemParams,
        onNext: (Organization) -> Unit
    ) {
        repository.getBusinessSystemOrganization(params)
            .requestByVm(this, {
                // A null response or a missing enterprise tree returns early, so onNext is not
                // called.
                onNext(it?.enterpriseTreeModel ?: return@requestByVm)
            })
    }

    /*获取部门下指定角色列表*/
    fun getOrganizationMembers(
        orgId: Long?, // 部门ID
        isAll: Boolean, // 是否全员
        onNext: (List<OrganizationMember>) -> Unit
    ) {
        repository.getMembersByRole(orgId, isAll)
            .requestByVm(this, { it?.let(onNext) })
    }


    // 查询组织用户
    fun searchOrgUsers(
        orgId: Long?,
        keyword: String?,
        inComingOrg: Boolean,
        inComingDriver: Boolean,
        page: Int
    ): Observable<HttpResponse<List<SearchOrgUser>>> {
        // No request is subscribed here; the caller must subscribe to the returned Observable.
        return repository.searchOrgUsers(orgId, keyword, inComingOrg, inComingDriver, page)
    }

    fun getOrganizationChildren(
        teamIds: List<Long>?, // 部门id列表
        type: Int?, // 拉取人员范围
        onNext: (List<OrganizationChild>) -> Unit
    ) {
        repository.fetchOrgChildrenByTeams(teamIds, type)
            .requestByVm(this, {
                onNext(it ?: return@requestByVm)
            })
    }

    /**
     * @param isWithAll   是否包含全部
     * @param grantStatus 是否包含停用
     * @param level       树的深度
     * @param personType  人员类型
     * @param organizationId      部门id
     */
    fun loadMyOrganization(
        orgId: Long?,
        isWithAll: Boolean,
        grantStatus: Boolean,
        level: Int,
        unselectedChildIds: List<Long>? = null,
        personType: Int? = 2,
        organizationId: Long? = 0L,
        onNext: (List<OrganizationChild>?, Organization) -> Unit
    ) {
        // Set inside flatMap and read in the final callback; it is filled before the tree arrives
        // because the tree request starts only after the departments response is handled.
        var myOrgList: List<OrganizationChild>? = null
        repository
            .getMyDepartments(orgId)
            .flatMap {
                if (it.code == 0) {
                    myOrgList = it.data
                    /*标记我的部门中不可选的节点*/
                    markUncheckableChildren(myOrgList, unselectedChildIds)
                    repository.getOrganizationTree(
                        orgId,
                        isWithAll,
                        grantStatus,
                        level,
                        0,
                        personType,
                        organizationId
                    )
                } else {
                    // A non-zero code ends the chain with ErrorResponse, so the tree is never
                    // requested and onNext is not called.
                    Observable.error(ErrorResponse(it.code, it.message))
                }
            }
            .requestByVm(this, {
                onNext(
                    myOrgList,
                    markUnselectedChildren(
                        it ?: return@requestByVm,
                        unselectedChildIds
                    )
                )
            })
    }

}
