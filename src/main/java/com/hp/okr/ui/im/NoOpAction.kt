package com.hp.okr.ui.im

/**
 * Callback that does nothing, for calls that require an action argument.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {}
}
