/*
 * Lists organizations vertically with single selection. Item clicks from the adapter come back to
 * this view, which moves the highlighted position and then forwards the index and item to the
 * caller's callback.
 */
package com.hp.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.common.model.entity.Organization
import com.hp.common.ui.adapter.SelectOrganizationAdapter
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.listener.OnItemClickListener

class SelectOrganizationRecycler : ExpandRecycler, OnItemClickListener {

    val adapter: SelectOrganizationAdapter
    private var itemClickListener: ((Int, Organization) -> Unit)? = null

    /**
     * The adapter is created and wired here, so it exists before any setData call or click.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        adapter = SelectOrganizationAdapter(mutableListOf())
        setAdapter(adapter)
        setLayoutManager(LinearLayoutManager(context))
        adapter.setOnItemClickListener(this)
    }

    fun setData(list: List<Organization>) {
        adapter.resetData(list)
    }

    fun setOnItemClickListener(itemClickListener: (Int, Organization) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The old position is redrawn first so its selected look is cleared, then the new one is
        // redrawn; the callback runs only after the selection has been updated.
        val lastPosition = this.adapter.selectedPosition
        this.adapter.notifyItemChanged(lastPosition)
        this.adapter.selectedPosition = position
        this.adapter.notifyItemChanged(position)
        itemClickListener?.invoke(position, this.adapter.getItem(position))
    }
}
