/*
 * Forwards the time-type change of a DateRangeItemView to activity.onDateRangeCallback, along with
 * the view and LayoutItem captured at construction.
 */
package com.hp.approval.ui.activity

import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.DateRangeItemView

/**
 * 封装 createItemView 中创建的 DateRangeItemView 的 timeType 回调转调逻辑。
 */
class DateRangeTypeListener(
    private val view: DateRangeItemView,
    private val activity: StartApprovalActivity,
    private val item: LayoutItem
) : (Int) -> Unit {

    /**
     * The Int is passed on unchanged as the first argument.
     */
    override fun invoke(it: Int) {
        activity.onDateRangeCallback(it, item, view)
    }
}
