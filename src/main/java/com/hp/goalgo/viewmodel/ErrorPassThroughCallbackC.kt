/*
 * Hands each incoming Throwable, unchanged, to the onError handler given at construction.
 */
package com.hp.goalgo.viewmodel

//直接回调即可
class ErrorPassThroughCallbackC(private val onError:(Throwable)->Unit) :(Throwable)->Unit{
    override fun invoke(it: Throwable) {
        onError(it)
    }
}
