/*
 * Chat screen view model that turns UI actions into repository requests and hands each result to a
 * caller-supplied callback or to LiveData. Most methods are single request wrappers in one of two
 * styles: ioMain().requestWith with the returned disposable passed to compositeDisposable(), or
 * requestWithState/requestListBy given this view model. Shared state connects several calls.
 * loadChatMembers sets currentMember, which isOwnerMember, sendImMessage and the default sender
 * name in sendMessageNotice then read, and it needs themeDiscuss assigned first.
 * loadHistoryMessages fills currentMessage and messageList, while startCountDown and the cancel
 * methods share countDownRecords.
 */
package com.hp.goalgo.viewmodel

import android.app.Activity
import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.hp.common.event.TextHolder
import com.hp.common.model.entity.AtPerson
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.FileTypeChecker
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util2.HtmlUtil
import com.hp.common.util2.JsonUtil
import com.hp.core.network.response.ErrorResponse
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.rxbus.RxBus
import com.hp.core.util.ioMain
import com.hp.core.util.requestListBy
import com.hp.core.util.requestWith
import com.hp.core.util.requestWithState
import com.hp.core.util.substringBefore
import com.hp.goalgo.repository.ChatRepository
import com.hp.goalgo.repository.MessageRepository
import com.hp.goalgo.repository.TaskRepository
import com.hp.goalgo.model.UserInfoStore
import com.hp.goalgo.model.entity.AtMemberInfo2
import com.hp.goalgo.model.entity.ChatRoomInfo
import com.hp.goalgo.model.entity.ChatMucInfo
import com.hp.goalgo.model.entity.ChatTimeCountdown
import com.hp.goalgo.model.entity.ChatTimeMessage2
import com.hp.goalgo.model.entity.MessageReceivers
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.route.PageRouter
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class ChatViewModel(application: Application) : BaseLoadingViewModel(application) {

    /**
     * Builds an outgoing copy of a message for forwarding, with the current user as sender and the
     * send time set to now. A subType of 6 becomes 1, and every other subType passes through. For
     * example, subType 6 is sent as 1 and subType 2 stays 2. When userInfo is null, fromId is -1.
     * msgContent, when given, replaces the original text, and quoteMsg is copied rather than
     * shared.
     */
    private fun buildSendMessage(
        chatMsg: ChatMessage,
        msgContent: String? = null,
    ) = ChatMessage(
        isSend = true,
        nickName = userInfo?.userName,
        fromId = userInfo?.id ?: -1,
        fromJid = userInfo?.account,
        fromUserImg = userInfo?.profile,
        type = chatMsg.type,
        subType = if (chatMsg.subType == 6) 1 else chatMsg.subType,
        reMessage = chatMsg.reMessage,
        quoteMsg = chatMsg.quoteMsg?.copy(),
        message = msgContent ?: chatMsg.message,
        fileUrl = chatMsg.fileUrl,
        fileName = chatMsg.fileName,
        fileSize = chatMsg.fileSize,
        fileKey = chatMsg.fileKey,
        sendTime = Date().time,
        ascriptionId = chatMsg.ascriptionId,
        ascriptionName = chatMsg.ascriptionName,
        spareType = chatMsg.spareType,
        spareId = chatMsg.spareId,
        spareName = chatMsg.spareName,
        taskName = chatMsg.spareContent,
        changeReplay = true
    )

    private val imRepository = ChatRepository()
    private val taskRepository by lazy { TaskRepository() }

    private val msgRepository by lazy {
        MessageRepository()
    }

    /**
     * Lazy, so it holds whatever UserInfoStore.userInfo returned on first access for the life of
     * this view model.
     */
    val userInfo: UserInfo? by lazy {
        UserInfoStore.userInfo
    }

    /**
     * Pairs each running timer with the sendTime of the message that started it, so
     * cancelCountDown can find a timer by time.
     */
    private val countDownRecords = LinkedList<ChatTimeCountdown>()

    /**
     * Must be assigned before loadChatMembers reaches its not-a-member branch, which reads
     * themeDiscuss.muc. Reading it unassigned throws.
     */
    lateinit var themeDiscuss: ThemeDiscuss

    var currentMessage: ChatMessage? = null

    /**
     * The setter is private, but the list stays mutable. loadHistoryMessages clears and refills it
     * in place.
     */
    var messageList: MutableList<ChatMessage> = arrayListOf()
        private set

    /**
     * Null until loadChatMembers finds the current user among the members.
     */
    var currentMember: ChatMember? = null

    val atMembers: MutableLiveData<List<AtMemberInfo2>> by lazy {
        MutableLiveData<List<AtMemberInfo2>>()
    }

    val chatMembers: MutableLiveData<List<ChatMember>> by lazy {
        MutableLiveData<List<ChatMember>>()
    }

    override fun reload() {}

    /**
     * True only when currentMember is set and its userType is 0. Before loadChatMembers has
     * matched the user, it returns false.
     */
    fun isOwnerMember(): Boolean {
        return currentMember?.userType == 0
    }

    fun loadThemeDiscuss(
        discussId: String?,
        roomId: Long?,
        discussType: Int = 1,
        onSuccess: (ThemeDiscuss) -> Unit
    ) {
        val disposable = imRepository.getThemeDiscuss(discussId, roomId, discussType)
            .ioMain()
            .requestWith({
                onSuccess(it)
            }, {})
        compositeDisposable().b(disposable)
    }

    fun loadRoomList(onSuccess: (CopyOnWriteArrayList<ChatMucInfo>) -> Unit, onError: (Throwable) -> Unit) {
        imRepository.listChatRooms().requestListBy(this, {
            // A null list reaches onSuccess as an empty copy-on-write list, so callers never
            // receive null.
            onSuccess(CopyOnWriteArrayList(it ?: emptyList()))
        }, {
            onError(it)
        })
    }


    fun loadHistoryMessages(chatId: Long?, timeStamp: Long?, onSuccess: () -> Unit) {
        msgRepository.getProgressSummary(chatId, timeStamp)
            .requestWithState(this,{
                // The list is cleared before parsing, so a reply that fails still leaves only this
                // response's messages.
                messageList.clear()
                // Each entry is passed through HtmlUtil.normalizeText before Gson parses it into a
                // ChatMessage. If one entry throws, the entries after it are skipped, the messages
                // parsed so far remain, and onSuccess still runs.
                try {
                    it?.mainBody?.let { body ->
                        currentMessage =
                            Gson().fromJson(HtmlUtil.normalizeText(body), ChatMessage::class.java)
                    }
                    it?.replyMessages?.forEach { item ->
                        val message =
                            Gson().fromJson(HtmlUtil.normalizeText(item), ChatMessage::class.java)
                        messageList.add(message)
                    }
                } catch (e: Exception) {
                    showToast("error")
                }
                onSuccess()
            })
    }


    fun loadMessageBean(
        currentDate: String?,
        roomId: Long?,
        onSuccess: (MessageBean) -> Unit,
        onError: () -> Unit
    ) {
        val disposable = imRepository.searchChatMessages(
            currentDate,
            roomId
        ).ioMain().requestWith({
            // Both a null result and a request error end in onError.
            if (it != null) onSuccess(it) else onError()
        }, {
            onError()
        })
        compositeDisposable().b(disposable)
    }

    fun forwardMessage(context: Activity, chatMsg: ChatMessage, onSuccess: () -> Unit) {
        PageRouter.selectTeamData(context, null, onSuccess = { task, time,rangeMember ->
            task?.run {
                sendToMembers(
                    chatMsg,
                    rangeMember, listOf(takeIf { time == true }?.id ?: id), onSuccess
                )
            }
        })
    }

    fun sendToMembers(
        chatMsg: ChatMessage,
        rangeMember: List<Long>?,
        teamIds: List<Long>?,
        onSuccess: () -> Unit
    ) {
        // With no team ids and no members there are no recipients, so nothing is sent and
        // onSuccess is not called.
        if (teamIds.isNullOrEmpty() && rangeMember.isNullOrEmpty()) return
        val message = buildSendMessage(chatMsg)
        msgRepository.sendChatMessage(rangeMember,teamIds,message).requestWithState(this,{
            onSuccess()
        })
    }

    fun loadRoomMessages(
        roomId: Long?,
        roomJid: String,
        messageId: Long?,
        pageIndex: Long?,
        pageSize: Long?,
        currentDate: Long?,
        onSuccess: (List<ChatMessage>) -> Unit,
        onError: (ErrorResponse) -> Unit
    ) {
        val disposable = imRepository.listRoomMessages(
            roomId, messageId, pageIndex,
            true, pageSize, currentDate
        )
            .ioMain()
            .requestWith({
                // A missing response or message array becomes an empty list.
                onSuccess(it?.messages?.toList() ?: emptyList())
            }, { error ->
                onError(error)
            })
        compositeDisposable().b(disposable)
    }

    fun uploadFiles(
        goFiles: List<GoFile>,
        roomInfo: ChatRoomInfo,
        onSuccess: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // roomInfo is not used in this request; only the files are uploaded.
        val uploadFiles = imRepository.uploadFiles(goFiles)
        val disposable = uploadFiles.ioMain()
            .requestWith({
                onSuccess(it)
            }, {
                onError(it)
            })
        compositeDisposable().b(disposable)
    }


    fun loadMessageReceivers(
        roomInfo: ChatRoomInfo,
        msg: ChatMessage,
        onSuccess: (MessageReceivers) -> Unit
    ) {
        val listMentionMessages =
            imRepository.listMentionMessages(roomInfo.roomJid, msg.serverTime, JsonUtil.toJson(msg))
        listMentionMessages.requestWithState(this,{
            // A null result is replaced by an empty MessageReceivers, so onSuccess always gets an
            // object.
            onSuccess(it ?: MessageReceivers())
        })
    }

    fun loadMessageDetail(messageId: Long?, callback: (MessageBean) -> Unit) {
        imRepository.getMessageById(messageId)
            .requestWithState(this,{
                callback(it ?: MessageBean())
            }, {
                // Shows the error message, or an empty toast text when the error has none.
                showToast(it.message ?: "")
            })
    }

    fun loadAtPerson(roomId: Long?, messageId: Long?, onSuccess: (AtPerson) -> Unit) {
        imRepository.listAtPersons(roomId, messageId)
            .requestListBy(this,{
                // Members are split by their at flag: 1 goes to the first list and 0 to the
                // second. Entries with any other value appear in neither list.
                onSuccess(
                    AtPerson(
                        it?.filter { s -> s.at == 1 },
                        it?.filter { s -> s.at == 0 }
                    )
                )
            } )
    }

    fun loadMemberList(roomId: Long?) {
        imRepository.listChatMembers(roomId).requestListBy(this,{
            // Each member is wrapped in AtMemberInfo2, and a null response becomes an empty list.
            val members =
                it?.map { f ->
                    AtMemberInfo2(f)
                }?.toMutableList() ?: mutableListOf()

            atMembers.k(members.toList().toMutableList())
        } )
    }

    fun loadChatMembers(roomId: Long?) {
        msgRepository.getChatMembers(roomId)
            .requestListBy(this,{
                // The current user is matched by userId against userInfo.id. If userInfo is null,
                // only members with a null userId can match.
                currentMember =
                    it?.firstOrNull { f -> f.userId == userInfo?.id }
                if (currentMember != null) {
                    chatMembers.k(it?.toMutableList())
                } else {
                    // 当前用户不在成员列表中时通知外部处理
                    RxBus.getBus().post(TextHolder(themeDiscuss.muc))
                }
            } )
    }

    fun sendFiles(
        goFiles: List<GoFile>,
        roomInfo: ChatRoomInfo,
        isSnapShot: Boolean,
        onSuccess: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The isSnapShot flag is passed through to the room upload. A null result becomes an empty
        // string.
        val disposable = imRepository.uploadRoomFiles(goFiles, roomInfo, isSnapShot)
            .ioMain().requestWith({
                onSuccess(it ?: "")
            }, {
                onError(it)
            })
        compositeDisposable().b(disposable)
    }

    fun sendReadReceipt(
        roomJid: String?,
        currentDate: Long?,
        messageId: Int,
        onSuccess: (Any?) -> Unit
    ) {
        imRepository.markMessageRead(roomJid, currentDate, messageId)
            .ioMain().requestWithState(this,{
                onSuccess(it)
            })
    }

    fun loadUnreadCount(messageId: Long?, roomId: Int, onSuccess: ((Any?) -> Unit)? = null) {
        // This call goes to imRepository.deleteMessage with the message and room ids, and errors
        // are ignored. onSuccess is optional, so callers may fire and forget.
        val disposable = imRepository.deleteMessage(messageId, roomId).ioMain().requestWith({
            onSuccess?.invoke(it)
        }, {})
        compositeDisposable().b(disposable)
    }

    fun updateNotice(
        messageId: Long?,
        number: String?,
        jId: String?,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // This call goes to imRepository.revokeMessage, passing number and jId through unchanged.
        imRepository.revokeMessage(messageId, number, jId).requestWithState(this,{
            onSuccess()
        }, {
            onError(it)
        })
    }

    fun sendImMessage(
        roomInfo: ChatRoomInfo,
        currentDate: Long,
        onSuccess: (Any?) -> Unit,
        onError: Throwable.() -> Unit
    ) {
        // The account is chosen in order: the room member's userAccount, then userInfo.imAccount,
        // then an empty string.
        imRepository.updateMessage(
            roomInfo.roomJid,
            currentMember?.userAccount ?: userInfo?.imAccount ?: "",
            currentDate
        )
            .requestWithState(this,{
                onSuccess(it)
            }, {
                onError(it)
            })
    }

    // 成员账号以逗号拼接，消息转为 JSON 后推送
    fun pushMessage(
        roomInfo: ChatRoomInfo,
        message: ChatMessage?,
        refreshRedPoint: () -> Unit = {}
    ) {
        // For example, members named a and b become "a,b". If roomInfo.members is null, members is
        // null.
        val members = roomInfo.members?.map { it.userName }?.joinToString(",")
        // The message is serialized with Gson and reparsed into a JSONObject. Any failure, or a
        // null message, sends null instead.
        val jsonObject =
            try {
                message?.run { JSONObject(Gson().toJson(this)) }
            } catch (e: Exception) {
                null
            }
        val disposable = imRepository.sendMessage(
            roomInfo.roomJid?.substringBefore("@"),
            members,
            jsonObject
        )
            .ioMain().W({
                // The red point is refreshed on both success and failure, so the UI updates either
                // way.
                refreshRedPoint()
            }, {
                refreshRedPoint()
            })
        compositeDisposable().b(disposable)
    }

    fun editThemeDiscuss(
        themeDiscussId: String?,
        roomJid: String?,
        discussType: Int,
        onSuccess: (ThemeDiscuss) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        imRepository.createPersonalRoom(themeDiscussId, roomJid, discussType)
            .requestWithState(this,
            { it ->
                onSuccess(
                    it?.apply {
                        // The returned discussion gets discussType stored as a string. A null
                        // result becomes an empty ThemeDiscuss.
                        type = discussType.toString()
                    } ?: ThemeDiscuss()
                )
            }, {
                onError(it)
            })
    }

    fun completeTask(taskId: Long?, teamUserId: Long?,onSuccess: () -> Unit,onError: () -> Unit) {
        // This call goes to taskRepository.removeTeamUser; note that teamUserId comes before
        // taskId here.
        taskRepository.removeTeamUser(teamUserId, taskId).requestWithState(this,{
            onSuccess()
        }, {
            onError()
        })
    }

    fun submitAppraise(
        appraiseInfo: ChatMessageEmojiAppraise,
        flag: Boolean,
        onSuccess: (Any?) -> Unit
    ) {
        // flag is passed through to setEmojiAppraise unchanged.
        imRepository.setEmojiAppraise(appraiseInfo, flag).ioMain()
            .requestWithState(this,{
                onSuccess(it)
            })
    }

    fun createThemeDiscuss(
        parentJid: String?,
        messageId: Long?,
        userId: Long?,
        list: List<AtMemberInfo2>,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        // The selected members are sent with the parent JID, message id and user id in a single
        // request.
        val disposable = imRepository.sendAtMessage(parentJid, messageId, userId, list)
            .ioMain()
            .requestWith({ onSuccess.invoke() }, { onError.invoke() })
        compositeDisposable().b(disposable)
    }

    fun startCountDown(msg: ChatTimeMessage2) {
        // Runs for COUNT_DOWN_TIME (10 * 1000 = 10000 ms) in 1000 ms ticks. Both callbacks are
        // empty, so the timer does nothing visible on its own.
        val countDownTimer =
            object : CountDownTimer(COUNT_DOWN_TIME, 1000L) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {}
            }
        val timer = countDownTimer.start()
        // The record is keyed by the message's sendTime, which cancelCountDown matches later.
        countDownRecords.addLast(ChatTimeCountdown(msg.sendTime, timer))
    }

    fun cancelCountDown(sendTime: Long?) {
        val iterator = countDownRecords.iterator()
        // Every record whose time equals sendTime is cancelled. Removing through the iterator lets
        // the list change while it is being walked.
        while (iterator.hasNext()) {
            iterator.next().apply {
                if (time?.equals(sendTime)!!) {
                    countDownTimer.cancel()
                    iterator.remove()
                }
            }
        }
    }

    fun cancelCountDowns() {
        val iterator = countDownRecords.iterator()
        while (iterator.hasNext()) {
            val countDownTimer = iterator.next().countDownTimer
            // onFinish is called by hand before cancel because a cancelled CountDownTimer never
            // calls onFinish itself.
            countDownTimer.onFinish()
            countDownTimer.cancel()
        }
        // The list is cleared after the loop, since the loop cancels the timers but removes
        // nothing.
        countDownRecords.clear()
    }

    // 根据消息类型生成通知摘要
    fun sendMessageNotice(
        ids: List<String>?,
        message: Map<String, Any>,
        themeDiscuss: ThemeDiscuss?,
        list: List<Long?> = arrayListOf(),
        mucTeamName: String? = currentMember?.name
    ) {
        // The map must hold an Int under "subType" and "type". A missing key or a value of another
        // type makes the cast throw.
        val subType = message["subType"] as Int
        val type = message["type"] as Int

        // The discussion's type is updated even for subType 9, which then returns without sending
        // a notice.
        themeDiscuss?.type = subType.toString()
        if (subType == 9) return
        // Type 4 is checked before subType, so an announcement always gets the announcement
        // prefix, whatever its subType.
        val msg = if (type == 4) {
            "【有新公告】" + HtmlUtil.replaceImages(
                message["message"] as String, false, "【图片】"
            )
        } else when (subType) {
            // Text-like subtypes get their images replaced by the screenshot label. If "<img" is
            // still present afterwards, the whole summary becomes the image label.
            0, 1, 3, 11 -> HtmlUtil.replaceImages(
                message["message"] as String, false, "【截图】"
            ).let {
                if (it.contains("<img")) {
                    "【图片】"
                } else it
            }
            2 -> {
                val fileName = message["fileName"] as String
                // For example, "report.mp4" has its last dot at index 6, so the extension is
                // "mp4". A name with no dot gives -1 and the whole name is used.
                val lastIndexOf = fileName.lastIndexOf(".")
                val substring = fileName.substring(lastIndexOf + 1)
                if (FileTypeChecker.isVideo(substring)) {
                    "【视频】"
                } else if (FileTypeChecker.isImage(substring)) {
                    "【图片】"
                } else {
                    "【文件】"
                }
            }
            5 -> {
                "撤回了一条消息"
            }
            6 -> {
                // The raw message text is used without image replacement.
                message["message"] as String
            }
            8 -> {
                "【引用消息】"
            }
            10 -> {
                "【位置】"
            }
            else -> ""
        }
        // The notice request runs without a loading indicator and ignores its result.
        imRepository.createGroupChat(ids, msg, themeDiscuss, mucTeamName, list)
            .requestWithState(this,{}, showLoading = false)
    }

}

/**
 * Timer length in milliseconds for startCountDown.
 */
private const val COUNT_DOWN_TIME = 10 * 1000L
