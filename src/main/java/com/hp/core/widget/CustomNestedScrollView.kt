/*
 * Nested scroll view whose touch handling can be switched off with enableScroll. It also answers
 * child requests to bring a rectangle on screen without scrolling, reporting true only for
 * EditText children.
 */
package com.hp.core.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.core.widget.NestedScrollView

class CustomNestedScrollView : NestedScrollView {
    var enableScroll = true

    /**
     * Super is never called, so focus or cursor moves in a child never scroll this view.
     */
    override fun requestChildRectangleOnScreen(child: View, rectangle: Rect, immediate: Boolean): Boolean {
        return child is EditText
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    /**
     * When scrolling is disabled, every event is refused before it reaches this view or its
     * children, so taps on children are lost too.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (enableScroll) {
            super.dispatchTouchEvent(ev)
        } else false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is gated here, and all later events of a gesture fall through to super.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            return if (enableScroll) {
                super.onTouchEvent(ev)
            } else false
        }
        return super.onTouchEvent(ev)
    }
}
