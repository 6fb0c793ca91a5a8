/*
 * Callback contract through which socket messages, closes and errors reach listeners.
 */
package com.hp.common.socket

interface SocketListener {
    fun onMessage(msg: String)
    fun onClose()
    fun onError(e: java.lang.Exception?)
}
