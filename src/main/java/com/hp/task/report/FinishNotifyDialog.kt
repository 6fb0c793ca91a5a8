/*
 * Lets the user pick how long before a task ends a reminder fires and through which channels, then
 * hands the numeric codes and a display sentence to a listener. newInstance stores the current
 * codes as arguments. initView restores the radio group and check boxes from them, then wires the
 * buttons. The Complete button reads the widgets back into notifyTime and notifyType, validates
 * the pair and calls the listener. formatNotifyText builds the same sentence from codes and can be
 * called without a dialog.
 */
package com.hp.task.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatCheckBox
import com.gyf.barlibrary.ImmersionBar
import com.hp.core.fragment.BaseDialogFragment
import com.hp.core.util.onClick
import com.hp.core.util2.ToastUtils
import com.hp.task.R
import kotlinx.android.synthetic.main.task_dialog_finish_notify.*
import kotlinx.android.synthetic.main.task_dialog_finish_notify.view.*

class FinishNotifyDialog : BaseDialogFragment(R.layout.task_dialog_finish_notify) {

    // Receives the time code, type code and formatted text. It is nullable, so with no listener
    // set Complete only dismisses the dialog.
    private var listener: ((Int?, Int?, String?) -> Unit)? = null
    // Filled by readSelectedOptions on each Complete tap; 0 means no reminder.
    private var notifyTime: Int? = null
    private var notifyType: Int? = null

