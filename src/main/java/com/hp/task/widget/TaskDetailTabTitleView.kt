/*
 * Sets a 15 sp title with its normal and selected colours in the constructor. The base class
 * switches between those colours on selection, and the two overrides add the bold or regular
 * weight and the optional size change.
 */
package com.hp.task.widget

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import androidx.core.content.ContextCompat
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import com.hp.task.R

/**
 * 任务详情页签标题：选中时加粗并变为主题色
 */
class TaskDetailTabTitleView(context: Context) : SimplePagerTitleView(context) {
    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        normalColor = ContextCompat.getColor(context, R.color.color_333333)
        selectedColor = ContextCompat.getColor(context, R.color.color_4285f4)
    }

    /** 选中 / 未选中时的字号（sp）；为 0 时不改变字号 */
    var selectedSize = 0f
    var normalSize = 0f

    /**
     * super runs first so the base colour switch still happens. With selectedSize 0 the text keeps
     * its current size, such as the 15 sp from init.
     */
    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        typeface = Typeface.DEFAULT_BOLD
        if (selectedSize > 0f) setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize)
    }

    /**
     * Mirrors onSelected. A tab enlarged to 18 sp on selection returns to normalSize here, or
     * stays at 18 sp if normalSize is 0.
     */
    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        typeface = Typeface.DEFAULT
        if (normalSize > 0f) setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize)
    }

}
