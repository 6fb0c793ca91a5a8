/*
 * A FrameLayout that draws a repeated, tilted text watermark over its children. setWatermarkText
 * stores the text, and measureText turns its pixel width into horizontal and vertical steps for a
 * line at angle degrees. onSizeChanged uses those steps, with the margins and spacing, to count
 * the rows and columns needed to cover the view. dispatchDraw draws the children first, then
 * drawWatermark lays each copy along a short rising path in that grid. Nothing is drawn while the
 * text is blank, and a blank argument to setWatermarkText keeps the previous text.
 */
package com.hp.common.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin

/**
 * Has only the AttributeSet constructor, so it is built by XML inflation.
 */
class WaterMarkFrameLayout(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    private val paint: Paint

    private val watermarkColor: String
    private val textSizeSp: Float
    private val marginX: Float
    private val marginY: Float

    private val rowSpacing: Float
    private val columnSpacing: Float

    /**
     * Stay 0 until measureText runs for non-blank text.
     */
    private var stepY: Float = 0f
    private var stepX: Float = 0f
    private val angle: Int

    /**
     * Uses the system display metrics, not the view's context.
     */
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            Resources.getSystem().displayMetrics
        )
    }

    private var rows: Int = 0
    private var columns: Int = 0
    private var text: String

    init {
        watermarkColor = "#66cccccc"
        textSizeSp = 14F
        marginX = dpToPx(32F)
        marginY = dpToPx(32F)
        rowSpacing = dpToPx(48F)
        columnSpacing = dpToPx(48F)
        angle = 30
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.parseColor(watermarkColor)
        paint.textSize = spToPx(textSizeSp)
        text = ""
    }

    private fun drawWatermark(canvas: Canvas) {
        for (i in 0 until rows) {
            for (j in 0 until columns) {
                // Example with marginX 32, stepX 173 and columnSpacing 48: column 2 starts at 32 +
                // 2 × 221 = 474.
                val x = marginX + j * (stepX + columnSpacing)
                // y is the lower end of the slanted line; the path rises to the right, so the text
                // tilts upward by angle.
                val y = marginY + stepY + i * (stepY + rowSpacing)
                val path = Path()
                path.moveTo(x, y)
                path.lineTo(x + stepX, y - stepY)
                canvas.drawTextOnPath(text, path, 0F, 0F, paint)
            }
        }
    }

    private fun measureText() {
        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)
        // Uses the text's pixel width as the length of the slanted line.
        val length = rect.right - rect.left.toFloat()
        // Example with angle 30 and length 200: stepY is 100 and stepX is about 173.
        this.stepY = sin(Math.toRadians(angle.toDouble())).toFloat() * length
        this.stepX = cos(Math.toRadians(angle.toDouble())).toFloat() * length
    }

    private fun spToPx(sp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            Resources.getSystem().displayMetrics
        )
    }

    fun setWatermarkText(text: String) {
        if (text.isNullOrBlank()) {
            return
        }
        this.text = text
        measureText()
        // A layout sized before the text gets its rows and columns now, and is drawn again.
        onSizeChanged(width, height, width, height)
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (text.isNullOrBlank()) {
            return
        }
        drawWatermark(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (text.isNullOrBlank()) {
            return
        }
        // Example with marginY 32, rowSpacing 48, stepY 100 and h 1000: ceil(1016 / 148) gives 7
        // rows. Both counts are set at resize time when text exists, and when text is set.
        this.rows = ceil((h - this.marginY + this.rowSpacing).toDouble() / (this.rowSpacing + this.stepY).toDouble()).toInt()
        // Example with w 1080, marginX 32, columnSpacing 48 and stepX 173: ceil(1096 / 221) gives
        // 5 columns.
        this.columns = ceil(
            (w - this.marginX + this.columnSpacing).toDouble() / (this.columnSpacing + this.stepX).toDouble()
        ).toInt()
    }

}
