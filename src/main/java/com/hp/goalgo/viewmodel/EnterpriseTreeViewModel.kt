/*
 * Fetches organization and workbench data through FindAllEnterpriseTree, and marks notices read
 * through MessageRepository, all without a loading indicator. An organization result is passed to
 * loadDateSource, which appends the result's user to its childs. It then deep-copies that list
 * into parent-linked nodes, sets display flags on them and keeps them in treeList for getTreeList.
 * The caller's callback runs only after treeList has been rebuilt.
 */
package com.hp.goalgo.viewmodel

import android.app.Application
import com.hp.common.model.FindAllEnterpriseTree
import com.hp.common.model.entity.EnterpriseTree
import com.hp.common.model.entity.TreeNode
import com.hp.common.util.isNullOrEmpty
import com.hp.core.common.app.Go
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.screen.ScreenUtil
import com.hp.core.util.ioMain
import com.hp.core.util.requestByVm
import com.hp.goalgo.model.entity.DataList
import com.hp.goalgo.model.entity.DateSource
import com.hp.goalgo.repository.MessageRepository

class EnterpriseTreeViewModel(application: Application) : BaseLoadingViewModel(application) {

    private val findAllOnTemporiser by lazy {
        FindAllEnterpriseTree()
    }

    private val dataRepository = MessageRepository()


    /**
     * Copies the given nodes and their children recursively, linking each copy to [parent].
     */
    private fun copyTree(
        source: ArrayList<EnterpriseTree>?,
        parent: EnterpriseTree?
    ): ArrayList<EnterpriseTree> {
        val target = ArrayList<EnterpriseTree>()
        source?.forEach {
            // Each copy keeps the source's childs reference as it is; only mChildrenList receives
            // fresh copies, so both fields must not be treated as one list.
            val copiedNode = EnterpriseTree(
                type = it.type,
                id = it.id,
                account = it.account,
                name = it.name,
                hasChild = it.hasChild,
                person = it.person,
                childs = it.childs,
                departParent = it.departParent,
                roleId = it.roleId,
                roleName = it.roleName,
                parentId = it.parentId,
                ordinal = it.ordinal,
                profile = it.profile,
                logo = it.logo
            )
            // Top-level copies get a null parent, since loadDateSource passes null.
            copiedNode.mParent = parent
            if (!it.childs.isNullOrEmpty()) {
                val copiedChildren = copyTree(it.childs, copiedNode)
                copiedNode.mChildrenList.addAll(copiedChildren)
            }
            target.add(copiedNode)
        }
        return target
    }

    /**
     * getTreeList hands out this same list object, so later clear and addAll calls change what
     * earlier callers hold.
     */
    private var treeList = ArrayList<TreeNode>()

    /**
     * Sets indent and edge flags on every node of the tree, recursing into children.
     */
    private fun setTreeNodeFlags(data: List<TreeNode>) {
        // For three siblings, the first gets first=true and hasNext=true, the middle gets
        // first=false and hasNext=true, and the last gets hasNext=false.
        data.forEachIndexed { index, treeNode ->
            treeNode.setRetract(ScreenUtil.dpToPx(Go.application.resources, 32))
            treeNode.setTreeEdgeNeedRefresh(true)
            treeNode.setFirst(index == 0)
            treeNode.setHasNext(index != data.size - 1)
            // Recursion happens only when hasChild() is true and mChildrenList actually has nodes.
            if (treeNode.hasChild() && !treeNode.mChildrenList.isNullOrEmpty()) {
                setTreeNodeFlags(treeNode.mChildrenList)
            }
        }
    }

    private fun loadOrangeDate(
        testAccount: String,
        hadConnectSys: Int,
        data: Any?,
        userTo: Any?,
        goldOrgId: Int,
        version: Long?,
        onSuccess: (DateSource?) -> Unit
    ) {
        // A null data or userTo ends the call silently, and onSuccess is never invoked.
        if (data == null || userTo == null) return
        findAllOnTemporiser.getOrangeDate(
            testAccount,
            hadConnectSys,
            data,
            userTo,
            goldOrgId,
            0,
            version
        ).requestByVm(
            this,
            success = {
                onSuccess(it)
            },
            showLoading = false
        )
    }

    fun loadWorkBench(
        account: String,
        hadConnectSys: Int,
        version: Long?,
        onSuccess: (ArrayList<DataList>?) -> Unit
    ) {
        findAllOnTemporiser.getWorkBenchDate(account, hadConnectSys, version).requestByVm(
            this,
            success = {
                onSuccess(it)
            },
            showLoading = false
        )
    }

    /**
     * Sends version and pageSize to setNoticeRead and ignores the response.
     */
    fun loadDepartTree(version: Long?, pageSize: Int) {
        ioMain(
            dataRepository.setNoticeRead(version, pageSize)
        ).requestByVm(
            this,
            success = {

            })
    }

    fun loadDateSource(
        account: String,
        hadConnectSys: Int,
        data: Any?,
        userTo: Any?,
        goldOrgId: Int,
        version: Long?,
        onSuccess: (DateSource?) -> Unit
    ) {
        if (data == null || userTo == null) return
        loadOrangeDate(account,hadConnectSys,data,userTo,goldOrgId,version){
            // A null result leaves treeList untouched and skips onSuccess.
            if (it != null){
                // If childs is null, the user is not added and copyTree returns an empty list.
                it.childs?.add(it.user)
                val treeDate = copyTree(it.childs,null)
                setTreeNodeFlags(treeDate)
                // Clearing after the copy is built means treeList is never empty while the copy is
                // being made.
                treeList.clear()
                treeList.addAll(treeDate)
                onSuccess(it)
            }
        }
    }

    override fun reload() {
    }

    fun getTreeList() = treeList

}
