/*
 * Shared Throwable callback that swallows every error it receives and does nothing in response.
 */
package com.hp.goalgo.viewmodel

object IgnoreErrorCallback: (Throwable)-> Unit {
    override fun invoke(it: Throwable) {
        //do nothing
    }
}
