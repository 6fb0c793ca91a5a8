/*
 * RxJava error consumer that runs the no-argument callback for any Throwable, null included.
 */
package com.hp.okr.viewmodel

import io.reactivex.functions.Consumer

internal class ThrowableRunnableAcceptor(private val onError: () -> Unit) : Consumer<Throwable> {


    override fun accept(e: Throwable?) {
        onError()
    }
}
