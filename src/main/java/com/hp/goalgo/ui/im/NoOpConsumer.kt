package com.hp.goalgo.ui.im

/**
 * Callback that ignores its argument.
 */
object NoOpConsumer : (Any?) -> Unit {
    /**
     * Used where a callback is required but its result is not needed.
     */
    override fun invoke(it: Any?) {}
}
