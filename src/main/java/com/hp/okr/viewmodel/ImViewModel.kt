/*
 * A view model for a chat room screen. It sends room, member, message, file, reply and label
 * requests to ChatRepository, MessageRepository, TaskRepository and ChatApi, and returns the
 * results through caller callbacks or LiveData. Most calls pass this view model to requestByVm or
 * requestListByVm. The others run with ioMain and are added to getCompositeDisposable(). State
 * shared between methods includes chatMember (set by loadChatMembers, read by isOwner and
 * recallMessage), replyMessages and currentMessage (set by loadReplyMessages), and a bounded queue
 * of countdown timers. The classes below it wrap lambdas as function objects, save and re-query
 * chat history in the local database, and drop named fields from Gson output.
 */
package com.hp.okr.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.hp.approval.model.entity.CommentMessageModel
import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.event.TextHolder
import com.hp.common.model.entity.AtPerson
import com.hp.common.model.entity.AtPersonModel
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.FileTypeChecker
import com.hp.common.util2.HtmlUtil
import com.hp.common.util2.JsonUtil
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.network.ApiClient
import com.hp.core.network.response.ErrorResponse
import com.hp.core.rxbus.RxBus
import com.hp.core.util.deliverToMain
import com.hp.core.util.ioMain
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListByVm
import com.hp.core.util.requestWith
import com.hp.core.util2.Logger
import com.hp.okr.R
import com.hp.okr.chat.ChatRepository
import com.hp.okr.chat.MessageRepository
import com.hp.okr.chat.TaskRepository
import com.hp.okr.component.TaskRouter
import com.hp.okr.extensions.getStringRes
import com.hp.okr.im.ImManager
import com.hp.okr.model.entity.AtMemberInfo
import com.hp.okr.model.entity.ChatRoomInfo
import com.hp.okr.model.entity.ChatTimeMessage
import com.hp.okr.model.entity.ChatTimeModle
import com.hp.okr.model.entity.MessageReceivers
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.network.api.ChatApi
import com.hp.okr.session.UserSession
import org.json.JSONObject
import java.util.ArrayList
import java.util.Date
import java.util.LinkedList

/**
 * Holds the state of one chat screen. themeDiscuss is lateinit, so it must be assigned before
 * loadChatMembers takes its non-member branch, or reading it throws.
 */
class ImViewModel(application: Application) : BaseLoadingViewModel(application) {


    private val chatRepository = ChatRepository()

    /**
     * The current user's entry in the member list, found by matching userId against userInfo.id.
     * It is null until loadChatMembers answers, or when the user is absent.
     */
    var chatMember: ChatMember? = null


    lateinit var themeDiscuss: ThemeDiscuss

    /**
     * The quoted main message parsed by loadReplyMessages. It keeps its old value when an answer
     * has no mainBody.
     */
    var currentMessage: ChatMessage? = null

    /**
     * Posted only when the current user is among the loaded members.
     */
    val chatMembers by lazy { MutableLiveData<List<ChatMember>>() }

    private val taskRepository: TaskRepository by lazy { TaskRepository() }

    internal val msgRepository by lazy { MessageRepository() }

    /**
     * Read from UserSession on first access and then kept for the life of this instance.
     */
    val userInfo: UserInfo? by lazy(CurrentUserSupplier)

    /**
     * Timers in insertion order. addCountDown caps the list at 11 and removes from the front.
     */
    private val countDownList = LinkedList<ChatTimeModle>()

    /**
     * Cleared and refilled on each loadReplyMessages answer. Only this class can replace the list.
     */
    var replyMessages = mutableListOf<ChatMessage>()
        private set

    /**
     * Filled by loadAtMembers after distinct(), so duplicates are decided by AtMemberInfo
     * equality.
     */
    val atMembers by lazy {
        MutableLiveData<List<AtMemberInfo>>()
    }


    /**
     * A null result never reaches callback. Errors show as a toast, with empty text when the error
     * has no message.
     */
    fun loadLatestMessage(goTeamId: Long?, callback: (messageBean: MessageBean) -> Unit) {
        chatRepository.fetchLatestMessage(goTeamId).requestByVm(this, onNext = {
            it?.let(callback)
        }, onError = { showToast(it.message.orEmpty()) })
    }

