/*
 * Shows a three-column grid of dynamic types plus an "all" cell, lets the user pick a subset, and
 * on confirm passes the chosen types and a joined label to a callback. setSelectTypes must be
 * called to fill the grid and wire the buttons. It seeds the adapter from the given list, or from
 * defaultTypes when that list is empty. The inner adapter owns the live selection as a set in
 * which -1 marks "all". getSelectedTypes turns that mark into null, which buildLabel turns into
 * the "all" label. setCallbacks only stores the lambdas, which the buttons read at click time, so
 * it may run before or after setSelectTypes.
 */
package com.hp.task.ui.fragment.taskdetail.support

import android.content.Context
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.hp.core.util.config
import com.hp.core.util.onClick
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.task.R
import kotlinx.android.synthetic.main.task_dynamic_type_filter.view.*
import kotlinx.android.synthetic.main.task_item_dynamic_type.view.*

/**
 *description：动态类型筛选
 */
class DynamicTypeFilter(context: Context) : LinearLayoutCompat(context, null) {

    private val adapter: DynamicTypeAdapter by lazy { DynamicTypeAdapter() }
    private val allLabel: String by lazy { context.getString(R.string.all) }
    // This order sets the grid order. 1 has no name in nameForType, so it gets no cell, yet
    // toggleAllSelection still adds it to the selection.
    private val defaultTypes =
        listOf(2, 7, 5, 4, 1)
    // Holds only the initial selection handed to setSelectTypes. The adapter keeps its own set
    // afterwards and never writes back here.
    private var selectedTypes: List<Int>? = null
    private var confirmCallback: ((List<Int>?, String) -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null

    init {
        inflate(context, R.layout.task_dynamic_type_filter, this)
    }

    inner class DynamicTypeAdapter :
        BaseQuickAdapter<DynamicTypeItem, BaseViewHolder>(R.layout.task_item_dynamic_type) {

        /**
         * Holds the listed cells without the "all" entry, so it can be used to test whether every
         * listed type is selected.
         */
        private var items: List<DynamicTypeItem>? = null
        private val allValue = -1
        private val defaultType = 2
        private val selectColor by lazy {
            ContextCompat.getColor(context, R.color.color_4285f4)
        }
        private val normalColor by lazy {
            ContextCompat.getColor(context, R.color.color_191f25)
        }
        /**
         * This set shadows the outer selectedTypes, so inside the adapter the name refers to this
         * set.
         */
        private val selectedTypes = mutableSetOf<Int>()

        fun setItems(total: List<DynamicTypeItem>) {
            items = total
            // The "all" cell is added first, so it takes the first grid position.
            addData(DynamicTypeItem(allValue, allLabel))
            addData(total)
        }

        override fun convert(holder: BaseViewHolder, itemData: DynamicTypeItem) {
            holder.itemView.apply {
                if (selectedTypes.contains(itemData.type)) {
                    tvType.setTextColor(selectColor)
                    tvType.setBackgroundResource(R.drawable.task_bg_dynamic_type_selected)
                } else {
                    tvType.setTextColor(normalColor)
                    tvType.setBackgroundResource(R.drawable.task_bg_dynamic_type)
                }

                tvType.text = itemData.name
                // The whole cell takes the tap. Both branches end in notifyDataSetChanged, which
                // rebinds every cell with the new colours.
                onClick {
                    if (itemData.type == allValue) {
                        toggleAllSelection()
                    } else {
                        toggleTypeSelection(itemData.type)
                    }
                }
            }
        }

        private fun toggleTypeSelection(type: Int) {
            if (selectedTypes.contains(type)) {
                // Deselecting any type means "all" no longer holds. If only one listed type is left, the
                // tap is refused with a toast so at least one type stays selected.
                selectedTypes.remove(allValue)
                // Only selected types that have a cell are counted, so 1 or -1 in the set do not
                // add to the count.
                if (selectedTypes.count { t -> items?.any { it.type == t } == true } == 1) {
                    ToastUtils.show(context, R.string.task_toast_dynamic_type_select)
                    return
                }
                selectedTypes.remove(type)
            } else {
                //列表除去全部后等于已选
                selectedTypes.add(type)
                // items excludes "all", so once every listed type is chosen "all" holds too.
                if (items?.all { selectedTypes.contains(it.type) } == true) {
                    selectedTypes.add(allValue)
                }
            }
            notifyDataSetChanged()
        }

        private fun toggleAllSelection() {
            // Turning "all" off leaves only defaultType (2) selected rather than an empty set.
            if (selectedTypes.contains(allValue)) {
                selectedTypes.clear()
                selectedTypes.add(defaultType)
            } else {
                selectedTypes.add(allValue)
                selectedTypes.addAll(defaultTypes)
            }
            notifyDataSetChanged()
        }

        fun getSelectedTypes(): List<Int>? {
            // Returns a copy of the set. It can hold 1: after choosing "all" and then deselecting
            // 2, the set is {7, 5, 4, 1}.
            return if (selectedTypes.contains(allValue)) null else selectedTypes.toList()
        }

        fun selectTypes(types: List<Int>) {
            // The "all" mark is set only when the given types cover every cell. For example,
            // defaultTypes covers 2, 7, 5 and 4, so the grid starts with "all" selected.
            if (items?.all { types.contains(it.type) } == true) {
                selectedTypes.add(allValue)
            }
            selectedTypes.addAll(types)
            notifyDataSetChanged()
        }
    }

    private fun buildLabel(list: List<Int>?): String {
        // Types without a name, such as 1, drop out. For example, [2, 5] gives the names for 2 and
        // 5 joined by " + ", and null gives allLabel.
        return list?.mapNotNull { nameForType(it) }?.joinToString(" + ") ?: allLabel
    }

    private fun bindTypeList() {
        val list = mutableListOf<DynamicTypeItem>()
        defaultTypes.forEach {
            nameForType(it)?.let { type ->
                list.add(DynamicTypeItem(it, type))
            }
        }
        adapter.setItems(list)
        // An empty list would leave nothing selected, so it falls back to defaultTypes.
        adapter.selectTypes(selectedTypes?.takeIf { it.isNotEmpty() } ?: defaultTypes)
        typeRecycler.config(
            adapter,
            GridLayoutManager(context, 3),
            null
        )
    }

    // Type 8 has a name but no cell, because it is not in defaultTypes, so it only shows up in
    // labels.
    private fun nameForType(type: Int): String? {
        return when (type) {
            2 -> context.getString(R.string.task_title_add_report)
            7 -> context.getString(R.string.task_review)
            5 -> context.getString(R.string.task_approval)
            4 -> context.getString(R.string.task_meeting)
            8 -> context.getString(R.string.task_dynamic_subject_title)
            else -> null
        }
    }

    private fun bindButtons() {
        tvCancel.onClick { cancelCallback?.invoke() }
        tvConfirm.onClick {
            val types = adapter.getSelectedTypes()
            confirmCallback?.invoke(types, buildLabel(types))
        }
    }

    fun setCallbacks(cancelCallback: (() -> Unit), confirmCallback: (List<Int>?, String) -> Unit) {
        this.cancelCallback = cancelCallback
        this.confirmCallback = confirmCallback
    }

    // This is the only place where the grid is filled and the buttons get their click handlers.
    fun setSelectTypes(selectTypes: List<Int>) {
        selectedTypes = selectTypes
        bindTypeList()
        bindButtons()
    }

    data class DynamicTypeItem(val type: Int, val name: String)
}
