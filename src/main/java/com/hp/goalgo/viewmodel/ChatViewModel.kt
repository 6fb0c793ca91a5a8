/*
 * Builds callback adapters that turn nullable results, throwables and HTTP responses into plain
 * success or error callbacks, and holds two observable holders for chat lists and chat members
 * plus a lazily created task repository. Each companion factory returns a lambda that screens its
 * input before calling the handler it was given. A private countdown timer posts a chat time
 * message on the bus when it expires.
 */
package com.hp.goalgo.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.u
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.core.network.response.ErrorResponse
import com.hp.core.network.response.HttpResponse
import com.hp.core.rxbus.RxBus
import com.hp.goalgo.model.entity.ChatMucInfo
import com.hp.goalgo.model.entity.ChatTimeMessage
import com.hp.goalgo.model.entity.MessageInfo
import com.hp.goalgo.repository.TaskRepository
import io.reactivex.functions.Consumer
import java.util.concurrent.CopyOnWriteArrayList

class ChatViewModel {

    val chatListLiveData by lazy { u<MutableList<ChatMucInfo>>() }

    val chatMemberLiveData by lazy { u<MutableList<ChatMember>>() }

    private val repository by lazy { TaskRepository() }

    companion object {
        /**
         * A missing message bean is reported through [onError].
         */
        fun handleMessageBean(
            onSuccess: (MessageBean) -> Unit,
            onError: () -> Unit
        ): (MessageBean?) -> Unit {
            // The two checks exclude each other, so exactly one callback runs for each call.
            return { messageBean ->
                if (messageBean == null) {
                    onError()
                }
                if (messageBean != null) {
                    onSuccess(messageBean)
                }
            }
        }

        /**
         * Fills in the type id of a discussion that has none before handing it on.
         */
        fun handleThemeDiscuss(
            joinUserId: Int,
            onSuccess: (ThemeDiscuss) -> Unit
        ): (ThemeDiscuss?) -> Unit {
            // A null discussion is dropped without calling onSuccess; a discussion whose typeId is
            // null gets joinUserId widened to Long, so 7 becomes 7L.
            return { discuss ->
                if (discuss != null && discuss.typeId == null) {
                    discuss.typeId = joinUserId.toLong()
                }
                if (discuss != null) {
                    onSuccess(discuss)
                }
            }
        }

        fun handleMessageList(
            onSuccess: (CopyOnWriteArrayList<MessageInfo>) -> Unit
        ): (List<MessageInfo>?) -> Unit {
            return { list ->
                if (list != null) {
                    // The list is copied into a new CopyOnWriteArrayList, whose iterators keep
                    // working while the list is modified; a null list calls nothing.
                    onSuccess(CopyOnWriteArrayList(list))
                }
            }
        }

        /**
         * Converts any throwable into an [ErrorResponse].
         */
        fun handleError(onError: (ErrorResponse) -> Unit): (Throwable) -> Unit {
            return {
                // An ErrorResponse passes through unchanged; any other throwable is converted by
                // handleThrowable.
                val response = it as? ErrorResponse ?: ErrorResponse.handleThrowable(it)
                onError(response)
            }
        }

        fun successConsumer(onSuccess: () -> Unit): Consumer<HttpResponse<Any>> {
            // The response body is ignored; only arrival is reported.
            return Consumer { onSuccess() }
        }
    }

    /**
     * Posts the time message on the bus once the countdown finishes.
     */
    private class CountDownFinishTimer internal constructor(
        millisInFuture: Long,
        countDownInterval: Long,
        private val chatTimeMessage: ChatTimeMessage
    ) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Ticks do nothing; only expiry triggers the post.
         */
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            RxBus.getBus().post(chatTimeMessage)
        }
    }

}
