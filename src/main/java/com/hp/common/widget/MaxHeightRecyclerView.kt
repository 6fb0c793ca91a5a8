/*
 * Caps a RecyclerView's height at the recycler_maxHeight attribute, or at half the display height
 * when that attribute is missing. On every measure pass the height spec from the parent is
 * replaced with an AT_MOST spec of that cap, so shorter content shrinks to fit and longer content
 * scrolls.
 */
package com.hp.common.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.R

class MaxHeightRecyclerView : RecyclerView {

    private var mMaxHeight: Int = 0

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.MaxHeightRecyclerView, 0, 0)
        // getDefaultHeight runs even when the attribute is set.
        mMaxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_recycler_maxHeight, getDefaultHeight())
        typedArray.recycle()
    }

    private fun getDefaultHeight(): Int {
        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // A display 1920 pixels tall gives a default cap of 960.
        return (displayMetrics.heightPixels * 0.5).toInt()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's height spec is ignored entirely, including its size and mode.
        val mHeightSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, mHeightSpec)
    }
}
