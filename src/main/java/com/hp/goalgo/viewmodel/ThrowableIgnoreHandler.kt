/*
 * Receives a Throwable and discards it without taking any action.
 */
package com.hp.goalgo.viewmodel

private object ThrowableIgnoreHandler : (Throwable) -> Unit {
    override fun invoke(value: Throwable) {}
}
