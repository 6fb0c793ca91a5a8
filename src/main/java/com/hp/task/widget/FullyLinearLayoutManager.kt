/*
 * Reports vertical scrolling as disabled, so the RecyclerView leaves drags to the container around
 * it, and keeps auto-measure on.
 */
package com.hp.task.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 嵌在可滚动容器里的列表用：自身不滚动，按内容全部展开
 */
class FullyLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean = false

    override fun isAutoMeasureEnabled(): Boolean = true
}
