/*
 * Lets a parameterless onSuccess stand where a one-argument callback is required.
 */
package com.hp.okr.viewmodel

/**
 * 忽略结果，仅回调onSuccess
 */
internal class SuccessCallback(private val onSuccess:() -> Unit) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        onSuccess()
    }
}
