/*
 * Renders a TreeNode tree as a flat RecyclerView list in which nodeList holds only the visible
 * rows, each expanded node followed directly by its visible descendants. Expanding and collapsing
 * splice children into or out of that list, and deleting builds on collapsing; none of these
 * methods notify the RecyclerView of changes.
 */
package com.hp.common.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.TreeNode
import com.hp.common.util2.TreeHelper

abstract class TreeNodeAdapter(private val nodeList: ArrayList<TreeNode>) :
    RecyclerView.Adapter<TreeNodeAdapter.NodeViewHolder>() {
    protected var onClickListener: OnItemClickListener? = null
    /**
     * Set during binding whenever the bound node is selected and never cleared here, so it holds
     * the last selected node that was bound.
     */
    var currentSelectedNode: TreeNode? = null
    abstract val itemViewResource: Int
    fun setOnclickListener(onClickListener: OnItemClickListener) {
        this.onClickListener = onClickListener
    }

    abstract fun bindView(itemView: View, position: Int, node: TreeNode)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NodeViewHolder {
        return NodeViewHolder(getItemView(parent, viewType))
    }

    open fun getItemView(
        parent: ViewGroup,
        viewType: Int
    ): View {
        return LayoutInflater.from(parent.context).inflate(itemViewResource, parent, false)
    }

    override fun onBindViewHolder(holder: NodeViewHolder, position: Int) {
        val node = nodeList[position]
        if (node.isSelected) {
            currentSelectedNode = node
        }
        //设置边距
        if (node.hasTreeEdge) {
            val edge = node.edge
            val itemView = holder.itemView
            if (itemView is ViewGroup) {
                // Keeps only the last two children and removes the ones before them, so edge views
                // prepended by an earlier bind of this recycled holder do not pile up.
                for (i in 0 until itemView.getChildCount() - 2) {
                    (holder.itemView as ViewGroup).removeViewAt(0)
                }
                //倒序插入到最前面，保持 edge 原有的顺序
                for (j in edge.reversed()) {
                    val view = LayoutInflater.from((holder.itemView as ViewGroup).context)
                        .inflate(j, holder.itemView as ViewGroup, false)
                    (holder.itemView as ViewGroup).addView(view, 0)
                }
            }
        } else {
            // Indent grows by retract for each level below the first: retract 40 at mLevel 3 gives
            // 80 px of start padding, and mLevel 1 gives none.
            val retract: Int = node.retract * (node.mLevel - 1)
            holder.itemView.setPadding(
                retract, holder.itemView.getPaddingTop(), holder.itemView
                    .getPaddingEnd(), holder.itemView.getPaddingBottom()
            )
        }
        holder.itemView.setOnClickListener { v -> onClickListener?.itemClicked(position, node) }
        bindView(holder.itemView, position, node)
    }

    override fun getItemCount(): Int {
        return nodeList.size
    }

    open fun deleteNodeInTree(node: TreeNode) {
        val nodePositionInTree = getNodePositionInTree(node)
        if (nodePositionInTree != -1) {
            // Collapses first so the node's visible descendants, which sit right after it, leave
            // the list before the node itself.
            collapseChildTree(nodePositionInTree)
            nodeList.removeAt(nodePositionInTree)
        }
        // The node is detached from its parent even when it was not visible; the remaining
        // siblings go to TreeHelper.setNodeParam and the parent is marked selected.
        val parent: TreeNode? = node.mParent
        if (parent != null) {
            parent.mChildrenList.remove(node)
            node.mChildrenList.clear()
            //更新一下子节点的属性
            TreeHelper.setNodeParam(parent.mChildrenList)
            parent.isSelected = true
        }
    }

    fun expandChildTree(position: Int) {
        val node = nodeList[position]
        if (node.isExpand) {
            return
        }
        if (node.mChildrenList.isNullOrEmpty()) {
            return
        }
        // Inserts only direct children right after the node; their own children stay hidden until
        // expanded separately.
        nodeList.addAll(position + 1, node.mChildrenList)
        node.isExpand = true
    }

    fun collapseChildTree(position: Int) {
        val node = nodeList[position]
        if (!node.isExpand) {
            return
        }
        if (node.mChildrenList.isNullOrEmpty()) {
            return
        }
        val childrenList = node.mChildrenList
        val childSize = childrenList.size
        // Each child is always at position + 1 once its earlier siblings are gone, and an expanded
        // child is collapsed first so its descendants leave from just behind it: [N, A, a1, a2, B]
        // with A expanded becomes [N, A, B], then [N, B], then [N].
        for (i in 0 until childSize) {
            if (childrenList[i].isExpand) {
                collapseChildTree(position + 1)
            }
            nodeList.removeAt(position + 1)
        }
        node.isExpand = false
    }

    fun getNodePositionInTree(node: TreeNode): Int {
        // Matches by equals and returns -1 when the node is not among the visible rows.
        return nodeList.indexOf(node)
    }

    interface OnItemClickListener {
        fun itemClicked(position: Int, node: TreeNode)
    }

    class NodeViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
