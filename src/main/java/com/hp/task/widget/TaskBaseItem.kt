/*
 * Fixes every detail row as a vertical LinearLayout in init, leaving setParams as the one step
 * each subclass must supply.
 */
package com.hp.task.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.hp.task.model.entity.DetailItem

/**
 * 任务详情中的一项（标题、时间、人员、标签、附件……），按 [DetailItem] 填充自己。
 */
abstract class TaskBaseItem(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    abstract fun setParams(item: DetailItem)
}
