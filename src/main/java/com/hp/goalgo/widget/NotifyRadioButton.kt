/*
 * Draws a notification badge over a radio button: either a small red dot on a white underlay, or a
 * red rounded box with white text inside a white border. The badge sits right of centre and above
 * the top icon. onSizeChanged saves the view size and setCompoundDrawables saves the top icon
 * width. onDraw reads both, plus showDot and badgeText, to place the badge, reusing one Paint and
 * one RectF and switching the paint colour between white and the default red for each layer.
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
 * 实现可设置小圆点或数字，用于展示消息数量
 */
class NotifyRadioButton : AppCompatRadioButton {
    private lateinit var paint: Paint

    //是否显示圆点或数字
    private var showDot = false
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Intrinsic width of the top compound drawable; it keeps its last value when a later call
     * passes no top drawable.
     */
    private var iconWidth = 0


    private val rect = RectF()
    //圆点半径
    private val dotRadius = dpToPx(4f)
    private var badgeText: String = ""
    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initPaint()
    }

    /**
     * Lazy, so the colour is resolved on first use inside initPaint, which runs in the constructor
     * bodies after every property initializer, including this delegate, has run.
     */
    private val defPaintColor: Int by lazy { getColorRes(context, R.color.red_F54444) }

    private fun dpToPx(dp: Float): Int {
        val scale = resources.displayMetrics.density
        // Rounds to the nearest pixel, e.g. 4dp at density 2.75 gives 11.5, truncated to 11.
        return (dp * scale + 0.5).toInt()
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
        // Text alone draws nothing: both drawing branches below also require showDot.
        if (!showDot && TextUtils.isEmpty(badgeText))
            return
        canvas.translate((viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
        //计算消息圆点所在位置，注意适应大图标
        val x = (if (iconWidth / 2 > viewWidth / 2) viewWidth / 2 else iconWidth / 2).toFloat() + dotRadius
        // The badge centre sits a third of the height above the view centre, e.g. 40px for a 120px
        // view.
        val y = (viewHeight / 3).toFloat()
        if (showDot && TextUtils.isEmpty(badgeText)) { //绘制圆点
            paint.color = Color.WHITE
            canvas.drawCircle(x, -y, dotRadius.toFloat(), paint)
            paint.color = defPaintColor
            canvas.drawCircle(x, -y, dotRadius.toFloat(), paint)
        } else if (showDot && !TextUtils.isEmpty(badgeText)) { //绘制数字
            val textWidth = paint.measureText(badgeText)
            val fontMetrics = paint.fontMetrics
            val fontHeight = abs(fontMetrics.top + fontMetrics.bottom)
            //先绘制白色背景圆角矩形
            rect.left = x - dpToPx(5f)
            rect.top = -y - fontHeight / 2 - dpToPx(3f)
            rect.right = x + textWidth + dpToPx(5f)
            rect.bottom = -y + fontHeight + dpToPx(1f)
            paint.color = Color.WHITE
            //两个半径参数分别为圆角的x、y半径，值越小，角越尖锐，值越大越圆
            canvas.drawRoundRect(rect, dpToPx(8f).toFloat(), dpToPx(7f).toFloat(), paint)
            //再在其内部绘制默认颜色的圆角矩形，留出白色边框
            rect.left = x - dpToPx(4f)
            rect.top = -y - fontHeight / 2 - dpToPx(2f)
            rect.right = x + textWidth + dpToPx(4f)
            rect.bottom = -y + fontHeight
            paint.color = defPaintColor
            canvas.drawRoundRect(rect, dpToPx(6f).toFloat(), dpToPx(7f).toFloat(), paint)
            //绘制文字
            paint.color = Color.WHITE
            // The text starts at x, with its baseline half a font height below the badge centre
            // line.
            canvas.drawText(badgeText, x, -y + fontHeight / 2, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        super.setCompoundDrawables(left, top, right, bottom)
        val drawables = compoundDrawables
        if (drawables[1] != null) { //大图标时，获取图标宽度
            iconWidth = drawables[1].intrinsicWidth
        }
        if (paddingBottom == 0)
            setPadding(dpToPx(8f), dpToPx(8f), dpToPx(8f), dpToPx(8f))
    }
}
