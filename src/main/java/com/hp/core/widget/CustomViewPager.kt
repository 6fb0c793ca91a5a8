/*
 * ViewPager whose swipe paging can be switched off with setCanScroll. When it is off, the pager
 * neither intercepts touches from its pages nor handles them itself.
 */
package com.hp.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {
    private var canScroll = true
    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (canScroll) {
            super.onInterceptTouchEvent(ev)
        } else false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (canScroll) {
            super.onTouchEvent(ev)
        } else false
    }
}
