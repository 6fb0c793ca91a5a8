/*
 * Logs Smack connection lifecycle events and posts a SmackStatus on the RxBus for two of them: 0
 * when a connection is established and -1 when it closes with an error.
 */
package com.hp.goalgo.xmpp

import com.hp.common.model.entity.SmackStatus
import com.hp.core.util2.Logger
import com.hp.core.rxbus.RxBus
import org.jivesoftware.smack.ConnectionListener
import org.jivesoftware.smack.XMPPConnection

class ConnectionStatusListener : ConnectionListener {
    override fun authenticated(connection: XMPPConnection?, resumed: Boolean) {
        // Authentication, including a resumed session, is only logged and posts no status.
        Logger.e("----authenticated----" + resumed + ",connection is connect" + connection?.isConnected + ",id is " + connection)
    }

    override fun connected(connection: XMPPConnection?) {
        RxBus.getDefault().post(SmackStatus(0))
        Logger.e("----connected----")
    }

    /**
     * A normal close is only logged, so RxBus subscribers get no status for it.
     */
    override fun connectionClosed() {
        Logger.e("----connectionClosed----")
    }

    override fun connectionClosedOnError(exception: Exception?) {
        Logger.e("----connectionClosedOnError----" + (exception?.message ?: ""))
        RxBus.getDefault().post(SmackStatus(-1))
    }
}
