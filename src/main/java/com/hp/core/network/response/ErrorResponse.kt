/*
 * Converts any throwable from a network call into an ErrorResponse that carries one of the
 * HttpResponse numeric codes and a localized message. Callers can then handle every failure as one
 * type. ErrorResponse is itself a Throwable, so it can travel through error channels, and it is
 * returned as is when passed in again.
 */
package com.hp.core.network.response

import com.hp.core.R
import com.hp.core.common.app.AppApplication
import com.hp.core.network.exception.NetworkThrowable
import com.hp.core.network.exception.ResponseThrowable
import com.hp.core.util2.Logger
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

open class ErrorResponse(val code: Int, val msg: String? = null) : Throwable(msg) {
    companion object {
        fun handleThrowable(e: Throwable?): ErrorResponse {

            // Logs the message and the throwable's string form before classifying; a null e logs
            // "null" for both.
            Logger.e(
                """
            ${e?.message}
            《======================》
            $e
        """.trimIndent()
            )
            return if (e != null) {
                // All the specific branches share the connection-error text, and only the fallback
                // uses the unknown-error text. The strings come from the application instance, so
                // it must exist when this runs.
                val errorMessage = AppApplication.getInstance().getString(R.string.error_server_connect_error)
                // The first matching branch wins, so an ErrorResponse subclass keeps its own code
                // and message.
                when (e) {
                    is ErrorResponse -> {
                        //接口返回异常
                        e
                    }
                    //网络状态异常
                    is NetworkThrowable -> ErrorResponse(HttpResponse.HTTP_HAVE_NOT_NETWORK, errorMessage)
                    //接口返回数据类型异常Throwable
                    is ResponseThrowable -> ErrorResponse(HttpResponse.HTTP_RESPONSE_ERROR, errorMessage)
                    is TimeoutException -> ErrorResponse(HttpResponse.HTTP_REQUEST_TIMEOUT, errorMessage)
                    is ConnectException -> ErrorResponse(HttpResponse.HTTP_CONNECT_EXCEPTION, errorMessage)
                    is SocketTimeoutException -> ErrorResponse(HttpResponse.HTTP_RESPONSE_TIMEOUT, errorMessage)
                    //系统异常
                    else -> ErrorResponse(HttpResponse.HTTP_SYSTEM_EXCEPTION, AppApplication.getInstance().getString(R.string.error_server_unknown))
                }
            } else {
                ErrorResponse(HttpResponse.HTTP_SYSTEM_EXCEPTION, AppApplication.getInstance().getString(R.string.error_server_unknown))
            }
        }

    }
}
