/*
 * Shows a read-only five-star rating in whole steps; starNumber sets the filled stars and reads
 * them back truncated to an integer, and 0 leaves all stars empty.
 */
package com.hp.task.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar

/**
 * 任务星级（优先级）展示，starNumber 为 0 表示未设置
 */
class StarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatRatingBar(context, attrs, android.R.attr.ratingBarStyleSmall) {

    init {
        numStars = 5
        stepSize = 1f
        setIsIndicator(true)
    }

    var starNumber: Int
        get() = rating.toInt()
        set(value) {
            rating = value.toFloat()
        }
}