    /**
     * The list answer is split by AtPersonSplitCallback into handled and other persons before
     * onSuccess sees it.
     */
    fun loadAtPersons(jid: Long?, gid: Long?, onSuccess: (members: AtPerson?) -> Unit) {
        chatRepository.fetchAtPersons(jid, gid).requestListByVm(this,
                onNext = AtPersonSplitCallback(onSuccess))
    }

    /**
     * Owner means userType 0. Returns false while chatMember is still null.
     */
    fun isOwner(): Boolean {
        return chatMember?.userType == 0
    }

    /**
     * Runs outside requestByVm, so failures are only printed. The subscription is kept in the
     * composite disposable.
     */
    fun loadDiscuss(roomJid: String?, roomId: Long?, type: Int = 1, onSuccess: (t: ThemeDiscuss) -> Unit) {
        getCompositeDisposable().add(chatRepository.fetchDiscuss(roomJid, roomId, type).ioMain().requestWith(onNext = {
            it?.let(onSuccess)
        }, onError = {
            it?.printStackTrace()
        }))

    }

    /**
     * ChatHistoryConverter receives the fetched list and the range settings. Its result goes
     * through deliverToMain, with null turned into an empty list. Failures that are not already an
     * ErrorResponse are converted by ErrorResponse.handleThrowable.
     */
    fun loadChatHistory(roomId: Long?, roomJid: String, time: Long?, atTime: Long?, startTime: Long?, endTime: Long?, onSuccess: (messages: List<ChatMessage>) -> Unit, onError: (ErrorResponse) -> Unit) {
        getCompositeDisposable().add(
                chatRepository.fetchChatHistory(roomId,
                        time, atTime, true, startTime, endTime)
                        .ioMain().requestWith(onNext = ChatHistoryConverter(this, roomJid, startTime, time, { messages ->
                    deliverToMain(messages.orEmpty(), onSuccess)
                }, endTime), onError = { errorResponse ->
                    onError(errorResponse as? ErrorResponse ?: ErrorResponse.handleThrowable(errorResponse))
                }))
    }

    /**
     * Builds a short text preview from type and subType and sends it to the discussion. message
     * must hold Int values under "subType" and "type", or the casts throw.
     */
    fun sendTypedMessage(goTeamId: List<String>?, message: Map<String, Any?>, discuss: ThemeDiscuss?, list: List<Long> = ArrayList(), content: String? = chatMember?.name) {
        val subType = message["subType"] as Int
        val type = message["type"] as Int
        // The discussion's type is set before the early return, so it changes even when subType is
        // 9.
        discuss?.type = subType.toString()
        // SubType 9 sends nothing.
        if (subType == 9) {
            return
        }
        // Type 4 takes priority over subType. Images in its text become the update-to-new-version
        // string, and the text is formatted with R.string.tab.
        val msg = if (type == 4) {
            String.format(getStringRes(R.string.tab), HtmlUtil.instance.replaceImages((message["message"] as String),
                    addNewFlag = false, replaceString = getStringRes(R.string.plsaee_update_to_new_version)))
        } else when (subType) {
            // For these text subTypes, images become the picture string. If any "<img" is still
            // left afterwards, the update-to-new-version string is sent instead.
            0, 1, 3, 11 -> {
                val text = HtmlUtil.instance.replaceImages((message["message"] as String), addNewFlag = false, replaceString = getStringRes(R.string.picture))
                if (text.contains("<img")) {
                    getStringRes(R.string.plsaee_update_to_new_version)
                } else {
                    text
                }
            }
            5 -> getStringRes(R.string.selection_item)
            2 -> {
                // The extension is everything after the last dot, so "a.b.docx" gives "docx".
                // With no dot, lastIndexOf returns -1 and the whole name is used.
                val fileType = (message["fileName"] as String).let { it.substring(it.lastIndexOf(".") + 1) }
                when {
                    // The document check runs first. An image file is previewed as the
                    // update-to-new-version string, and anything else as file.
                    FileTypeChecker.instance.isDocument(fileType) -> getStringRes(R.string.document)
                    FileTypeChecker.instance.isImage(fileType) -> getStringRes(R.string.plsaee_update_to_new_version)
                    else -> getStringRes(R.string.file)
                }
            }
            // SubType 6 sends its raw message text unchanged.
            6 -> message["message"] as String
            8 -> getStringRes(R.string.expression)
            10 -> getStringRes(R.string.card)
            else -> ""
        }
        // Sent with no loading indicator, and the answer is ignored.
        chatRepository.sendDiscussMessage(goTeamId,
                msg, discuss, content, list).requestByVm(this, onNext = { }, showLoading = false)
    }

