/*
 * Lists organizations by name and marks one row as selected. The row whose adapter position equals
 * selectedPosition gets a blue name, and all other rows get dark grey.
 */
package com.hp.common.ui.adapter

import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.R
import com.hp.common.model.entity.Organization
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder

class SelectOrganizationAdapter(data: MutableList<Organization>) :
    BaseQuickAdapter<Organization, BaseViewHolder>(R.layout.item_select_organization, data) {
    /**
     * Defaults to the first row. Changing it only affects rows bound afterwards, so rows already
     * on screen keep their color until they are rebound.
     */
    var selectedPosition = 0

    override fun convert(holder: BaseViewHolder?, itemData: Organization) {
        holder?.itemView?.let { itemView ->
            itemView.findViewById<AppCompatTextView>(R.id.tvOrgName)?.text =
                itemData.name
            // Both branches set a color, so a reused row never keeps the highlight from the item
            // it showed before.
            if (holder.adapterPosition == selectedPosition) {
                itemView.findViewById<AppCompatTextView>(R.id.tvOrgName)
                    .setTextColor(Color.parseColor("#479CD9"))
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tvOrgName)
                    .setTextColor(Color.parseColor("#333333"))
            }
        }
    }
}
