/*
 * Draws each task tree row with an expand icon and dotted connector lines, a selected background,
 * the name, an optional end icon with matching padding, and a percent value. A row tap moves the
 * single selection to the tapped node, redraws both affected rows, and notifies the base
 * onClickListener if it is a TreeItemListener. Expand taps are only forwarded to that listener.
 * Deleting a node also lowers subTaskCount on every TaskTreeNode ancestor.
 */
package com.hp.task.ui.adapter

import com.hp.common.util.formatFloat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hp.common.model.entity.TreeNode
import com.hp.common.ui.adapter.TreeNodeAdapter
import com.hp.common.widget.DottedLineView
import com.hp.core.locale.LocaleUtil
import com.hp.core.common.app.AppConfig
import com.hp.core.util2.AppLifecycleHelper
import com.hp.core.util.getDrawableRes
import com.hp.task.R
import com.hp.task.model.entity.TaskTreeNode
import java.util.Locale
import com.hp.core.util.hide
import com.hp.core.util.invisible
import com.hp.core.util.show

class TaskTreeAdapter(nodeList: ArrayList<TreeNode>) : TreeNodeAdapter(nodeList) {

    interface TreeItemListener : TreeNodeAdapter.OnItemClickListener {
        fun itemExpandIconClicked(position: Int, node: TreeNode)
        fun itemSelected(position: Int, node: TreeNode)
    }

    override val itemViewResource: Int = R.layout.task_tree_listview_item

    //展开的图标显示
    private fun bindExpandIcon(ivExpand: ConstraintLayout, treeNode: TreeNode) {
        // The expand icon shows the close image when the node is expanded and the open image
        // otherwise. The bottom line appears only under an expanded node that has children, and
        // the start line is hidden on root nodes.
        val expandIcon: ImageView = ivExpand.findViewById(R.id.expand_icon)
        val bottomLine: DottedLineView = ivExpand.findViewById(R.id.bottom_line)
        val lineStart: DottedLineView = ivExpand.findViewById(R.id.start_line)
        val line: DottedLineView = ivExpand.findViewById(R.id.centre_line)

        if (treeNode.isExpand) {
            expandIcon.setImageResource(R.drawable.task_ic_close_list)
        } else {
            expandIcon.setImageResource(R.drawable.task_ic_open_list)
        }
        if (treeNode.isExpand && treeNode.hasChild()) {
            show(bottomLine)

        } else {
            hide(bottomLine)
        }

        if (treeNode.isRoot) { //如果是在最上层，则不显示虚线
            hide(lineStart)
        } else {
            show(lineStart)
        }

        // For a leaf, invisible keeps the icon's layout space while the centre line is drawn
        // instead.
        if (!treeNode.hasChild()) {// 如果当前节点没有子节点，则隐藏展开和收起图标
            invisible(expandIcon)
            show(line)
        } else {
            show(expandIcon)
            hide(line)
        }
    }

    override fun bindView(
        itemView: View,
        position: Int,
        node: TreeNode
    ) {
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.tree_item)
        val ivExpand: ConstraintLayout = itemView.findViewById(R.id.expand_layout)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val ivEndIcon: ImageView = itemView.findViewById(R.id.iv_end_icon)
        val tvPercent: TextView = itemView.findViewById(R.id.tv_percent)

        // The views are looked up first, but a node that is not a TaskTreeNode leaves the row
        // showing whatever it last displayed.
        if (node !is TaskTreeNode) {
            return
        }

        //顶层并且没有子节点，隐藏展开按钮
        if (node.isRoot && !node.hasChild()) {
            hide(ivExpand)
        } else {
            show(ivExpand)
            // 绑定展开图标
            bindExpandIcon(ivExpand, node)
        }

        if (node.isSelected) { //如果当前节点的选中，修改其背景颜色
            itemView.setBackgroundResource(R.drawable.task_tree_item_selected_background)
        } else {
            itemView.setBackgroundResource(R.color.white)
        }

        val rightPadding: Int
        val status = node.status
        // Status 3 shows the end icon and widens the name's right padding to 67dp. Any other
        // status, including null, hides the icon and uses 45dp. The English drawable is picked
        // only when the locale equals Locale.ENGLISH, which a locale with a country, such as
        // en-US, does not.
        if (status != null && status == 3) {
            rightPadding = AppLifecycleHelper.dpToPx(tvName.context.resources, 67)
            if (LocaleUtil.getCurrentLocale() == Locale.ENGLISH) {
                ivEndIcon.setImageDrawable(AppConfig.getApplication().getDrawableRes(R.drawable.task_ic_list_delay_en))
            } else {
                ivEndIcon.setImageDrawable(AppConfig.getApplication().getDrawableRes(R.drawable.task_ic_list_delay))
            }
            show(ivEndIcon)
        } else {
            rightPadding = AppLifecycleHelper.dpToPx(tvName.context.resources, 45)
            hide(ivEndIcon)
        }
        tvName.setPadding(
            tvName.paddingLeft,
            tvName.paddingTop,
            rightPadding,
            tvName.paddingBottom
        )
        tvName.text = node.name

        tvPercent.text = "${node.process.formatFloat()}%"

        // Clicking the outer row only refreshes all rows. Selection is handled by itemLayout
        // below.
        itemView.setOnClickListener {
            notifyDataSetChanged()
        }
        // 设置项目点击事件
        itemLayout.setOnClickListener {
            // Tapping the node that is already selected does nothing. Otherwise the old node is
            // deselected and its row redrawn if getNodePositionInTree still finds it, where -1
            // means it is gone. The tapped row is then marked and redrawn at the position captured
            // at bind time. currentSelectedNode is not assigned here.
            if (currentSelectedNode != node) { //如果选中的节点不是当前点击的节点
                currentSelectedNode?.let {
                    it.isSelected = false
                    val prePosition = getNodePositionInTree(it)
                    if (prePosition != -1) {
                        notifyItemChanged(prePosition)
                    }

                }

                node.isSelected = true
                notifyItemChanged(position)
                (onClickListener as? TreeItemListener)?.itemSelected(position, node)
            }
        }

        // 设置展开图标区域点击事件
        ivExpand.setOnClickListener {
            (onClickListener as? TreeItemListener)?.itemExpandIconClicked(position, node)
        }
    }

    /**
     * After the base removal, walks mParent up to the root and subtracts one from subTaskCount on
     * each TaskTreeNode ancestor. For example, removing a grandchild lowers both its parent and
     * its grandparent by 1. This relies on treeNode.mParent still being set after
     * super.deleteNodeInTree.
     */
    override fun deleteNodeInTree(treeNode: TreeNode) {
        super.deleteNodeInTree(treeNode)

        var parent = treeNode.mParent
        while (parent != null) {
            if (parent is TaskTreeNode) {
                // 将父节点的子任务数量减一
                parent.subTaskCount -= 1
            }
            parent = parent.mParent
        }
    }
}
