package com.hp.team.selection

import com.hp.common.model.entity.BaseNode

/**
 * 节点选择处理的统一入口，通过监听器回传选择结果。
 */
interface SelectionHandler {

    /**
     * 选中或取消选中单个节点
     * @param node 被操作的节点
     * @param checked 目标勾选状态
     */
    fun selectNode(node: BaseNode, checked: Boolean)

    /**
     * 批量应用选中状态
     */
    fun applySelection(nodes: List<BaseNode>?, checked: Boolean)

    /**
     * 获取当前已选列表
     */
    fun getSelected(): List<BaseNode>

    /**
     * 清空所有已选
     */
    fun clear()

    /**
     * The checked value in this callback is nullable, so listeners must handle a change that
     * reports no single target state.
     */
    interface SelectionListener {
        /**
         * 选择状态变化后回调
         * @param changedNodes 状态变化的节点集合
         * @param checked 变化后的状态
         */
        fun onSelectionChanged(changedNodes: List<BaseNode>, checked: Boolean?)
    }

    fun setListener(listener: SelectionListener)
}
