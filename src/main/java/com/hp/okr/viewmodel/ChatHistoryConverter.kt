/*
 * Turns a page of server chat history records into ChatMessage objects and hands them to
 * ChatHistoryLoader on an IO coroutine. Each record's HTML-unescaped JSON content is decoded with
 * a Gson whose exclusion strategy depends on subType. The decoded message is then filled with
 * server-side fields such as read counts, likes, hand-raise data and emoji reactions. Records that
 * fail to decode are marked with ascriptionId -1 and dropped. The converter itself, carrying
 * roomJid, the time bounds and onSuccess, is passed to the loader together with the messages.
 */
package com.hp.okr.viewmodel

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.common.util2.HtmlEscaper
import com.hp.common.util2.HtmlUtil
import com.hp.okr.session.UserSession
import com.hp.okr.model.entity.ChatHistoryMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * 将历史消息转换为ChatMessage，过滤解析失败的消息后在IO线程继续处理
 */
internal class ChatHistoryConverter(
    val viewModel : ImViewModel,
    val roomJid: String,
    val startTime: Long?,
    val time: Long?,
    val onSuccess: ((List<ChatMessage>?) -> Unit),
    val endTime: Long?
) : (List<ChatHistoryMessage>?) -> Unit {
    override fun invoke(histories: List<ChatHistoryMessage>?) {

        val account = UserSession.getInstance().userInfo?.account
        // A null history list gives null messages, and null entries or entries with null content
        // are removed before decoding.
        val messages = histories?.filterNotNull()?.filter { it.content!=null }?.map {
            var content = it.content
            content = HtmlEscaper.unescapeHtml(content)
            try {
                val messageJo = JSONObject(content)
                // A body that is not a JSON object, or lacks an integer subType, throws here and
                // ends in the catch below.
                val subType = messageJo.getInt("subType")
                val gson = when (subType) {
                    7 -> {
                        // For subType 7 the message array is replaced by its string form, and
                        // content is rebuilt so Gson reads the rewritten JSON.
                        messageJo.put("message", messageJo.getJSONArray("message").toString())
                        content = messageJo.toString()
                        GsonBuilder().addDeserializationExclusionStrategy(
                            QuoteFieldSkipper()
                        ).create()
                    }
                    8 -> {
                        // For subType 8 without "quoteMsg", the top-level "message" key is
                        // renamed to "quoteMsg".
                        if (!content.contains("quoteMsg") && messageJo.has("message")){
                            // The contains check looks at the raw text, so "quoteMsg" appearing
                            // anywhere, even inside a nested string, prevents the rename; remove
                            // returns the old value, which moves it under the new key.
                            messageJo.put("quoteMsg", messageJo.remove("message"))
                            content = messageJo.toString()
                        }
                        GsonBuilder().addDeserializationExclusionStrategy(
                            MessageFieldSkipper()
                        ).create()
                    }
                    else -> GsonBuilder().addDeserializationExclusionStrategy(
                        ChatFieldExclusionStrategy()
                    ).create()
                }
                // Decodes the possibly rewritten content, not the original record text.
                gson.fromJson(content, ChatMessage::class.java)
            } catch (e: Exception) {
                //解析异常过滤, 后面过滤
                ChatMessage().apply {
                    // Sentinel for a failed decode; the apply block below still runs on it before
                    // the final filterNot removes it.
                    ascriptionId = -1
                }
            }.apply {
                this.mine = this.fromAccount == account || this.fromAccount == "${account}nick"
                this.sendOk = 1
                this.serverTime = it.time
                // Reads time from the normalized original content; a missing key gives 0 through
                // optLong, and malformed JSON gives 0 through the catch.
                this.time = try {
                    val normalizeText = HtmlUtil.instance.normalizeText(it.content ?: "")
                    JSONObject(normalizeText).optLong("time")
                } catch (e: JSONException) {
                    0L
                }
                this.read = it.readNum
                this.unRead = it.unReadNum
                this.user = it.user
                this.collectNum = it.isCollect
                this.commentCount = it.commnetCount
                this.likeCount = it.likeCount
                this.likeId = it.likeId
                this.underlineId = it.underlineId
                this.handleId = it.handModel?.id
                this.know = it.handModel?.know ?: 0
                // Without handModel, know falls back to 0 while handleCount and totalCount fall
                // back to -1.
                this.handleCount = it.handModel?.handleCount ?: -1
                this.totalCount = it.handModel?.totalCount ?: -1
                //表情回应解析
                this.messageEmojiAppraiseModel = it.messageEmojiAppraiseModel?.let { src ->
                    val list = ArrayList<ChatMessageEmojiAppraise>()
                    // A null src leaves the field null, while an empty string yields an empty
                    // list.
                    if (src.isNotEmpty()) {
                        try {
                            JsonParser().parse(src).asJsonArray.forEach { ele ->
                                list.add(Gson().fromJson(ele, ChatMessageEmojiAppraise::class.java))
                            }
                        } catch (e: Exception) {
                            // 解析失败时保留已解析的条目
                        }
                    }
                    list
                }
                this.unreadUserList = it.unreadUserList?.toMutableList()
                //数据修复补充间流程
                if (this.roomJid.isNullOrEmpty()) {
                    // Only fills a missing roomJid; the qualified this is needed because inside
                    // apply plain roomJid means the message's own property.
                    this.roomJid = this@ChatHistoryConverter.roomJid
                }
            }
        }?.filterNot { it.ascriptionId == -1L }
        // Loading runs later on the IO dispatcher, so invoke returns before the loader runs, and
        // messages may still be null.
        GlobalScope.launch(Dispatchers.IO) {
            ChatHistoryLoader(this@ChatHistoryConverter ,messages).load()
        }
    }

}
