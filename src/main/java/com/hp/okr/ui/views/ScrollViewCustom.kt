/*
 * Horizontal scroll view that can snap to its nearer end. Through ScrollStopListener it reports
 * whether scrolling stopped at the start, at the end or in between. scrollCheckRunnable detects a
 * stop by re-reading scrollX every 100 ms until two readings match.
 */
package com.hp.okr.ui.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class ScrollViewCustom : HorizontalScrollView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var lastScrollX: Int = 0
    private var contentWidth: Int = 0
    private val scrollCheckDelay: Int = 100
    private var scrollStopListener: ScrollStopListener? = null

    interface ScrollStopListener {
        fun onScrollStop()
        fun onReachEnd()
        fun onReachStart()
        fun onScrollMiddle()
    }

    fun setOnScrollStopListner(listner: ScrollStopListener) {
        this.scrollStopListener = listner
    }

    /**
     * 手指抬起后滚动到较近的一端：超过一半滚到最右，否则回到最左
     */
    fun smoothScrollToEdge() {
        // Example: a child 1000 px wide in a 400 px view gives maxScroll 600. scrollX 350 is past
        // 300 and snaps to 600, while scrollX 200 snaps to 0. Content that fits needs no scroll.
        val child = getChildAt(0) ?: return
        val maxScroll = child.width - width
        if (maxScroll <= 0) return
        smoothScrollTo(if (scrollX > maxScroll / 2) maxScroll else 0, 0)
    }

    // 延时比较滚动位置，位置不变时视为滚动已停止
    private var scrollCheckRunnable: Runnable = object : Runnable { override fun run() {
        val currX = scrollX
        if (lastScrollX - currX == 0) {
            scrollStopListener?.let {
                it.onScrollStop()
                val dr = Rect()
                contentWidth = getChildAt(0)?.width ?: 0
                this@ScrollViewCustom.getDrawingRect(dr)
                // The right edge from getDrawingRect is scrollX plus the view width, so it equals
                // content width plus horizontal padding only when scrolled fully right.
                if (scrollX == 0) {
                    it.onReachStart()
                } else {
                    if ((contentWidth + paddingLeft + paddingRight) == dr.right) {
                        it.onReachEnd()
                    } else {
                        it.onScrollMiddle()
                    }
                }

            }
        } else {
            // Position still changing: remember it and check again after scrollCheckDelay.
            lastScrollX = scrollX
            postDelayed(this, scrollCheckDelay.toLong())
        }
    } }

}
