/*
 * Shows a centred dialog with a calendar and three checkboxes, and passes the chosen date and the
 * checked schedule types to a listener supplied by the caller. initView sets up the calendar. The
 * OK button checks that a date and at least one type are chosen, then calls the listener and
 * closes the dialog. onStart sets the window size each time the dialog becomes visible, so the
 * listener should be set through setSelectListener before the user confirms.
 */
package com.hp.report.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.hp.core.fragment.BaseDialogFragment
import com.hp.core.util.onClick
import com.hp.core.util2.ToastUtils
import com.hp.report.R
import kotlinx.android.synthetic.main.insert_calender_title.*
import java.util.Calendar

/**
 * 日历选择弹窗
 */
class CalendarDialogFragment : BaseDialogFragment(R.layout.insert_calender_title) {

    /**
     * Stays null until setSelectListener is called; when it is null, confirming still closes the
     * dialog but reports nothing.
     */
    private var selectListener: ((time: String, types: List<Int>) -> Unit)? = null

    override fun initView(view: View?) {
        if (view == null) return
        val calendView = customCalender
        val calendar = Calendar.getInstance()
        val minCalendar = Calendar.getInstance()
        // The earliest selectable date is January 1 of the previous year, so if today falls in
        // year Y the range runs from January 1 of Y-1 up to today.
        minCalendar.set(calendar[Calendar.YEAR] - 1, Calendar.JANUARY, 1)
        calendView.setTitle(getString(R.string.report_calendar))
        calendView.setDate(calendar)

        calendView.setRange(minCalendar, calendar)
        calendView.show()

        //确认
        text_ok.onClick {
            val selectDate = customCalender.selectDate
            // A missing or empty selection shows a hint toast and keeps the dialog open.
            if (selectDate == null || selectDate.isEmpty()) {
                val msg = getString(R.string.report_choose_schedule_time)
                if (!msg.isNullOrEmpty() && activity != null)
                    ToastUtils.showToast(activity!!, msg)
                return@onClick
            }
            // Each checked box adds a fixed code: task 1, meeting 2, order 3, so checking task and
            // order gives [1, 3].
            val types = mutableListOf<Int>()
            if (checkbox_task.isChecked) {
                types.add(1)
            }
            if (checkbox_meeting.isChecked) {
                types.add(2)
            }
            if (checkbox_order.isChecked) {
                types.add(3)
            }
            if (types.isEmpty()) {
                val msg = getString(R.string.report_choose_schedule_type)
                if (!msg.isNullOrEmpty() && activity != null) {
                    ToastUtils.showToast(activity!!, msg)
                }
                return@onClick
            }
            selectListener?.invoke(selectDate, types)
            dismiss()
        }

        //取消
        text_cancel.onClick {
            dismiss()
        }

    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setSelectListener(selectListener: (time: String, types: List<Int>) -> Unit): CalendarDialogFragment {
        this.selectListener = selectListener
        return this
    }

    companion object {
        fun newInstance(): CalendarDialogFragment {
            val dialog = CalendarDialogFragment()
            val bundle = Bundle()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("PrivateResource")
    override fun onStart() {
        super.onStart()
        windowOrThrow.setGravity(Gravity.CENTER)
        windowOrThrow.setWindowAnimations(R.style.Animation_AppCompat_DropDownUp)
        // Width is three quarters of the screen width, for example 1080 px gives 810 px, and
        // height wraps the content.
        windowOrThrow.setLayout(
            screenWidth * 3 / 4,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
