/*
 * Drives the dynamic list's level and type filters from both the inline header and a floating bar.
 * setHeaderData must run first: it stores the level count, the current level, the selected types,
 * the change callbacks and the anchor view, and it wires the two header labels. Either bar opens
 * the popups through onLevelClick and onTypeClick. These update this shared state, refresh the
 * caller's label and notify the fragment.
 */
package com.hp.task.ui.fragment.taskdetail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.hp.core.util.CLICK_INTERVAL
import com.hp.core.util.onClick
import com.hp.task.R
import com.hp.task.ui.fragment.taskdetail.support.DynamicFilterPopup
import com.hp.task.ui.fragment.taskdetail.support.DynamicLevelPopup
import com.hp.task.ui.fragment.taskdetail.support.DynamicTypeFilter

/**
 * 动态列表头部的筛选栏（层级、类型）。同一个对象也作为悬浮筛选栏的回调，两处的选择走同一套逻辑。
 */
class DynamicFilterHeader(private val context: Context) : DynamicFilterPopup.FilterCallback {

    private var levelCount = 1
    private var maxLevel = 1
    private var types: List<Int> = emptyList()
    private var onLevelChanged: ((Int) -> Unit)? = null
    private var onTypesChanged: ((List<Int>?) -> Unit)? = null
    private var anchor: View? = null

    /**
     * Levels above 99 show as 99+ followed by the layer suffix.
     */
    private fun levelText(level: Int): String =
        (if (level > 99) "99+" else "$level") + context.getString(R.string.task_layer)

    /**
     * 绑定头部：levels 为动态的总层级数，maxLevel 为当前展示的层级，types 为当前筛选的动态类型。
     */
    fun setHeaderData(
        view: View,
        levels: Int?,
        maxLevel: Int,
        types: List<Int>,
        onLevel: (Int) -> Unit,
        onTypes: (List<Int>?) -> Unit
    ) {
        // A null level count falls back to a single level.
        levelCount = levels ?: 1
        this.maxLevel = maxLevel
        this.types = types
        onLevelChanged = onLevel
        onTypesChanged = onTypes
        anchor = view
        val tvLevel = view.findViewById<AppCompatTextView>(R.id.tvFilterLevel)
        val tvType = view.findViewById<AppCompatTextView>(R.id.tvFilterType)
        tvLevel.text = levelText(maxLevel)
        tvLevel.onClick(CLICK_INTERVAL) {
            onLevelClick(it) { level -> tvLevel.text = levelText(level) }
        }
        tvType.onClick(CLICK_INTERVAL) {
            onTypeClick { label -> tvType.text = label }
        }
    }

    override fun onLevelClick(it: View, listener: (Int) -> Unit) {
        val popup = DynamicLevelPopup(context)
        // Lists one label per level from 1 to levelCount, always at least one, and preselects the
        // current maxLevel.
        popup.setLevels((1..levelCount.coerceAtLeast(1)).map { level -> levelText(level) })
        popup.selectLevel(maxLevel)
        popup.setOnItemSelectedListener { _, position ->
            val level = position + 1
            // Positions are zero-based, so picking the third row sets level 3 for both the label
            // and the fragment.
            maxLevel = level
            listener(level)
            onLevelChanged?.invoke(level)
            popup.dismiss()
        }
        popup.showAsDropDown(it)
    }

    override fun onTypeClick(listener: (String) -> Unit) {
        val filter = DynamicTypeFilter(context)
        val popup = PopupWindow(filter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        filter.setCallbacks({ popup.dismiss() }) { selected, label ->
            types = selected ?: emptyList()
            listener(label)
            // A null selection is stored as an empty list for the next popup but is passed on as
            // null.
            onTypesChanged?.invoke(selected)
            popup.dismiss()
        }
        filter.setSelectTypes(types)
        // Without an earlier setHeaderData call there is no anchor, and the popup is never shown.
        anchor?.let { popup.showAsDropDown(it) }
    }

    override fun onDismissed() {
    }
}
