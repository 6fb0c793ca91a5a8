package com.hp.approval.viewmodel

internal class ErrorCallbackRelay(private val callback: () -> Unit) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        // Drops the Throwable; the callback only learns that a failure occurred.
        callback()
    }
}
