/*
 * Image view that flips a checked state on each click and, while checked, paints a filled circle
 * in checkColor behind the image. When inflated from XML, the state starts from the ivIsCheck
 * attribute; when built in code, it starts as true. A click flips the state, redraws, then reports
 * the new value to the listener set through setOnCheckListener, while setCheckState only redraws.
 */
package com.hp.task.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.hp.task.R

class CheckImageView : AppCompatImageView  {
    private var checkListener:  ((Boolean)->Unit)? = null
    private var checkState=  true
    /**
     * Held as a Long ARGB value because the default literal exceeds Int range; toInt at paint
     * setup keeps the low 32 bits, which are the same color.
     */
    private var checkColor = 0xFF2D50FF
    private lateinit var mPaint:Paint

     constructor(context: Context) : super(context) {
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
                R.styleable.CheckImageView
            ).run {
                    val mOutWidth = getInteger( R.styleable.CheckImageView_ivOutWidth, 5)
                    val mCheckState = getBoolean( R.styleable.CheckImageView_ivIsCheck, false)
                    val checkColor = getColor(R.styleable.CheckImageView_ivCheckColor, Color.parseColor("#FF003EFF"))
                    checkState = mCheckState
                    // getColor returns a signed Int, and 0xFF003EFF, for example, is negative.
                    // toLong sign-extends it, and the later toInt truncates it back to the same
                    // bits.
                    this@CheckImageView.checkColor = checkColor.toLong()
                    recycle()
                }
        }
        mPaint = Paint().apply {
            strokeWidth = 2f
            isAntiAlias = true
            style = Paint.Style.FILL
            textSize = dpToPx(10f).toFloat()
            color = checkColor.toInt()
        }
        this@CheckImageView.setOnClickListener {
            with(this@CheckImageView){
                checkState= !checkState
                invalidate()
                checkListener?.invoke(checkState)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (checkState){
            val rectF = RectF()
            // Uses the larger measured side for both right and bottom, so the rect is square; for
            // a 48x48 view with padding 6, the circle spans 6,6 to 42,42.
            val size = if (measuredWidth > measuredHeight) measuredWidth else measuredHeight
            rectF[paddingLeft.toFloat(), paddingTop.toFloat(), (size - paddingRight).toFloat()] =
                (size - paddingBottom).toFloat()
            canvas.drawArc(rectF,0f,360f,false,mPaint)
        }
        // Runs after the circle so the image is drawn on top of it.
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
