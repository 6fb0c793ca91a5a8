/*
 * Handles every incoming XMPP stanza and turns the message kinds this app uses into events on
 * RxBus. processStanza first catches unread-count bodies, then branches on the message type.
 * One-to-one chat bodies become ChatCallBackPacket events. Group chat bodies are parsed with a
 * Gson that buildGson picks for their subType, filled in from UserSession, saved and posted.
 * Saving and posting for group messages run on one shared single-thread dispatcher, so they finish
 * in arrival order and off the listener's thread. Presence and IQ stanzas are only logged.
 */
package com.hp.okr.messagetype

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.ChatMessage
import com.hp.core.util2.Logger
import com.hp.core.rxbus.RxBus
import com.hp.okr.session.UserSession
import com.hp.okr.model.entity.ChatCallBackPacket
import com.hp.okr.model.entity.WorkUnreadEntity
import com.hp.okr.model.entity.WorkUnreadWorkUnreadEntices
import java.util.concurrent.Executors
import java.util.regex.Pattern
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.Stanza
import org.json.JSONObject

class ChatStanzaListener : StanzaListener {
    private companion object {
        // One worker thread keeps group messages saved and posted in arrival order
        private val saveDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    // 根据 subType 选择需要跳过的字段
    private fun buildGson(subType: Int): Gson {
        // Builds a new Gson on each call, and its exclusion strategy drops the named fields while
        // parsing, so the JSON never sets them. subType 7, and every other value except 8, skips
        // quoteMsg, ascriptionName and ascriptionId. subType 8 skips only message.
        return when (subType) {
            7 -> GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes): Boolean {
                    val skip = (f.name == "ascriptionName") or (f.name == "ascriptionId")
                    return (f.name == "quoteMsg") or skip
                }

                override fun shouldSkipClass(clazz: Class<*>): Boolean {
                    return false
                }
            }).create()
            8 -> GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes): Boolean {
                    return f.name == "message"
                }

                override fun shouldSkipClass(clazz: Class<*>): Boolean {
                    return false
                }
            }).create()
            else -> GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes): Boolean {
                    val skip = (f.name == "ascriptionName") or (f.name == "ascriptionId")
                    return (f.name == "quoteMsg") or skip
                }

                override fun shouldSkipClass(clazz: Class<*>): Boolean {
                    return false
                }
            }).create()
        }
    }

    override fun processStanza(packet: Stanza) {
        if (packet is Message) {
            Logger.e(" is Message接收消息包： " + packet.body)
            // Unread-count notices are recognised only by both key names appearing somewhere in
            // the body text. Their message field holds a JSON string, which Gson reads into
            // WorkUnreadEntity. The return keeps these notices out of the type handling below.
            if (packet.body?.contains("notReadReportCount") == true && packet.body?.contains("noReadChatCount") == true) {
                val gson = GsonBuilder().create()
                val jsonObject = JSONObject(packet.body.toString())
                val message = jsonObject.optString("message")
                val entity = gson.fromJson(message, WorkUnreadEntity::class.java)
                RxBus.getInstance().post(WorkUnreadWorkUnreadEntices(entity))
                return
            }
            // A message with no type is logged twice and dropped.
            val type = packet.type ?: run {
                Logger.e("${packet.from} error 接收消息包： " + packet.body)
                Logger.e("-----> 未处理 xmpp 接收消息包: " + packet.type)
                return
            }
            when (type) {
                Message.Type.normal -> {
                    Logger.e("${packet.from} normal 接收消息包： " + packet.body)
                }
                Message.Type.chat -> {
                    var chatCallBackPacket: ChatCallBackPacket? = null
                    // A body that Gson can't read as a ChatCallBackPacket is ignored, so only
                    // packets that parsed are posted.
                    try {
                        chatCallBackPacket = Gson().fromJson(packet.body, ChatCallBackPacket::class.java)
                    } catch (e: Exception) {

                    }
                    if (chatCallBackPacket != null) {
                        RxBus.getInstance().post(chatCallBackPacket)
                    }
                }
                Message.Type.groupchat -> {
                    // Matches a run of CJK ideographs, letters, digits or underscores that ends in
                    // @, for example user_1@ in an address.
                    val fromAccountRegex = """[\u4e00-\u9fa5a-zA-Z0-9_]+@"""
                    val patten = Pattern.compile(fromAccountRegex)
                    val from = packet.from
                    val to = packet.to
                    val fromMatcher = patten.matcher(from)
                    val toMatcher = patten.matcher(to)
                    // Both the sender and the recipient must contain such an account part,
                    // otherwise the message is dropped without logging. A body without an integer
                    // subType makes getInt throw JSONException.
                    if (fromMatcher.find() && toMatcher.find()) {
                        val jsonObject = JSONObject(packet.body)
                        val subType = jsonObject.getInt("subType")
                        val gson = buildGson(subType)
                        when (subType) {
                            // For subType 7 the message array is rewritten as its JSON text, so
                            // [1,2] becomes "[1,2]". The body is replaced before Gson parses it,
                            // so Gson sees message as a string rather than an array.
                            7 -> {
                                val messageJSONArray = jsonObject.getJSONArray("message")
                                jsonObject.put("message", messageJSONArray.toString())
                                packet.body = jsonObject.toString()
                            }
                        }
                        val chatMessage = gson.fromJson(packet.body, ChatMessage::class.java)
                        val fromId = chatMessage.fromId
                        val userInfo = UserSession.getInstance().userInfo
                        // isMine is true only when a session user exists and its id equals the
                        // sender id. sendOk becomes 1 here, while SendStanzaListener sets -1 on
                        // failed sends.
                        chatMessage.isMine = (if (userInfo == null) false else fromId == userInfo.id)
                        chatMessage.sendOk = 1
                        chatMessage.user = chatMessage.fromAccount
                        // Only in roomType 3, with a non-empty roomName, and only for messages
                        // from someone else, roomName is replaced by the message's from field.
                        if (chatMessage.roomType == 3 && !chatMessage.roomName.isNullOrEmpty() && !chatMessage.isMine) {
                            chatMessage.roomName = chatMessage.from
                        }
                        // isNew is false only when the session's countdownValue equals this
                        // message's roomId.
                        chatMessage.isNew = UserSession.getInstance().countdownValue != chatMessage.roomId
                        // subType 为 9 的消息不保存也不分发
                        val subTypeString = chatMessage.subType
                        if (subTypeString != null && subTypeString == 9) {
                            return
                        }
                        Logger.d(chatMessage.toString())
                        // Messages of type 4 are posted but never saved, and a null time is stored
                        // as 0. Because the dispatcher has one thread, each save finishes before
                        // its own post and before the next queued message is handled.
                        GlobalScope.launch(saveDispatcher) {
                            if (chatMessage.type != 4) {
                                val entity = ChatMessageEntity(UserSession.getInstance().account, chatMessage, if (chatMessage.time == null) 0 else chatMessage.time!!)
                                ChatDaoRepository.saveChatMessageEntity(entity)
                            }
                            RxBus.getInstance().post(chatMessage)
                        }
                    }
                }
                Message.Type.error -> {
                    Logger.e("${packet.from} error 接收消息包： " + packet.body)
                }
                else -> {
                    Logger.e("${packet.from} error 接收消息包： " + packet.body)
                    Logger.e("-----> 未处理 xmpp 接收消息包: " + packet.type)
                }
            }
        } else if (packet is Presence) {
            Logger.e("接收状态包： " + packet.status)
        } else if (packet is IQ) {
            Logger.e("接收IQ包： " + packet.type)
        }
    }
}
