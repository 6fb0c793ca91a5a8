/*
 * Renders an enterprise tree on top of TreeNodeAdapter. Each EnterpriseTree node gets a logo or
 * department icon, a title built from its type, level, person count and role, an expand arrow, and
 * a highlight when selected. Tapping the row body moves the single selection from the previous
 * node to this one, refreshes both rows and tells an EnterpriseTreeClickListener. Tapping the
 * arrow only forwards itemExpandIconClicked. Deleting a node also lowers subTaskCount on its
 * TaskTreeNode ancestors.
 */
package com.hp.okr.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.TreeNode
import com.hp.common.ui.adapter.TreeNodeAdapter
import com.hp.common.util.loadAllTypeProfile
import com.hp.common.util.setMargin
import com.hp.core.common.app.AppConfig
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.okr.R
import com.hp.okr.ui.main.treeview.EnterpriseTree
import com.hp.task.model.entity.TaskTreeNode

class EnterPriseSelectAdapter(nodeList: ArrayList<TreeNode>) : TreeNodeAdapter(nodeList) {

    /**
     * Extends the base listener with expand-arrow and selection callbacks. bindView only calls
     * them when onClickListener implements this interface.
     */
    interface EnterpriseTreeClickListener : OnItemClickListener {
        override fun itemClicked(position: Int, node: TreeNode)

        fun itemExpandIconClicked(position: Int, treeNode: TreeNode)

        fun itemSelected(position: Int, node: TreeNode)
    }

    override val itemViewResource: Int
        get() = R.layout.item_enterprise_select

    override fun deleteNodeInTree(node: TreeNode) {
        super.deleteNodeInTree(node)
        // Walks from the removed node's parent up to the root, lowering subTaskCount by exactly
        // one on each TaskTreeNode ancestor.
        var parent = node.mParent
        while (null != parent) {
            if (parent is TaskTreeNode) {
                parent.subTaskCount--
            }
            parent = parent.mParent
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bindView(itemView: View, position: Int, node: TreeNode) {
        val recyItem = itemView.findViewById<LinearLayoutCompat>(R.id.tree_item)
        val rightArrow = itemView.findViewById<AppCompatImageView>(R.id.imExpand)
        var tvName: AppCompatTextView = itemView.findViewById(R.id.tvName)
        // Only EnterpriseTree nodes are bound; any other node returns before a view is changed.
        if (node !is EnterpriseTree)
            return


        val selectBackground = getBackgroundColor(node.isSelected)
        recyItem.setMargin(16, 0, 0, 0)
        itemView.setBackgroundResource(selectBackground )
        val enterpriseTree: EnterpriseTree = node
        setHeadPicture(itemView, enterpriseTree)
        var title:String
        // A type-0 node on level 1 shows the my_company string. Otherwise, a node with person 0
        // shows the text from roleName, and any other node shows its name and count; for example,
        // "Sales" with person 5 gives "Sales(5)".
        if (0 == enterpriseTree.type && node.mLevel == 1) {
            title = AppConfig.getApplication().getString(R.string.my_company)
        }else if(enterpriseTree.person == 0){
            title = roleName(enterpriseTree)
        }else{
            title =
                enterpriseTree.name + "(" + enterpriseTree.person + ")"
        }
        tvName.text =title
        // A tap on the row outside tree_item only rebinds all rows. Selection is handled by the
        // tree_item listener below.
        itemView.setOnClickListener {
            notifyDataSetChanged()
        }

        setExpandView(rightArrow, node)
        recyItem.setOnClickListener {
            // A tap on the node that is already selected changes nothing and sends no callback.
            if (currentSelectedNode == node) {
                // Node already selected
                return@setOnClickListener
            }

            currentSelectedNode?.let { toUnSelectNode ->
                // Deselect previous selected node

                toUnSelectNode.isSelected = false
                // If the previous node can no longer be found in the tree, only its flag is
                // cleared and no row is refreshed.
                val prevSelectedPosition = getNodePositionInTree(toUnSelectNode)
                if (prevSelectedPosition != RecyclerView.NO_POSITION) {
                    // Note, NO_POSITION is a constant -1
                    notifyItemChanged(prevSelectedPosition)
                }
            }

            node.isSelected = true
            notifyItemChanged(position)

            // The listener is told after both selection flags have changed.
            if (onClickListener is EnterpriseTreeClickListener) {
                (onClickListener as EnterpriseTreeClickListener).itemSelected(position, node)
            }

        }
        rightArrow.setOnClickListener {
            if (onClickListener is EnterpriseTreeClickListener) {
                (onClickListener as EnterpriseTreeClickListener).itemExpandIconClicked(position, node)
            }
        }
    }

    private fun setExpandView(view: AppCompatImageView, treeNode: TreeNode) {
        if (treeNode is EnterpriseTree) {
            val thisTreeNode: EnterpriseTree = treeNode
            // The arrow shows only when hasChild is above 0, and a null hasChild counts as 0. Its
            // image still follows isExpand for every node type.
            if (thisTreeNode.hasChild ?: 0 > 0) {
                view.show()
            } else {
                view.hide()
            }
        }
        val expandedImageId: Int = if (treeNode.isExpand) {
            R.drawable.icon_right_arrow_top
        } else {
            R.drawable.icon_right_arrow_bottom
        }
        view.setImageResource(expandedImageId)
    }

    private fun nameAndRoleName(it: EnterpriseTree): String{
        // For example, name "Dev" with roleName "Lead" yields "Dev-Lead". An empty or null
        // roleName yields the name alone.
        return if(!it.roleName.isNullOrEmpty()){
            it.name+ "-" +it.roleName
        }else{
            it.name.toString()
        }
    }

    private fun roleName(it: EnterpriseTree): String{
        // Only type-0 nodes carry the role suffix; other types show the name alone.
        return if(it.type == 0){
            nameAndRoleName(it)
        }else{
            it.name.toString()
        }
    }

    private fun setHeadPicture(view: View, node: EnterpriseTree) {
        val ivEnterpriseLogo = view.findViewById<TextImageView>(R.id.tvLogo)
        val ivDepartLogo = view.findViewById<AppCompatImageView>(R.id.tvDepartLogo)
        // Type 3 shows the department icon in place of the avatar. Type 2 draws logo, and any
        // other type draws profile, each passing name and a type number to loadAllTypeProfile.
        if (3 == node.type) {
            ivDepartLogo.show()
            ivEnterpriseLogo.hide()
        } else if (2 == node.type) {
            ivEnterpriseLogo.show()
            ivEnterpriseLogo.loadAllTypeProfile(node.logo, node.name,6)

            ivDepartLogo.hide()
        } else {
            ivEnterpriseLogo.show()
            ivEnterpriseLogo.loadAllTypeProfile(node.profile, node.name,3)

            ivDepartLogo.hide()
        }
    }

    /**
     * Returns a resource id: a drawable when selected and a colour otherwise.
     * setBackgroundResource accepts both.
     */
    private fun getBackgroundColor(isSelect: Boolean): Int {
        return if (isSelect) R.drawable.color_eaf1ff else R.color.white
    }
}
