/*
 * An error callback that discards any Throwable it receives and returns Unit.
 */
package com.hp.goalgo.ui.im

internal object IgnoreErrorHandler : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) = Unit
}
