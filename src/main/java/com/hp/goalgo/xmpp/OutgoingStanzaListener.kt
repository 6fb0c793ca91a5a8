/*
 * Logs outgoing message stanzas by type and reports failed group sends. An error-type stanza
 * between two JIDs that each contain an account followed by @ is parsed into a ChatMessage, marked
 * as the user's own with sendOk -1, and posted on the RxBus. Every other message type is only
 * logged, and Presence and IQ stanzas are ignored.
 */
package com.hp.goalgo.xmpp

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

class OutgoingStanzaListener : StanzaListener {
    override fun processStanza(stanza: Stanza) {
        if (stanza is Message) {
            when (stanza.type) {
                Message.Type.normal ->
                    Logger.e(stanza.from.toString() + " normal \u53d1\u9001\u6d88\u606f\u5305\uff1a " + stanza.body)
                Message.Type.chat ->
                    Logger.e(stanza.from.toString() + " chat \u53d1\u9001\u6d88\u606f\u5305\uff1a " + stanza.body)
                Message.Type.groupchat -> {
                    var json: JSONObject? = null
                    try {
                        // A null body or one that is not valid JSON leaves json null, because the
                        // parse error is swallowed.
                        stanza.body?.let { json = JSONObject(it) }
                    } catch (e: Exception) {
                    }
                    json?.remove("sendOk")
                    Logger.e(stanza.from.toString() + " groupchat \u53d1\u9001\u6d88\u606f\u5305\uff1a " + stanza.body)
                }
                Message.Type.error -> {

                    val from = stanza.from
                    val to = stanza.to
                    val fromPattern: Pattern = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9_]+@")
                    val fromMatcher = fromPattern.matcher(from)
                    val toPattern: Pattern = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9_]+@")
                    val toMatcher = toPattern.matcher(to)
                    if (fromMatcher.find() && toMatcher.find()) {
                        // group(0) is the matched text including the trailing @, so dropLast(1)
                        // leaves the bare account; for example "u_1@" gives "u_1".
                        val fromAccount = fromMatcher.group(0).dropLast(1)
                        val toAccount = toMatcher.group(0).dropLast(1)
                        Logger.e("groupchat $fromAccount \u53d1\u9001\u7ed9 $toAccount \u6d88\u606f\u5305 error\uff1a " + stanza.body)

                        var gson: Gson = Gson()
                        // Plain Gson with no exclusion strategy is used here, so every field
                        // present in the body is mapped, unlike the incoming path.
                        var entity = gson.fromJson<ChatMessage>(stanza.body, ChatMessage::class.java).apply {
                            this.isMine = true
                            this.sendOk = -1
                        }
                        // Report the failed send so the message can be marked as not delivered
                        RxBus.getDefault().post(entity)
                    }
                }
                else -> {
                    // Any other type is only logged together with the type.
                    Logger.e("-----> \u672a\u5904\u7406 xmpp \u53d1\u9001\u6d88\u606f\u5305: " + stanza.type)
                }
            }
        } else if (stanza is Presence) {
            // Presence stanzas are not handled
        } else if (stanza is IQ) {
            // IQ stanzas are not handled
        }
    }
}
