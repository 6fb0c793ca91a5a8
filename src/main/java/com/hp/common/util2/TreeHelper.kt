/*
 * Prepares a flat list of TreeNode for display. Expanding a node inserts its children right after
 * it, so the list grows in place. setNodeParam walks the full child hierarchy and marks each
 * node's place among its siblings, for drawing the tree lines.
 */
package com.hp.common.util2

import com.hp.common.model.entity.TreeNode
import java.util.ArrayList

object TreeHelper {

    /**
     * 展开节点
     * */
    private fun expandNode(i: Int, nodes: ArrayList<TreeNode>) {
        val node = nodes[i]
        val childrenList = node.mChildrenList
        if (childrenList.isNullOrEmpty()) return
        // The children are inserted directly after their parent, so the loop in
        // setDefaultExpandLevel visits them next and can expand them too.
        nodes.addAll(i + 1, childrenList)
        node.isExpand = true
    }

    /**
     * 设置默认展开的层级
     * @param maxLevel 要展开的最大的层数
     * */
    fun setDefaultExpandLevel(nodes: ArrayList<TreeNode>, maxLevel: Int) {
        // 展开后列表会变长，每轮重新读取 size 以处理新加入的子节点
        var i = 0
        while (i < nodes.size) {
            // With maxLevel = 2, every node whose mLevel is below 2 is expanded.
            if (nodes[i].mLevel < maxLevel) {
                // With maxLevel = 2, nodes at levels 0 and 1 are expanded, so nodes down to level
                // 2 end up in the list.
                expandNode(i, nodes)
            }
            i++
        }
    }

    /**
     * 辅助绘制
     */
    fun setNodeParam(nodeList: List<TreeNode>) {
        nodeList.forEachIndexed { index, node ->
            node.isTreeEdgeNeedRefresh = true
            node.isFirst = index == 0
            // A node is given hasNext = false only when it is the last of its siblings.
            node.hasNext = index != nodeList.lastIndex
            if (node.hasChild()) {
                val childrenList = node.mChildrenList
                if (!childrenList.isNullOrEmpty()) {
                    // The recursion follows mChildrenList whether or not the node is expanded.
                    setNodeParam(childrenList)
                }
            }
        }
    }

}
