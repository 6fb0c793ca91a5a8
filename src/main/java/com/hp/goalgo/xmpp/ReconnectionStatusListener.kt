/*
 * Logs reconnection progress and posts SmackStatus(1) on the RxBus when the countdown reaches zero
 * and an attempt begins; failed attempts are only logged.
 */
package com.hp.goalgo.xmpp

import com.hp.common.model.entity.SmackStatus
import com.hp.core.util2.Logger
import com.hp.core.rxbus.RxBus
import org.jivesoftware.smack.ReconnectionListener

class ReconnectionStatusListener : ReconnectionListener {
    override fun reconnectingIn(seconds: Int) {
        Logger.log("reconnection is start:$seconds")
        // Nonzero countdown ticks are only logged.
        if(seconds == 0){
            RxBus.getDefault().post(SmackStatus(1))
        }
    }

    override fun reconnectionFailed(exception: java.lang.Exception?) {
        Logger.log("reconnect error :${exception?.message?:""}")
    }
}
