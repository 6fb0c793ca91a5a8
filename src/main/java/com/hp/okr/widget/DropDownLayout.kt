/*
 * A layout that slides up out of sight and back down by animating its vertical translation.
 * onMeasure records the height and, while collapsed, places the view one full height above its
 * slot. toggle flips isExpand and animates between minus that height and zero, so a layout pass
 * must come before the first toggle.
 */
package com.hp.okr.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.util.animateTranslationY

class DropDownLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attributeSet, defStyleAttr) {

    private var measuredHeight = 0
    var isExpand = false
    private var duration = 300L

    @SuppressLint("ObjectAnimatorBinding")
    fun toggle() {
        var start = 0f
        val end: Float
        // Collapsing runs from 0 to -height and expanding runs from -height to 0. If no measure
        // has run yet, both ends are 0 and nothing moves.
        if (isExpand) {
            start = 0f
            end = -measuredHeight.toFloat()
            isExpand = false
        } else {
            end = 0f
            start = -measuredHeight.toFloat()
            isExpand = true
        }
        animateTranslationY(duration, start, end)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Takes the size from the incoming height spec, not from what super.onMeasure measured.
        // With a 200px spec, a collapsed view gets y = -200.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (!isExpand) {
            y = -measuredHeight.toFloat()
        }

    }
}
