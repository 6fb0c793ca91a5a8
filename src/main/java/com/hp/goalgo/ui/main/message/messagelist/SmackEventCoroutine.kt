package com.hp.goalgo.ui.main.message.messagelist

import com.hp.common.event.TextHolder
import com.hp.goalgo.im.ImManager

class SmackEventCoroutine(
    private val event: TextHolder
) {
    fun run() {
        val smackApiManager = ImManager.factory.getInstance()
        smackApiManager.joinRoom(event.text ?: "")
    }
}
