/*
 * Binds each RelationCompany2 to a checked text row that shows its short name and checked flag. It
 * moves a single selection by clearing the previous item's flag, setting the new one's and
 * redrawing both rows.
 */
package com.hp.goalgo.ui.main.project.adapter

import androidx.appcompat.widget.AppCompatCheckedTextView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.RelationCompany2

class RelationCompanyAdapter(list: MutableList<RelationCompany2>? = null) :
		BaseQuickAdapter<RelationCompany2, BaseViewHolder>(R.layout.item_connection_company_list_layout, list) {

	/**
	 * Starts at 0, so the first selectPosition call also unchecks item 0 and redraws it.
	 */
	private var selectedPosition: Int = 0

	override fun convert(helper: BaseViewHolder?, item: RelationCompany2?) {
		helper?.itemView?.let {
			val shortName = it.findViewById<AppCompatCheckedTextView>(R.id.cbCompany)
			shortName.text = item?.shortName ?: ""
			val selectBtn = it.findViewById<AppCompatCheckedTextView>(R.id.cbCompany)
			selectBtn.isChecked = item?.isChecked ?: false
		}

	}

	fun selectPosition(position: Int) {
		getItem(selectedPosition)?.isChecked = false
		notifyItemChanged(selectedPosition)
		selectedPosition = position
		getItem(selectedPosition)?.isChecked = true
		notifyItemChanged(selectedPosition)
	}
}
