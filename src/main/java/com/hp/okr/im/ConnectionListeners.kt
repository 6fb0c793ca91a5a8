/*
 * Registers this app's listeners on the shared XMPP connection that ImManager holds, and removes
 * them again. start adds a receive listener that only gets live stanzas and a sending listener
 * that logs every outgoing stanza. stop removes the same two instances, so start and stop must be
 * called on the one instance from getListeners.
 */
package com.hp.okr.im

import android.util.Log
import com.hp.okr.messagetype.ChatStanzaListener
import com.hp.okr.messagetype.SendStanzaListener
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.filter.StanzaFilter
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smackx.delay.packet.DelayInformation

/**
 * im sdk中xmpp的监听器
 */
class ConnectionListeners private constructor() {
    // 接收监听
    private val asyncListener = ChatStanzaListener()

    // 发送监听
    private val sendingInterceptor = SendStanzaListener()

    fun start() {
        val im = ImManager.getOrCreate()
        // Each call re-reads the connection, and every call is skipped if it is null, so start
        // registers nothing unless the connection already exists.
        im.getConnection()?.fromMode = XMPPConnection.FromMode.USER
        im.getConnection()?.addAsyncStanzaListener(
            asyncListener,
            StanzaFilter {
                // A stanza with a urn:xmpp:delay element is one delivered late, and the filter
                // rejects it, so asyncListener never sees it.
                val df = it.getExtension<ExtensionElement>("delay", "urn:xmpp:delay") as? DelayInformation
                df == null
            }
        )

        im.getConnection()?.addStanzaSendingListener(sendingInterceptor, StanzaFilter {
            Log.i("Xmpp接受所有发送过来的消息", it.toString() + "==")
            true
        })
    }

    fun stop() {
        val im = ImManager.getOrCreate()
        im.getConnection()?.fromMode = XMPPConnection.FromMode.USER
        im.getConnection()?.removeAsyncStanzaListener(asyncListener)
        im.getConnection()?.removeStanzaSendingListener(sendingInterceptor)
    }

    companion object {
        fun getListeners() = Holder.getListeners()
    }

    private object Holder {
        /**
         * The nested object is created on first access, so the single instance exists only once
         * getListeners is called.
         */
        private val holderInstance = ConnectionListeners()
        fun getListeners() = holderInstance
    }
}
