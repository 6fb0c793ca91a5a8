/*
 * List adapter for relation companies in which one entry is checked at a time. convert copies each
 * item's isChecked flag into its checkbox, and selectItem moves the flag from the previously
 * selected position to the new one and refreshes both rows.
 */
package com.hp.okr.ui.main.project.relation

import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.model.entity.RelationCompany
import kotlinx.android.synthetic.main.item_relation_company.view.*

class RelationCompanyAdapter(companies: MutableList<RelationCompany>? = null) :
        BaseQuickAdapter<RelationCompany, BaseViewHolder>(R.layout.item_relation_company, companies) {

    // Starts at 0, so the first selectItem call clears the first item's flag.
    private var selectedPosition = 0

    override fun convert(helper: BaseViewHolder?, item: RelationCompany?) {
        helper?.itemView?.run {
            cbCompany.text = item?.shortName ?: ""
            cbCompany.isChecked = item?.isChecked ?: false
        }
    }

    fun selectItem(position: Int) {
        getItem(selectedPosition)?.isChecked = false
        notifyItemChanged(selectedPosition)

        selectedPosition = position
        getItem(position)?.isChecked = true
        notifyItemChanged(position)
    }
}
