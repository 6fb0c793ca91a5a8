/*
 * Logs an error each time the XMPP keep-alive ping fails, and does nothing else.
 */
package com.hp.okr.messagetype

import com.hp.core.util2.Logger
import org.jivesoftware.smackx.ping.PingFailedListener

class PingFailureListener : PingFailedListener {
    override fun pingFailed() {
        Logger.e("smack ping failed.....")
    }
}
