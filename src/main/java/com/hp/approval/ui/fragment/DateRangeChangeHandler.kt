/*
 * Forwards the time type chosen on a date-range form item to the fragment, together with the
 * captured view and its layout item.
 */
package com.hp.approval.ui.fragment

import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.DateRangeItemView

internal class DateRangeChangeHandler(
    private val view: DateRangeItemView,
    private val fragment: ApprovalDetailFragment,
    private val item: LayoutItem
) : Function1<Int, Unit> {
    override fun invoke(timeType: Int) {
        fragment.onDateRangePickRequested(timeType, item, view)
    }
}
