/*
 * Pairs a time, which may be null, with a running CountDownTimer.
 */
package com.hp.okr.model.entity

import android.os.CountDownTimer

data class ChatTimeModle(
    val time: Long?,
    val countDownTimer: CountDownTimer
)
