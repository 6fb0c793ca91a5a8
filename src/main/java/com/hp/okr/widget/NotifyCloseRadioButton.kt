/*
 * A radio button that draws a badge near the top of its icon. With empty badge text the badge is a
 * small dot; otherwise it is a rounded pill holding the text. setBadge stores the text and
 * visibility and invalidates. onSizeChanged and setCompoundDrawables record the view size and top
 * icon width that onDraw uses to place the badge after moving the origin to the view's center.
 * Each shape is painted twice, white first and then the default color on top, and one Paint and
 * one RectF are reused for every shape.
 */
package com.hp.okr.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import com.hp.core.util.getColorRes
import com.hp.okr.R
import kotlin.math.abs

class NotifyCloseRadioButton : AppCompatRadioButton {

    private lateinit var mPaint: Paint
    private var showBadge = false
    private var viewWidth = 0
    private var viewHeight = 0
    private var iconWidth = 0
    private val badgeRect: RectF
    /**
     * Dot radius in pixels, computed at construction from the display density.
     */
    private val radius = dpToPx(4f)
    private var badgeText = ""
    /**
     * Lazy, so the color resource is read on first use in initPaint, after the superclass
     * constructor has set context.
     */
    private val defPaintColor by lazy { context.getColorRes(R.color.votm_taupe) }

    constructor(context: Context) : super(context) {
        badgeRect = RectF()
        initPaint()

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        badgeRect = RectF()
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        badgeRect = RectF()
        initPaint()

    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 4dp is 10.5 + 0.5 = 11.
     */
    private fun dpToPx(dp: Float): Int = (resources.displayMetrics.density * dp + 0.5).toInt()

    private fun initPaint() {
        mPaint = Paint()
        mPaint.strokeWidth = 2f
        mPaint.isAntiAlias = true
        mPaint.color = defPaintColor
        mPaint.textSize = dpToPx(10f).toFloat()
    }

    fun setBadge(show: Boolean, number: String) {
        // number must be empty or parse as an integer, or toInt throws NumberFormatException.
        // Values over 99 show as "...", so "150" becomes "..." and "12" stays "12".
        this.badgeText = if (number.isNotEmpty() && number.toInt() > 99) "..." else number
        // A count of exactly "0" hides the badge even when show is true.
        showBadge = show && badgeText != "0"
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Text that is present but hidden falls through, yet both drawing branches below need
        // showBadge, so nothing is drawn in that case either.
        if (!showBadge && TextUtils.isEmpty(this.badgeText))
            return
        // All later coordinates are relative to the view's center, with negative y above it.
        canvas.translate((viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())

        val offsetY = context.resources.getDimension(R.dimen.votm_badge_pandding_top)
        // The horizontal offset is half the icon width, capped at half the view width; a 48px icon
        // in a 40px view gives 20.
        val left = if (iconWidth / 2 > viewWidth / 2) viewWidth / 2 else iconWidth / 2
        val offsetX = left + radius.toFloat() / 2
        if (showBadge && TextUtils.isEmpty(this.badgeText)) {
            // The empty-text badge is a dot centered offsetY above the middle, drawn white first
            // and then in the default color.
            mPaint.color = Color.WHITE
            canvas.drawCircle(offsetX, -offsetY, radius.toFloat(), mPaint)

            mPaint.color = defPaintColor
            canvas.drawCircle(offsetX, -offsetY, radius.toFloat(), mPaint)

        } else if (showBadge && !TextUtils.isEmpty(this.badgeText)) {
            val txtWidth = mPaint.measureText(badgeText)
            val fontMetrics = mPaint.fontMetrics
            // FontMetrics top is negative and bottom is positive, so the magnitude of their sum
            // serves as the text height for sizing the pill.
            val textHeight = abs(fontMetrics.top + fontMetrics.bottom)

            // The outer white rectangle reaches 5dp past the text sideways and farther up and down
            // than the inner one, which leaves a white rim.
            badgeRect.left = offsetX - dpToPx(5f)
            badgeRect.top = -offsetY - textHeight / 2 - dpToPx(3f)
            badgeRect.right = offsetX + txtWidth + dpToPx(5f)
            badgeRect.bottom = -offsetY + textHeight + dpToPx(1f)

            mPaint.color = Color.WHITE
            canvas.drawRoundRect(
                badgeRect,
                dpToPx(8f).toFloat(),
                dpToPx(7f).toFloat(),
                mPaint
            )// 生成白色的圆角矩形

            // The inner colored rectangle is 1dp narrower on each side than the white one, so the
            // white shows as a border around it.
            badgeRect.left = offsetX - dpToPx(4f)
            badgeRect.top = -offsetY - textHeight / 2 - dpToPx(2f)
            badgeRect.right = offsetX + txtWidth + dpToPx(4f)
            badgeRect.bottom = -offsetY + textHeight

            mPaint.color = defPaintColor
            canvas.drawRoundRect(
                badgeRect,
                dpToPx(6f).toFloat(),
                dpToPx(7f).toFloat(),
                mPaint
            )

            mPaint.color = Color.WHITE
            // The text starts at offsetX, with its baseline half a text height below the badge's
            // center line.
            canvas.drawText(badgeText, offsetX, -offsetY + textHeight / 2, mPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Stored for onDraw, which centers its coordinate system on these values.
        viewWidth = w
        viewHeight = h
    }

    override fun setCompoundDrawables(l: Drawable?, t: Drawable?, r: Drawable?, b: Drawable?) {
        super.setCompoundDrawables(l, t, r, b)
        // Index 1 is the top drawable, and its intrinsic width sets the badge's horizontal offset.
        // A null top drawable keeps the previous width.
        val icon = compoundDrawables[1]
        if (icon != null)
            iconWidth = icon.intrinsicWidth
        // Applies 8dp padding on every side only when the bottom padding is zero, so a non-zero
        // bottom padding from layout is kept.
        if (paddingBottom == 0)
            setPadding(dpToPx(8f), dpToPx(8f), dpToPx(8f), dpToPx(8f))
    }
}
