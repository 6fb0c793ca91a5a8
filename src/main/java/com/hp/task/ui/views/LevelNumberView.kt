/*
 * Lays out five equally wide checkable numbers in a row. A tap toggles one number without clearing
 * the others, so several can be checked. checkedNum and starNumber read the state back, and the
 * setCheckNumber overloads replace it, recoloring every entry.
 */
package com.hp.task.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CheckedTextView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.hp.task.R

/**
 * 数字等级（1..5）选择：筛选时可多选，创建任务时只显示一个等级
 */
class LevelNumberView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val numbers = (1..MAX_LEVEL).map { level ->
        CheckedTextView(context).apply {
            text = level.toString()
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            // The color must follow each toggle, because the fixed text color does not change with
            // the checked state on its own.
            setOnClickListener { toggle(); updateColor(this) }
        }
    }

    init {
        orientation = HORIZONTAL
        numbers.forEach { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
    }

    private fun updateColor(view: CheckedTextView) {
        view.setTextColor(ContextCompat.getColor(context, if (view.isChecked) R.color.color_4285f4 else R.color.color_333333))
    }

    /** 选中的等级，从小到大 */
    val checkedNum: List<Int>
        get() = numbers.filter { it.isChecked }.map { it.text.toString().toInt() }

    /** 第一个选中的等级，未选为 0 */
    val starNumber: Int
        get() = checkedNum.firstOrNull() ?: 0

    fun setCheckNumber(levels: List<Int>?) {
        // Entry i is checked exactly when i+1 is in levels; null clears all five.
        numbers.forEachIndexed { index, view ->
            view.isChecked = levels?.contains(index + 1) == true
            updateColor(view)
        }
    }

    /** 只选中一个等级，0 或超出范围表示不选 */
    fun setCheckNumber(level: Int) {
        // Example: 3 checks only the third entry, while 0 or 6 clears them all.
        setCheckNumber(if (level in 1..MAX_LEVEL) listOf(level) else null)
    }

    companion object {
        private const val MAX_LEVEL = 5
    }
}
