/*
 * Base node for a tree list: each node links to its parent and children, works out its depth from
 * its parent, and builds a cached list of layout ids for the connector lines drawn before its row.
 * The edge list is rebuilt only when it is empty or flagged for refresh.
 */
package com.hp.common.model.entity

import com.hp.common.R

/**
 * 树形列表基础节点
 */
abstract class TreeNode {

    /**
     * 节点层级
     */
    var mLevel = -1
        get() {
            // The level is computed once, on first read. A root gets 1 and a child of a level-1
            // node gets 2. If the parent changes later, the level is not updated.
            if (field == -1) {
                field = (mParent?.mLevel ?: 0) + 1
            }
            return field
        }

    /**
     * 节点是否展开
     */
    var isExpand = false

    /**
     * 是否被选择
     */
    var isSelected = false

    /**
     * 父节点
     */
    var mParent: TreeNode? = null

    /**
     * 子节点集合
     */
    var mChildrenList: ArrayList<TreeNode> = arrayListOf()

    /**
     * 缩进值
     */
    var retract = 16

    /**
     * 是否还有下个兄弟节点
     */
    var hasNext: Boolean = false

    /**
     * 是否是最顶端节点
     */
    var isFirst: Boolean = false

    /**
     * 树节点 连接线是否需要刷新
     */
    var isTreeEdgeNeedRefresh: Boolean = false

    /**
     * 保存所有的 树形节点 连接线的 id
     */
    private val treeEdge: MutableList<Int> = mutableListOf()


    /**
     * 是否有树节点连接线
     */
    var hasTreeEdge = false

    /**
     * 是否有子节点
     */
    open fun hasChild() = this.mChildrenList.isNotEmpty()

    /**
     * 是否是 dest 父亲
     */
    open fun isParent(dest: TreeNode) = dest.mParent == this

    /**
     * 是否是根节点
     */
    val isRoot: Boolean get() = this.mParent == null

    /**
     * Recurses up to the root so that ancestor columns come first. Each non-root ancestor adds a
     * line if it has a later sibling, otherwise a blank.
     */
    private fun getParentTreeEdge(node: TreeNode): List<Int> {
        val list = arrayListOf<Int>()
        if (node.isRoot) {
            return arrayListOf()
        }
        node.mParent?.let { list.addAll(getParentTreeEdge(it)) }
        //是否有下个兄弟节点
        if (node.hasNext) {
            list.add(R.layout.default_tree_edge_layout)
        } else {
            list.add(R.layout.default_tree_edge_blank_layout)
        }
        return list
    }

    /**
     * 树形列表的 连接线
     */
    val edge: List<Int>
        get() {
            // A root never fills treeEdge, so its edge list stays empty.
            if (isRoot) {
                return treeEdge
            }
            // Set isTreeEdgeNeedRefresh after sibling changes to force a rebuild; the flag is
            // cleared below.
            if (treeEdge.isEmpty() || isTreeEdgeNeedRefresh) {
                treeEdge.clear()
                mParent?.let {
                    treeEdge.addAll(getParentTreeEdge(it))
                }
                // For example, a level-3 node with a next sibling, whose level-2 parent has none,
                // ends up with [blank, line].
                if (hasNext) {
                    treeEdge.add(R.layout.default_tree_edge_layout)
                } else {
                    //只添加头
                    treeEdge.add(R.layout.default_tree_edge_top_layout)
                }
                isTreeEdgeNeedRefresh = false
            }
            return treeEdge
        }
}