    companion object {
        /**
         * Returns text only when both codes are known. For example, time 3 and type 3 give the
         * 15-minute, in-app-and-SMS sentence, while time 0 or a type outside 1..3 gives null.
         */
        fun formatNotifyText(time: Int?, type: Int?): String? {
            val timeText = when (time) {
                1 -> "0分钟"
                2 -> "5分钟"
                3 -> "15分钟"
                4 -> "30分钟"
                5 -> "1小时"
                6 -> "12小时"
                7 -> "1天"
                8 -> "1周"
                else -> null
            }
            val typeText = when (type) {
                1 -> "应用内"
                2 -> "短信"
                3 -> "应用内、短信"
                else -> null
            }
            return if (timeText != null && typeText != null) {
                "任务结束前${timeText}${typeText} 提醒"
            } else {
                null
            }
        }

        fun newInstance(time: Int?, type: Int?): FinishNotifyDialog {
            val dialog = FinishNotifyDialog()
            val bundle = Bundle()
            // Null codes are stored as 0, which restoreSelection treats as no reminder with both
            // channels disabled.
            bundle.putInt("notify_time", time ?: 0)
            bundle.putInt("notify_type", type ?: 0)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun initView(view: View?) {
        // Runs before the radio group listener below is attached, so checking the restored button
        // does not trigger its auto-check logic.
        restoreSelection()
        view?.run {

            // Title bar views are looked up through the fragment, the rest through this view
            this@FinishNotifyDialog.tvTitle.text = "提醒"

            this@FinishNotifyDialog.ivClose?.onClick {
                dialog?.dismiss()
            }

            this@FinishNotifyDialog.ivComplete?.onClick {
                readSelectedOptions()
                // A time without any channel shows a toast and keeps the dialog open.
                if (notifyTime != 0) {
                    if (!cb_app.isChecked && !cb_message.isChecked) {
                        "选择提醒方式".let {
                            if (it.isNotEmpty() && activity != null) {
                                ToastUtils.show(activity!!, it)
                            }
                        }
                        return@onClick
                    }
                }
                // A channel without a time is rejected the same way.
                if (notifyTime == 0) {
                    if (cb_app.isChecked || cb_message.isChecked) {
                        "选择提醒时间".let {
                            if (it.isNotEmpty() && activity != null) {
                                ToastUtils.show(activity!!, it)
                            }
                        }
                        return@onClick
                    }
                }
                // With time 0 this is null, so the listener gets null text for no reminder.
                val text = formatNotifyText(notifyTime, notifyType)
                listener?.invoke(notifyTime, notifyType, text)
                dialog?.dismiss()
            }

            // Choosing a time while no channel is checked turns both channels on. Choosing none
            // clears and disables both, so no channel can be picked without a time.
            rg_notify_time.setOnCheckedChangeListener { _, id ->
                if (id != R.id.rb_time_none && !cb_app.isChecked && !cb_message.isChecked) {
                    cb_app.isChecked = true
                    cb_message.isChecked = true
                }
                if (id == R.id.rb_time_none) {
                    cb_app.isChecked = false
                    cb_message.isChecked = false
                    cb_app.isEnabled = false
                    cb_message.isEnabled = false
                } else {
                    cb_app.isEnabled = true
                    cb_message.isEnabled = true
                }
            }
        }
    }

    // Time codes: 0 = none, 1..8 = on time .. one week; type: 1 = in app, 2 = SMS, 3 = both
    private fun readSelectedOptions() {
        val view = rootView ?: return

        // An unknown or missing selection falls back to 0, the same as no reminder.
        val checked = view.findViewById<RadioGroup>(R.id.rg_notify_time).checkedRadioButtonId
        notifyTime = when (checked) {
            R.id.rb_time_none -> 0
            R.id.rb_time_0 -> 1
            R.id.rb_time_5min -> 2
            R.id.rb_time_15min -> 3
            R.id.rb_time_30min -> 4
            R.id.rb_time_1hour -> 5
            R.id.rb_time_12hour -> 6
            R.id.rb_time_1day -> 7
            R.id.rb_time_1week -> 8
            else -> 0
        }
        // These checks run in order and later ones override: app only gives 1, SMS only gives 2,
        // both give 3.
        if (view.findViewById<AppCompatCheckBox>(R.id.cb_app).isChecked) {
            notifyType = 1
        }
        if (view.findViewById<AppCompatCheckBox>(R.id.cb_message).isChecked) {
            notifyType = 2
        }
        if (view.findViewById<AppCompatCheckBox>(R.id.cb_app).isChecked && view.findViewById<AppCompatCheckBox>(R.id.cb_message).isChecked) {
            notifyType = 3
        }
    }

    private fun restoreSelection() {
        val view = rootView ?: return
        var notifyTimes = arguments?.getSerializable("notify_time") as? Int
        // A missing argument gives null, which is not 0. It then matches no branch of the when
        // below, so the radio group keeps its layout state, but the check boxes are still set
        // further down.
        if (notifyTimes == 0) {
            view.findViewById<RadioGroup>(R.id.rg_notify_time).check(R.id.rb_time_none)
            view.findViewById<AppCompatCheckBox>(R.id.cb_app).isEnabled = false
            view.findViewById<AppCompatCheckBox>(R.id.cb_message).isEnabled = false
        } else {
            when (notifyTimes) {
                1 -> {
                    view.findViewById<RadioGroup>(R.id.rg_notify_time).check(R.id.rb_time_0)
                }

                2 -> {
                    view.findViewById<RadioGroup>(R.id.rg_notify_time).check(R.id.rb_time_5min)
                }

                3 -> {
                    view.findViewById<RadioGroup>(R.id.rg_notify_time).check(R.id.rb_time_15min)
                }

                4 -> {
                    view.findViewById<RadioGroup>(R.id.rg_notify_time).check(R.id.rb_time_30min)
                }

                5 -> {
                    view.findViewById<RadioGroup>(R.id.rg_notify_time).check(R.id.rb_time_1hour)
                }

                6 -> {
                    view.findViewById<RadioGroup>(R.id.rg_notify_time).check(R.id.rb_time_12hour)
                }

                7 -> {
                    view.findViewById<RadioGroup>(R.id.rg_notify_time).check(R.id.rb_time_1day)
                }

                8 -> {
                    view.findViewById<RadioGroup>(R.id.rg_notify_time).check(R.id.rb_time_1week)
                }

                9 -> {
                    view.findViewById<RadioGroup>(R.id.rg_notify_time).check(R.id.rb_time_1week)
                }

            }

        }

        // Type 2 checks only SMS, 3 checks both, and 1 or any other value checks only in-app.
        if (notifyTimes != 0) {
            val notifyTypes = arguments?.getInt("notify_type") ?: 0
            view.findViewById<AppCompatCheckBox>(R.id.cb_app).isChecked = notifyTypes != 2
            view.findViewById<AppCompatCheckBox>(R.id.cb_message).isChecked = notifyTypes == 2 || notifyTypes == 3
        }

    }

    override fun initImmersionBar() {
        // Uses toolBar as the title bar, with dark status-bar icons and keyboardEnable turned on.
        ImmersionBar.with(this)
            .titleBar(toolBar)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white, 0.2f)
            .navigationBarColor(R.color.grey)
            .keyboardEnable(true)
            .init()
    }

    // Returns this so the call can be chained after newInstance.
    fun setListener(listener: (Int?, Int?, String?) -> Unit): FinishNotifyDialog {
        this.listener = listener
        return this
    }

    @SuppressLint("PrivateResource")
    override fun onStart() {
        super.onStart()
        // The window is configured in onStart, after super.onStart, and sized to screenWidth by
        // screenHeight.
        windowOrThrow.setWindowAnimations(R.style.Animation_Down_In_Down_Out)
        windowOrThrow.setLayout(screenWidth, screenHeight)
    }

}
