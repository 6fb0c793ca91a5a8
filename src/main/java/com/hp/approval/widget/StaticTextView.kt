/*
 * A text view that measures and draws its text through a StaticLayout built with its own paint
 * (16sp, black, anti-aliased) and 8dp of extra line spacing. onMeasure keeps the width from super
 * and replaces the height with the layout's height. onDraw draws that layout in place of the
 * normal text rendering. Both skip their work when the text is null or blank. Because the layout
 * is rebuilt from measuredWidth on each access, measuring must come before drawing.
 */
package com.hp.approval.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.hp.core.util2.DensityUtils

class StaticTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
    AppCompatTextView(context, attributeSet) {

    /**
     * Drawing uses only this paint, so the size and colour set on the TextView itself do not
     * change how the text is drawn.
     */
    private val textPaint: TextPaint = TextPaint().apply {
        isAntiAlias = true
        textSize = DensityUtils.spToPx(16f)
        color = Color.BLACK
    }

    /**
     * Built on each access from the current text and measured width.
     */
    private val staticLayout: StaticLayout get() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up the builder is used; older versions use the constructor with the
            // same settings (multiplier 1, 8dp added, padding included).
            StaticLayout.Builder.obtain(
                text,
                0,
                text?.length ?: 0,
                textPaint,
                measuredWidth
            ).setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(DensityUtils.dpToPx(8f), 1f)
                .setIncludePad(true)
                .build()
        } else {
            StaticLayout(
                text,
                textPaint,
                measuredWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                DensityUtils.dpToPx(8f),
                true
            )
        }

    init {
        val dp3 = DensityUtils.dpToPx(3f).toInt()
        // This padding only affects the width that super.onMeasure computes.
        setPadding(dp3, dp3, dp3, dp3)
    }

    override fun onDraw(canvas: Canvas) {
        // Blank text draws nothing at all, since super.onDraw is never called.
        if (text.isNullOrBlank()) {
            return
        }
        canvas.save()
        staticLayout.draw(canvas)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (text.isNullOrBlank()) {
            return
        }
        // The height follows the wrapped line count at the measured width, whatever the height
        // spec asked for.
        setMeasuredDimension(measuredWidth, staticLayout.height)
    }

}
