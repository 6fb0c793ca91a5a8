/*
 * Turns a page of server chat history into local ChatMessage objects, stores them, then answers
 * from the local store rather than from the server reply. HistoryCallback is a function object
 * that receives the raw history list. It decodes each entry with a Gson setup chosen by its
 * subType and copies the server-side counters onto it. It then saves every message on the main
 * thread and passes onSuccess a list read back from ChatDaoRepository, either a time interval or a
 * page. The three private exclusion strategies decide which ChatMessage fields Gson leaves out for
 * each subType.
 */
package com.hp.goalgo.viewmodel

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.common.util2.HtmlEscaper
import com.hp.common.util2.HtmlUtil
import com.hp.goalgo.model.entity.ChatHistoryMessage2
import com.hp.goalgo.session.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

internal class ImViewModel {
    class HistoryCallback(
        private val viewModel: ImViewModel,
        private val roomJid: String,
        private val startTime: Long?,
        private val time: Long?,
        private val endTime: Long?,
        private val onSuccess: (List<ChatMessage>) -> Unit
    ) : Function1<List<ChatHistoryMessage2>?, Unit> {

        /**
         * A null historyList gives a null msgList, so nothing is saved, but the repository is
         * still queried and onSuccess still runs.
         */
        override fun invoke(historyList: List<ChatHistoryMessage2>?) {
            // The current account is read once, before mapping, so every message in this batch is
            // judged against the same account.
            val oldLastAccount = UserSession.instance.userInfo2?.account
            // The history is reversed before decoding, and entries without content are dropped
            // before any parsing happens.
            val msgList = historyList?.reversed()?.filter { it.content != null }?.map { message ->
                val content = HtmlEscaper.unescapeHtml(message.content)
                val chatMessage: ChatMessage = try {
                    val jsonObj = JSONObject(content)
                    val gson: Gson
                    // getInt throws when subType is missing or not a number; the catch below then
                    // marks the message for removal.
                    val subType = jsonObj.getInt("subType")
                    if (subType == 7) {
                        // The JSON array under "message" is replaced by its JSON text before Gson
                        // reads the object.
                        jsonObj.put("message", jsonObj.getJSONArray("message").toString())
                        gson = GsonBuilder()
                            .addDeserializationExclusionStrategy(QuoteSkipFilter())
                            .create()
                        gson.fromJson(jsonObj.toString(), ChatMessage::class.java)
                    } else if (subType == 8) {
                        gson = GsonBuilder().addDeserializationExclusionStrategy(
                            MessageSkipFilter()
                        ).create()
                        var jsonStr = content
                        // The check looks for "quoteMsg" anywhere in the raw text, not only as a
                        // key. If that text occurs at all, no renaming happens and the original
                        // content is parsed as it is.
                        if (!jsonStr.contains("quoteMsg") && jsonObj.has("message")) {
                            // Only the top-level "message" key is renamed to "quoteMsg".
                            jsonObj.put("quoteMsg", jsonObj.remove("message"))
                            jsonStr = jsonObj.toString()
                        }
                        gson.fromJson(jsonStr, ChatMessage::class.java)
                    } else {
                        gson = GsonBuilder().addDeserializationExclusionStrategy(
                            AscriptionSkipFilter()
                        ).create()
                        gson.fromJson(content, ChatMessage::class.java)
                    }
                } catch (e: Exception) {
                    // Unparsable messages are marked with -1 and filtered out below
                    ChatMessage().apply {
                        // Any parse failure, whether from JSONObject, getInt or Gson, yields this
                        // placeholder, which the filter after the map removes.
                        ascriptionId = -1L
                    }
                }

                val timestamp = message.time
                // A sender counts as mine when fromAccount equals the account or the account
                // followed by "nick". For account "u1", both "u1" and "u1nick" match.
                chatMessage.mine = (chatMessage.fromAccount == oldLastAccount)
                        || (chatMessage.fromAccount == "${oldLastAccount}nick")
                chatMessage.sendOk = 1
                chatMessage.serverTime = timestamp
                // The client time comes from the content's own "time" key. optLong gives 0 when
                // the key is absent, and invalid JSON also gives 0.
                val timel = try {
                    val chatMessageJson =
                        JSONObject(HtmlUtil.normalizeText(message.content ?: ""))
                    chatMessageJson.optLong("time")
                } catch (e: JSONException) {
                    0L
                }
                chatMessage.time = timel
                chatMessage.read = message.readNum
                chatMessage.unRead = message.unReadNum
                chatMessage.user = message.user
                chatMessage.collectNum = message.isCollect
                chatMessage.commentCount = message.commentCount
                chatMessage.likeCount = message.likeCount
                chatMessage.likeId = message.likeId
                chatMessage.underlineId = message.underlineId
                chatMessage.handleId = message.handModel?.time
                chatMessage.know = message.handModel?.code ?: 0
                // Without a handModel, handleCount and totalCount fall back to -1 and know falls
                // back to 0.
                chatMessage.handleCount = message.handModel?.count?.toInt() ?: -1
                chatMessage.totalCount = message.handModel?.flag?.toInt() ?: -1
                // A null appraisal string stays null, and an empty string gives an empty list. If
                // parsing fails partway, the items added before the failure are kept. For example,
                // if the third of three elements is malformed, the list holds two.
                val apprList = message.messageEmojiAppraiseModel?.let { src ->
                    if (src.isEmpty()) {
                        ArrayList<ChatMessageEmojiAppraise>()
                    } else {
                        val list = ArrayList<ChatMessageEmojiAppraise>()
                        try {
                            val element = JsonParser().parse(src)
                            for (ele in element.asJsonArray) {
                                list.add(Gson().fromJson(ele, ChatMessageEmojiAppraise::class.java))
                            }
                        } catch (e: Exception) {
                        }
                        list
                    }
                }
                chatMessage.messageEmojiAppraiseModel = apprList
                val userList = message.unreadUserList?.toMutableList()
                chatMessage.unreadUserList = userList
                if (chatMessage.roomJid.isNullOrEmpty()) {
                    chatMessage.roomJid = roomJid
                }

                chatMessage
            }?.filter {
                // Only the -1 placeholder is dropped; a null ascriptionId passes.
                it.ascriptionId == null || it.ascriptionId != -1L
            }
            // Saving and reading back happen together in one coroutine, so the reads below see the
            // messages just saved.
            GlobalScope.launch (Dispatchers.Main) {
                msgList?.forEach {
                    val chatMessageEntity = ChatMessageEntity(
                        viewModel.userInfo9?.account ?: "",
                        it,
                        it.time ?: 0
                    )
                    ChatDaoRepository.saveChatMessageEntity(chatMessageEntity)
                }
                // With a startTime the result is the interval from startTime to endTime. Without
                // one, a page keyed by time is loaded instead.
                if (startTime != null) {

                    onSuccess.invoke(
                        ChatDaoRepository.getChatMessageByTimeInterval(
                            roomJid,
                            startTime,
                            endTime,
                            viewModel.userInfo9?.account
                        )
                    )

                } else {
                    val chatMessageEntityList = ChatDaoRepository.getChatMessageEntityByPage(
                        roomJid,
                        time,
                        viewModel.userInfo9?.account
                    )

                    chatMessageEntityList.forEach {
                        // Stored messages still at sendOk 0 are set to -1 unless their type is 2,
                        // and every loaded entity is written back.
                        if (it.message.sendOk == 0 && it.message.type != 2) {
                            it.message.sendOk = -1
                        }
                        ChatDaoRepository.updateChatMessageEntity(it)
                    }

                    // Sorting by time and then reversing gives newest first.
                    val list = chatMessageEntityList.map { it.message }.sortedBy { it.time }.reversed()
                    onSuccess.invoke(list)
                }
            }
        }

        /**
         * Used for subType 8; it skips every field named "message", so the payload reaches
         * ChatMessage only through "quoteMsg".
         */
        private class MessageSkipFilter : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                return f.name == "message"
            }

            override fun shouldSkipClass(clazz: Class<*>): Boolean {
                return false
            }
        }

        /**
         * Used for subType 7; the ascription fields and "quoteMsg" are never filled from JSON.
         */
        private class QuoteSkipFilter : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                return (f.name == "ascriptionName") or (f.name == "ascriptionId") or (f.name == "quoteMsg")
            }

            override fun shouldSkipClass(clazz: Class<*>): Boolean {
                return false
            }
        }

        /**
         * Used for every subType other than 7 and 8. It excludes the same three fields as the
         * subType 7 filter.
         */
        private class AscriptionSkipFilter : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                return (f.name == "ascriptionName") or (f.name == "ascriptionId") or (f.name == "quoteMsg")
            }

            override fun shouldSkipClass(clazz: Class<*>): Boolean {
                return false
            }

        }
    }
}
