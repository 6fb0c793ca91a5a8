/*
 * Keeps the options chosen in a multi-select form field as a list of select items and shows their
 * contents as removable tags. On bind, the list comes from the bound item's checked entries or,
 * when none are checked, from its JSON value; the names are then shown and emitted as one
 * comma-joined string. Deleting a tag removes the entry at the same position, so tag order must
 * match list order. The element value and the value content are both read from this same list.
 */
package com.hp.approval.widget.form

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.model.entity.OptionSelectData
import com.hp.approval.widget.form.support.TagLayoutItemView
import com.hp.common.model.entity.CheckableEntity
import com.hp.common.util2.JsonUtil

/**
 * 选项 组件
 */
class OptionSelectItemView(context: Context) : TagLayoutItemView(context) {

    private var selectedItems: ArrayList<LayoutItem.SelectItem>? = null

    /**
     * Each parsed option becomes a checked item. An empty value yields an empty list, and if
     * parsing stops partway, the options read before the failure are kept.
     */
    private fun parseSelectItems(value: String): List<LayoutItem.SelectItem> {
        val optionSelectList = if (value.isNullOrEmpty()) {
            ArrayList<OptionSelectData>()
        } else {
            val parsed = ArrayList<OptionSelectData>()
            try {
                JsonParser().parse(value).asJsonArray.forEach {
                    parsed.add(Gson().fromJson(it, OptionSelectData::class.java))
                }
            } catch (e: Exception) {
            }

            parsed
        }
        return optionSelectList.map {
            // The id is read as a whole number, or else as a decimal that is then truncated, so an
            // id written as "12.0" still becomes 12. An id that is not a number becomes null.
            LayoutItem.SelectItem(
                elementId = it.id?.let { id -> id.toLongOrNull() ?: id.toDoubleOrNull()?.toLong() },
                content = it.`val`,
                isChecked = true
            )
        }
    }

    override fun bind(item: LayoutItem?) {
        super.bind(item)
        item?.let {
            //选中项按照 elementId 记录; 没有选中项时从 value 中解析
            val checkedList = item.selectItems?.filter { it.isChecked }

            // When nothing is checked, the JSON value decides instead. For example, a value
            // holding ids 3 and 5 checks the entries with elementId 3 or 5 and unchecks every
            // other entry.
            if (checkedList.isNullOrEmpty()) {
                item.value?.let { value ->
                    selectedItems = ArrayList(parseSelectItems(value))
                    // A parsed item with no id is counted as 0 here, so it matches an entry whose
                    // elementId is 0.
                    val ids = selectedItems!!.map { it.elementId ?: 0L }
                    item.selectItems?.forEach {
                        it.isChecked = ids.contains(it.elementId)
                    }
                }
            } else {
                // This is a copy, so removing a tag does not shrink the item's own list. The entry
                // objects themselves are still shared with it.
                this.selectedItems = ArrayList(checkedList)
            }
            selectedItems?.let {
                val checkedNames = it.map { it.content }
                setNamesAsync(checkedNames)
                emitValue(checkedNames.joinToString(","))
            }
        }
    }

    override fun onItemDeleted(position: Int, text: String) {
        // The entry is read before removal so that its id is still available for the match below.
        val item = selectedItems?.get(position)
        selectedItems?.removeAt(position)
        // Only when the layout item in params is not marked as business-system data is the
        // matching entry unchecked, by id.
        params?.let { layoutItem ->
            if (!layoutItem.dataFromBusinessSystem) {
                layoutItem.selectItems?.forEach { selectItem ->
                    if (selectItem.elementId == item?.elementId) {
                        selectItem.isChecked = false
                    }
                }
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter what getElementValue
     * reports.
     */
    fun getCheckedList(): ArrayList<LayoutItem.SelectItem>? {
        return selectedItems
    }

    override fun getElementValue(): String {
        // Each id is turned back into a string next to its content. The result is an empty string
        // when nothing was ever bound.
        return selectedItems?.map { OptionSelectData(it.elementId.toString(), it.content) }?.let { JsonUtil.toJson(it) } ?: ""
    }

    override fun getValueContent(): String {
        return selectedItems?.map { it.content }?.joinToString(",") ?: ""
    }

    fun setBusinessSystemSelectedItems(vararg businessSystemSelectedItem: CheckableEntity) {
        // The id is taken from data only when data is a String. Unlike bind, the names are shown
        // at once through setNames.
        selectedItems = ArrayList(businessSystemSelectedItem.toList().map {
            LayoutItem.SelectItem(
                elementId = (it.data as? String)?.toLong(),
                content = it.title,
                isChecked = true
            )
        })
        val content = selectedItems!!.map { it.content }
        setNames(content)
        emitValue(content.joinToString(","))
    }
}
