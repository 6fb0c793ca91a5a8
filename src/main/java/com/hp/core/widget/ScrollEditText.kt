/*
 * Edit text that scrolls its own content and hands vertical drags to its parent once the scroll
 * reaches the top or bottom. While a drag scrolls the text, it asks the parent not to intercept.
 * When onScrollChanged lands on 0 or maxScroll, it allows interception again and sets atEdge.
 * dispatchTouchEvent then cancels the rest of that gesture until the next ACTION_DOWN clears
 * atEdge.
 */
package com.hp.core.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.hp.core.widget.materialedittext.MaterialEditText

class ScrollEditText : MaterialEditText {
    private var maxScroll = 0
    private var atEdge = false

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    private fun init() {}
    private fun isScrollable(): Boolean {
        val vscroll = scrollY
        // Content height minus the visible height inside the compound paddings. For example, 500
        // px of text in a 300 px view with 20 px paddings gives 500 - 260 = 240.
        val textHeight = layout.height -
                (height - compoundPaddingTop - compoundPaddingBottom)
        return textHeight != 0 && (vscroll > 0 || vscroll < textHeight - 1)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            atEdge = false
        }
        if (atEdge) {
            // Rewrites the event in place, so this view drops the rest of the gesture.
            ev.action = MotionEvent.ACTION_CANCEL
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        maxScroll = this.layout.height + totalPaddingTop + totalPaddingBottom - measuredHeight
    }

    override fun onScrollChanged(horizontal: Int, vertical: Int, oldHorizontal: Int, oldVertical: Int) {
        super.onScrollChanged(horizontal, vertical, oldHorizontal, oldVertical)
        // Recomputed from the current height, because height may have changed since measuring.
        maxScroll = this.layout.height + totalPaddingTop + totalPaddingBottom - height
        if (vertical == maxScroll || vertical == 0) {
            parent.requestDisallowInterceptTouchEvent(false)
            atEdge = true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val result = super.onTouchEvent(ev)
        // The parent is told to stop intercepting only when the text is away from an edge and can
        // scroll.
        if (!atEdge && isScrollable()) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return result
    }
}
