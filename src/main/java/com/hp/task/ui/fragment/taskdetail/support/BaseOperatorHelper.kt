/*
 * Base for the bottom-area helpers: subclasses build their view in createView, and inflateView
 * gives them a layout inflated with no parent and set to GONE, so showing it is up to the caller.
 */
package com.hp.task.ui.fragment.taskdetail.support

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import com.hp.task.model.entity.TaskDetail

/**
 * 底部区域 Helper 的基类。
 */
abstract class BaseOperatorHelper {
    fun inflateView(
        context: Context,
        @LayoutRes layoutId: Int
    ): View = View.inflate(context, layoutId, null).apply {
        visibility = View.GONE
    }

    abstract fun createView(
        context: Context,
        taskDetail: TaskDetail,
        callback: BottomBarCallback?
    ): View
}
