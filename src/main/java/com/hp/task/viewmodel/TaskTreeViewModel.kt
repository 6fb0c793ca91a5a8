/*
 * Keeps a one-root task tree for display and changes it in place when the server sends new data.
 * Each request converts the response into TaskTreeNode objects through buildTree, which links
 * every node to its parent. TreeHelper.setNodeParam is then run on the new nodes. loadTaskTree
 * swaps in a new root. refreshNode and loadChildren edit a node that is already in the tree. Each
 * success callback runs only when the response is non-null.
 */
package com.hp.task.viewmodel

import android.app.Application
import com.hp.common.model.entity.TreeNode
import com.hp.common.util2.TreeHelper
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.task.approval.TaskRepository
import com.hp.task.model.entity.TaskTreeData
import com.hp.task.model.entity.TaskTreeNode

class TaskTreeViewModel(application: Application) : BaseLoadingViewModel(application) {

    /**
     * Holds at most one root, because showSingleNode clears the list before adding to it.
     */
    private var nodes = ArrayList<TreeNode>()

    private val taskRepository by lazy { TaskRepository() }

    /**
     * 将任务数据递归转换为树节点
     */
    private fun buildTree(list: List<TaskTreeData>, parent: TaskTreeNode?): List<TaskTreeNode> {
        // Builds depth-first: each node gets its parent before its children are built, so the
        // children can point back to it. A null level or subTaskCount becomes 0, while a null
        // status stays null.
        val result = ArrayList<TaskTreeNode>()
        for (data in list) {
            val node = TaskTreeNode(
                data.id,
                data.name,
                data.status?.toInt(),
                data.level?.toInt() ?: 0,
                data.subTaskCount?.toInt() ?: 0,
                data.parentId,
                data.process
            )
            node.mParent = parent
            val subList = data.subList
            if (!subList.isNullOrEmpty()) {
                node.mChildrenList.addAll(buildTree(subList, node))
            }
            result.add(node)
        }
        return result
    }

    /**
     * Returns the live list, not a copy, so callers see the later clear and add in showSingleNode.
     */
    fun getNodes(): ArrayList<TreeNode> {
        return nodes
    }

    /**
     * 加载任务树数据
     */
    fun loadTaskTree(taskId: Long?, onSuccess: () -> Unit) {
        taskRepository.getTaskTree(taskId, true).requestByVm(this,
            { response ->
                response?.let {
                    // 构建树结构
                    val treeNodes = buildTree(listOf(it), null)
                    TreeHelper.setNodeParam(treeNodes)
                    showSingleNode(treeNodes[0])
                    onSuccess()
                }
            },
            { ex -> showToast(ex.message ?: "") },
            showLoading = false
        )
    }

    /**
     * 只显示单个节点
     */
    private fun showSingleNode(node: TaskTreeNode) {
        nodes.clear()
        nodes.add(node)
        TreeHelper.setDefaultExpandLevel(nodes, 3)
    }

    /**
     * 刷新任务节点数据
     * @param node 要刷新的节点
     * @param isChildrenSetChange 子任务集合是否发生变化
     * @param onSuccess 刷新成功后的回调，参数表示任务是否刚变为已完成
     */
    fun refreshNode(node: TaskTreeNode, isChildrenSetChange: Boolean, onSuccess: (Boolean) -> Unit) {
        taskRepository.getTaskTree(node.id, false).requestByVm(this,
            { response ->
                response?.let {
                    if (isChildrenSetChange) {
                        // Adds one to this node and to every TaskTreeNode above it, whatever
                        // number of children came back. For a chain root → A → B, refreshing B
                        // raises B, A and root by 1 each.
                        node.subTaskCount++
                        // 更新父节点的子任务数量
                        increaseParentSubTaskCount(node)
                        // 构建子节点数据
                        val treeNodes = it.subList?.let { it1 ->
                            buildTree(it1, node)
                        } ?: ArrayList()
                        TreeHelper.setNodeParam(treeNodes)
                        // 替换当前节点的子节点列表
                        node.mChildrenList.clear()
                        node.mChildrenList.addAll(treeNodes)
                        onSuccess(false)
                    } else {
                        // This is true only when the stored progress is below 100 and the fetched
                        // progress is 100. A change from 80 to 100 gives true, and a change from
                        // 100 to 100 gives false.
                        val wasInProgress = node.process != 100f && it.process == 100f
                        // 任务刚完成时，把所有子孙节点也标记为已完成
                        if (wasInProgress) {
                            if (node.hasChild() && !node.mChildrenList.isNullOrEmpty()) {
                                markAllCompleted(node.mChildrenList)
                            }
                        }
                        // 更新节点信息
                        node.process = it.process
                        node.status = it.status?.toInt()
                        node.name = it.name
                        onSuccess(wasInProgress)
                    }
                }
            },
            { ex -> showToast(ex.message ?: "") },
            showLoading = true
        )
    }

    /**
     * 增加父节点的子任务数量
     */
    private fun increaseParentSubTaskCount(node: TaskTreeNode) {
        // Walks up mParent links to the root. Ancestors that are not TaskTreeNode are skipped, but
        // the walk still goes on past them.
        var parent = node.mParent
        while (parent != null) {
            if (parent is TaskTreeNode) {
                parent.subTaskCount++
            }
            parent = parent.mParent
        }
    }

    /**
     * 将节点及其所有子孙节点标记为已完成
     */
    private fun markAllCompleted(nodes: List<TreeNode>) {
        for (node in nodes) {
            // Entries that are not TaskTreeNode are skipped, and so is everything below them.
            if (node is TaskTreeNode) {
                node.process = 100f
                node.status = 2
                // 递归处理子节点
                if (node.hasChild() && !node.mChildrenList.isNullOrEmpty()) {
                    markAllCompleted(node.mChildrenList)
                }
            }
        }
    }

    /**
     * 加载子任务
     */
    fun loadChildren(node: TaskTreeNode, onSuccess: () -> Unit) {
        taskRepository.getTaskTree(node.id, false).requestByVm(this,
            { response ->
                response?.let {
                    // The fetched children are added after any existing ones, unlike the
                    // replacement done in refreshNode.
                    val treeNodes = buildTree(it.subList.orEmpty(), node)
                    TreeHelper.setNodeParam(treeNodes)
                    // 添加到当前节点的子节点列表
                    node.mChildrenList.addAll(treeNodes)
                    onSuccess()
                }
            },
            { ex ->
                endLoading()
                // This error path calls endLoading before the toast, which the other error
                // handlers do not do.
                showToast(ex.message ?: "")
            },
            showLoading = true
        )
    }

    override fun reload() {

    }
}
