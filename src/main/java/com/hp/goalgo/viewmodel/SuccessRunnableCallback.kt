/*
 * Adapts a no-argument handler to a callback that takes any value, ignores it and calls onSuccess.
 */
package com.hp.goalgo.viewmodel

class SuccessRunnableCallback(private val onSuccess:()->Unit) :(Any?)->Unit{
    override fun invoke(it: Any?) {
        onSuccess()
    }
}
