/*
 * Logs each failed Smack ping and does nothing else.
 */
package com.hp.goalgo.xmpp

import com.hp.core.util2.Logger
import org.jivesoftware.smackx.ping.PingFailedListener

class PingFailureListener : PingFailedListener {
    override fun pingFailed() {
        Logger.e("smack ping failed.....")
    }
}
