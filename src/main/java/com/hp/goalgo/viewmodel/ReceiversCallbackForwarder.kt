/*
 * Delivers the MessageReceivers result, null included, directly to the onSuccess callback.
 */
package com.hp.goalgo.viewmodel

import com.hp.goalgo.model.entity.MessageReceivers

/**
 * 将消息接收者结果回调为成功回调。
 */
internal class ReceiversCallbackForwarder(private val onSuccess: (MessageReceivers?) -> Unit) : (MessageReceivers?) -> Unit {

    override fun invoke(receivers: MessageReceivers?) {
        onSuccess(receivers)
    }
}
