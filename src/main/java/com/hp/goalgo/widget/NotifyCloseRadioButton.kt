/*
 * A radio button that paints a badge over its top compound drawable. The badge is a dot when shown
 * with empty text; otherwise it is a white-edged rounded pill holding the text. setBadge stores
 * the text and visibility and then invalidates. onDraw places the badge using the view size cached
 * in onSizeChanged and the top drawable's width cached in setCompoundDrawables. It moves the
 * canvas origin to the view centre, so the badge sits right of centre by about half the drawable
 * width and above centre by the g_18 dimension. One Paint is shared, and its colour switches
 * between white and the notify colour within each draw.
 */
package com.hp.goalgo.widget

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
import com.hp.goalgo.R
import kotlin.math.abs

/**
 * 可以设置显示状态、可以设置文本显示
 * 圆根据文字动态长出来，数量超过99显示为...
 */
class NotifyCloseRadioButton : AppCompatRadioButton {

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    /**
     * Width of the top drawable; it stays 0 until setCompoundDrawables sees a top drawable.
     */
    private var drawableWidth: Int = 0
    private var showBadge: Boolean = false

    private val badgeRect = RectF()

    private val dotRadius = dpToPx(4f)       //显示红点半径
    private var badgeText = ""

    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initPaint()
    }

    private val defPaintColor by lazy { getColorRes(context, R.color.colorNotifyClose) }
    private fun dpToPx(px: Float): Int {

        // Adding 0.5 before truncating rounds to nearest; for example, 4 at density 2.625 gives
        // 10.5 + 0.5, which becomes 11.
        return (px * resources.displayMetrics.density + 0.5).toInt()
    }

    private lateinit var paint: Paint

    private fun initPaint() {
        paint = Paint()
        paint.strokeWidth = 2.toFloat()
        paint.isAntiAlias = true
        paint.color = defPaintColor
        paint.textSize = dpToPx(10f).toFloat()
    }

    fun setBadge(show: Boolean, number: String) {
        // Non-empty text must parse as an Int or this throws; "100" becomes "...", while "99" and
        // "" stay as given.
        badgeText = if (number.isNotEmpty() && number.toInt() > 99) "..." else number
        // "0" hides the badge even when show is true.
        showBadge = show && number != "0"
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A hidden badge with text is not stopped here, but both branches below require showBadge,
        // so nothing is drawn.
        if (!showBadge && TextUtils.isEmpty(badgeText)) return
        canvas.translate((viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
        // Half the drawable width, capped at half the view width; for example, a 48 px drawable in
        // a 40 px view gives 20.
        val drawLeft =
            if (drawableWidth / 2 > viewWidth / 2) {
                viewWidth / 2
            } else
                drawableWidth / 2
        //原先的起始位置就是以中心点为起始位置
        //起始位置默认有一个宽度，设置那么多的角度，再加一个自身圆的半径
        //相当于原点在容器中间上方，因此  红点的Y需要矫正
        val dx =
            drawLeft + dotRadius / 2f
        // This value is negated when drawing, so the badge sits this far above the centre.
        val dy = context.resources.getDimension(R.dimen.g_18)

        if (showBadge && TextUtils.isEmpty(badgeText)) {
            paint.color = Color.WHITE
            canvas.drawCircle(dx, -dy, dotRadius.toFloat(), paint)
            paint.color = defPaintColor
            canvas.drawCircle(dx, -dy, dotRadius.toFloat(), paint)
        } else if (showBadge && !TextUtils.isEmpty(badgeText)) {
            val dotTextWidth = paint.measureText(badgeText)
            val fontMetrics = paint.fontMetrics
            // fontMetrics.top is negative and bottom is positive, so top -10 and bottom 3 give 7,
            // and the text baseline is placed at -dy plus half of that.
            val baseLineOffset = abs(fontMetrics.top + fontMetrics.bottom)

            //绘制圆圈-靠右
            badgeRect.left = dx - dpToPx(5f)
            badgeRect.top = -dy - baseLineOffset / 2 - dpToPx(3f)
            badgeRect.right = dx + dotTextWidth + dpToPx(5f)
            badgeRect.bottom = -dy + baseLineOffset + dpToPx(1f)

            paint.color = Color.WHITE
            canvas.drawRoundRect(badgeRect, dpToPx(8f).toFloat(), dpToPx(7f).toFloat(), paint)
            //绘制缩小的圆圈
            badgeRect.left = dx - dpToPx(4f)
            badgeRect.top = -dy - baseLineOffset / 2 - dpToPx(2f)
            badgeRect.right = dx + dotTextWidth + dpToPx(4f)
            badgeRect.bottom = -dy + baseLineOffset
            paint.color = defPaintColor
            canvas.drawRoundRect(badgeRect, dpToPx(6f).toFloat(), dpToPx(7f).toFloat(), paint)

            //绘制文本  中心点Y
            paint.color = Color.WHITE
            canvas.drawText(badgeText, dx, -dy + baseLineOffset / 2, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

    override fun setCompoundDrawables(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ) {
        super.setCompoundDrawables(left, top, right, bottom)
        // Index 1 is the top drawable; if it is null, the previous drawableWidth is kept.
        compoundDrawables[1]?.run {
            drawableWidth = intrinsicWidth
        }
        // When bottom padding is 0, 8dp is applied on every side, which replaces any left, top or
        // right padding.
        if (paddingBottom == 0) {
            this.setPadding(dpToPx(8f), dpToPx(8f), dpToPx(8f), dpToPx(8f))
        }
    }

}
