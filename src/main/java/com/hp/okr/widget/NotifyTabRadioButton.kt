/*
 * Draws a notification badge on a tab radio button's top icon: a dot when badged with no text, or
 * a rounded pill with white text. setBadge stores the visibility and text and requests a redraw.
 * onDraw places the badge using the size recorded in onSizeChanged and the top icon width recorded
 * in setCompoundDrawables. One Paint is shared and recoloured before each shape.
 */
package com.hp.okr.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import android.content.Context
import com.hp.core.util.getColorRes
import com.hp.okr.R
import kotlin.math.abs

class NotifyTabRadioButton : AppCompatRadioButton {
    private lateinit var paint:Paint
    private var badgeVisible = false;
    private var viewWidth:Int = 0
    private var viewHeight:Int = 0
    private var iconWidth:Int = 0
    private val badgeRect = RectF()
    private val badgeRadius = dpToPx(4f)
    private var badgeText = ""
    private val defPaintColor by lazy { context.getColorRes(R.color.notifyBadgeColor)  }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    init {
        initPaint()
    }

    /**
     * Adds 0.5 and truncates to round; 10dp at density 3 gives 30.5, so the text size becomes
     * 30px.
     */
    private fun dpToPx(iDp: Float): Int {
        val metrics = resources.displayMetrics
        val res = (iDp * metrics.density).toDouble() + 0.5
        return res.toInt();
    }

    private fun initPaint() {
        paint = Paint()
        paint.strokeWidth = 2f
        paint.isAntiAlias = true
        paint.color = defPaintColor
        paint.textSize = dpToPx(10f).toFloat()
    }

    /**
     * number must be empty or parse as an Int, because any other non-empty text makes toInt throw
     * NumberFormatException before either field changes.
     */
    fun setBadge(badged: Boolean, number:String = "") {
        // Counts above 99 collapse to three dots: "150" becomes "•••", "7" stays "7", and "" with
        // badged true draws the plain dot.
        badgeText = if(number.isNotEmpty() && number.toInt() > 99) "•••" else number
        badgeVisible = badged
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Returns early only when hidden with no text; setBadge(false, "5") passes this check yet
        // matches neither branch, so nothing is drawn.
        if(!badgeVisible && TextUtils.isEmpty(badgeText)) return

        canvas.translate(
            (viewWidth / 2).toFloat(),
            (viewHeight / 2).toFloat())

        // Here the badge sits half a radius left of the icon's right edge, with the icon
        // half-width capped at half the view width: a 72px icon with radius 11px gives 36 - 5.5 =
        // 30.5px right of centre.
        val cx = (if(iconWidth/2 > viewWidth/2) viewWidth/2 else iconWidth/2) - (badgeRadius/2f)
        // A sixth of the height above centre, so a 144px-tall view puts the badge 24px up.
        val cy = (viewHeight / 6).toFloat()

        if(badgeVisible && TextUtils.isEmpty(badgeText)) {
            paint.color = Color.WHITE
            canvas.drawCircle(cx, -cy, badgeRadius.toFloat(), paint)
            paint.color = defPaintColor
            canvas.drawCircle(cx, -cy, badgeRadius.toFloat(), paint)
        }
        else if(badgeVisible && !TextUtils.isEmpty(badgeText))
        {
            val bWidth = paint.measureText(badgeText)
            val bMetrics = paint.fontMetrics
            val bHeight = abs(bMetrics.top + bMetrics.bottom)

            //draw white badge border
            badgeRect.left = cx - dpToPx(5f)
            // The border rectangle is 1dp larger on each side than the accent one drawn next, so a
            // white rim shows around the pill.
            badgeRect.top = (-cy - bHeight/2) - dpToPx(3f)
            badgeRect.right = cx + bWidth + dpToPx(5f)
            badgeRect.bottom = (-cy + bHeight) + dpToPx(1f)
            paint.color = Color.WHITE
            canvas.drawRoundRect(badgeRect, dpToPx(8f).toFloat(), dpToPx(7f).toFloat(), paint)

            //draw accent badge
            badgeRect.left = cx - dpToPx(4f)
            badgeRect.top = (-cy - bHeight/2) - dpToPx(2f)
            badgeRect.right = cx + bWidth + dpToPx(4f)
            badgeRect.bottom = (-cy + bHeight)
            paint.color = defPaintColor
            canvas.drawRoundRect(badgeRect, dpToPx(6f).toFloat(), dpToPx(7f).toFloat(), paint)

            //draw badge number
            paint.color = Color.WHITE
            // The baseline is half the text height below the badge centre line, and with left
            // alignment the text starts at cx, 4dp inside the accent rectangle's left edge.
            canvas.drawText(badgeText, cx, (-cy + bHeight/2), paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        super.setCompoundDrawables(left, top, right, bottom)
        // Index 1 is the top drawable; a null top leaves the previous width in place.
        if(compoundDrawables[1] != null) {
            iconWidth = compoundDrawables[1].intrinsicWidth
        }

        // Sets 8dp padding all round only while bottom padding is zero; any non-zero bottom
        // padding keeps the existing padding untouched.
        if(paddingBottom == 0) {
            setPadding(dpToPx(8f), dpToPx(8f), dpToPx(8f), dpToPx(8f))
        }
    }
}
