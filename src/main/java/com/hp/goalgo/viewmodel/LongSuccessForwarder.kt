/*
 * Relays a nullable Long result, null included, to the wrapped success callback.
 */
package com.hp.goalgo.viewmodel

private class LongSuccessForwarder(private val onSuccess: (Long?) -> Unit) : (Long?) -> Unit {
    override fun invoke(value: Long?) {
        onSuccess(value)
    }
}
