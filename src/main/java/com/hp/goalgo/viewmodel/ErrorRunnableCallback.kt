/*
 * Adapts a no-argument handler to a Throwable callback by calling it and discarding the error.
 */
package com.hp.goalgo.viewmodel

class ErrorRunnableCallback(private val onError:()->Unit) :(Throwable)->Unit{
    override fun invoke(it: Throwable) {
        onError()
    }
}
