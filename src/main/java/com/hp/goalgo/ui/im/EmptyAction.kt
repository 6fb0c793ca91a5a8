/*
 * A no-argument callback that does nothing, for places that require one.
 */
package com.hp.goalgo.ui.im

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
