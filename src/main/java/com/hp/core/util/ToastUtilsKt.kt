/*
 * Shows a toast through ToastUtils, ignoring null or empty messages.
 */
@file:JvmName("ToastUtilsKt")

package com.hp.core.util

import android.content.Context
import com.hp.core.util2.ToastUtils

/**
 * 弹出文本信息
 */
fun Context.toast(message: CharSequence?) {
    if (message.isNullOrEmpty()) return
    ToastUtils.show(this, message)
}
