/*
 * Shows a list of bottom items, each as one text view with a string resource and an optional top
 * drawable.
 */
package com.hp.task.ui.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.task.R
import com.hp.task.model.entity.DetailBottomItem
import com.hp.core.util.setDrawable

class DetailBottomAdapter : BaseQuickAdapter<DetailBottomItem, BaseViewHolder>(
    R.layout.task_detail_bottom_item, mutableListOf()
) {

    override fun convert(helper: BaseViewHolder?, item: DetailBottomItem?) {
        helper?.itemView?.apply {
            val text = findViewById<AppCompatTextView>(R.id.item_tv)
            item?.textRes?.let {
                text.text = text.context.getString(it)
            }
            item?.iconRes?.let {
                text.setDrawable(top = it)
            }
        }
    }

    /**
     * Swaps in the whole item list through resetData. The list starts empty from the constructor.
     */
    fun replaceItems(lst:MutableList<DetailBottomItem>){
        resetData(lst)
    }
}
