/*
 * Passes the value on only when an onSuccess callback was supplied, and otherwise does nothing.
 */
package com.hp.goalgo.viewmodel

/**
 * 将可空回调转发为 (Any?) -> Unit。
 */
internal class NullableCallbackForwarder(private val onSuccess: ((Any?) -> Unit)?) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        onSuccess?.invoke(o)
    }
}
