/*
 * Hands out the shared WebSocketHelper from CommonManagerHolder as a function object, looked up on
 * every call.
 */
package com.hp.goalgo.ui.main

import com.hp.common.socket.WebSocketHelper

/**
 * 通信管理器提供器
 */
internal object CommonManagerProvider : () -> WebSocketHelper {
    override fun invoke(): WebSocketHelper {
        return WebSocketHelper.CommonManagerHolder.getInstance()
    }
}
