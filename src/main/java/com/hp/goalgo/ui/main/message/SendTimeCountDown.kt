/*
 * Counts down with Android's CountDownTimer and writes the time left into tvSendTime under
 * rootView. At the end it shows a fixed text. Nothing runs until the caller calls start().
 */
package com.hp.goalgo.ui.main.message

import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.util2.TimeFormatter2
import com.hp.core.common.app.AppConfig
import com.hp.goalgo.R

class SendTimeCountDown(
    private val rootView: View,
    extra: Long, millisInFuture: Long,
    countDownInterval: Long,
) : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * Runs every countDownInterval ms and formats the time left with TimeFormatter2 into a format
     * string, looking the view up again on each tick.
     */
    override fun onTick(millisUntilFinished: Long) {
        val tvSendTime = rootView.findViewById<AppCompatTextView>(R.id.tvSendTime)
        tvSendTime.text =
            String.format(AppConfig.application.getString(2131756127),
                TimeFormatter2.formatDuration(millisUntilFinished))
    }

    /**
     * Runs once after millisInFuture ms and replaces the countdown text.
     */
    override fun onFinish() {
        val tvSendTime = rootView.findViewById<AppCompatTextView>(R.id.tvSendTime)
        tvSendTime.text = AppConfig.application.getString(2131756120)
    }
}
