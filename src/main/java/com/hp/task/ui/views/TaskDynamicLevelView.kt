/*
 * Draws a level badge: an icon scaled to a fixed width, with the level number beside it. Levels of
 * 100 and up show as "99+", and zero or below draws no text. setLevel triggers both a re-measure
 * and a redraw, because the width depends on the text.
 */
package com.hp.task.ui.views

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.hp.task.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

class TaskDynamicLevelView(
    context: Context,
    attributeSet: AttributeSet
) :
    View(context, attributeSet) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Lazy, so decoding runs at first draw, after padding is set. The initializers run in order
     * and padding is declared below. The first pass reads only the bounds; the second scales the
     * width to padding. For example, a 48 px wide image with padding 32 px decodes at 32/48.
     */
    private val image by lazy {
        val options = BitmapFactory.Options()
        // 设置为true,不进行实际的加载,而是获取位图可估计的参数,如尺寸
        options.inJustDecodeBounds = true
        // 加载id，获取图片的大小
        BitmapFactory.decodeResource(resources, R.drawable.task_ic_dynamic_level, options)
        options.inJustDecodeBounds = false
        // 按原始宽度缩放，使图片宽度为 padding 像素
        options.inDensity = options.outWidth
        options.inTargetDensity = padding
        BitmapFactory.decodeResource(resources, R.drawable.task_ic_dynamic_level, options)
    }

    private var level = 0
    private var padding = context.dip(16)
    private var spacing = context.dip(8)
    private var textWidth = context.dip(12)

    init {
        paint.color = Color.parseColor("#333333")
        paint.textSize = context.sp(10).toFloat()
    }

    /**
     * The text baseline sits at spacing, starting 2dp left of the icon's right edge.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawBitmap(image, 0f, spacing.toFloat() / 2, paint)
        if (level <= 0) return
        val text = if (level >= 100) "99+" else level.toString()
        canvas.drawText(
            text,
            (padding - context.dip(2)).toFloat(),
            spacing.toFloat(),
            paint
        )
    }

    /**
     * Height is spacing/2 (the icon's top offset) plus padding. Width is padding plus the measured
     * text. For example, level 150 measures "99+". Level 0 still measures "0", though onDraw skips
     * it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var desiredWidth = 0
        var desiredHeight = 0

        desiredHeight += spacing / 2
        textWidth = paint.measureText(if (level >= 100) "99+" else level.toString()).toInt()
        desiredHeight += padding
        desiredWidth += padding

        desiredWidth += textWidth

        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    fun setLevel(level: Int) {
        this.level = level
        requestLayout()
        invalidate()
    }
}
