/*
 * Accepts any value, including null, and does nothing with it.
 */
package com.hp.goalgo.viewmodel

import kotlin.jvm.functions.Function1

internal object NoOpConsumer : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {}
}
