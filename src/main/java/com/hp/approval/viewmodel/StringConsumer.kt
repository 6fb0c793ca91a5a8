/*
 * Forwards a string, which may be null, unchanged to the wrapped callback.
 */
package com.hp.approval.viewmodel

internal class StringConsumer(private val onNext: (String?) -> Unit) : (String?) -> Unit {
    override fun invoke(value: String?) {
        onNext(value)
    }
}
