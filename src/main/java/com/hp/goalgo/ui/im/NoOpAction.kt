/*
 * A second no-argument callback that does nothing and returns only Unit.
 */
package com.hp.goalgo.ui.im

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
