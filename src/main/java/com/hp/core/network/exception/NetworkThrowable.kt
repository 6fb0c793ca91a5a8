package com.hp.core.network.exception

/**
 * 网络不可用时抛出，code 为错误码（如 1001）
 */
class NetworkThrowable(val code: Int) : Throwable("network unavailable: $code")
