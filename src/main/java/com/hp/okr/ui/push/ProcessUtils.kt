/*
 * Reports whether a process with exactly the given name is among the running app processes that
 * ActivityManager lists.
 */
package com.hp.okr.ui.push

import android.app.ActivityManager
import android.content.Context

fun isAppProcessRunning(context: Context, processName: String): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val processes = manager.runningAppProcesses
    for (process in processes) {
        if (process.processName == processName) {
            return true
        }
    }
    return false
}
