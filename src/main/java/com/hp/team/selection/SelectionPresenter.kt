/*
 * Tracks which nodes of a team and chat-room tree are selected, in single or multiple mode, and
 * reports changes to registered listeners. initialize must run first: it stores the config and
 * root nodes, builds the CheckStateResolver that the other paths use, and preloads checkedMembers.
 * Public calls go through updateChecked (multiple), selectOnly (single) or clear. Each one edits
 * the checkedNodes set, then asks the resolver to recompute check states over rootNodes and
 * notifies watchers; selectOnly does those last two steps only for a TeamNode.
 */
package com.hp.team.selection

import com.hp.common.model.entity.BaseNode
import com.hp.common.model.entity.ChatRoomNode
import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import java.util.Stack

/**
 * SelectionTransitions.createHandler builds instances and calls initialize right away.
 */
class SelectionPresenter : SelectionHandler {

    // 原始节点 - state 未初始化
    private var rootNodes: List<BaseNode>? = null
    // 被选节点 - state 已初始化
    private val checkedNodes = mutableSetOf<BaseNode>()
    // selectConfig
    private var config: SelectConfig? = null
    // 状态管理者
    private lateinit var checkStateHelper: CheckStateResolver
    // 监听者
    private val watchers = mutableListOf<SelectionHandler.SelectionListener>()

    /**
     * 提供的节点集 - 经过过滤之后的
     *
     * @param list
     * @param newType
     * @param parentType
     * @return
     */
    private fun filterNodes(
        list: List<BaseNode>,
        newType: String? = null,
        parentType: String? = null
    ): List<BaseNode> {
        val collection = ArrayList<BaseNode>()
        if (list.isEmpty()) {
            return collection
        }
        // Depth-first walk with an explicit stack. Each TeamNode or ChatRoomNode is tested, then
        // its childNodes are pushed, so a whole subtree is collected. Nodes of any other type are
        // dropped together with their children. The stack pops the last pushed item first, so
        // siblings [A, B] come out as B before A.
        val stack = Stack<BaseNode>()
        stack.addAll(list)
        while (stack.isNotEmpty()) {
            when (val node = stack.pop()) {
                is TeamNode -> {
                    if (checkStateHelper.isTeamSelectable(node, newType, parentType)) {
                        collection.add(node)
                    }
                    node.childNodes?.forEach {
                        stack.push(it)
                    }
                }
                is ChatRoomNode -> {
                    // Chat rooms are tested with newType only, while teams also get parentType;
                    // updateChecked passes no newType.
                    if (checkStateHelper.isChatRoomSelectable(node, newType)) {
                        collection.add(node)
                    }
                    node.childNodes?.forEach {
                        stack.push(it)
                    }
                }
            }
        }
        return collection
    }

    /**
     * An empty list with a true or false flag is dropped, but null passes, so clear() still
     * notifies with an empty list.
     */
    private fun notifyWatchers(list: List<BaseNode>, select: Boolean?) {
        // 过滤null
        if (select != null && list.isEmpty()) return
        // 通知
        watchers.forEach {
            it.onSelectionChanged(list, select)
        }
    }

    /**
     * 更新单选或勾选
     */
    private fun updateChecked(vararg nodes: BaseNode) {
        val list = ArrayList<BaseNode>()
        // checked is overwritten for each node, so watchers receive the last node's state. For
        // nodes [checked, unchecked], watchers get false together with both subtrees in the list.
        var checked: Boolean? = null
        nodes.forEach {
            checked = it.checkState == "checked"
            // Each node expands to itself and its selectable descendants, tested with
            // config.selection as parentType. That whole group is then added to or removed from
            // checkedNodes.
            val found = filterNodes(listOf(it), parentType = config?.selection)
            list.addAll(found)
            if (checked == true) {
                checkedNodes.addAll(found)
            } else {
                checkedNodes.removeAll(found)
            }
        }
        // 更新状态
        checkStateHelper.applyCheckState(rootNodes, list, true)
        // 通知
        notifyWatchers(list, checked)
    }

    /** 更新目录 */
    private fun selectOnly(node: BaseNode) {
        // Single mode replaces the whole set. The node is stored, when checked, whatever its type, but only a
        // TeamNode triggers state computation and notification.
        checkedNodes.clear()
        if (node.checkState == "checked") checkedNodes.add(node)
        // 通知
        val checked = if (node.checkState == "checked") null else false
        if (node is TeamNode) {
            val list = listOf<BaseNode>(node)
            // 更新状态
            checkStateHelper.applyCheckState(rootNodes, list, false)
            notifyWatchers(list, checked)
        }
    }


    /** 设置已有选项 */
    override fun applySelection(list: List<BaseNode>?, multiple: Boolean) {
        // Null or empty input resets everything through clear(), which also notifies watchers.
        if (list.isNullOrEmpty()) {
            clear()
            return
        }
        if (multiple) {
            updateChecked(*list.toTypedArray())
        } else {
            // In single mode only the first element is applied, and the rest of the list is
            // ignored.
            list.getOrNull(0)?.let { selectOnly(it) }
        }
    }

    /**
     * 获取被选节点。
     * @return
     */
    override fun getSelected(): List<BaseNode> {
        // Returns a copy in the set's insertion order, so callers can't modify checkedNodes
        // through it.
        return checkedNodes.toList()
    }

    /**
     * 设置选项中元素
     *
     * @param item
     * @param multiple 是否为多选模式   true - 多选   false - 单选
     */
    override fun selectNode(item: BaseNode, multiple: Boolean) {
        if (multiple) {
            updateChecked(item)
        } else {
            // 单选
            selectOnly(item)
        }
    }

    /**
     * 清空选项内容
     */
    override fun clear() {
        checkedNodes.clear()
        // The resolver gets an empty list with reset = true. The multi flag falls back to false
        // when there is no config.
        checkStateHelper.applyCheckState(rootNodes, emptyList(), config?.isMulti ?: false, reset = true)
        // 通知
        notifyWatchers(emptyList(), null)
    }

    /**
     * 添加监听
     *
     * @param watcher SelectionListener
     */
    override fun setListener(watcher: SelectionHandler.SelectionListener) {
        watchers.add(watcher)
    }

    /**
     * Must precede every other call, because checkStateHelper is lateinit and using the presenter
     * before this throws. With null nodes, rootNodes stays null and checkedMembers are ignored.
     */
    fun initialize(nodes: List<BaseNode>?, selectConfig: SelectConfig?) {
        this.config = selectConfig
        this.checkStateHelper = CheckStateResolver(selectConfig)
        if (nodes != null) {
            this.rootNodes = nodes
            val alreadyList = selectConfig?.checkedMembers
            // Preselected members go straight into checkedNodes as TeamNodes, without recomputing
            // check states or notifying listeners.
            if (!alreadyList.isNullOrEmpty()) {
                // 自动选中已有用户
                checkedNodes.addAll(alreadyList.map {
                    it.toTeamNode()
                })
            }
        }
    }

}
