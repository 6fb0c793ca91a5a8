/*
 * Text view drawn as a round check box. A filled inner circle in bgColor always sits behind the
 * text, and while checked, a larger circle in checkColor shows as a ring of outWidth pixels around
 * it. A click flips the state, redraws and notifies the listener; setCheckState only redraws.
 * Attributes read in init override the field defaults, and the two sets of defaults differ:
 * checkState starts false in code but true when inflated without tvIsCheck.
 */
package com.hp.task.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.hp.task.R

/**
 *
 * 类描述：圆形复选框 TextView
 */
class CircleTextview: AppCompatTextView {

    /**
     * Used as a raw pixel inset in onDraw; it is not converted from dp.
     */
    private var outWidth: Int =  5 // 外部区域宽度
    private var checkState=  false  // 选中状态

    /**
     * This field default applies only when the view is built in code; inflated views fall back to
     * #333333 from tvBgColor. Colors are stored as Long and narrowed with toInt when painting.
     */
    private var bgColor = 0xFFDCDCDC // 区域背景颜色
    private var checkColor = 0xFF2D50FF // 选中区域背景颜色
    private var checkListener:  ((Boolean)->Unit)? = null

    private lateinit var mPaint:Paint

    constructor(context: Context) : super(context){
        init(context, null)
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        init(context, attrs)
    }

    private fun dpToPx(dp: Float): Int =
        (dp * resources.displayMetrics.density + 0.5).toInt()

    @SuppressLint("Recycle")
    private fun init(context: Context, attrs: AttributeSet?){
        attrs?.run {
            context.obtainStyledAttributes(
                this,
                R.styleable.CircleTextview
            ).run {
                val mOutWidth = getInteger( R.styleable.CircleTextview_tvOutWidth, 5)
                val mCheckState = getBoolean( R.styleable.CircleTextview_tvIsCheck, true)
                val bgColor = getColor(R.styleable.CircleTextview_tvBgColor, Color.parseColor("#333333"))
                val checkColor = getColor(R.styleable.CircleTextview_tvCheckColor, Color.parseColor("#FF003EFF"))
                outWidth = mOutWidth
                checkState = mCheckState
                this@CircleTextview.bgColor = bgColor.toLong()
                this@CircleTextview.checkColor = checkColor.toLong()
                recycle()
            }
        }
        mPaint = Paint().apply {
            strokeWidth = 2f
            isAntiAlias = true
            style = Paint.Style.FILL
            // No color is set here: one paint draws both circles, so onDraw sets the color before
            // each one.
            textSize = dpToPx(10f).toFloat()
        }
        this@CircleTextview.setOnClickListener {
            with(this@CircleTextview){
                checkState= !checkState
                invalidate()
                checkListener?.invoke(checkState)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        //获取 view 宽高的，用来计算圆心
        val rectF = RectF()
        //默认view的大小
        val size = if (measuredWidth > measuredHeight) measuredWidth else measuredHeight
        rectF[paddingLeft.toFloat(), paddingTop.toFloat(), (size - paddingRight).toFloat()] =
            (size - paddingBottom).toFloat()
        //判断是否是选中状态，选中画旁侧的弧
        if (checkState) {
            //画笔的颜色为选中颜色
            mPaint.color = checkColor.toInt()
            canvas.drawArc(rectF, 0f, 360f, false, mPaint)
        }
        //画笔的颜色为背景颜色
        mPaint.color = bgColor.toInt()
        //画中间大的弧，是中间小圆的背景色，和文字的背景色
        rectF.set(
            (paddingLeft + outWidth).toFloat(),
            (paddingTop + outWidth).toFloat(),
            (size - paddingRight - outWidth).toFloat(),
            (size - paddingBottom - outWidth).toFloat()
        )
        // With size 48, no padding and outWidth 5, the outer circle spans 0 to 48 and this one
        // spans 5 to 43, leaving a 5 px ring when checked.
        canvas.drawArc(rectF, 0f, 360f, false, mPaint)
        // The text is drawn last, over both circles.
        super.onDraw(canvas)
    }

    fun setOnCheckListener(listener:  ((Boolean)->Unit)){
        this.checkListener = listener
    }

    fun getCheckState(): Boolean = checkState

    fun setCheckState(isCheck: Boolean) {
        checkState = isCheck
        invalidate()
    }
}
