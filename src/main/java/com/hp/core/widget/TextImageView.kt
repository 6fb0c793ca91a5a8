/*
 * Image view that draws a text label centered over its image, using size and color from XML
 * attributes. Every constructor center-aligns the shared lazy paint and then reads attributes.
 * onDraw draws the image first, then the label, and skips a null or empty label. setLabel and
 * setTextSize store their value and invalidate to trigger a redraw.
 */
package com.hp.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.hp.core.R
import org.jetbrains.anko.dimen
import kotlin.math.abs

/**
 * Please invoke [.setLabel] method when necessary.
 */
class TextImageView : AppCompatImageView {

    private var label: CharSequence? = null

    /**
     * Stored in pixels, because it is passed straight to TextPaint.textSize.
     */
    private var textSize = 12f
    private var textColor = Color.WHITE
    private val textPaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG)
    }


    constructor(context: Context) : super(context) {
        textPaint.textAlign = Paint.Align.CENTER
        initAttrs(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        textPaint.textAlign = Paint.Align.CENTER
        initAttrs(context, attrs)
    }


    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // With no attributes, the 12 px size and white color stay.
        attrs ?: return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextImageView)
        textSize = typedArray
            .getDimensionPixelSize(
                R.styleable.TextImageView_tiv_TextSize, resources
                    .getDimensionPixelSize(R.dimen.sp_18)
            ).toFloat()

        textColor = typedArray.getColor(R.styleable.TextImageView_tiv_TextColor, Color.BLACK)
        typedArray.recycle()
    }

    constructor(context: Context, attrs: AttributeSet, defaultStyleAttr: Int) : super(
        context,
        attrs,
        defaultStyleAttr
    ) {
        textPaint.textAlign = Paint.Align.CENTER
        initAttrs(context, attrs)
    }

    fun getLabel(): CharSequence? {
        return label
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        label ?: return
        if (label!!.isEmpty()) return

        textPaint.color = textColor
        textPaint.textSize = textSize
        // With CENTER alignment, x marks the middle of the text.
        val x = width / 2f
        // Centers the text vertically, because ascent is negative and descent is positive. For
        // example, height 100, ascent -14 and descent 4 give a baseline of 50 + 10 / 2 = 55.
        val y = height / 2 + abs(textPaint.ascent() + textPaint.descent()) / 2
        canvas.drawText(
            label.toString(), x, y, textPaint
        )
    }

    fun setLabel(label: CharSequence) {
        this.label = label
        invalidate()
    }

    fun setTextSize(textSizeDimenRes: Int) {
        // Takes a dimension resource id and stores its size in whole pixels.
        textSize = context.dimen(textSizeDimenRes).toFloat()
        invalidate()
    }
}
