/*
 * A ViewPager that cannot be swiped until setScroll(true) is called. While scroll is false, both
 * touch handling and interception return false, so the pager neither takes nor consumes swipes.
 */
package com.hp.task.ui.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ProhibitViewPage : ViewPager {
    private var scroll = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    fun setScroll(scroll: Boolean) {
        this.scroll = scroll
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = scroll && super.onTouchEvent(event)
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean = scroll && super.onInterceptTouchEvent(event)
}
