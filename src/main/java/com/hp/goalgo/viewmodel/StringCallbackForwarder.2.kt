/*
 * Wraps a String? callback in a Function1 object, and null results pass through unchanged.
 */
package com.hp.goalgo.viewmodel

/**
 * Forwarder for String callback
 */
private inline fun StringCallbackForwarder(crossinline callback: (String?) -> Unit) =
    object : Function1<String?, Unit> {
        override fun invoke(result: String?) {
            callback(result)
        }
    }
