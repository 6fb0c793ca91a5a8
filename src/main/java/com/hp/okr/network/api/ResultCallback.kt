/*
 * Declares a single-method callback that hands back a nullable string result.
 */
package com.hp.okr.network.api

/**
 * 结果回调
 */
interface ResultCallback {

    fun onResult(result: String?)
}
