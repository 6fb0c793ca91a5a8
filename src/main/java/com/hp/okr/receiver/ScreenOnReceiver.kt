/*
 * Broadcast receiver that hands the action string to listener only for screen-on broadcasts; any
 * other action is ignored.
 */
package com.hp.okr.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScreenOnReceiver(private val listener: (String) -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_SCREEN_ON) {
            intent.action?.let(listener)
        }
    }
}
