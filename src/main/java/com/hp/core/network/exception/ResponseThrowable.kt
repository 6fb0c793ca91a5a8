package com.hp.core.network.exception

/**
 * 接口返回的数据类型不是 HttpResponse 时抛出，code 为错误码（如 1006）
 */
class ResponseThrowable(val code: Int) : Throwable("unexpected response: $code")
