/*
 * Wraps a callback for a paged MessageBean list in a Function1 object.
 */
package com.hp.goalgo.viewmodel

import com.hp.common.model.entity.MessageBean
import com.hp.core.util.ListPageBean

/**
 * Result forwarder for messages list
 */
private inline fun MessageBeanResultForwarder(crossinline onSuccess: (ListPageBean<MessageBean>?) -> Unit) =
    object : Function1<ListPageBean<MessageBean>?, Unit> {
        override fun invoke(data: ListPageBean<MessageBean>?) {
            // Nothing is checked here, so a null page reaches onSuccess.
            onSuccess(data)
        }
    }
