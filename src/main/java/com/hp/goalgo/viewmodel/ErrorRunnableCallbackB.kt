/*
 * Turns a no-argument handler into a Throwable callback that ignores the error it receives.
 */
package com.hp.goalgo.viewmodel

class ErrorRunnableCallbackB(private val onError:()->Unit) :(Throwable)->Unit{
    override fun invoke(it: Throwable) {
        onError()
    }
}
