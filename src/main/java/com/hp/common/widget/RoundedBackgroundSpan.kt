/*
 * Replaces a text range with a rounded rectangle in one colour, with the same text drawn over it
 * in another colour. getSize reserves the text width plus horizontal padding on both sides, and
 * draw paints the box and the text inside that space. An optional sp size overrides the paint's
 * text size in both methods, so the measured width and the drawing agree.
 */
package com.hp.common.widget

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.style.ReplacementSpan
import android.util.TypedValue

/**
 * @description A Dynamic Mark Span
 */

class RoundedBackgroundSpan(
    private val textColor: Int,
    private val backgroundColor: Int,
    sp: Float?
) : ReplacementSpan() {
    /**
     * When null, the line's own text size is kept.
     */
    private var textSize: Float? = sp?.let { spToPx(it) }

    /**
     * These pixel values are computed once from the system display metrics.
     */
    private val verticalPadding = dpToPx(4f)
    private val horizontalPadding = dpToPx(4f)
    private val cornerRadius = dpToPx(2f)

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // 设置文本大小
        textSize?.let {
            paint.textSize = it
        }

        // 绘制背景
        val textBounds = Rect()
        // Centres the glyph bounds between the line's top and bottom. For example, top 0, bottom
        // 60 and glyph height 30 give spacing 15, so the box runs from 15 minus the padding to 45
        // plus the padding.
        paint.getTextBounds(text.toString(), start, end, textBounds)
        val textHeight = textBounds.bottom - textBounds.top
        val spacing = (bottom - top - textHeight) / 2
        val backgroundTop = top + spacing
        val backgroundBottom = bottom - spacing

        val backgroundRect = RectF(
            x,
            backgroundTop - verticalPadding,
            x + paint.measureText(text.subSequence(start, end).toString()) + horizontalPadding * 2,
            backgroundBottom + verticalPadding
        )

        // The paint passed in is changed in place: its colour here and its text size above.
        paint.color = backgroundColor
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint)

        // 绘制文本
        paint.color = textColor
        // The baseline sits at the bottom of the centred glyph box, and the text is shifted right
        // by the left padding.
        canvas.drawText(text, start, end, x + horizontalPadding, (backgroundTop + textHeight).toFloat(), paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // 设置文本大小
        textSize?.let {
            paint.textSize = it
        }

        // 获取文本的宽度
        return (paint.measureText(text.subSequence(start, end).toString()) + horizontalPadding * 2).toInt()
    }

    // Helper functions for sp/dp to px conversion
    private fun spToPx(sp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)
    }

    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
    }
}
