/*
 * SeekBar fixed to 0..100 that takes a float progress and can be made read-only by refusing
 * touches.
 */
package com.hp.task.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * 动态中的进度条（0..100）；isEditable 为 false 时只展示、不响应拖动
 */
class TaskDynamicSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    var isEditable: Boolean = true

    init {
        max = 100
    }

    fun setProcess(process: Float) {
        // The fraction is truncated and the result clamped: 57.9 gives 57, -5 gives 0 and 130
        // gives 100.
        progress = process.toInt().coerceIn(0, 100)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false without calling super drops the touch, so the thumb cannot be dragged.
        return if (isEditable) super.onTouchEvent(event) else false
    }
}
