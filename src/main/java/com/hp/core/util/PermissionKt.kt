/*
 * Activity and Fragment entry points pass their arguments to one private helper, which asks
 * RxPermissions for all the given permissions together and calls doSuccess or doFail based on the
 * boolean it emits.
 */
package com.hp.core.util

import android.app.Activity
import androidx.fragment.app.Fragment
import com.hp.core.util2.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

//兼容同时请求多个权限
fun Activity.askPermissions(permissions: Array<String>, doSuccess: () -> Unit, doFail: () -> Unit) {
    requestPermissions(this, permissions, doSuccess, doFail)
}

fun Fragment.askPermissions(permissions: Array<String>, doSuccess: () -> Unit, doFail: () -> Unit = {}) {
    Logger.d("-----------askPermissions")
    // For fragments, doFail defaults to doing nothing.
    requestPermissions(activity, permissions, doSuccess, doFail)
}

private fun requestPermissions(
    activity: Activity?,
    permissions: Array<out String>,
    doSuccess: () -> Unit,
    doFail: () -> Unit
) {
    // A detached fragment supplies a null activity, and then neither callback runs.
    if (activity == null) return
    RxPermissions(activity).request(*permissions)
        .subscribe { granted ->
            if (granted) {
                doSuccess.invoke()
            } else {
                doFail.invoke()
            }
        }
}
