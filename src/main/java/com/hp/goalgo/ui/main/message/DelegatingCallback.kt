/*
 * Wraps a (String?) -> Unit lambda and forwards each value to it unchanged.
 */
package com.hp.goalgo.ui.main.message

class DelegatingCallback(private val callback: (String?) -> Unit) : (String?) -> Unit {
    override fun invoke(value: String?) {
        callback.invoke(value)
    }
}
