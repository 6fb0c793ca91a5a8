/*
 * Binds a time-range detail row with a title, an optional icon, a custom text in a fixed colour
 * and a summary line. Hidden items hide the view and skip all binding.
 */
package com.hp.task.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.task.R
import com.hp.task.model.entity.DetailItem
import kotlinx.android.synthetic.main.task_detail_time_range.view.*

class TaskTimeRangeItem(context: Context, attributeSet: AttributeSet) :
    TaskBaseItem(context, attributeSet) {
    init {
        inflate(R.layout.task_detail_time_range, this, true)
    }

    override fun setParams(item: DetailItem) {
        //如果不显示直接隐藏自己
        if (item.hidden) {
            hide()
            return
        }

        item.iconRes?.let { ivIcon.setImageResource(it) }
        tvTitle.text = item.title
        // The colour is reapplied on every bind, whatever the custom text holds.
        tvCustom.setTextColor(ContextCompat.getColor(context, R.color.color_34a853))
        tvCustom.text = item.customText
        tvTitleSummary.text = item.summary
    }
}
