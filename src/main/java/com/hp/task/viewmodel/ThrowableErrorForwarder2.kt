package com.hp.task.viewmodel

class ThrowableErrorForwarder2(private val onError: (Throwable) -> Unit) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        // Forwards every throwable to onError unchanged, without catching or filtering.
        onError(it)
    }
}
