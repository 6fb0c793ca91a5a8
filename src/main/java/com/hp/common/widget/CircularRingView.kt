/*
 * Draws a pie of coloured segments and covers its middle with a white disc, so only an outer ring
 * remains, with optional centred text on top. onMeasure computes the bounds, centre and inner
 * radius that onDraw relies on. setElementList and setCenterText only store data and request a
 * redraw. Each segment's share of the ring is its value divided by the sum of all values.
 */
package com.hp.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class CircularRingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Fill style combined with center-connected arcs draws solid wedges. The ring shape comes from
     * the white circle painted over them afterwards.
     */
    private val mPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = Color.RED
            style = Paint.Style.FILL
            strokeWidth = 10f
        }
    }

    private val mTextPaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG)
    }

    private var elements: List<CircularRingElement>? = null
    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f
    private val arcBounds = RectF()
    private var viewWidth = 0
    private var viewHeight = 0
    /** 圆环宽度 */
    private var ringThickness = dp2px(10f)
    /** 中心文字 */
    private var centerText: String? = null
    /** 中心文字大小 */
    private var centerTextSize = dp2px(10f)
    /** 中心文字颜色 */
    private var centerTextColor = Color.BLACK

    fun setCenterText(text: String?, textSize: Int?, textColor: Int?) {
        this.centerText = text
        textSize?.run { centerTextSize = dp2px(this.toFloat()) }
        textColor?.run { centerTextColor = this }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Starting at -90 degrees puts the first segment's start at the top, and angles grow
        // clockwise. Example: values 1 and 3 give sweeps of 90 and 270, so the first wedge runs
        // from -90 to 0, top to right.
        var startAngle = -90f
        var totalValue = 0f
        elements?.forEach { totalValue += it.value }
        elements?.forEach { element ->
            val swipeAngle = element.value / totalValue * 360f
            canvas?.apply {
                mPaint.color = element.color
                drawArc(arcBounds, startAngle, swipeAngle, true, mPaint)
            }
            startAngle += swipeAngle
        }
        // 内圆
        canvas?.apply {
            // The shared paint is switched to white here, so this circle must be drawn after the
            // wedges in order to hollow them out.
            mPaint.color = Color.WHITE
            drawCircle(centerX, centerY, radius, mPaint)
        }
        // 文字
        centerText?.run {
            val x = viewWidth * 0.5f
            mTextPaint.textSize = centerTextSize.toFloat()
            // The baseline is moved below the middle by half of ascent plus descent so the glyphs
            // look vertically centred. Example: ascent -20 and descent 5 give a shift of 7.5 px.
            val y = (height / 2 + Math.abs(mTextPaint.ascent() + mTextPaint.descent()) / 2)
            canvas?.apply {
                mTextPaint.apply {
                    textAlign = Paint.Align.CENTER
                    textSize = centerTextSize.toFloat()
                    color = centerTextColor
                }
                drawText(this@run, x, y + 3, mTextPaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        // WRAP_CONTENT on either axis replaces the spec size with the fixed dp2px(200f) value, so
        // layoutParams must already be set when measuring.
        if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) viewWidth = dp2px(200f)
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) viewHeight = dp2px(200f)
        arcBounds.left = 0f + paddingLeft
        arcBounds.top = 0f + paddingTop
        arcBounds.right = viewWidth.toFloat() - paddingRight
        arcBounds.bottom = viewHeight.toFloat() - paddingBottom
        centerX = viewWidth * 0.5f
        centerY = viewHeight * 0.5f
        // Inner radius is half the width, minus the ring thickness, minus half the horizontal
        // padding. Example: width 200, padding 10 on each side and thickness 30 give 100 - 30 - 10
        // = 60. The wedges reach 90 from the centre, which leaves a 30 px ring.
        radius = viewWidth * 0.5f - ringThickness - (paddingStart + paddingEnd) * 0.5f
        setMeasuredDimension(viewWidth, viewHeight)
    }

    fun setElementList(elements: List<CircularRingElement>) {
        this.elements = elements
        postInvalidate()
    }

    fun setRingThickness(value: Int) {
        // The radius is derived only in onMeasure, so a new thickness shows up after the next
        // measure pass.
        this.ringThickness = value
    }

    data class CircularRingElement(val color: Int, val value: Float)
}
