/*
 * Singleton consumer that accepts any value, null included, and does nothing with it.
 */
package com.hp.okr.viewmodel

internal object NoOpObjectConsumer : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
    }
}
