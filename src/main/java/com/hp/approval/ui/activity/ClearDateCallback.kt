/*
 * Callback that clears the time of the given type on a date range item view.
 */
package com.hp.approval.ui.activity

import com.hp.approval.widget.form.DateRangeItemView

internal class ClearDateCallback(private val itemView: DateRangeItemView, private val timeType: Int) : () -> Unit {

    override fun invoke() {
        itemView.clearTime(timeType)
    }

}
