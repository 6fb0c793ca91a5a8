/*
 * Singleton callback that accepts any value, including null, and discards it.
 */
package com.hp.okr.viewmodel

/**
 * 执行空操作
 */
internal object NoOpObjectConsumer : (Any?) -> Unit {


    override fun invoke(result: Any?) {
    }
}
