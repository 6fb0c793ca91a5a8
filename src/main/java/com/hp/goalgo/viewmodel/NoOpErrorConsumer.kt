/*
 * Swallows every throwable it receives without logging or rethrowing it.
 */
package com.hp.goalgo.viewmodel

import kotlin.jvm.functions.Function1

internal object NoOpErrorConsumer : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {}
}
