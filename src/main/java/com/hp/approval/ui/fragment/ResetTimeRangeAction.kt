/*
 * A no-argument function object that clears the range item view's time for the time slot it was
 * built with.
 */
package com.hp.approval.ui.fragment

import com.hp.approval.widget.form.DateRangeItemView
import java.util.Calendar

internal class ResetTimeRangeAction(private val defaultDate: Calendar, private val type: BooleanArray, private val itemView: DateRangeItemView, private val timeType: Int, private val pattern: String) : () -> Unit {

    override fun invoke() {
        itemView.clearTime(timeType)
    }
}
