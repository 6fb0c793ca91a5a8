/*
 * Hosts a node list inside an inflated layout and passes page operations on to the BaseNodeAdapter
 * installed by setAdapter. setData and refresh do nothing until setAdapter has run, because the
 * adapter is still null. Drill-in taps go from the adapter's next-click callback through this view
 * to the listener set by setOnNextClick. That listener can be assigned before or after the
 * adapter.
 */
package com.hp.team.page

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.BaseNode
import com.hp.common.selector.SelectConfig
import com.hp.team.R
import com.hp.team.page.content.BaseNodeAdapter
import kotlinx.android.synthetic.main.team_view_page.view.*

class PageView : LinearLayoutCompat, PageContract {
    override val pageView: View
        get() = this

    private var adapter: BaseNodeAdapter<out RecyclerView.ViewHolder>? = null
    private var nextClickListener: ((BaseNode, Int) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflates into this view, so pageRecycler below is found among the inflated children.
        inflate(context, R.layout.team_view_page, this)
    }

    fun setAdapter(
        adapter: BaseNodeAdapter<out RecyclerView.ViewHolder>,
        layoutManager: RecyclerView.LayoutManager? = null,
        itemDecoration: RecyclerView.ItemDecoration? = null
    ) {
        this.adapter = adapter

        pageRecycler.adapter = adapter

        // Falls back to a vertical list when no layout manager is passed.
        pageRecycler.layoutManager = layoutManager ?: LinearLayoutManager(context)

        itemDecoration?.let {
            pageRecycler.addItemDecoration(it)
        }

        // Reads nextClickListener at tap time, so a later setOnNextClick still takes effect.
        adapter.setNextClickListener { node, position ->
            nextClickListener?.invoke(node, position)
        }

        adapter.setItemClickListener { node, position ->
        }
    }

    override fun setData(list: List<BaseNode>?, config: SelectConfig?, isFlatMode: Boolean) {
        // Clearing first empties and redraws the list before the new data is stored.
        adapter?.clearData()
        adapter?.setData(list, config, isFlatMode)
    }

    override fun refresh() {
        adapter?.refresh()
    }

    fun setOnNextClick(nextClick: (BaseNode, Int) -> Unit) {
        this.nextClickListener = nextClick
    }
}
