/*
 * Shows a titled, collapsible list of search-result nodes backed by TeamContentAdapter.
 * initAdapter must run first, since every call through the nullable listAdapter does nothing until
 * it is set. The arrow shows or hides the list container. The expand label appears when more than
 * three nodes are set, and tapping it hides the label and asks the adapter to expand all.
 * syncCheckStates copies check states from an outside selection onto matching list nodes and
 * redraws.
 */
package com.hp.team.views

import android.content.Context
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.model.entity.BaseNode
import com.hp.core.util.onClick
import com.hp.core.util.config
import com.hp.core.util.hide
import androidx.core.view.isVisible
import com.hp.core.util.show
import com.hp.team.R
import com.hp.team.page.content.TeamContentAdapter
import kotlinx.android.synthetic.main.team_search_expand_list_layout.view.*

class TeamSearchExpandView(
        context: Context
) : LinearLayoutCompat(context) {

    // Holds the inflated layout so the listeners can reach ivArrow and tvExpand through it.
    private val rootView: View = inflate(context, R.layout.team_search_expand_list_layout, this)

    private var listAdapter: TeamContentAdapter? = null

    init {
        setListeners()
    }

    // Starts true, so the first arrow tap hides clRecycle and sets the down icon.
    private var expanded = true //展开or收起

    private fun setListeners() {
        rootView.ivArrow.onClick {
            toggleRecycleVisibility()
        }
        rootView.tvExpand.onClick { expandAll() }
    }

    private fun expandAll() {
        // Because of this check, a second tap does nothing once the label has hidden itself.
        if (tvExpand.isVisible) {
            tvExpand.hide()
            listAdapter?.expandAll()
        }
    }

    private fun toggleRecycleVisibility() {
        if (expanded) {
            clRecycle.hide()
            ivArrow.setImageResource(R.drawable.ic_item_list_down)
        } else {
            clRecycle.show()
            ivArrow.setImageResource(R.drawable.ic_item_list_up)
        }
        expanded = !expanded

    }

    fun resetAdapter() {
        listAdapter?.uncheckAll()
    }

    fun initAdapter(multiCheck: Boolean) {
        listAdapter = TeamContentAdapter(arrayListOf(), multiCheck)
        // listAdapter was assigned on the line above, so the !! cannot fail here.
        recExpand.config(listAdapter!!)
        tvExpand.hide()
    }

    fun syncCheckStates(checkList: List<BaseNode>, multiCheck: Boolean) {
        // Compares every list node with every selected node, so n list nodes and m selected nodes
        // cost n*m isSameNode calls. When several selected nodes match, the last one's state wins.
        listAdapter?.data?.forEach { node ->
            checkList.forEach {
                if (it.isSameNode(node, multiCheck)) {
                    node.checkState = it.checkState
                }
            }
        }
        listAdapter?.notifyDataSetChanged()
    }


    fun setListData(nodes: List<BaseNode>) {
        // For example, 4 nodes show the expand label and 3 hide it. The adapter is set to
        // collapsed before its data is replaced.
        if (nodes.size > 3) {
            tvExpand.show()
        } else {
            tvExpand.hide()
        }
        listAdapter?.setExpanded(false)
        listAdapter?.resetData(nodes)
    }

    fun setOnRecycleItemClick(itemClick: (Boolean, BaseNode) -> Unit) {
        listAdapter?.setItemClickListener(itemClick)
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

}
