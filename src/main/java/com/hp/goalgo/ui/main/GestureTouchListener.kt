/*
 * Forwards each touch event to the given GestureDetector and always returns false, so the view's
 * own touch handling still gets every event.
 */
package com.hp.goalgo.ui.main

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * 手势触摸监听器
 */
internal class GestureTouchListener(private val detector: GestureDetector) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return false
    }
}
