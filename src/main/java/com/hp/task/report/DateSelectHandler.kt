/*
 * Handles a date picked for either the start or the end field. It writes the formatted date into
 * the target view, then checks it against the other field and the fragment's valid period. It
 * clears the view when any check fails. An end time that passes every check marks the fragment to
 * skip work hours.
 */
package com.hp.task.report

import com.hp.task.report.CreateTaskFragment.Companion.peekValidPeriod
import com.hp.task.report.CreateTaskFragment.Companion.setSkipWorkHours
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.util2.DateFormatter
import com.hp.core.util2.ToastUtils
import com.hp.okr.extensions.getStringRes
import com.hp.task.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateSelectHandler(
    private val targetView: AppCompatTextView,
    private val taskFragment: CreateTaskFragment,
    private val isStartTime: Boolean
) : (Date) -> Unit {
    override fun invoke(date: Date) {
        // The string comparison below gives chronological order only while both views hold text in
        // this zero-padded, year-first pattern.
        val timeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        targetView.text = DateFormatter.formatDate(date, timeFormat)
        // Both fields are read after the new value is written, so the comparison includes the date
        // just picked.
        val startTimeStr = taskFragment.requireView().findViewById<AppCompatTextView>(R.id.tvStartTime).text.toString()
        val endTimeStr = taskFragment.requireView().findViewById<AppCompatTextView>(R.id.tvEndTime).text.toString()
        // Equal start and end times are rejected too. An empty field skips this check.
        if (startTimeStr.isNotEmpty() && endTimeStr.isNotEmpty() && startTimeStr >= endTimeStr) {
            taskFragment.getStringRes(R.string.task_start_time_end_tip)?.let {
                if (it.isNotEmpty() && taskFragment.activity != null) {
                    ToastUtils.showToast(taskFragment.activity!!, it)
                }
            }
            // Only the view just picked is cleared, even though the conflict involves the other
            // field.
            targetView.text = ""
        }

        // startTimeStr and endTimeStr still hold the text from before any clear, but the
        // targetView check skips validation if the view was already emptied. A non-null tip means
        // the value was rejected. An empty tip clears the field without a toast.
        peekValidPeriod(taskFragment)?.let {
            if (targetView.text.isNotEmpty()) {
                if (isStartTime) {
                    val startTip = it.checkStartTime(startTimeStr)
                    if (startTip != null) {
                        if (startTip.isNotEmpty() && taskFragment.activity != null) {
                            ToastUtils.showToast(taskFragment.activity!!, startTip)
                        }
                        targetView.text = ""
                    }
                } else {
                    val endTip = it.checkEndTime(endTimeStr)
                    if (endTip != null) {
                        if (endTip.isNotEmpty() && taskFragment.activity != null) {
                            ToastUtils.showToast(taskFragment.activity!!, endTip)
                        }
                        targetView.text = ""
                    }
                }
            }
        }
        // Start-time picks never change the skip flag. An end time clears it only by failing,
        // which leaves the flag unchanged.
        if (!isStartTime && !targetView.text.isNullOrEmpty()) {
            setSkipWorkHours(taskFragment, true)
        }
    }
}
