/*
 * Swallows any Throwable, so the error path has no effect.
 */
package com.hp.goalgo.viewmodel

/**
 * 空操作错误回调。
 */
internal object EmptyErrorHandler : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = Unit
}
