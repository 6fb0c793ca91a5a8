/*
 * A function object that, when a date is picked, hands that date to the range item view for the
 * stored time slot, along with the stored pattern.
 */
package com.hp.approval.ui.fragment

import com.hp.approval.widget.form.DateRangeItemView
import java.util.Calendar
import java.util.Date

internal class DatePickedCallback(private val defaultDate: Calendar, private val type: BooleanArray, private val itemView: DateRangeItemView, private val timeType: Int, private val pattern: String) : (Date) -> Unit {

        override fun invoke(date: Date) {
            itemView.selectTime(timeType, date, pattern)
        }
    }
