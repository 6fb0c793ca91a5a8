/*
 * Gson maps returnCode and returnMessage onto code and message, and the payload may arrive under
 * data, dataList or obj. The data getter returns the first of these that is non-null.
 */
package com.hp.core.network.response

import com.google.gson.annotations.SerializedName

class HttpResponse<T> {
    @SerializedName("returnCode")
    var code: Int = -1

    @SerializedName("returnMessage")
    var message: String? = null

    var dataList: T? = null

    var obj: T? = null

    /**
     * 数据
     */
    var data: T? = null
        get() = field ?: dataList ?: obj

    /**
     * Only code 0 counts as success, so a reply with no returnCode keeps the default -1 and is a
     * failure.
     */
    val isSuccessful: Boolean
        get() = code == HTTP_SUCCESS

    companion object {
        //请求成功
        const val HTTP_SUCCESS = 0

        //网络不可用
        const val HTTP_HAVE_NOT_NETWORK = 1001

        //连接异常
        const val HTTP_CONNECT_EXCEPTION = 1002

        //请求超时
        const val HTTP_REQUEST_TIMEOUT = 1003

        //响应超时
        const val HTTP_RESPONSE_TIMEOUT = 1004

        //服务器不可用
        const val HTTP_SERVER_UNVAILABLE = 1005

        //响应数据异常
        const val HTTP_RESPONSE_ERROR = 1006

        //系统异常
        const val HTTP_SYSTEM_EXCEPTION = 1007
    }
}
