/*
 * Draws the letters A to Z plus '#' in equal vertical cells and maps a touch's y position to one
 * of them. Down and move events report a letter only when it changes. Up or cancel clears the
 * highlight without a callback.
 */
package com.hp.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 描述: 通讯录右侧的字母索引条，按下或滑动到某个字母时回调其序号与字母。
 */
class SideBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    fun interface OnStrSelectCallBack {
        fun onSelectStr(index: Int, letter: String)
    }

    /**
     * 27 entries, whose order defines the index passed to the callback.
     */
    private val letters = ('A'..'Z').map { it.toString() } + "#"

    private var callBack: OnStrSelectCallBack? = null

    /**
     * -1 means no letter is highlighted.
     */
    private var selected = -1

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 11 * resources.displayMetrics.scaledDensity
    }

    fun setOnStrSelectCallBack(callBack: OnStrSelectCallBack?) {
        this.callBack = callBack
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { index, letter ->
            paint.color = if (index == selected) Color.parseColor("#4285F4") else Color.parseColor("#70707A")
            // The baseline sits three quarters down each cell, e.g. cell 2 of a 540px bar (20px
            // cells) is drawn at y=55.
            canvas.drawText(letter, width / 2f, cell * index + cell * 0.75f, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches above or below the bar clamp to the first or last letter; y=540 on a 540px bar
        // gives 27, which clamps to '#'.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> if (index != selected) {
                selected = index
                callBack?.onSelectStr(index, letters[index])
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selected = -1
                invalidate()
            }
        }
        return true
    }
}
