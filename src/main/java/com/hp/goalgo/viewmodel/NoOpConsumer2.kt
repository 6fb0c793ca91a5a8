package com.hp.goalgo.viewmodel

/**
 * A no-op consumer that does nothing
 */
private object NoOpConsumer2 : Function1<Any?, Unit> {
    /**
     * Any value, including null, is accepted and discarded without side effects.
     */
    override fun invoke(item: Any?) {
        // No operation
    }
}
