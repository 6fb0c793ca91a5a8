/*
 * Splits a nullable MessageBean result: null runs onError, otherwise the non-null bean is passed
 * to onSuccess.
 */
package com.hp.okr.viewmodel

import com.hp.common.model.entity.MessageBean

internal class MessageBeanResultHandler(
    private val onError: () -> Unit,
    private val onSuccess: (MessageBean) -> Unit
) : (MessageBean?) -> Unit {
    override fun invoke(result: MessageBean?) {
        result ?: onError()
        result?.run(onSuccess)
    }
}
