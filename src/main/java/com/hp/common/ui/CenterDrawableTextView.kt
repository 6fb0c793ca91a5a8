/*
 * Draws a text view whose left compound drawable and text are centered together as one block.
 * Before the normal drawing runs, the canvas is shifted right by half the width that the text, the
 * drawable padding and the left drawable leave free.
 */
package com.hp.common.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CenterDrawableTextView : AppCompatTextView {

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        val drawables = compoundDrawables
        if (drawables != null) {
            val drawableLeft = drawables[0]
            if (drawableLeft != null) {
                // 获取并计算文本和图片的总宽度
                val textWidth = paint.measureText(text.toString())
                val drawablePadding = compoundDrawablePadding
                val drawableWidth = drawableLeft.intrinsicWidth
                // Example: a 300 px view with 100 px of text, a 24 px drawable and 8 px padding
                // gives a body of 132, so the canvas moves (300 - 132) / 2 = 84 px right. The text
                // is measured as one line.
                val bodyWidth = textWidth + drawableWidth + drawablePadding
                // 设置偏移
                canvas.translate((width - bodyWidth) / 2, 0f)
            }
        }
        super.onDraw(canvas)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?) : super(context)
}
