/*
 * Binds organization rows, each with a name, a next-level marker and a checkbox. The marker shows
 * only when the item has children, and the checkbox is styled for single or multiple choice. In
 * single-choice mode, selectedCheckBox holds the one checked box view. A click on another box
 * unchecks it and takes its place, and a click on it again keeps it checked and sends no callback.
 * Every other click reports multiSelect, the item and the box's new state to the listener set
 * through setCheckListener.
 */
package com.hp.organization.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.organization.R
import com.hp.organization.model.entity.OrganizationChild

class OrgSelectAdapter(data: ArrayList<OrganizationChild>) : BaseQuickAdapter<OrganizationChild, BaseViewHolder>(R.layout.org_item_select_org_layout, data) {
    /**是否多选 */
    var multiSelect = true;
    /**
     * Only the value 31 is tested: it hides the checkbox for items of type 3. The default 3 shows
     * the checkbox on every row.
     */
    var selectMode = 3
    /** recycler view中单选记录的position */
    private var selectedPosition: Int? = null
    /** 勾选状态变化的回调：是否多选、条目、是否选中 */
    private var checkListener: ((Boolean, OrganizationChild, Boolean) -> Unit)? = null
    private var selectedCheckBox: AppCompatCheckBox? = null
    override fun convert(holder: BaseViewHolder, itemData: OrganizationChild) {
        val view = holder.itemView
        view.findViewById<AppCompatTextView>(R.id.tvOrgName).apply {
            text = itemData.name
        }
        if ((itemData.childs?.size ?: 0) > 0) {
            view.findViewById<AppCompatTextView>(R.id.next_level).show()
        } else {
            view.findViewById<AppCompatTextView>(R.id.next_level).hide()
        }
        if (multiSelect) {
            view.findViewById<AppCompatCheckBox>(R.id.checkbox).setBackgroundResource(R.drawable.drawable_transfer_multi_checked_selector_new)
        } else {
            view.findViewById<AppCompatCheckBox>(R.id.checkbox).setBackgroundResource(R.drawable.drawable_transfer_single_checked_selector_new)
        }
        // Row views are recycled, so each bind either makes this box the current single choice or
        // releases it if it held that role for an earlier item. Releasing it stops a later click
        // from unchecking an unrelated row.
        view.findViewById<AppCompatCheckBox>(R.id.checkbox).apply {
            isChecked = itemData.isChecked
            if (!multiSelect && itemData.isChecked) {
                selectedCheckBox = this
            } else if (selectedCheckBox == this) {
                selectedCheckBox = null
            }
        }
        // 模式31下，类型为3的条目不显示勾选框
        if (selectMode == 31 && itemData.type == 3) {
            view.findViewById<AppCompatCheckBox>(R.id.checkbox).visibility = View.GONE
        } else {
            view.findViewById<AppCompatCheckBox>(R.id.checkbox).visibility = View.VISIBLE
        }
        view.findViewById<AppCompatCheckBox>(R.id.checkbox).onClick { checkBox ->
            if (!multiSelect) {
                if (selectedCheckBox != null) {
                    if (checkBox == selectedCheckBox) {
                        selectedCheckBox?.apply {
                            isChecked = true
                        }
                        return@onClick
                    }
                    selectedCheckBox?.apply {
                        isChecked = false
                    }
                }
                selectedPosition = holder.adapterPosition
                selectedCheckBox = checkBox
            }
            // The item's isChecked is not changed here. The listener gets the new state and has to
            // keep the data in step, or the next bind restores the old state from itemData.
            getItem(holder.adapterPosition)?.let { child ->
                checkListener?.invoke(multiSelect, child, checkBox.isChecked)
            }
        }
    }

    fun setCheckListener(checkListener: (Boolean, OrganizationChild, Boolean) -> Unit) {
        this.checkListener = checkListener
    }

}
