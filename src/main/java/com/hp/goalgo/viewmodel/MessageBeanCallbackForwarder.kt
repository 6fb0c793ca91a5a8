/*
 * Forwards the possibly null MessageBean to the wrapped callback without change or a null check.
 */
package com.hp.goalgo.viewmodel

import com.hp.common.model.entity.MessageBean

/**
 * 将请求结果回调转发为单参数回调。
 */
internal class MessageBeanCallbackForwarder(private val callback: (MessageBean?) -> Unit) : (MessageBean?) -> Unit {

    override fun invoke(result: MessageBean?) {
        callback(result)
    }
}
