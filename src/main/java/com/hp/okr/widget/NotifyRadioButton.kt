/*
 * Draws a notification badge over a radio button's top icon, either a plain dot or a rounded pill
 * holding text. onSizeChanged records the view size and setCompoundDrawables records the top
 * icon's width. onDraw uses both to place the badge to the right of the icon's centre and above
 * the view's centre. Badge state lives in badgeVisible and badgeText. One Paint is recoloured
 * between shapes, so each shape sets its colour first.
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

class NotifyRadioButton : AppCompatRadioButton
{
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

    // Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.75, 4dp gives 11.0
    // + 0.5 = 11.5, which becomes 11.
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

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Returns early only when the badge is hidden and has no text; hidden with text passes
        // this check but matches neither branch below, so nothing is drawn.
        if(!badgeVisible && TextUtils.isEmpty(badgeText)) return

        canvas.translate(
            (viewWidth / 2).toFloat(),
            (viewHeight / 2).toFloat())

        // Origin is now the view centre, so this is half the icon width, capped at half the view
        // width, plus the radius: a 72px icon in a 200px view with radius 11 gives 36 + 11 = 47px
        // right of centre.
        val cx = (if(iconWidth/2 > viewWidth/2) viewWidth/2 else iconWidth/2).toFloat() + badgeRadius
        val cy = (viewHeight / 3).toFloat()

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
            // Each edge of the white rectangle sits 1dp outside the accent one drawn next, leaving
            // a white rim around it.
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
            // Text starts at cx under the paint's default left alignment, which is why both
            // rectangles span from cx minus padding to cx plus text width plus padding.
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
        // Index 1 is the top drawable; a null top keeps the previously stored width.
        if(compoundDrawables[1] != null) {
            iconWidth = compoundDrawables[1].intrinsicWidth
        }

        // Pads 8dp on every side only while bottom padding is zero, so any non-zero bottom padding
        // leaves all padding as set.
        if(paddingBottom == 0) {
            setPadding(dpToPx(8f), dpToPx(8f), dpToPx(8f), dpToPx(8f))
        }
    }
}
