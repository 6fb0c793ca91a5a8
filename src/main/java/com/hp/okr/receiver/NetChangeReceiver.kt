/*
 * Broadcast receiver that, on each connectivity-change broadcast, classifies the active network
 * and passes the resulting state string to the listener.
 */
package com.hp.okr.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class NetChangeReceiver(private val listener: (String) -> Unit) : BroadcastReceiver() {

    /**
     * Maps the active network to one of three labels; a connected network that is neither Wi-Fi
     * nor mobile also reports disconnected.
     */
    private fun getNetworkState(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetwork = manager.activeNetworkInfo
        if (null != activeNetwork) {
            if (activeNetwork.isConnected) {
                if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI_CONNECTED"
                }
                if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                    return "MOBILE_CONNECTED"
                }
            }
        }
        return "NETWORK_DISCONNECTED"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            // Reads the state fresh from the connectivity service on each broadcast, not from the
            // intent.
            listener(getNetworkState(context))
        }
    }
}