    /**
     * Copies message as if the current user sent it now. subType 6 becomes 1, a non-null content
     * replaces the text, and fromUserId is -1 when no user is known. quoteMsg gets its own copy()
     * instead of sharing the source object.
     */
    internal fun buildMessageWithUser(message: ChatMessage, content: String?): ChatMessage {
        val realFromUserName = userInfo?.userName
        val fromUserId = userInfo?.id ?: -1
        val fromUserJid = userInfo?.account
        return ChatMessage(realFromUserName = realFromUserName,
                mine = true,
                fromUserId = fromUserId,
                pic = userInfo?.profile,
                fromUserJid = fromUserJid,
                type = message.type,
                subType = if (message.subType == 6) 1 else message.subType,
                reMessage = message.reMessage,
                quoteMsg = message.quoteMsg?.copy(),
                message = content ?: message.message,
                fileUrl = message.fileUrl,
                fileName = message.fileName,
                fileSize = message.fileSize,
                fileKey = message.fileKey,
                time = Date().time,
                ascriptionId = message.ascriptionId,
                ascriptionName = message.ascriptionName,
                spareType = message.spareType,
                spareId = message.spareId,
                spareName = message.spareName,
                spareContent = message.spareContent,
                clickable = true)
    }


    /**
     * Each timer has onFinish called before cancel, so its finishing work runs even though it did
     * not run out. The list is emptied afterwards.
     */
    fun clearCountDown() {
        for (chatTimeModle in countDownList) {
            chatTimeModle.countDownTimer.apply {
                onFinish()
                cancel()
            }
        }
        countDownList.clear()
    }

    /**
     * If the user is not in the list, a TextHolder carrying themeDiscuss.muc is posted on RxBus
     * and chatMembers is left as it was.
     */
    fun loadChatMembers(goTeamId: Long?) {
        msgRepository.listChatMembers(goTeamId).requestListByVm(this, onNext = {
            chatMember = it?.find {
                it.userId == userInfo?.id
            }
            if (chatMember != null) {
                chatMembers.value = it?.toList()
            } else {
                RxBus.getInstance().post(TextHolder(themeDiscuss.muc))
            }

        })
    }


    /**
     * mainBody and each reply are JSON strings normalized by HtmlUtil before parsing. Replies that
     * parse to null are skipped.
     */
    fun loadReplyMessages(goTeamId: Long?, quoteId: Long?, onSuccess: () -> Unit) {
        msgRepository.getReplyMessage(goTeamId, quoteId).requestByVm(this, onNext = {
            replyMessages.clear()
            try {
                it?.mainBody?.let { mainBody ->
                    currentMessage = JsonUtil.fromJson<ChatMessage>(HtmlUtil.instance.normalizeText(mainBody))
                }
                it?.replyMessages?.let { messages ->
                    for (i in messages) {
                        JsonUtil.fromJson<ChatMessage>(HtmlUtil.instance.normalizeText(i))?.let { replyMessages.add(it) }
                    }
                }
            } catch (e: Exception) {
                // A parse failure stops filling the list part-way. onSuccess still runs with
                // whatever was already added.
                showToast("error")
            }
            onSuccess()

        })
    }


    /**
     * Created on first use from the shared ApiClient instance.
     */
    private val chatApi: ChatApi by lazy { ApiClient.getInstance().createService(ChatApi::class.java) }

    /**
     * Marks a searched conversation (id and type of the room) as opened for account: its window is
     * shown again in the conversation list. complete runs on success, error with the failure.
     */
    fun readMessage(id: Long?, type: String?, account: String?, complete: () -> Unit, error: (Throwable) -> Unit) {
        // Sends window state 0. Failures are not toasted and go only to error.
        chatApi.updateWindowStateByType(id, type, 0, account).requestByVm(this,
                onNext = { complete() }, onError = { error(it) }, toastErrorMsg = false)
    }

