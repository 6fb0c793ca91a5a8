/*
 * Passes each picked date, with its fixed time type and pattern, to the date range item view.
 */
package com.hp.approval.ui.activity

import com.hp.approval.widget.form.DateRangeItemView
import java.util.Date

internal class DatePickedCallback(
        private val itemView: DateRangeItemView, private val timeType: Int, private val pattern: String
) : (Date) -> Unit {
    override fun invoke(date: Date) {
        itemView.selectTime(timeType, date, pattern)
    }
}
