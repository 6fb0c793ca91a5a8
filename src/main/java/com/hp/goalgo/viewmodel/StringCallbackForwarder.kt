/*
 * Forwards the nullable string result, null included, unchanged to onSuccess.
 */
package com.hp.goalgo.viewmodel

/**
 * 将可空字符串结果转发给 (String?) -> Unit 回调。
 */
internal class StringCallbackForwarder(private val onSuccess: (String?) -> Unit) : (String?) -> Unit {

    override fun invoke(source: String?) {
        onSuccess(source)
    }
}
