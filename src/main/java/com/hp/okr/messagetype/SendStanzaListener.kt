/*
 * Inspects each outgoing XMPP stanza and mostly logs it by kind. The only branch with an effect on
 * other code is the error type. When both the sender and recipient addresses contain an account
 * part, the body is read as a ChatMessage, marked as mine with sendOk -1, and posted on RxBus, so
 * subscribers see that send as failed. Presence and IQ stanzas are only logged.
 */
package com.hp.okr.messagetype

import com.google.gson.Gson
import com.hp.common.model.entity.ChatMessage
import com.hp.core.util2.Logger
import com.hp.core.rxbus.RxBus
import java.util.regex.Pattern
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.Stanza
import org.json.JSONObject

class SendStanzaListener : StanzaListener {
    override fun processStanza(stanza: Stanza) {
        if (stanza is Message) {
            // A stanza without a type is logged and ignored.
            val type = stanza.type ?: run {
                Logger.e(
                    "-----> 未处理 xmpp 发送消息包: " + stanza.type
                )
                return
            }
            when (type) {
                Message.Type.normal -> {
                    Logger.e(
                        "${stanza.from} normal 发送消息包： " + stanza.body
                    )
                }
                Message.Type.chat -> {
                    Logger.e(
                        "${stanza.from} chat 发送消息包： " + stanza.body
                    )
                }
                Message.Type.groupchat -> {
                    val body = stanza.body
                    if (body != null) {
                        val jsonObject = try {
                            JSONObject(body)
                        } catch (e: Exception) {
                            null
                        }
                        jsonObject?.remove("sendOk")
                    }
                    Logger.e(
                        "${stanza.from} groupchat 发送消息包： " + stanza.body
                    )
                }
                Message.Type.error -> {
                    // Uses the same account pattern as ChatStanzaListener: a run of CJK
                    // ideographs, letters, digits or underscores that ends in @.
                    val fromAccountRegex = """[\u4e00-\u9fa5a-zA-Z0-9_]+@"""
                    val patten = Pattern.compile(fromAccountRegex)
                    val from = stanza.from
                    val to = stanza.to
                    val fromMatcher = patten.matcher(from)
                    val toMatcher = patten.matcher(to)
                    // If either address has no match, the error is neither logged nor posted.
                    // dropLast(1) strips the trailing @, so user_1@ is logged as user_1.
                    if (fromMatcher.find() && toMatcher.find()) {
                        Logger.e(
                            "groupchat " + fromMatcher.group(0).dropLast(1) + " 发送给 "
                                    + toMatcher.group(0).dropLast(1) + " 消息包 error： " + stanza.body
                        )
                        // A body that is missing or isn't valid JSON gives null here, and nothing
                        // is posted.
                        val message = try {
                            Gson().fromJson(stanza.body, ChatMessage::class.java)
                        } catch (e: Exception) {
                            null
                        }
                        if (message != null) {
                            // isMine true together with sendOk -1 marks the message as this user's
                            // failed send. Incoming group messages get sendOk 1 in
                            // ChatStanzaListener instead.
                            message.isMine = true
                            message.sendOk = -1
                            // 标记为发送失败并通知
                            RxBus.getInstance().post(message)
                        }
                    }
                }
                else -> {
                    Logger.e(
                        "-----> 未处理 xmpp 发送消息包: " + stanza.type
                    )
                }
            }
        } else if (stanza is Presence) {
            Logger.e(
                "发送状态包： " + stanza.status
            )
        } else if (stanza is IQ) {
            Logger.e(
                "发送IQ包： " + stanza.type
            )
        }
    }
}
