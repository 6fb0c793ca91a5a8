/*
 * Builds an organization tree for display and serves data lists and search results, all loaded
 * through the repository. Results from the repository come back through requestByVm callbacks.
 * Each response is copied into EnterpriseTree nodes that link to their parents, then marked with
 * indent and first/last flags. loadRoot adds the top layer to the held node list. loadChildren
 * attaches a new layer under a node that has already been built, so the root must be loaded first.
 */
package com.hp.okr.viewmodel

import android.app.Application
import com.hp.common.model.entity.TreeNode
import com.hp.common.util.isNullOrEmpty
import com.hp.core.common.app.AppConfig
import com.hp.core.util2.AppLifecycleHelper
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.okr.chat.EnterpriseDataRepository
import com.hp.okr.model.entity.DataList
import com.hp.okr.model.entity.DateSource
import com.hp.okr.model.entity.SearchData
import com.hp.okr.ui.main.treeview.EnterpriseTree

class EnterpriseTreeViewModel(application: Application) : BaseLoadingViewModel(application) {

    /**
     * Created on first use, so the repository is only built once a load or search runs.
     */
    private val repository by lazy { EnterpriseDataRepository() }

    /**
     * Holds only the root layer; deeper layers live in each node's mChildrenList.
     */
    private val treeNodes = arrayListOf<TreeNode>()

    override fun reload() {

    }

    /**
     * 把获取到的组织架构树形结构，复制成带父子关系的[EnterpriseTree]
     *
     * @param rootData 组织架构[EnterpriseTree]
     * @param parent [EnterpriseTree]
     */
    private fun buildTree(rootData: ArrayList<EnterpriseTree>?, parent: EnterpriseTree?): ArrayList<EnterpriseTree> {
        val result = arrayListOf<EnterpriseTree>()
        if (rootData == null) return result
        for (data in rootData) {
            // Copies each entry so the new node can carry its own parent link and child list.
            val node = EnterpriseTree(
                data.type,
                data.id,
                data.account,
                data.name,
                data.hasChild,
                data.person,
                data.childs,
                data.departParent,
                data.roleId,
                data.roleName,
                data.parentId,
                data.ordinal,
                data.profile,
                data.logo
            )
            node.mParent = parent
            // 递归构建
            if (!data.childs.isNullOrEmpty()) {
                // The new node becomes the parent of the next level, so the links are set at every
                // depth.
                val children = buildTree(data.childs!!, node)
                node.mChildrenList.addAll(children)
            }
            result.add(node)
        }
        return result
    }

    /** 设置节点的缩进、首尾标记等显示属性 */
    private fun decorateNodes(data: List<TreeNode>) {
        data.forEachIndexed { index, treeNode ->
            treeNode.retract = AppLifecycleHelper.dpToPx(AppConfig.getApplication().resources, 32)
            treeNode.isTreeEdgeNeedRefresh = true
            // For three siblings, index 0 is first, and only index 2 gets hasNext false.
            treeNode.isFirst = index == 0
            treeNode.hasNext = index != data.lastIndex
            // Recurses only when the node reports children and its list has entries; a lazily
            // loaded node with an empty list is skipped.
            if (treeNode.hasChild() && !treeNode.mChildrenList.isNullOrEmpty()) {
                decorateNodes(treeNode.mChildrenList)
            }
        }
    }

    /**
     * 加载根节点，初始化树形结构的数据
     */
    fun loadRoot(account: String, orgType: Int, source: Any?, startTime: Any?, operatorType:Int,dataThreadId: Long?, onSuccess: (dateSource: DateSource?) -> Unit) {
        if (source == null || startTime == null) return
        fetchDateSource(account,orgType,source,startTime,operatorType,dataThreadId) {
            if (it != null) {
                // When childs is non-null, the user is appended last, so it becomes the final root
                // sibling.
                it.childs?.add(it.user)
                val layer = buildTree(it.childs,null)
                decorateNodes(layer)
                treeNodes.addAll(layer)
                onSuccess.invoke(it)
            }
        }
    }

    /**
     * 加载子节点树形结构的数据
     */
    fun loadChildren(account: String, orgType: Int, source: Any?, startTime: Any?, operatorType:Int, parent: TreeNode?, dataThreadId: Long?, onSuccess: (DateSource?) -> Unit,) {
        if (source == null || startTime == null) return
        fetchDateSource(account,orgType,source,startTime,operatorType,dataThreadId) {
            // Runs even when the response is null; buildTree then returns an empty layer and
            // onSuccess receives null.
            val layer = buildTree(it?.childs,parent as EnterpriseTree)
            decorateNodes(layer)
            parent.mChildrenList.addAll(layer)
            onSuccess(it)
        }
    }

    private fun fetchDateSource(account: String,orgType:Int,source: Any?,startTime: Any?,operatorType:Int,dataThreadId: Long?,callback: (DateSource?) -> Unit) {
        if (source == null || startTime == null) return
        // Loads without showing the loading indicator, unlike searchData.
        repository.loadDateSource(account,orgType,source,startTime,operatorType,0,dataThreadId).requestByVm(this,{ callback(it) }, showLoading = false)
    }

    /**
     * 获取数据列表
     */
    fun fetchDataLists(account: String,orgType: Int,dataThreadId: Long?, onSuccess: (list:ArrayList<DataList>?) -> Unit) {
        repository.loadDataLists(account,orgType,dataThreadId).requestByVm(this,{ onSuccess(it) }, showLoading = false)
    }

    /**
     * Returns the live list, so callers see later root additions.
     */
    fun getTreeNodes(): ArrayList<TreeNode> = treeNodes

    /**
     * 搜索
     */
    fun searchData(account:String,keywords: String, beginDate: Int, dataAttribution: List<Long>?, onSuccess: (list: List<SearchData>?) -> Unit) {
        // With no attribution list, onSuccess is never called.
        if (dataAttribution == null) return
        repository.search(account,keywords,beginDate,dataAttribution).requestByVm(this,{ onSuccess(it) })
    }
}
