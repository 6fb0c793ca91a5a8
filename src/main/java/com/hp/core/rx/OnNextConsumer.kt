/*
 * Adapts a Kotlin lambda to an RxJava Consumer by invoking it with each accepted value.
 */
package com.hp.core.rx

import io.reactivex.functions.Consumer

class OnNextConsumer<T>(private val onNextAction: (action: T) -> Unit) : Consumer<T> {

    override fun accept(t: T) {
        onNextAction.invoke(t)
    }
}
