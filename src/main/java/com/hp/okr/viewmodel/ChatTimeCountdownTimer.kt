/*
 * A one-shot countdown that posts its ChatTimeMessage to the RxBus once the full time has run out.
 */
package com.hp.okr.viewmodel

import android.os.CountDownTimer
import com.hp.core.rxbus.RxBus
import com.hp.okr.model.entity.ChatTimeMessage

internal class ChatTimeCountdownTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    private val message: ChatTimeMessage
) : CountDownTimer(
    millisInFuture,
    countDownInterval
) {
    override fun onFinish() {
        RxBus.getInstance().post(message)
    }

    /**
     * Ticks are ignored; only the finish posts.
     */
    override fun onTick(millisUntilFinished: Long) {
    }
}