    /**
     * The conversation with room id [id] as seen by the current user; null when it cannot be had.
     */
    fun getMessageDetail(id: Long?, callback: (MessageBean?) -> Unit) {
        // Both a failure and a null result reach callback as null, with no toast.
        chatRepository.fetchLatestMessage(id).requestByVm(this,
                onNext = { callback(it) }, onError = { callback(null) }, toastErrorMsg = false)
    }

    /**
     * Sets the current user's window state of room [id] (0 shown in the list); onSuccess gets the
     * server's answer.
     */
    fun updateUnreadCount(id: Long?, state: Int, onSuccess: (Any?) -> Unit) {
        // The account comes from userInfo, and no loading indicator is shown.
        chatApi.updateWindowState(id, state, userInfo?.account).requestByVm(this,
                onNext = { onSuccess(it) }, showLoading = false)
    }

    /**
     * A null result and an error both end in onError, which receives no details.
     */
    fun loadMessage(jid: String?, id: Long?, onSuccess: (m: MessageBean) -> Unit, onError: () -> Unit) {
        getCompositeDisposable().add(chatRepository.fetchMessage(jid, id).ioMain().requestWith(onNext = {
            if (it != null) onSuccess(it) else onError()
        }, onError = {
            onError()
        }))
    }

    /**
     * Opens the team picker. TeamCombineDataHandler is given this view model, the message, the
     * activity and onSuccess to handle the choice.
     */
    fun chooseTeamForMessage(context: Activity, chatMsg: ChatMessage, onSuccess: () -> Unit) {
        TaskRouter.pickTeamCombine(context, null, TeamCombineDataHandler(this, chatMsg, context, onSuccess))
    }

    /**
     * onSuccess gets the non-null string result. onError runs only for a non-null throwable,
     * because the early return drops a null one.
     */
    fun uploadGoFiles(goFiles: List<GoFile>, roomInfo: ChatRoomInfo, onSuccess: (String) -> Unit, onError: (Throwable) -> Unit) {
        val request = chatRepository.uploadFiles(goFiles)
        getCompositeDisposable().add(request.ioMain().requestWith(onNext = {
            it?.let(onSuccess)
        }, onError = {
            onError(it ?: return@requestWith)
        }))
    }

    /**
     * The whole message is sent as JSON along with its serverTime. A null answer does not reach
     * onSuccess.
     */
    fun loadMessageReceivers(roomInfo: ChatRoomInfo, msg: ChatMessage, onSuccess: (byUserRead: MessageReceivers?) -> Unit) {
        chatRepository.fetchReceivers(roomInfo.roomJid, msg.serverTime, JsonUtil.toJson(msg))
                .requestByVm(this, onNext = { receivers ->
                    receivers?.let { onSuccess(it) }
                })
    }

    /**
     * onSuccess may receive null here, unlike CommentListCallback, which filters null out.
     */
    fun loadComments(id: Int?, curId: Long?, onSuccess: (list: List<CommentMessageModel>?) -> Unit) {
        chatRepository.fetchComments(id, curId).requestListByVm(this,
                onNext = { onSuccess(it) }
        )
    }


    /**
     * A null room is not passed on, so onSuccess runs only with a created discussion.
     */
    fun createRoom(itemId: String?, roomName: String?, roomType: Int, onSuccess: (ThemeDiscuss) -> Unit, onError: (Throwable) -> Unit) {
        chatRepository.createPersonalRoom(itemId, roomName, roomType).requestByVm(this, onNext = {
            it?.let(onSuccess)
        }, onError = { onError(it) })
    }

    /**
     * Each fetched member is wrapped in AtMemberInfo. A null answer still posts an empty list.
     */
    fun loadAtMembers(goRoomId: Long?) {
        chatRepository.fetchChatMembers(goRoomId).requestListByVm(this, onNext = {

            val list = arrayListOf<AtMemberInfo>()
            it?.forEach { i ->
                list.add(AtMemberInfo(i))
            }
            atMembers.value = list.distinct().toList()
        })
    }

    /**
     * The answer is handed to onSuccess unchanged.
     */
    fun modifyRoomMember(status: String?, groupId: Long?, id: Int, onSuccess: (Any?) -> Unit) {
        chatRepository.modifyRoomMember(status, groupId, id).ioMain().requestByVm(this, onNext = {
            onSuccess(it)
        })
    }

