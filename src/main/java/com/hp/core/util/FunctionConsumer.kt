/*
 * Adapts a Kotlin lambda to an RxJava Consumer by passing each value straight to it.
 */
package com.hp.core.util

import io.reactivex.functions.Consumer

/**
 * FunctionConsumer 类似 io.reactivex.functions.Consumer
 */
internal class FunctionConsumer(private val consumer: (value: Any?) -> Unit) : Consumer<Any?> {
    override fun accept(value: Any?) {
        consumer.invoke(value)
    }
}
