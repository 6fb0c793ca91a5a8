/*
 * Handles incoming Smack stanzas, acting only on Message stanzas. An unread-count body is
 * unwrapped into a WorkUnreadHolder and posted. A chat body becomes a ChatCallBackPacket2 and is
 * posted. A groupchat body is parsed into a ChatMessage by a Gson whose excluded fields depend on
 * the body's subType, then has its ownership and newness flags set, and is saved and posted on a
 * single-thread dispatcher. Other message types are only logged, and Presence and IQ stanzas are
 * ignored.
 */
package com.hp.goalgo.xmpp

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.ChatMessage
import com.hp.core.util2.Logger
import com.hp.core.rxbus.RxBus
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.ChatCallBackPacket2
import com.hp.goalgo.model.entity.WorkUnreadEntity2
import com.hp.goalgo.model.entity.WorkUnreadHolder
import java.util.regex.Pattern
import java.util.concurrent.Executors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.Stanza
import org.json.JSONObject

class MessageStanzaListener : org.jivesoftware.smack.StanzaListener {
    private companion object {
        // One worker thread keeps group messages saved and posted in arrival order
        private val saveDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    override fun processStanza(packet: Stanza) {
        if (packet is Message) {
            Logger.e(" is Message\u63a5\u6536\u6d88\u606f\u5305\uff1a " + packet.body)
            // Unread count notification: forward the embedded counts and stop here
            if (packet.body != null && packet.body.contains("notReadReportCount") && packet.body.contains("noReadChatCount")) {
                val gson: Gson = GsonBuilder().create()
                // A body that is not a JSON object makes JSONObject throw, and nothing in this
                // method catches it.
                val jo = JSONObject(packet.body.toString())
                // The inner "message" value is taken as a string and parsed a second time by Gson;
                // a missing key gives an empty string, for which Gson returns null, so the holder
                // then wraps null.
                val message2 = gson.fromJson<WorkUnreadEntity2>(jo.optString("message"), WorkUnreadEntity2::class.java)
                RxBus.getDefault().post(WorkUnreadHolder(message2))
                return
            }
            when (packet.type) {
                Message.Type.normal -> {
                    Logger.e(packet.from.toString() + " normal \u63a5\u6536\u6d88\u606f\u5305\uff1a " + packet.body)
                }
                Message.Type.chat -> {
                    // A body that Gson cannot parse gives null here, so nothing is posted for it
                    // and no exception leaves the listener.
                    val packet1: ChatCallBackPacket2? = try {
                        Gson().fromJson((packet as Message).body, ChatCallBackPacket2::class.java)
                    } catch (e: java.lang.Exception) {
                        null
                    }
                    packet1?.let { RxBus.getDefault().post(it) }
                }
                Message.Type.groupchat -> {
                    val from = packet.from
                    val to = packet.to
                    val fromPattern: Pattern = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9_]+@")
                    val fromMatcher = fromPattern.matcher(from)
                    val toPattern: Pattern = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9_]+@")
                    val toMatcher = toPattern.matcher(to)
                    if (fromMatcher.find() && toMatcher.find()) {
                        var msg = JSONObject(packet.body)
                        // subType is required, because getInt throws when the key is missing or
                        // not a number.
                        var subType = msg.getInt("subType")
                        var gson = createGson(subType as Int)
                        if (subType == 7) {
                            // The "message" array is stored as its JSON text so it maps onto a string field
                            val message = msg.getJSONArray("message").toString()
                            msg.put("message", message)
                            // The rewritten body replaces the stanza's own body, so the parse
                            // below reads the array as a JSON string.
                            packet.setBody(msg.toString())
                        }
                        var messageBean = gson.fromJson<ChatMessage>(packet.body, ChatMessage::class.java)

                        val fromId = messageBean.fromId
                        val myInfo = UserSession.getInstance().userInfo2

                        // isMine is true only when a user is logged in and the sender's id equals
                        // that user's id.
                        messageBean.isMine = myInfo != null && fromId == myInfo!!.id
                        // Every received group message is marked as sent with sendOk 1.
                        messageBean.sendOk = 1
                        messageBean.user = messageBean.fromAccount
                        // For a roomType 3 message from someone else with a non-empty roomName,
                        // the room name shown becomes the sender's from value; isMine was set just
                        // above, so the !! cannot fail here.
                        if (messageBean.roomType == 3 && !messageBean.roomName.isNullOrEmpty() && !messageBean.isMine!!) {
                            messageBean.roomName = messageBean.from
                        }

                        // A message is new unless its room is the one currently open
                        messageBean.isNew = UserSession.getInstance().getCountdownValue() != messageBean.roomId

                        // subType 9 messages are parsed and flagged but neither saved nor posted.
                        if (messageBean.subType != 9) {
                            Logger.log(messageBean.toString())
                            // Storing and posting run off the listener's thread; type 4 messages
                            // skip storage but are still posted.
                            GlobalScope.launch(saveDispatcher) {
                                if (messageBean.type != 4) {
                                    // A missing time is stored as 0.
                                    val saveBean = ChatMessageEntity(UserSession.getInstance().account, messageBean, messageBean.time ?: 0)
                                    ChatDaoRepository.saveChatMessageEntity(saveBean)
                                }
                                RxBus.getDefault().post(messageBean)
                            }
                        }
                    }
                }
                Message.Type.error -> {
                    Logger.e(packet.from.toString() + " error \u63a5\u6536\u6d88\u606f\u5305\uff1a " + packet.body)
                }
                else -> {
                    Logger.e(packet.from.toString() + " error \u63a5\u6536\u6d88\u606f\u5305\uff1a " + packet.body)
                    Logger.e("-----> \u672a\u5904\u7406 xmpp \u63a5\u6536\u6d88\u606f\u5305: " + packet.type)
                }
            }
        } else if (packet is Presence) {
            // Presence stanzas are not handled
        } else if (packet is IQ) {
            // IQ stanzas are not handled
        }
    }

    /**
     * subType 7 and every subType other than 8 skip ascriptionName, ascriptionId and quoteMsg,
     * while subType 8 skips the message field instead, which leaves it unset on the parsed
     * ChatMessage.
     */
    private fun createGson(subType: Int): Gson {
        val builder = GsonBuilder()
        return when (subType) {
            7 -> builder.setExclusionStrategies(AscriptionQuoteExclusion()).create()
            8 -> builder.setExclusionStrategies(MessageFieldExclusion()).create()
            else -> builder.setExclusionStrategies(DefaultAscriptionQuoteExclusion()).create()
        }
    }

    /**
     * Skips any field named message in every class Gson visits, nested ones included, and for both
     * reading and writing.
     */
    private class MessageFieldExclusion : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return f.name == "message"
        }

        override fun shouldSkipClass(clazz: Class<*>): Boolean {
            return false
        }
    }

    /**
     * Skips the three ascription and quote fields so they stay at their defaults after parsing.
     */
    private class AscriptionQuoteExclusion : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return f.name == "ascriptionName" || f.name == "ascriptionId" || f.name == "quoteMsg"
        }

        override fun shouldSkipClass(clazz: Class<*>): Boolean {
            return false
        }
    }

    /**
     * Skips exactly the same three fields as AscriptionQuoteExclusion.
     */
    private class DefaultAscriptionQuoteExclusion : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return f.name == "ascriptionName" || f.name == "ascriptionId" || f.name == "quoteMsg"
        }

        override fun shouldSkipClass(clazz: Class<*>): Boolean {
            return false
        }
    }
}
