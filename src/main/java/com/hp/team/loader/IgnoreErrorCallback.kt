/*
 * Error handler that discards the throwable, for requests whose failures are ignored.
 */
package com.hp.team.loader

internal object IgnoreErrorCallback : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {}
}
