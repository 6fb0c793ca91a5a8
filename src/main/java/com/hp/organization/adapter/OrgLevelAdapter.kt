/*
 * Lists OrganizationChild names, one text row each. The row at selectedPosition is highlighted in
 * blue with no drawable, while every other row is grey with a right-arrow drawable. addChild
 * appends an item and rebinds every row.
 */
package com.hp.organization.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.hp.core.util.setDrawable
import com.hp.core.util.getColorRes
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.organization.R
import com.hp.organization.model.entity.OrganizationChild

class OrgLevelAdapter(data: ArrayList<OrganizationChild>): BaseQuickAdapter<OrganizationChild, BaseViewHolder>(R.layout.org_item_select_org_level, data) {

    /**
     * The highlighted row. A value of 0 turns the highlight off, so the first row is never
     * highlighted.
     */
    var selectedPosition: Int = 0

    override fun convert(holder: BaseViewHolder?, child: OrganizationChild?) {
        holder?.itemView?.let { itemView ->
            itemView.findViewById<AppCompatTextView>(R.id.tvLevel).apply {
                text = child?.name
                if (selectedPosition != 0 && holder.adapterPosition == this@OrgLevelAdapter.selectedPosition) {
                    setDrawable()
                    setTextColor(context.getColorRes(R.color.color_4285f4))
                } else {
                    setDrawable(right = R.drawable.ic_black_right_arrow)
                    setTextColor(context.getColorRes(R.color.color_70707a))
                }
            }
        }
    }

    fun addChild(orgChild: OrganizationChild) {
        mData.add(orgChild)
        // Rebinds all rows, so each one works out its highlight again.
        notifyDataSetChanged()
    }
}
