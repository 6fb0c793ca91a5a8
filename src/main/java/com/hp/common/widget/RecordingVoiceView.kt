/*
 * Draws a round record button and tracks a single press. A down event marks it pressed and calls
 * onDown. An up or cancel event calls onUp only while a press is active. While pressed, a ring
 * behind the button grows with the volume given through setVoiceVolume.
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
 * Press-and-hold record button: a filled circle with a ring around it that grows with the
 * current voice volume. onDown fires when the finger goes down, onUp when it is lifted or the
 * gesture is cancelled.
 */
class RecordingVoiceView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs) {

    private var onDown: ((View) -> Unit)? = null
    private var onUp: ((View) -> Unit)? = null

    /** 0..100 */
    private var volume = 0
    private var pressedDown = false

    private val buttonPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4285F4") }
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#334285F4") }

    fun setTouchListeners(onDown: (View) -> Unit, onUp: (View) -> Unit) {
        this.onDown = onDown
        this.onUp = onUp
    }

    /** 当前音量（0..100），按下时用于绘制外圈 */
    fun setVoiceVolume(volume: Int) {
        // Out-of-range values are clamped, e.g. 150 draws as 100 and -5 as 0.
        this.volume = volume.coerceIn(0, 100)
        invalidate()
    }

    /** 回到未按下的状态 */
    fun reset() {
        pressedDown = false
        volume = 0
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pressedDown = true
                invalidate()
                onDown?.invoke(this)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The flag makes onUp fire once per press, so a cancel after reset, or an up
                // without a down, is ignored.
                if (pressedDown) {
                    pressedDown = false
                    invalidate()
                    onUp?.invoke(this)
                }
            }
        }
        // Consuming every event keeps the later up and cancel events coming to this view after the
        // down.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val maxRadius = minOf(cx, cy)
        val buttonRadius = maxRadius * 0.7f
        if (pressedDown) {
            // The ring runs from the button edge at volume 0 to half the shorter side at 100. In a
            // 200x100 view the button radius is 35px, and volume 50 gives a 42.5px ring.
            canvas.drawCircle(cx, cy, buttonRadius + (maxRadius - buttonRadius) * volume / 100f, ringPaint)
        }
        canvas.drawCircle(cx, cy, buttonRadius, buttonPaint)
    }
}
