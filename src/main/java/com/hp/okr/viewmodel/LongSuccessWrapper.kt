/*
 * Passes a nullable Long, null included, unchanged to the wrapped success callback.
 */
package com.hp.okr.viewmodel

internal class LongSuccessWrapper(private val onSuccess: (Long?) -> Unit) : Function1<Long?, Unit> {
    override fun invoke(value: Long?) {
        onSuccess(value)
    }
}
