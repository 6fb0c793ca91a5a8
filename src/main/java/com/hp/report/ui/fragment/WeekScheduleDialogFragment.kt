/*
 * Shows a dialog where the user picks one of the recent weeks from a dropdown and ticks one or
 * more schedule types, then hands the week text and type codes to a caller-supplied listener.
 * Callers build it with create() and chain setResultListener before showing it. initView wires the
 * popup list and the buttons. onStart centers the window and sizes it on every start.
 */
package com.hp.report.ui.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.ListPopupWindow
import com.hp.core.util2.ToastUtils
import com.hp.core.fragment.BaseDialogFragment
import com.hp.core.util.onClick
import com.hp.report.R
import com.hp.report.period.PeriodPicker
import kotlinx.android.synthetic.main.insert_week_calendar.*

class WeekScheduleDialogFragment : BaseDialogFragment(R.layout.insert_week_calendar) {

    companion object {
        fun create(): WeekScheduleDialogFragment {
            return WeekScheduleDialogFragment().apply {
                arguments = Bundle()
            }
        }
    }

    private lateinit var timeWindow: ListPopupWindow
    private var resultListener: ((String, List<Int>) -> Unit)? = null
    // Computed once on first use. The same list backs the popup adapter and the click lookup, so a
    // clicked position always indexes the row that was shown.
    private val timeData: List<String> by lazy { PeriodPicker.getRecentWeeks(activityOrThrow) }

    override fun initView(view: View?) {
        view?.let {
            timeWindow = ListPopupWindow(activityOrThrow).apply {
                setBackgroundDrawable(ColorDrawable())
                anchorView = ll_time_picker
                setAdapter(
                    ArrayAdapter(
                        activityOrThrow,
                        R.layout.insert_week_popupwindow_text,
                        timeData
                    )
                )
            }

            // The isShowing check keeps repeated taps from calling show again while the list is
            // already open.
            ll_time_picker.onClick { if (!timeWindow.isShowing) timeWindow.show() }
            // Copies the picked week string into text_time, which the OK handler later reads back
            // as the result.
            timeWindow.setOnItemClickListener(
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    text_time.text = timeData[position]
                    timeWindow.dismiss()
                })

            // If text_time still reads the report_custom string, no week was picked, so a toast is
            // shown and the dialog stays open.
            text_ok.onClick {
                // 判断是否选择了时间
                if (getString(R.string.report_custom) == text_time.text.toString()) {
                    val message: CharSequence? = getString(R.string.report_choose_schedule_time)
                    if (!message.isNullOrEmpty() && activity != null) {
                        ToastUtils.show(activity!!, message)
                    }
                    return@onClick
                }

                // 判断是否选择了类型
                val types = ArrayList<Int>()
                // Type codes follow checkbox order. For example, ticking task and order yields [1,
                // 3]. With nothing ticked, a toast is shown and the handler returns early.
                if (checkbox_task.isChecked) types.add(1)
                if (checkbox_meeting.isChecked) types.add(2)
                if (checkbox_order.isChecked) types.add(3)
                if (types.isEmpty()) {
                    val message: CharSequence? = getString(R.string.report_choose_schedule_type)
                    if (!message.isNullOrEmpty() && activity != null) {
                        ToastUtils.show(activity!!, message)
                    }
                    return@onClick
                }

                // With no listener set, the choice is dropped but the dialog still dismisses.
                resultListener?.invoke(text_time.text.toString(), types)

                dismiss()
            }

            text_cancel.onClick { dismiss() }
        }
    }

    // Returns the fragment itself so the call can be chained after create().
    fun setResultListener(listener: (String, List<Int>) -> Unit): WeekScheduleDialogFragment {
        resultListener = listener
        return this
    }

    @SuppressLint("PrivateResource")
    override fun onStart() {
        super.onStart()
        // The width is three quarters of the screen, computed with integer math, so 1080 becomes
        // 810. The height wraps the content.
        windowOrThrow.setGravity(Gravity.CENTER)
        windowOrThrow.setWindowAnimations(R.style.Animation_AppCompat_DropDownUp)
        // 设置宽高
        windowOrThrow.setLayout(screenWidth * 3 / 4, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
