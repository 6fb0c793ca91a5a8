/*
 * Lets a no-argument action serve as an RxJava error Consumer, and drops the exception itself.
 */
package com.hp.goalgo.viewmodel

import io.reactivex.functions.Consumer

/**
 * 将 () -> Unit 包装为 Consumer<Throwable>。
 */
internal class ErrorRunnableConsumer(private val action: () -> Unit) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        action()
    }
}
