package com.hp.goalgo.ui.main.message

/**
 * Shared callback for calls whose result needs no handling; one instance serves all callers.
 */
object NoopHandler: (Any?) -> Unit {
    // Intentionally ignores the result.
    override fun invoke(p1: Any?) {
    }
}
