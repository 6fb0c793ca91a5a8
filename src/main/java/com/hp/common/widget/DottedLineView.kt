/*
 * Draws one dashed line through the middle of the view. The line is horizontal when the width is
 * at least the height, so a square view gets a horizontal line, and vertical otherwise. The stroke
 * and dash lengths scale with screen density.
 */
package com.hp.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 描述: 虚线（树形列表的连接线）。比宽高，宽者画横线，否则画竖线。
 */
class DottedLineView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val density = resources.displayMetrics.density

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#C9CDD4")
        style = Paint.Style.STROKE
        strokeWidth = density
        // Dashes are 3dp drawn and 2dp skipped; at density 2 that is 6px on and 4px off.
        pathEffect = DashPathEffect(floatArrayOf(3 * density, 2 * density), 0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width >= height) {
            val y = height / 2f
            canvas.drawLine(0f, y, width.toFloat(), y, paint)
        } else {
            val x = width / 2f
            canvas.drawLine(x, 0f, x, height.toFloat(), paint)
        }
    }
}
