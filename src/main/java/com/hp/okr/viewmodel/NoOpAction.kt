/*
 * Singleton action whose invocation has no effect at all.
 */
package com.hp.okr.viewmodel

/**
 * 不做处理
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
