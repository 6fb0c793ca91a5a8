/*
 * Logs only the throwable's toString text through Logger.error.
 */
package com.hp.goalgo.viewmodel

import com.hp.core.util2.Logger

/**
 * 记录错误日志的回调。
 */
internal object ErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        Logger.error(throwable.toString())
    }
}