    /**
     * Receivers are the member names joined by commas, or null when the room has no member list.
     * The message goes through Gson into a JSONObject, and any failure there sends null instead.
     * Only the part of the room JID before "@" is sent, so "abc@xyz" gives "abc".
     */
    fun sendRoomJsonMessage(roomInfo: ChatRoomInfo, message: ChatMessage?, refreshRedPoint: () -> Unit = {}) {
        val receivers: String? = roomInfo.members?.map { member ->
            member.name
        }?.joinToString(",")

        val json: JSONObject? = message?.let {
            try {
                JSONObject(Gson().toJson(it))
            } catch (e: Exception) {
                return@let null
            }
        }

        // the red point is refreshed whether sending succeeds or fails
        getCompositeDisposable().add(chatRepository
                .sendJsonMessage(roomInfo.roomJid
                        ?.substringBefore("@"), receivers, json)
                .ioMain()
                .subscribe({
                    refreshRedPoint()
                }, {
                    refreshRedPoint()
                }))

    }

    /**
     * Errors are swallowed. onSuccess is optional and gets the raw answer.
     */
    fun quitRoom(groupId: Long?, state: Int, onSuccess: ((Any?) -> Unit)? = null) {
        getCompositeDisposable().add(chatRepository.quitRoom(groupId, state).ioMain().requestWith(onNext = {
            onSuccess?.invoke(it)
        }, onError = { }))
    }

    fun openWindowByType(
            typeId: Long?,
            type: String?,
            userAccount: String?,
            onSuccess: () -> Unit,
            onError: (Throwable?) -> Unit
    ) {
        // Errors from the repository call are passed on to onError.
        chatRepository.openWindowByType(
                typeId,
                type,
                userAccount
        ).requestByVm(this, onNext = { onSuccess() }, onError = { onError(it) })
    }

    /**
     * Makes sure the IM connection is logged in before onSuccess runs (on the main thread), so the
     * caller can join the room roomName and send to it. onFailure runs when there is no room or the
     * login fails. roomSubject is not needed to join an existing room.
     */
    fun joinRoomAndRun(roomName: String?, roomSubject: String?, onSuccess: () -> Unit, onFailure: () -> Unit) {
        val imManager = ImManager.getOrCreate()
        // If login returns null, no request was started and onFailure runs. Otherwise the returned
        // disposable is kept in the composite disposable.
        when {
            // A null or empty room name fails at once, without touching the login.
            roomName.isNullOrEmpty() -> onFailure()
            // When already logged in, onSuccess runs directly.
            imManager.isLoggedIn() -> onSuccess()
            else -> imManager.login(userInfo?.imAccount.orEmpty(), success = onSuccess, fail = onFailure)
                ?.let { getCompositeDisposable().add(it) } ?: onFailure()
        }
    }

    fun updateEmojiAppraise(appraiseInfo: ChatMessageEmojiAppraise, isReset: Boolean, onSuccess: (Any?) -> Unit) {

        // isReset is passed through to the repository unchanged.
        chatRepository.updateEmojiAppraise(appraiseInfo, isReset).ioMain().requestByVm(this,
                onNext = { onSuccess(it) })
    }

    /**
     * Both callbacks take no arguments, so the result and the error details are dropped.
     */
    fun sendAtMessage(parentId: String?, groupId: Long?, currentTime: Long?, list: List<AtMemberInfo>, onSuccess: () -> Unit, onError: () -> Unit) {
        getCompositeDisposable().add(chatRepository.sendAtMessage(parentId, groupId, currentTime, list).ioMain().requestWith(
                onNext = {
                    onSuccess()
                },
                onError = {
                    onError()
                }))
    }

    fun recallMessage(
            roomInfo: ChatRoomInfo,
            currentTime: Long,
            onSuccess: (roomInfo: Any?) -> Unit,
            onError: (Throwable?) -> Unit
    ) {
        // The sender account is the member's userAccount, falling back to the session user's
        // imAccount.
        chatRepository.recallMessage(roomInfo.roomJid, chatMember?.userAccount
                ?: userInfo?.imAccount.orEmpty(), currentTime).requestByVm(this,
                onNext = { onSuccess(it) },
                onError = { onError(it) }
        )
    }

