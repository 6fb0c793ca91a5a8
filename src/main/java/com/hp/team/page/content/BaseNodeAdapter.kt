/*
 * Base adapter that holds the node list, the selection mode and the click listeners for subclasses
 * that draw the rows. setData stores the mode and the list, and the row count comes from that
 * list. onItemClick changes check state on the nodes themselves, redraws the tapped row and
 * reports to the optional SelectionHandler.
 */
package com.hp.team.page.content

import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.BaseNode
import com.hp.common.selector.SelectConfig
import com.hp.team.selection.SelectionHandler
import java.util.Stack

abstract class BaseNodeAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private var dataList: List<BaseNode>? = null
    private var itemClickListener: ((BaseNode, Int) -> Unit)? = null
    private var nextClickListener: ((BaseNode, Int) -> Unit)? = null
    private var multiSelect: Boolean = false
    private var flatMode: Boolean = false

    protected fun isMultiSelect(): Boolean = multiSelect
    protected fun isFlatMode(): Boolean = flatMode
    protected fun getItemClickListener(): ((BaseNode, Int) -> Unit)? = itemClickListener
    protected fun getNextClickListener(): ((BaseNode, Int) -> Unit)? = nextClickListener

    /**
     * An unset or cleared list gives zero rows.
     */
    override fun getItemCount(): Int = dataList?.size ?: 0

    protected open fun onItemClick(node: BaseNode, position: Int) {
        // Nodes that cannot be checked are ignored entirely, including the handler call.
        if (!node.isCheckable) return
        if (multiSelect) {
            toggleCheck(node, position)
        } else {
            toggleSingleCheck(node, position)
        }
        checkCounter?.selectNode(node, multiSelect)
    }

    private fun toggleCheck(node: BaseNode, position: Int) {
        node.toggleChecked()
        propagateCheckState(node)
        notifyItemChanged(position)
    }

    /**
     * Depth-first walk with an explicit stack that copies the node's new state onto the node and
     * every checkable descendant. Uncheckable nodes keep their state, but their children are still
     * visited. A node with null or empty childNodes returns early.
     */
    private fun propagateCheckState(node: BaseNode) {
        val children = node.childNodes ?: return
        if (children.isEmpty()) return
        
        val checkState = node.checkState
        val stack = Stack<BaseNode>()
        stack.push(node)
        
        while (!stack.isEmpty()) {
            val current = stack.pop()
            if (current.isCheckable) {
                current.checkState = checkState
            }
            current.childNodes?.forEach { child ->
                stack.push(child)
            }
        }
    }

    /**
     * Only the tapped node changes here; other rows are not touched.
     */
    private fun toggleSingleCheck(node: BaseNode, position: Int) {
        node.toggleChecked()
        notifyItemChanged(position)
    }

    open fun refresh() {
        notifyDataSetChanged()
    }

    open fun setData(list: List<BaseNode>?, config: SelectConfig?, flatMode: Boolean) {
        // A null config means single selection.
        this.multiSelect = config?.isMulti == true
        this.flatMode = flatMode
        // 保存列表副本
        this.dataList = list?.toList()
    }

    fun clearData() {
        dataList = null
        notifyDataSetChanged()
    }

    fun getData(): List<BaseNode>? = dataList

    fun setItemClickListener(itemClick: (BaseNode, Int) -> Unit) {
        this.itemClickListener = itemClick
    }

    fun setNextClickListener(nextClick: (BaseNode, Int) -> Unit) {
        this.nextClickListener = nextClick
    }

    /**
     * Stays null until setCheckCounter is called, and until then clicks update nodes without
     * reporting.
     */
    private var checkCounter: SelectionHandler? = null

    fun setCheckCounter(checkCounter: SelectionHandler) {
        this.checkCounter = checkCounter
    }
}
