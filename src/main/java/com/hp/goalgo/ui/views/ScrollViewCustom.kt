/*
 * A horizontal scroll view that reports where a scroll came to rest through OnScrollStopListener.
 * scrollCheckRunnable compares scrollX with the value it saw last. While the two differ, it stores
 * the new value and reposts itself every 100 ms. Once they match, it reports a stop and then the
 * left edge, the right edge or a position in between.
 */
package com.hp.goalgo.ui.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class ScrollViewCustom(context: Context, attrs: AttributeSet) : HorizontalScrollView(context, attrs) {

    private var listener: OnScrollStopListener? = null
    private var lastScrollX = 0
    private var contentWidth = 0
    private val scrollDelay = 100

    fun setOnScrollStopListner(listner: OnScrollStopListener) {
        this.listener = listner
    }

    interface OnScrollStopListener {
        fun onScrolling()
        fun onScrollStop()
        fun onReachRight()
        fun onReachLeft()
    }


    // Re-posts itself until scrollX stops changing, then reports where the scroll ended
    private var scrollCheckRunnable = Runnable {
        val scrollX = scrollX
        if (lastScrollX - scrollX == 0) {
            // Without a listener the runnable returns without reposting, so polling ends.
            val _listener = listener ?: return@Runnable
            _listener.onScrollStop()
            val viewRect = Rect()
            getDrawingRect(viewRect)
            // The left-edge test runs first, so a scrollX of 0 always reports onReachLeft.
            if (scrollX == 0) {
                _listener.onReachLeft()

            } else if (contentWidth + paddingLeft + paddingRight == viewRect.right) {
                _listener.onReachRight()

            } else {
                _listener.onScrolling()
            }
        } else {
            lastScrollX = scrollX
            postDelayed(scrollCheckRunnable, scrollDelay.toLong())
        }
    }


}
