/*
 * Attaches one listener for incoming stanzas and one for outgoing stanzas to the connection held
 * by ImManager, and detaches them again. Both methods read the connection at call time through
 * safe calls, so while there is no connection they silently do nothing. Listeners should therefore
 * be added after a connection exists.
 */
package com.hp.goalgo.im

import android.util.Log
import com.hp.goalgo.xmpp.MessageStanzaListener
import com.hp.goalgo.xmpp.OutgoingStanzaListener
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.filter.StanzaFilter
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smackx.delay.packet.DelayInformation

/**
 * 监听接受或发送的消息
 *
 */
class StanzaListenerRegistry private constructor() {

    /**
     * The same two listener objects are used for adding and removing. Removal matches these
     * references, so the fields must keep the objects that were registered.
     */
    private val inboundListener = MessageStanzaListener()
    private val outboundInterceptor = OutgoingStanzaListener()

    fun addListeners() {
        ImManager.getInstance().let { imManager ->
            imManager.getConnection()?.fromMode = XMPPConnection.FromMode.USER
            imManager.getConnection()
                ?.addAsyncStanzaListener(inboundListener, StanzaFilter { s ->
                    // 过滤掉带 delay 扩展的延迟消息
                    val extension: ExtensionElement? = s.getExtension("delay", "urn:xmpp:delay")
                    val delayInfo: DelayInformation? = extension as? DelayInformation
                    delayInfo == null
                })
            imManager.getConnection()?.addStanzaSendingListener(
                outboundInterceptor,
                StanzaFilter { s ->
                    Log.i("Xmpp接受所有发送过来的消息", "$s==")
                    true
                })
        }
    }

    fun removeListeners() {
        ImManager.getInstance().let { imManager ->
            imManager.getConnection()?.fromMode = XMPPConnection.FromMode.USER
            imManager.getConnection()?.removeAsyncStanzaListener(inboundListener)
            imManager.getConnection()?.removeStanzaSendingListener(outboundInterceptor)
        }
    }

    object InstanceHolder {
        val instance = StanzaListenerRegistry()
    }

    companion object {
        fun getInstance(): StanzaListenerRegistry {
            return InstanceHolder.instance
        }
    }
}