    /**
     * Cancels and drops every timer whose time equals currentTime. Removal goes through the
     * iterator so the list can change during the walk. Unlike clearCountDown, onFinish is not
     * called, and an entry with a null time throws at the non-null assertion.
     */
    fun removeCountDown(currentTime: Long?) {
        val iterator = countDownList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.time!! == currentTime) {
                next.countDownTimer.cancel()
                iterator.remove()
            }

        }
    }

    fun removeLabelFromTask(labelId: Long?, taskId: Long?, onSuccess: () -> Unit, onError: () -> Unit) {
        // The repository takes taskId before labelId, the reverse of this method's parameters.
        taskRepository.deleteLabelFromTask(taskId, labelId).requestByVm(this,
                onNext = {
                    onSuccess()
                },
                onError = {
                    onError()
                })
    }

    fun sendFilesToRoom(goFiles: List<GoFile>, roomInfo: ChatRoomInfo, allowSend: Boolean,
                        onSuccess: (String) -> Unit, onError: (Throwable) -> Unit) {

        // allowSend is passed to the repository. The callbacks behave as in uploadGoFiles.
        getCompositeDisposable().add(chatRepository.uploadFilesToRoom(goFiles, roomInfo, allowSend)
                .ioMain().requestWith(onNext = {
                    it?.let(onSuccess)
                }, onError = {
                    onError(it ?: return@requestWith)
                }))
    }

    fun addCountDown(msg: ChatTimeMessage) {
        // at most 11 timers are kept; the oldest one is finished first
        if (countDownList.size >= 11) {
            // When the list is full, the oldest timer is finished and cancelled before removal, so
            // the list never exceeds 11.
            val first = countDownList.first
            first.countDownTimer.apply {
                onFinish()
                cancel()
            }
            countDownList.removeFirst()
        }
        // Each timer runs 30 seconds with one-second ticks and is stored under msg.sendTime, which
        // removeCountDown matches. For example, the twelfth call finishes the first timer.
        val countDown = ChatTimeCountdownTimer(30 * 1000, 1000L,
                msg).start()
        countDownList.addLast(ChatTimeModle(msg.sendTime, countDown))
    }

    /**
     * Nothing to reload.
     */
    override fun reload() {}

}

/**
 * Calls onSuccess with the result only when a callback was supplied. With a null callback it does
 * nothing.
 */
class NullableSuccessCallback(private val onSuccess: ((Any?) -> Unit)?) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        onSuccess?.let {
            it(result)
        }
    }
}

/**
 * Hands the string, null included, straight to onSuccess.
 */
class StringSuccessCallback(private val onSuccess: (String?) -> Unit) : (String?) -> Unit {
    override fun invoke(result: String?) {
        onSuccess(result)

    }
}

/**
 * Discards every throwable it receives.
 */
object IgnoreThrowableCallback : (Throwable) -> Unit {
    override fun invoke(result: Throwable) = Unit

}

/**
 * Passes each throwable straight to onError.
 */
class ErrorForwardCallback(private val onError: (Throwable) -> Unit) : (Throwable) -> Unit {
    override fun invoke(result: Throwable) {
        onError(result)
    }

}

/**
 * Serves as the lazy initializer of userInfo and reads the session user each time it is invoked.
 */
object CurrentUserSupplier : () -> UserInfo? {
    override fun invoke(): UserInfo? {
        return UserSession.getInstance().userInfo
    }

}

/**
 * Passes the receivers to onSuccess even when they are null.
 */
class MessageReceiversCallback(private val onSuccess: (MessageReceivers?) -> Unit) : (MessageReceivers?) -> Unit {
    override fun invoke(result: MessageReceivers?) {
        onSuccess(result)
    }

}

/**
 * Drops the result and calls onSuccess with no arguments.
 */
class NoArgSuccessCallback(private val onSuccess: () -> Unit) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        onSuccess()
    }

}

/**
 * A null list is skipped, so onSuccess only ever sees a non-null list.
 */
class CommentListCallback(private val onSuccess: (List<CommentMessageModel>) -> Unit) : (List<CommentMessageModel>?) -> Unit {
    override fun invoke(list: List<CommentMessageModel>?) {
        list?.let { onSuccess(it) }

    }

}

