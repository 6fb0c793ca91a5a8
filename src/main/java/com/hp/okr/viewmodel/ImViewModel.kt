package com.hp.okr.viewmodel

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.AtPerson
import com.hp.common.model.entity.AtPersonModel
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.core.util2.Logger
import com.hp.okr.chat.ChatRepository2
import com.hp.approval.model.entity.CommentMessageModel
import com.hp.okr.model.entity.MessageReceivers
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.session.UserSession

class NullableSuccessCallback(private val onSuccess: ((Any?) -> Unit)?) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        onSuccess?.let {
            it(result)
        }
    }
}

class StringSuccessCallback(private val onSuccess: (String?) -> Unit) : (String?) -> Unit {
    override fun invoke(result: String?) {
        onSuccess(result)

    }
}

object IgnoreThrowableCallback : (Throwable) -> Unit {
    override fun invoke(result: Throwable) = Unit

}

class ErrorForwardCallback(private val onError: (Throwable) -> Unit) : (Throwable) -> Unit {
    override fun invoke(result: Throwable) {
        onError(result)
    }

}

object CurrentUserSupplier : () -> UserInfo? {
    override fun invoke(): UserInfo? {
        // ImViewModel reads this once through lazy, so later session changes are not seen there.
        return UserSession.getInstance().userInfo
    }

}

class MessageReceiversCallback(private val onSuccess: (MessageReceivers?) -> Unit) : (MessageReceivers?) -> Unit {
    override fun invoke(result: MessageReceivers?) {
        onSuccess(result)
    }

}

class NoArgSuccessCallback(private val onSuccess: () -> Unit) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        onSuccess()
    }

}

class CommentListCallback(private val onSuccess: (List<CommentMessageModel>) -> Unit) : (List<CommentMessageModel>?) -> Unit {
    override fun invoke(list: List<CommentMessageModel>?) {
        // With a null list, onSuccess is never called.
        list?.let { onSuccess(it) }

    }

}

class ThrowableForwardCallback(private val onError: (Throwable) -> Unit) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        onError(error)
    }

}

class MessageBeanCallback(private val callback: (MessageBean?) -> Unit) : (MessageBean?) -> Unit {
    override fun invoke(result: MessageBean?) {
        callback(result)

    }

}

class AtPersonSplitCallback(private val onSuccess: (AtPerson) -> Unit) : (List<AtPersonModel>?) -> Unit {
    override fun invoke(list: List<AtPersonModel>?) {

        // 按 handle 拆分为两组
        val handledList = ArrayList<AtPersonModel>()
        val otherList = ArrayList<AtPersonModel>()

        // A null list still yields an AtPerson with two empty lists. Input order is kept within
        // each group.
        list?.forEach {
            when {
                it.handle -> handledList.add(it)
                else -> otherList.add(it)
            }
        }

        onSuccess(AtPerson(handledList, otherList))


    }

}

// 保存聊天记录，再查询房间消息并回调
internal class ChatHistoryLoader(converter: ChatHistoryConverter, private val msgList: List<ChatMessage>?) {
        private val viewModel = converter.viewModel
        private val roomJid = converter.roomJid
        private val time = converter.time
        private val startTime = converter.startTime
        private val endTime = converter.endTime
        private val onSuccess = converter.onSuccess

        suspend fun load() {

            // Messages are saved before either query runs, so the queries can return them too. A
            // null list saves nothing.
            msgList.orEmpty().forEach {
                // 当前用户账号
                val accJid = viewModel.userInfo?.account ?: ""
                // Messages without a time are stored with time 0.
                ChatDaoRepository.saveChatMessageEntity(
                    ChatMessageEntity(accJid, it, it.time ?: 0L)
                )
            }
            // With a start time, the interval query replaces the paged one. Time is then unused,
            // and rows are neither rewritten nor re-sorted.
            startTime?.let {
                // 历史消息 查询
                val getResult =
                    ChatDaoRepository.getChatMessageByTimeInterval(roomJid, it, endTime, viewModel.userInfo?.account)

                onSuccess.invoke(getResult)
                return
            }

            // 历史消息 查询
            val res = ChatDaoRepository.getChatMessageEntityByPage(roomJid, time, viewModel.userInfo?.account)
                .onEach {
                    // sendOk 为 0 的消息改为 -1
                    if (it.message.sendOk == 0) {
                        // The update below writes this back, so stored rows keep -1. Every row in
                        // the page is rewritten, changed or not.
                        it.message.sendOk = -1
                    }
                    // 保存到数据库
                    ChatDaoRepository.updateChatMessageEntity(it)
                }
                .map { it.message }.sortedBy { it.time }.toList()

            // Results are ordered oldest first, whatever order the page query returns.
            onSuccess.invoke(res)}

}

/**
 * 序列化时跳过 message 字段
 */
class MessageFieldSkipper : ExclusionStrategy {

    override fun shouldSkipField(f: FieldAttributes): Boolean {
        // This skips every field named message in every class that this Gson serializes, including
        // nested ones.
        return (f.name == "message")
    }

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}

class QuoteFieldSkipper : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean {
        return (f.name == "ascriptionName") or (f.name == "ascriptionId") or
            (f.name == "quoteMsg")
    }

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}

object NewModelSupplier : () -> ChatRepository2 {
    /**
     * This returns a new repository on every call.
     */
    override fun invoke(): ChatRepository2 = ChatRepository2()
}

class ThemeDiscussCallback(private val onSuccess: (ThemeDiscuss?) -> Unit) : (ThemeDiscuss?) -> Unit {
    override fun invoke(result: ThemeDiscuss?) =
        onSuccess(result)


}

/**
 * Only toString is logged, without the stack trace.
 */
object LogErrorCallback : (Throwable) -> Unit {
    override fun invoke(result: Throwable) =
        Logger.d(result.toString())

}
