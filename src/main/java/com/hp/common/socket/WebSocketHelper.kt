package com.hp.common.socket

import com.hp.common.model.entity.SocketMessageEntity
import com.hp.common.util2.JsonUtil
import com.hp.core.util2.Logger
import e.b.b.b_2
import e.b.b.e_2
import e.b.c.a.a_2
import kotlin.concurrent.thread

class WebSocketHelper {
    var listener: SocketListener? = null
        private set
    var socket: e_2? = null
    var token: String = ""
        private set

    companion object {
        val INSTANCE: WebSocketHelper by lazy {
            WebSocketHelper()
        }
    }

    fun setSocketListener(listener: SocketListener) {
        this.listener = listener
    }

    fun disConnect() {
        try {
            socket?.A()
        } catch (e: Exception) {
            Logger.error(e.message ?: "")
        }
    }

    private fun makeSocket(str: String): e_2 {
        val options = b_2.a()
        options.l = arrayOf("websocket")
        return b_2.a("http://socket.example:31224?token=$str&system=android", options)
    }

    fun connect(token: String) {
        this.token = token
        // Socket creation and connection run off the caller's thread
        thread {
                socket = makeSocket(token)
                socket?.apply {
                    y()
                    e("connect", object : a_2 {
                            override fun call(vararg o: Any) {
                            }

                    })
                    e("connect_error", a_2 {
                            o -> listener?.onError(null)
                    })
                    e("defaultEvent", a_2 {
                             o ->
                          listener?.onMessage("${o[0]}")
                    })
                    e("disconnect", a_2 {
                           o -> listener?.onClose()
                    })
                    e("reconnect", object : a_2 {
                            override fun call(vararg o: Any) {
                            }
                     })
                }

        }
    }

    fun sendMessage(message: String) {
        try {
            socket?.a("defaultEvent", message)
        } catch (th: java.lang.Exception) {
            Logger.error("socket closed")
        }
    }

    fun queryOnlineUsers(list: List<String>, userAccount: String) {
        var finalUsers = list.distinct().toList()
        sendMessage( JsonUtil.toJson(SocketMessageEntity(JsonUtil.toJson(finalUsers), "queryOnlineUser", null, userAccount)).toString())
    }
}