/**
 * Forwards each error to onError unchanged.
 */
class ThrowableForwardCallback(private val onError: (Throwable) -> Unit) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        onError(error)
    }

}

/**
 * Passes the result, null included, to callback.
 */
class MessageBeanCallback(private val callback: (MessageBean?) -> Unit) : (MessageBean?) -> Unit {
    override fun invoke(result: MessageBean?) {
        callback(result)

    }

}

/**
 * A null list still calls onSuccess, with two empty lists. Each group keeps the input order.
 */
class AtPersonSplitCallback(private val onSuccess: (AtPerson) -> Unit) : (List<AtPersonModel>?) -> Unit {
    override fun invoke(list: List<AtPersonModel>?) {

        // 按 handle 拆分为两组
        val handledList = ArrayList<AtPersonModel>()
        val otherList = ArrayList<AtPersonModel>()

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
        /**
         * All settings are copied from the converter when the loader is built.
         */
        private val viewModel = converter.viewModel
        private val roomJid = converter.roomJid
        private val time = converter.time
        private val startTime = converter.startTime
        private val endTime = converter.endTime
        private val onSuccess = converter.onSuccess

        /**
         * Saves every fetched message under the current account, storing a missing time as 0. It
         * then answers with a range query when startTime is set, or a page query otherwise, never
         * both.
         */
        suspend fun load() {

            msgList.orEmpty().forEach {
                // 当前用户账号
                val accJid = viewModel.userInfo?.account ?: ""
                ChatDaoRepository.saveChatMessageEntity(
                    ChatMessageEntity(accJid, it, it.time ?: 0L)
                )
            }
            // With a startTime, the messages from startTime to endTime for this room and account
            // are returned, and the method ends here.
            startTime?.let {
                // 历史消息 查询
                val getResult =
                    ChatDaoRepository.getChatMessageByTimeInterval(roomJid, it, endTime, viewModel.userInfo?.account)

                // Range results go to onSuccess as the query returns them, without the sendOk
                // change or the sorting of the page path.
                onSuccess.invoke(getResult)
                return
            }

            // 历史消息 查询
            val res = ChatDaoRepository.getChatMessageEntityByPage(roomJid, time, viewModel.userInfo?.account)
                .onEach {
                    // sendOk 为 0 的消息改为 -1
                    if (it.message.sendOk == 0) {
                        // Each page entry is written back to the database, changed or not.
                        it.message.sendOk = -1
                    }
                    // 保存到数据库
                    ChatDaoRepository.updateChatMessageEntity(it)
                }
                .map { it.message }.sortedBy { it.time }.toList()

            // Page results are sorted by time ascending. sortedBy places null times first.
            onSuccess.invoke(res)}

}

/**
 * 序列化时跳过 message 字段
 */
class MessageFieldSkipper : ExclusionStrategy {

    /**
     * Drops any field named message from any class, nested objects included.
     */
    override fun shouldSkipField(f: FieldAttributes): Boolean {
        return (f.name == "message")
    }

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}

class QuoteFieldSkipper : ExclusionStrategy {
    /**
     * Drops ascriptionName, ascriptionId and quoteMsg wherever they appear. The Boolean `or`
     * evaluates all three comparisons without short-circuiting.
     */
    override fun shouldSkipField(f: FieldAttributes): Boolean {
        return (f.name == "ascriptionName") or (f.name == "ascriptionId") or
            (f.name == "quoteMsg")
    }

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}

/**
 * Returns a new MessageRepository on each call instead of a shared one.
 */
object NewModelSupplier : () -> MessageRepository {
    override fun invoke(): MessageRepository = MessageRepository()
}

/**
 * Passes the discussion, null included, to onSuccess.
 */
class ThemeDiscussCallback(private val onSuccess: (ThemeDiscuss?) -> Unit) : (ThemeDiscuss?) -> Unit {
    override fun invoke(result: ThemeDiscuss?) =
        onSuccess(result)


}

/**
 * Logs the throwable's text with Logger.d and does nothing else with it.
 */
object LogErrorCallback : (Throwable) -> Unit {
    override fun invoke(result: Throwable) =
        Logger.d(result.toString())

}
