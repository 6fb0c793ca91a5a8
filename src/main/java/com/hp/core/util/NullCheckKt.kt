/*
 * Guard helpers run an action only when a value is present; otherwise they show a toast if an
 * error message is given. They return whether the action ran. The Fragment variant shows its toast
 * through its activity, so a detached fragment shows no toast but still returns false.
 */
package com.hp.core.util

import android.content.Context
import androidx.fragment.app.Fragment
import com.hp.core.util2.ToastUtils

fun Context.ifNotNull(value: Any?, errMsg: String?, action: (Any) -> Unit): Boolean {
    if (value == null) {
        // A null or empty errMsg fails silently.
        if (!errMsg.isNullOrEmpty()) {
            ToastUtils.show(this, errMsg)
        }
        return false
    }
    action(value)
    return true
}

fun Context.ifNotEmpty(
    value: String?,
    errMsg: String? = null,
    action: (String) -> Unit = {}
): Boolean {
    if (value.isNullOrEmpty()) {
        if (!errMsg.isNullOrEmpty()) {
            ToastUtils.show(this, errMsg)
        }
        return false
    }
    action(value)
    return true
}

fun Fragment.ifFragmentNotEmpty(
    value: String?,
    errMsg: String? = null,
    action: (String) -> Unit = {}
): Boolean {
    if (value.isNullOrEmpty()) {
        // With no activity attached, the toast is skipped.
        activity?.let {
            if (!errMsg.isNullOrEmpty()) {
                ToastUtils.show(it, errMsg)
            }
        }
        return false
    }
    action(value)
    return true
}
