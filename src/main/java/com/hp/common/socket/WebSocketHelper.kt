/*
 * Keeps one process-wide socket.io connection and fans its events out to listeners. connect
 * replaces the socket at once, then on a background thread strips and closes the old one, connects
 * the new one and binds its handlers. Each incoming event reaches the set listener first, then
 * every added one; outgoing text uses the same defaultEvent channel.
 */
package com.hp.common.socket

import com.hp.common.model.entity.SocketMessageEntity
import com.hp.common.util2.JsonUtil
import com.hp.core.util2.Logger
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.net.URLEncoder
import kotlin.concurrent.thread

class WebSocketHelper {
    var listener: SocketListener? = null
        private set
    /**
     * Volatile because connect writes it on the caller's thread while other threads read it.
     */
    @Volatile
    var socket: Socket? = null
    var token: String = ""
        private set

    /** Listeners added with addListener also get every event, besides the one set listener. */
    private val extraListeners = java.util.concurrent.CopyOnWriteArrayList<SocketListener>()

    companion object {
        val INSTANCE: WebSocketHelper by lazy {
            WebSocketHelper()
        }

        fun getInstance(): WebSocketHelper = INSTANCE
    }

    object CommonManagerHolder {
        fun getInstance(): WebSocketHelper = INSTANCE
    }

    fun setSocketListener(listener: SocketListener?) {
        this.listener = listener
    }

    /**
     * The JVM name avoids a clash with the setter generated for the listener property.
     */
    @JvmName("replaceListener")
    fun setListener(listener: SocketListener?) = setSocketListener(listener)

    /**
     * Skips duplicates; the copy-on-write list lets the socket thread iterate while listeners are
     * added or removed.
     */
    fun addListener(listener: SocketListener) {
        if (!extraListeners.contains(listener)) extraListeners.add(listener)
    }

    fun removeListener(listener: SocketListener) {
        extraListeners.remove(listener)
    }

    @JvmName("tokenValue")
    fun getToken(): String = token

    fun disconnect() = disConnect()

    /**
     * Errors are logged, not thrown, and the socket field is kept.
     */
    fun disConnect() {
        try {
            socket?.disconnect()
        } catch (e: Exception) {
            Logger.e(e.message ?: "")
        }
    }

    private fun makeSocket(token: String): Socket {
        val options = IO.Options()
        options.transports = arrayOf("websocket")
        // The token is URL-encoded as UTF-8 so characters like & or = cannot break the query.
        return IO.socket("http://socket.example:31224?token=${URLEncoder.encode(token, "UTF-8")}&system=android", options)
    }

    fun connect(token: String) {
        this.token = token
        val previous = socket
        val created = makeSocket(token)
        // Set before the thread starts, so a sendMessage right after connect already targets the
        // new socket.
        socket = created
        // Socket connection runs off the caller's thread
        thread {
                // off() removes the old socket's handlers first, so its disconnect never reaches
                // listeners.
                previous?.off()
                previous?.disconnect()
                created.apply {
                    connect()
                    on("connect", object : Emitter.Listener {
                            override fun call(vararg o: Any) {
                            }

                    })
                    on("connect_error", Emitter.Listener {
                            // Listeners get null, never the cause.
                            args -> listener?.onError(null)
                            extraListeners.forEach { it.onError(null) }
                    })
                    on("defaultEvent", Emitter.Listener {
                             args ->
                          listener?.onMessage("${args[0]}")
                          extraListeners.forEach { it.onMessage("${args[0]}") }
                    })
                    on("disconnect", Emitter.Listener {
                           args -> listener?.onClose()
                           extraListeners.forEach { it.onClose() }
                    })
                    on("reconnect", object : Emitter.Listener {
                            override fun call(vararg o: Any) {
                            }
                     })
                }

        }
    }

    fun sendMessage(message: String) {
        try {
            socket?.emit("defaultEvent", message)
        } catch (th: java.lang.Exception) {
            Logger.e("socket closed")
        }
    }

    fun queryOnlineUsers(list: List<String>, userAccount: String) {
        // distinct keeps first occurrences in order, e.g. [a, b, a] becomes [a, b]; that list's
        // JSON is nested as a string inside the outer message.
        var finalUsers = list.distinct().toList()
        sendMessage( JsonUtil.toJson(SocketMessageEntity(JsonUtil.toJson(finalUsers), "queryOnlineUser", null, userAccount)).toString())
    }
}
