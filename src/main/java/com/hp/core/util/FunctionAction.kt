package com.hp.core.util

import io.reactivex.functions.Action

/**
 * FunctionAction 把 () -> Unit 包装为 io.reactivex.functions.Action
 */
internal class FunctionAction(private val action: () -> Unit) : Action {
    /**
     * Runs the lambda on each call. Anything it throws propagates out of run.
     */
    override fun run() {
        action.invoke()
    }
}
