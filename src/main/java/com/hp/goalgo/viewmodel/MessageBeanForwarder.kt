/*
 * Wraps a MessageBean callback in a Function1 object, and each call passes the bean straight
 * through, null included.
 */
package com.hp.goalgo.viewmodel

import com.hp.common.model.entity.MessageBean

/**
 * Result forwarder for single MessageBean
 */
private inline fun MessageBeanForwarder(crossinline onSuccess: (MessageBean?) -> Unit) =
    object : Function1<MessageBean?, Unit> {
        override fun invoke(data: MessageBean?) {
            onSuccess(data)
        }
    }
