/*
 * Runs one chat room screen: it shows the room's messages, sends text, file, location and report
 * messages over a MultiUserChat obtained from ImManager, and mirrors outgoing messages into the
 * local ChatDaoRepository. An outgoing message starts as a field map from buildMessageMap.
 * prepareOutgoingMessage turns that map into a ChatMessage through a Gson round trip for the local
 * echo, and sendMessage then sends the same map and starts a countdown keyed by the message time.
 * Incoming ChatMessage events are filtered by roomId and roomJid, cancel the matching countdown
 * and are added to the list, while a ChatTimeMessage2 event turns a pending message into a failed
 * one. The reply target, the mentioned members and the room connection are fields shared by the
 * send path, the keyboard callbacks and the lifecycle methods. loadData must run before anything
 * is sent, because it assigns smackApiManager, mucChat and, through initKeyboard, the edit text
 * that later steps read.
 */
package com.hp.goalgo.ui.im

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.toColorInt
import androidx.emoji.text.EmojiCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.event.ChatEvent
import com.hp.common.event.OptionalHolder
import com.hp.common.model.entity.ChangeRedPointWay
import com.hp.common.model.entity.ChatDealBean
import com.hp.common.model.entity.ChatEnterRoom
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.common.model.entity.DiscussReportNotice
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.ReferenceMessage
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.model.entity.RelationMessageInfo
import com.hp.common.model.entity.RemovePending
import com.hp.common.model.entity.ReplyMessageModel
import com.hp.common.model.entity.Screenshot
import com.hp.common.model.entity.SmackStatus
import com.hp.common.model.entity.ToTypeOfTaskPageInfo
import com.hp.common.ui.ChatPopWindow
import com.hp.common.ui.FileTypeChecker
import com.hp.common.ui.GoFilePreviewFragment
import com.hp.common.ui.RecordVoiceFragment
import com.hp.common.util.compressImages
import com.hp.common.util.getFileSuffix
import com.hp.common.util.isEmptyList
import com.hp.common.util2.HtmlEscaper
import com.hp.common.util2.JsonUtil
import com.hp.common.util2.Throttle
import com.hp.common.util2.WeakCache
import com.hp.core.common.manager.ActivityStack
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.gone
import com.hp.core.util.inflateFromFragment
import com.hp.core.util.setOnClick
import com.hp.core.util.showSoftKeyBoard
import com.hp.core.util.truncateAt
import com.hp.core.util.visible
import com.hp.core.util2.Logger
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.ext.applyEmotionText
import com.hp.goalgo.im.ImManager
import com.hp.goalgo.model.entity.AtMemberInfo2
import com.hp.goalgo.model.entity.CancelFavoriteMessage
import com.hp.goalgo.model.entity.ChatRoomInfo
import com.hp.goalgo.model.entity.ChatTimeMessage2
import com.hp.goalgo.model.entity.MapBean
import com.hp.goalgo.model.entity.MucErrorEvent
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.ui.adapter.ChatAdapter
import com.hp.goalgo.viewmodel.ChatViewModel
import com.hp.goalgo.widget.span.SpanEditableFactory
import com.hp.goalgo.widget.span.TextViewEmotionUtil
import com.hp.goalgo.widget.span.watcher.SpanWatcher
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_chat.*
import kotlinx.android.synthetic.main.layout_discuss_notice.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jivesoftware.smackx.muc.MultiUserChat
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.UUID

/**
 * 通用聊天 fragment
 */
class MultiChatFragment : BaseChatFragment<ChatViewModel>(), ChatAdapter.ChatCallback {

    /**
     * Read once from the "CHAT_ROOM_INFO" argument written by newInstance. Without that argument
     * an empty ChatRoomInfo is used, so roomId and roomJid may be null, and every room filter
     * below then compares against null.
     */
    private val roomInfo: ChatRoomInfo by lazy {
        arguments?.getParcelable("CHAT_ROOM_INFO") ?: ChatRoomInfo()
    }

    /**
     * Written by newInstance under "PARAMS_TYPE". It picks the RxBus subscriber key for
     * ChatMessage events ("singleChat" or this fragment), and onDestroy unregisters "singleChat"
     * only when this is true.
     */
    private val isSingleChat: Boolean by lazy {
        arguments?.getBoolean("PARAMS_TYPE") ?: false
    }

    /**
     * The !! throws on first access if UserSession holds no user. loadData reads imAccount from
     * it, so a session user must exist before the fragment loads.
     */
    private val chatUser: UserInfo by lazy {
        UserSession.instance.userInfo!!
    }

    /**
     * Stays null until loadData gets a room chat, which needs both a non-empty imAccount and a
     * non-empty roomJid. It is replaced after a reconnect in the SmackStatus handler. While it is
     * null, sendMessage stores the message but skips the network send, and prepareOutgoingMessage
     * marks the echo as failed.
     */
    private var mucChat: MultiUserChat? = null

    /**
     * Index reported by the keyboard when an '@' is typed. onActivityResult deletes the character
     * at this index and puts the mention span there. If the index is outside the text, the span
     * goes at the end instead.
     */
    private var cursorPosition = 0

    /**
     * Set only when the avatar tap opens a one-to-one chat. onDestroy then leaves
     * UserSession.countdownValue in place instead of clearing it.
     */
    private var keepRoomState = false
    /**
     * Filled in loadData from the first messageInfoModel entry of the loaded discussion, with time
     * and serverTime copied from that entry.
     */
    private var atMessage: ChatMessage? = null

    /**
     * Assigned in loadData. Calling any method that reads it before loadData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var smackApiManager: ImManager
    /**
     * Created in loadData and reused for every long-press menu; showItemPopup replaces its items
     * and click listener each time.
     */
    private lateinit var chatPopupWindow: ChatPopWindow
    /**
     * Assigned by setupEditText during initKeyboard. onPause, initDraft and onActivityResult read
     * it, so the keyboard must be set up first.
     */
    private lateinit var chatKeyBoardEditText: EditText

    /**
     * Guards the resend icon: a second tap within 800 ms of the last one is ignored, so one failed
     * message is not re-sent twice.
     */
    private val clickThrottle = Throttle(800)


    /**
     * The message currently being replied to; null means no reply. observeReplyModel shows or
     * hides the reply bar from it. checkHasReplyMessage reads it for a plain-text send and then
     * resets it to null.
     */
    private val replyLiveData = MutableLiveData<ReplyMessageModel?>()

    private val atMembers: MutableList<AtMemberInfo2> = ArrayList()
    /**
     * Set from the member picker result. When true, sendTextMessage keeps every picked member, and
     * buildMessageMap counts all room members except the sender as totalCount.
     */
    private var atAll = false

    /**
     * 用户进入房间，刷新消息的未读列表
     */
    fun onUserEnterRoom(enterRoom: ChatEnterRoom) {
        // The event's muc is compared with the room JID cut at '@', so a roomJid of "room1@host"
        // matches muc "room1". The list is only walked and redrawn when at least one loaded
        // message reports that this user is still in its unread list.
        val userId = enterRoom.userId
        val roomMuc = roomInfo.roomJid?.truncateAt("@")
        if (userId != null && enterRoom.muc == roomMuc) {
            if (adapter.data.any { it.isUpdateUnRead(userId) }) {
                adapter.data.forEach { chatData ->
                    chatData.updateUnReadList(userId)
                }
                // A full refresh is used because any number of rows may have changed their unread
                // list.
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 回复消息被撤回时，被回复消息的评论数减一
     */
    private fun handleRecalledReply(message: ChatMessage) {
        // Only a recalled reply has a replyMessageModel. Other recalled messages leave every count
        // unchanged.
        if (message.replyMessageModel == null) {
            return
        }
        // The replied message is found by matching its time to replyTimestamp. If it is not among
        // the loaded rows, nothing happens.
        val index = adapter.data.indexOfFirst { it.time == message.replyMessageModel?.replyTimestamp }
        if (index != -1) {
            val replied = adapter.data[index]
            // The !! throws if the replied message has no commentCount. The count is only lowered
            // while above zero, so it never goes negative; for example 1 becomes 0, and 0 stays 0.
            if (replied.commentCount!! > 0) {
                replied.commentCount = replied.commentCount?.minus(1)
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Matches the room member by userAccount. It returns null when roomInfo has no member list.
     * When no account matches, remove(null) is called, which returns false unless the list holds a
     * null entry.
     */
    private fun removeMemberFromRoom(member: ChatMember): Boolean? {
        val target = roomInfo.members?.firstOrNull { it.userAccount == member.userAccount }
        return roomInfo.members?.remove(target)
    }

    /**
     * Scrolls to viewModel.currentMessage, which locateMessage fills before calling this. A
     * message that is already loaded is found by its time and shown at once.
     */
    private fun scrollToMessage() {
        val currentMessage = viewModel.currentMessage ?: return
        val currentMessageTime = currentMessage.time
        var chatTimeIndex = adapter.data.map { it.time }.indexOf(currentMessageTime)
        // A message that is not loaded yet is fetched in a window that starts 500 ms before its
        // time and ends at queryTime. The new page goes through onHistoryLoaded, and the lookup is
        // then repeated.
        if (chatTimeIndex == -1) {
            viewModel.loadRoomMessages(
                viewModel.themeDiscuss.id,
                viewModel.themeDiscuss.muc ?: "",
                null,
                null,
                (currentMessageTime ?: 0L) - 500,
                queryTime,
                { list ->
                    onHistoryLoaded(list)
                    // The index is looked up again because onHistoryLoaded has changed
                    // adapter.data; the earlier -1 no longer applies.
                    chatTimeIndex = adapter.data.map { it.time }.indexOf(currentMessageTime)
                    if (chatTimeIndex != -1) {
                        recyclerView.scrollToPosition(chatTimeIndex)
                        // findViewHolderForAdapterPosition returns null when the row is not laid
                        // out yet, and flashMessageBackground then does nothing.
                        flashMessageBackground(
                            recyclerView.findViewHolderForAdapterPosition(chatTimeIndex)?.itemView
                        )
                    }
                },
                {
                    // The error toast is shown only when the string resource is non-empty and the
                    // fragment is still attached to an activity.
                    getString(R.string.chat_record_request_error_tip)?.apply {
                        if (isNotEmpty()) {
                            activity?.let {
                                ToastUtils.show(it, this)
                            }
                        }
                    }
                })
        } else {
            recyclerView.scrollToPosition(chatTimeIndex)
            flashMessageBackground(
                recyclerView.findViewHolderForAdapterPosition(chatTimeIndex)?.itemView
            )
        }
    }

    /**
     * Marks a message as failed (sendOk -1), stops its countdown using the message time as key,
     * and hands it back to addMessage with the failed flag set. A null message is ignored.
     */
    private fun markSendFailed(message: ChatMessage?) {
        message?.apply {
            sendOk = -1
            viewModel.cancelCountDown(time)
            addMessage(this)
        }
    }

    private fun showItemPopup(view: View, message: ChatMessage, list: List<String>) {
        // The popup items are the key strings built in onItemLongClick. The listener below acts on
        // three keys: copy, reply and "btnCallback", which runs handleMessageAction.
        chatPopupWindow.setItems(list)
        chatPopupWindow.showAtAnchor(hostActivity, view)
        chatPopupWindow.setPopItemClickListener { key ->
            when (key) {
                "btnCopy" -> copyToClipboard(context, message.message)
                "btnReply" -> startReply(message)
                "btnCallback" -> handleMessageAction(message)
            }
        }
    }

    private fun showDiscussReport(notice: DiscussReportNotice) {
        val view = inflateFromFragment(R.layout.layout_discuss_notice)
        // The notice text is wrapped in a small HTML page with a 28px font and loaded with an
        // empty base URL.
        val webData = "<!DOCTYPE html><html><body><div style=\"font-size:28px;\">" +
                "${notice.content}</div></body></html>"
        view.webReportContent
            .loadDataWithBaseURL("", webData, "text/html", "utf-8", "")

        // With a wide viewport, the overview mode off and pinch zoom on without on-screen buttons,
        // wide report content can be zoomed by gesture.
        view.webReportContent.apply {
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            settings.apply {
                useWideViewPort = true
                loadWithOverviewMode = false
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
            }
        }

        // Shows the username, then the leader suffix, then createTime, or an empty string when
        // createTime is null. If username is null, the whole line is null.
        view.tvReportTime.text =
            notice.username?.plus(getString(R.string.discuss_leader))?.let { it + (notice.createTime ?: "") }

        // show() builds and displays the dialog in one call. The returned dialog is kept so the OK
        // button can dismiss it.
        val dialog = AlertDialog.Builder(hostActivity).setView(view).show()
        view.okBtn.setOnClick {
            dialog.dismiss()
        }
    }

    private fun startReply(message: ChatMessage) {
        // A message that is not itself a reply gets a new ReplyMessageModel that points at its own
        // time. For a message that already is a reply, its existing model is changed in place:
        // text and sender become this message's, but replyTimestamp still points at the earlier
        // message. For example, replying to a reply of the message at time T1 keeps T1, so
        // checkHasReplyMessage raises the comment count of the T1 message.
        val simpleMessage = message.simpleMessage
        val replyMessageModel = message.replyMessageModel
        val messageModel = if (replyMessageModel == null) {
            ReplyMessageModel(simpleMessage, message.from, message.fromId, message.time)
        } else {
            message.replyMessageModel?.apply {
                replyMessage = simpleMessage
                replyMessageFromUser = message.from
                replyMessageFromId = message.fromId
            }
        }
        // Setting the LiveData makes observeReplyModel show the reply bar; the keyboard then opens
        // on the input field.
        replyLiveData.value = messageModel
        showSoftKeyBoard(this, chatKeyBoardEditText)
    }

    private fun toggleEmojiAppraise(appraise: ChatMessageEmojiAppraise, message: ChatMessage) {
        // Whether the current user already used this emoji decides between adding (true) and
        // removing (false). Both callbacks are empty, so this method does not touch the list
        // itself.
        if (!message.isAppraised(appraise)) {
            // 当前用户未点过该表情，提交点赞
            viewModel.submitAppraise(appraise, true) {

            }
        } else {
            // 当前用户已点过该表情，取消点赞
            viewModel.submitAppraise(appraise, false) {

            }
        }
    }

    private fun openWorkPlanReference(message: ReferenceMessage?) {
        // The id is parsed with toLongOrNull, so a non-numeric id is passed on as null instead of
        // throwing.
        if (message == null) return
        PageRouter.openGoalDetail(
            hostActivity,
            ToTypeOfTaskPageInfo(
                message.taskId,
                message.id?.toLongOrNull(),
                message.mainId,
                2
            )
        )
    }

    private fun observeChatEvents() {
        // 监听新消息
        RxBus.bus.subscribe(if (isSingleChat) "singleChat" else this, ChatMessage::class.java) { chatMsg ->
            if (chatMsg.roomId != roomInfo.roomId) {
                return@subscribe
            }
            if (showDiscussReportIfNeeded(chatMsg)) {
                return@subscribe
            }
            // 校验消息是否为当前房间的
            if (chatMsg.roomJid != roomInfo.roomJid) {
                return@subscribe
            }

            // Extra bookkeeping applies only to messages this user sent.
            if (chatMsg.isMine) {
                val params = mutableMapOf<String, Any?>(
                    "subType" to chatMsg.subType,
                    "type" to chatMsg.type,
                    "message" to chatMsg.message,
                    "fileName" to chatMsg.fileName
                )
                // An own message flagged isMobile is also pushed through sendMessageToRoom,
                // together with the accounts of all other room members and the ids of the
                // currently mentioned members.
                if (chatMsg.isMobile) {
                    val allAt =
                        collectAtAccounts(ArrayList())
                    viewModel.sendMessageToRoom(
                        allAt,
                        params, viewModel.themeDiscuss,
                        atMembers.map { it.id }
                    )
                }

                // Every member id except the sender's own id starts in the unread list.
                val myImId = viewModel.chatMembersLive.value?.mapNotNull { it.userId }?.filter {
                    it != chatUser.id
                }
                chatMsg.unreadUserList = myImId

                viewModel.themeDiscuss.mucPersonRelations?.let {
                    // The unread count is the number of room relations minus the sender: 5
                    // relations give 4.
                    chatMsg.unRead = it.size - 1
                }

            }
            // For every message that passes the filters, the room entry is refreshed, the send
            // countdown keyed by this time is cancelled (this is what confirms a pending send),
            // and the message is added.
            viewModel.refreshRoom(roomInfo, chatMsg)
            viewModel.cancelCountDown(chatMsg.time)
            addMessage(chatMsg)
        }

        // Room events are only handled while UserSession.countdownValue holds this room's id;
        // loadData sets it, and onDestroy clears it unless keepRoomState is set. Events that are
        // not Member, RoomState or Report are ignored.
        RxBus.bus.subscribe(this, ChatEvent::class.java) { event ->
            if (UserSession.instance.countdownValue != roomInfo.roomId) {
                return@subscribe
            }
            val value = event.value
            if (value is ChatEvent.Member) {
                handleMemberEvent(value)
            } else if (value is ChatEvent.RoomState) {
                handleRoomStateEvent(value)
            } else if (value is ChatEvent.Report) {
                handleReportEvent(value)
            }
        }

        // Only error code 544 for this room's muc is handled. It shows the roster error text and
        // closes the host activity.
        RxBus.bus.subscribe(this, MucErrorEvent::class.java) { msg ->
            if (msg.code == 544 && msg.muc == viewModel.themeDiscuss.muc) {
                getString(R.string.discuss_roster_error_text)?.apply {
                    if (isNotEmpty()) {
                        activity?.let {
                            ToastUtils.show(it, this)
                        }
                    }
                }
                hostActivity.finish()
            }
        }

        RxBus.bus.subscribe(this, ChatTimeMessage2::class.java) {
            // The countdown is cancelled before the room checks, so an event for any room stops
            // its timer. Only messages that pass the same roomId, report and roomJid checks as new
            // messages are changed here.
            viewModel.cancelCountDown(it.time)
            val message = it.message
            if (message.roomId != roomInfo.roomId) {
                return@subscribe
            }
            if (showDiscussReportIfNeeded(message)) {
                return@subscribe
            }
            if (message.roomJid != roomInfo.roomJid) {
                return@subscribe
            }
            // The message is shown as failed. Unless it is a report notice (type 4), its stored
            // copy is updated with the same failed state.
            message.sendOk = -1
            addMessage(message)
            val entity = ChatMessageEntity(userInfo?.account ?: "", message, message.time ?: 0L)
            if (message.type != 4) {
                GlobalScope.launch {
                    ChatDaoRepository.updateMessage(entity)
                }
            }
        }

        RxBus.bus.subscribe(this, CancelFavoriteMessage::class.java) {
            // The message carried by the event is passed to addMessage again.
            addMessage(it.chatMessage)
        }
    }

    private fun observeReplyModel() {
        // Observed with the fragment as lifecycle owner, so updates stop once it is destroyed. The
        // close button clears the reply, and the same observer then hides the bar.
        replyLiveData.observe(this, Observer { replyMessage ->
            if (replyMessage == null) {
                clReply.gone()
            } else {
                clReply.visible()
                tvChatUser.text = replyMessage.replyMessageFromUser
                tvChatContent.applyEmotionText(replyMessage.replyMessage)
                ivCloseWindow.setOnClickListener {
                    replyLiveData.value = null
                }
            }
        })
    }

    private fun flashMessageBackground(view: View?) {
        if (view == null) {
            return
        }
        // colorFrom and cfb are the same grey. The animation goes grey, white, grey, white, grey,
        // so the row blinks twice.
        val colorFrom = "#f1f1f1".toColorInt()
        val colorTo = Color.parseColor("#ffffff")
        val cfb = Color.parseColor("#f1f1f1")
        // The background color of chatBgLayout inside the row is animated, not the whole item
        // view.
        val colorAnim = ObjectAnimator.ofInt(
            view.findViewById<View>(R.id.chatBgLayout),
            "backgroundColor", cfb, colorTo, colorFrom, colorTo, cfb
        )
        // The five colors share 2000 ms, so each step takes about 500 ms.
        colorAnim.duration = 2000
        // ArgbEvaluator blends each color channel on its own; without it ofInt would step through
        // the raw integers and show unrelated colors.
        colorAnim.setEvaluator(ArgbEvaluator())
        colorAnim.start()
    }

    /**
     * Runs when "btnCallback" is picked. A message that this user sent and that failed is only
     * deleted from storage and from the list, because the server never received it.
     */
    private fun handleMessageAction(message: ChatMessage) {
        if (message.isMine) {
            if (message.sendOk == -1) {
                GlobalScope.launch {
                    ChatDaoRepository.deleteMessage(
                        ChatMessageEntity(userInfo?.account ?: "", message, message.time ?: 0L)
                    )
                }
                adapter.remove(message)
                return
            }
            val chatMember = viewModel.currentMember
            // A member with manager power can recall own messages at any age, except when talkType
            // is 3.
            if (chatMember != null && chatMember.hasManagerPower() && viewModel.themeDiscuss.talkType != 3) {
                recallMessage(message)
            } else {
                val msgTime = message.time
                if (msgTime != null) {
                    // Anyone else can recall own messages only for 5 × 60 × 1000 = 300000 ms. A
                    // message sent 240000 ms ago is recalled; one sent 360000 ms ago shows the
                    // timeout toast. A message without a time is left alone.
                    val timeDifference = Date().time - msgTime
                    if (timeDifference <= 5 * 60 * 1000) {
                        recallMessage(message)
                    } else {
                        activity?.let {
                            ToastUtils.show(it, R.string.message_recall_timeout_tip)
                        }
                    }
                }
            }
        } else {
            // Another user's message can only be recalled by a member with manager power. The
            // long-press menu offers this option to others only when talkType is not 3.
            val chatMember = viewModel.currentMember
            if (chatMember != null && chatMember.hasManagerPower()) {
                recallMessage(message)
            }
        }
    }

    private fun recallMessage(message: ChatMessage) {
        // The server recall is keyed by the message time, with 0 used when the time is null. The
        // row is removed only after success; a failure shows a toast and keeps it.
        viewModel.recallChat(roomInfo, message.time ?: 0L, {
            adapter.remove(message)
        }, {
            activity?.let {
                ToastUtils.show(it, R.string.message_recall_error_tip)
            }
        })
    }

    private fun checkHasReplyMessage(map: MutableMap<String, Any?>) {
        // Only plain text (subType 1) can carry a reply. Any other subType returns here before the
        // reset at the end, so a pending reply stays set.
        if (map["subType"] != 1) return
        // A pending reply turns the message into subType 11 and attaches the reply fields as a
        // nested map, which travels with the rest of the message map.
        if (replyLiveData.value != null && map["subType"] == 1) {
            map["subType"] = 11
            map["replyMessageModel"] = mapOf(
                "replyMessage" to replyLiveData.value?.replyMessage,
                "replyMessageFromUser" to replyLiveData.value?.replyMessageFromUser,
                "replyMessageFromId" to replyLiveData.value?.replyMessageFromId,
                "replyTimestamp" to replyLiveData.value?.replyTimestamp
            )
        }
        // The row whose time equals the reply's timestamp gets its comment count raised by one,
        // and the change is written to storage. A null commentCount stays null.
        val p = adapter.data.indexOfFirst { it.time == replyLiveData.value?.replyTimestamp }
        if (p != -1) {
            val chatData = adapter.data[p]
            chatData.commentCount = chatData.commentCount?.plus(1)
            GlobalScope.launch {
                ChatDaoRepository.updateMessage(
                    ChatMessageEntity(userInfo?.account ?: "", chatData, chatData.time ?: 0L)
                )
            }
            adapter.notifyItemChanged(p)
        }
        // Clearing the reply hides the reply bar through observeReplyModel.
        replyLiveData.value = null
    }

    /**
     * Type 4 marks a report notice. It opens the dialog only for notices from other users, but
     * returns true for own notices as well, so callers drop both kinds without adding them to the
     * list.
     */
    private fun showDiscussReportIfNeeded(message: ChatMessage): Boolean {
        val isDiscussReport = message.type == 4
        if (isDiscussReport && !message.isMine) {
            showDiscussReport(DiscussReportNotice(message))
        }
        return isDiscussReport
    }

    /**
     * Copies plain text with no label. Nothing happens when the context or the text is null.
     */
    private fun copyToClipboard(context: Context?, text: String?) {
        if (context != null && text != null) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager
            val clip = ClipData.newPlainText(null, text)
            clipboard.setPrimaryClip(clip)
        }
    }

    /**
     * Builds the field map for an outgoing room message; the map becomes a ChatMessage through
     * Gson and is also sent as is. sendType defaults to 2, which prepareOutgoingMessage treats as
     * a normal chat message. spareId defaults to the room's own spareId.
     */
    private fun buildMessageMap(
        subType: Int,
        managerMsg: String? = null,
        sendType: Int = 2,
        spareId: Long? = null,
        spareName: String? = null,
        spareContent: String? = null
    ): MutableMap<String, Any?> {
        // 根据房间类型确定 spareType
        val spareType = when (roomInfo.roomType) {
            // Room types 0 and 1 both map to "project"; a type outside 0 to 3 gets an empty
            // spareType.
            0, 1 -> "project"
            2 -> "task"
            3 -> "personal"
            else -> ""
        }
        val realSpareId = spareId ?: roomInfo.spareId
        // For subType 7 the text must be a JSON array of objects with taskId and taskName, and it
        // is sent as a list of RelationMessageInfo. Missing keys fall back to optLong's 0 and
        // optString's empty string.
        val message: Any? = if (subType == 7) {
            val array = JSONArray(managerMsg)
            val relations = ArrayList<RelationMessageInfo>()
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index)
                relations.add(RelationMessageInfo(item.optLong("taskId"), item.optString("taskName")))
            }
            relations
        } else {
            // All other text goes through EmojiCompat.get(), which throws IllegalStateException if
            // EmojiCompat was never initialised. A null text stays null.
            managerMsg?.let { EmojiCompat.get().process(it) }
        }
        // Mentioning all counts every room relation except the sender, never less than 0: 6
        // relations give 5, and a missing list gives 0. Otherwise the count is the number of
        // mentioned members.
        val totalCount = if (atAll) {
            ((viewModel.themeDiscuss.mucPersonRelations?.size?.minus(1)) ?: 0).coerceAtLeast(0)
        } else {
            atMembers.size
        }
        // "time" is the current clock time. The rest of the screen uses it as the message's key:
        // for countdowns, for locating, for recalls and for storage lookups.
        return mutableMapOf(
            "remindType" to roomInfo.remindType, // 群聊天室提醒状态
            "isTop" to roomInfo.isTop, // 是否置顶
            "type" to sendType,
            "subType" to subType,
            "profile" to userInfo?.profile,
            "from" to (viewModel.currentMember?.name ?: chatUser.userName), // 发送者昵称
            "roomType" to roomInfo.roomType,
            "roomName" to roomInfo.roomName,
            "roomId" to roomInfo.roomId, // 房间id
            "roomJid" to roomInfo.roomJid,
            "ascriptionId" to roomInfo.belongId,
            "ascriptionName" to roomInfo.belongOrg,
            "ascriptionType" to roomInfo.belongType,
            "message" to message,
            "time" to Date().time,
            "spareType" to spareType,
            "spareId" to realSpareId,
            "spareName" to spareName,
            "spareContent" to spareContent,
            "fromId" to userInfo?.id,
            "fromAccount" to userInfo?.account,
            "totalCount" to totalCount,
            "isMobile" to true
        )
    }

    /**
     * 处理知否消息
     */
    private fun dealKnown(message: ChatMessage, position: Int, onShowReplyLayout: () -> Unit) {
        // A message with a null know flag is ignored, and the callback is not called. A message
        // already marked 1 only runs the callback. Any other value asks the server first; on
        // success the row is marked 1, redrawn and a toast is shown, and the callback runs on
        // success and on failure alike.
        val know = message.know ?: return
        if (know != 1) {
            viewModel.dealKnownMessage(message.time, message.handleId, {
                message.know = 1
                adapter.notifyItemChanged(position)
                toast(resources.getString(R.string.chat_confirmed))
                onShowReplyLayout()
            }, {
                onShowReplyLayout()
            })
        } else {
            onShowReplyLayout()
        }
    }

    /**
     * Uploads the files and, on success, copies the returned URL into both the echoed message and
     * the map before sending the map. Size and name come from the first file only; onFilesSelected
     * always passes one file or the result of compressing one.
     */
    private fun sendFileMessage(
        list: List<GoFile>,
        map: MutableMap<String, Any?>,
        message: ChatMessage?,
        isImage: Boolean
    ) {
        viewModel.sendFiles(list, roomInfo, isImage, {
            message?.fileUrl = it
            map["fileUrl"] = it
            map["fileSize"] = list[0].fileSize
            map["fileName"] = list[0].fileName
            sendMessage(map)
        }, {
            Logger.e(it.toString())
            activity?.let { activity ->
                ToastUtils.show(activity, "发送失败！")
            }
            markSendFailed(message)
        })
    }

    /**
     * Posts a RemovePending event for the given id. The tvKnow handlers pass the message time
     * here. A null value posts nothing.
     */
    private fun removePendingEntry(chatRoomId: Long?) {
        chatRoomId?.apply {
            RxBus.bus.post(
                RemovePending(
                    this,
                    1, "@我的", true
                )
            )
        }
    }

    open fun sendTextMessage(subType: Int, msg: String) {
        var targetSubType = subType
        var realCompile = msg
        if (atMembers.isNotEmpty() && !atAll) {
            atMembers.removeAll { !msg.contains("@${it.userName}") }
        }
        clearPendingIfKeyboardClosed()
        // A pending quoted message turns the send into subType 8. Sender, time, quoted text and
        // new text are joined with "###", so "Li", 1000, "hi" and "ok" become
        // "Li###1000###hi###ok".
        if (pendingMessage != null) {
            realCompile = arrayOf(
                pendingMessage?.from.toString(),
                pendingMessage?.time.toString(),
                pendingMessage?.message.toString(),
                msg
            ).joinToString(separator = "###")
            targetSubType = 8
        }
        val atUserId: String

        // Mentions turn the message into subType 6 unless it is already a quote (8). The mentioned
        // ids, without the sender's own id, go into spareContent as a comma-separated list, for
        // example "12,15".
        if (!isEmptyList(atMembers)) {
            if (targetSubType == 8) 8.toString() else 1.toString()

            atUserId = atMembers.filter {
                it.id != userInfo?.id
            }.map { it.id }.joinToString(",")
            targetSubType = if (targetSubType == 8) 8 else 6
        } else {
            atUserId = ""
        }
        val messageMap = buildMessageMap(targetSubType, realCompile, spareContent = atUserId)
        // The reply check runs after the subType is chosen, so only a message still at subType 1
        // becomes a reply.
        checkHasReplyMessage(messageMap)
        val pair = prepareOutgoingMessage(messageMap)
        // When the connection checks fail, the echo is already stored and shown as failed, and
        // nothing is sent.
        if (!pair.second) {
            return
        }

        val atIds = atMembers.map { it.id }

        sendMessage(messageMap, atIds)

        // buildMessageMap replaced a subType 7 text with a list, so the raw string is put back for
        // loadAtPerson below.
        if (targetSubType == 7) {
            messageMap["message"] = msg
        }

        if (!isEmptyList(atMembers)) {
            // The mention record uses the map's text, time and room id, with duplicate ids
            // removed. The mention list is cleared on success and on failure.
            viewModel.loadAtPerson(
                messageMap["message"] as? String,
                messageMap["time"] as? Long,
                messageMap["roomId"] as? Long,
                atMembers.distinctBy { it.id },
                {
                    atMembers.clear()
                },
                {
                    atMembers.clear()
                    toast("at filed")
                }
            )
        }

    }

    /**
     * Returns at once with a toast while ImManager reports no connection; nothing is stored in
     * that case.
     */
    private fun sendMessage(map: MutableMap<String, Any?>, atIds: List<Long?> = ArrayList()) {
        if (!ImManager.instance.isConnected) {
            activity?.let {
                ToastUtils.show(it, "当前网络情况较弱，请稍后重试～")
            }
            return
        }
        // The map is turned into a ChatMessage by serialising it with Gson and parsing it back. If
        // that throws, a toast is shown and only the network send below goes ahead.
        val message: ChatMessage? = try {
            Gson().fromJson(Gson().toJson(map), ChatMessage::class.java)
        } catch (e: Exception) {
            activity?.let {
                ToastUtils.show(it, "消息发送异常")
            }
            null
        }
        if (message != null) {
            // The stored copy is written as failed (-1). The ChatMessage subscriber cancels the
            // countdown when the message comes back from the server, and a ChatTimeMessage2 event
            // marks it failed on screen. Report notices (type 4) are not stored.
            message.sendOk = -1
            val entity = ChatMessageEntity(userInfo?.account ?: "", message, message.time ?: 0L)
            if (message.type != 4) {
                GlobalScope.launch {
                    ChatDaoRepository.updateMessage(entity)
                }
            }
        }
        val chat = mucChat
        // Without a room chat the map is not sent and no countdown starts, so the stored failed
        // copy remains.
        if (chat != null) {
            smackApiManager.sendMessage(chat, map)
            if (message != null) {
                viewModel.startCountDown(ChatTimeMessage2(message.time, message))
            }
            refreshRoomAfterSend(map, atIds)
        }
    }

    /**
     * Refreshes the room entry after a send unless remindType is 1. The map is converted with
     * JsonUtil and a Gson built by GsonBuilder. If building throws, gson stays null and
     * refreshRoom receives null.
     */
    private fun refreshRoomAfterSend(map: MutableMap<String, Any?>, atIds: List<Long?>) {
        val accounts = ArrayList<String>()
        viewModel.themeDiscuss.mucPersonRelations?.forEach {
            val userAccount = it.userAccount
            if (userAccount != null && userAccount != userInfo?.account) {
                accounts.add(userAccount)
            }
        }
        if (roomInfo.remindType != 1) {
            var gson: Gson? = null
            try {
                val builder = GsonBuilder()
                builder.c(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes?): Boolean = false
                    override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
                })
                gson = builder.create()
            } catch (e: Exception) {
            }
            val message = gson?.fromJson(JsonUtil.toJson(map).toString(), ChatMessage::class.java)
            viewModel.refreshRoom(roomInfo, message)
        }
    }

    /**
     * Shows and stores the local echo before sending. Only type 2 maps are echoed; other types
     * return success without being shown or stored, which is how report notices pass through.
     */
    private fun prepareOutgoingMessage(messageMap: Any): Pair<ChatMessage?, Boolean> {
        return try {
            val gson = Gson()
            val chatMsg = gson.run { gson.fromJson(toJson(messageMap), ChatMessage::class.java) }
            var success = true
            if (chatMsg.type == 2) {
                // sendOk 0 marks the echo as pending. onItemClick ignores taps on pending rows.
                chatMsg.sendOk = 0
                chatMsg.isMine = true
                chatMsg.user = userInfo?.account
                // The echo stays pending only when all four checks pass and a room chat exists.
                // Otherwise it is marked failed, and the false in the pair tells callers not to
                // send.
                if (d.d.a.a.a.a.a() &&
                    smackApiManager.isConnected &&
                    (smackApiManager.isLoggedIn && mucChat != null)
                ) {
                    // 连接正常，按发送中展示
                } else {
                    chatMsg.sendOk = -1
                    success = false
                }
                GlobalScope.launch {
                    ChatDaoRepository.updateMessage(
                        ChatMessageEntity(userInfo?.account ?: "", chatMsg, chatMsg.time ?: 0L)
                    )
                }
                addMessage(chatMsg)
            }
            Pair(chatMsg, success)
        } catch (ex: Exception) {
            // Any exception during conversion gives (null, false), so callers skip the send.
            Logger.e("预显示发送聊天消息 失败")
            Pair(null, false)
        }
    }

    fun updateEmojiAppraise(emojiAppraise: ChatMessageEmojiAppraise, operator: Int) {
        // Ignores updates without a message JID or timestamp, and updates for another room.
        if (emojiAppraise.chatMessageJid.isNullOrBlank() || emojiAppraise.timestamp == null) return
        if (emojiAppraise.chatMessageJid == roomInfo.roomJid) {
            val data = adapter.data
            // The target row is found by time. Rows that are not loaded are left alone, including
            // their stored copy.
            val chatTimeIndex = data.indexOfFirst { it.time == emojiAppraise.timestamp }
            if (chatTimeIndex != -1) {
                val chatMessage = data[chatTimeIndex]
                // operator is passed through to getUpdateEmojiAppraise, which returns the new
                // appraise model.
                val updatedMessage =
                    chatMessage.getUpdateEmojiAppraise(emojiAppraise, operator)
                // The stored copy is read again by account, muc and timestamp on a background
                // coroutine, given the new model and written back. If no stored copy exists,
                // nothing is written.
                GlobalScope.launch {
                    val entity = ChatDaoRepository.getMessage(
                        userInfo?.account, viewModel.themeDiscuss.muc, emojiAppraise.timestamp
                    )
                    if (entity != null) {
                        entity.message.messageEmojiAppraiseModel = updatedMessage
                        ChatDaoRepository.updateMessage(entity)
                    }
                }
                // The same object is put back into the list and only this row is redrawn.
                adapter.data[chatTimeIndex] = chatMessage
                adapter.notifyItemChanged(chatTimeIndex)
            }
        }
    }

    /**
     * Returns the local messages whose time does not appear in the network list. The comparison
     * runs on Dispatchers.Default because it checks every pair. Network times {1, 2} and local
     * times {1, 2, 3} give the local message with time 3.
     */
    private suspend fun getDifferenceData(
        netData: List<ChatMessage>,
        localData: List<ChatMessage>
    ): List<ChatMessage?> {
        val differenceData = arrayListOf<ChatMessage?>()
        withContext(Dispatchers.Default) {
            localData.filterTo(differenceData) { local -> netData.none { it.time == local.time } }
        }
        return differenceData
    }

    override fun onItemClick(
        view: View,
        position: Int,
        item: ChatMessage,
        holder: ChatAdapter.ChatViewHolder
    ) {
        // Pending rows (sendOk 0) ignore every tap until the send succeeds or fails.
        if (item.sendOk == 0) {
            return
        }
        when (view.id) {
            R.id.clReplyMessage -> locateMessage(item, false)

            // Tapping another user's avatar, outside personal rooms (type 3), loads a one-to-one
            // discussion with that user and opens it. This activity is then finished.
            R.id.chatAvatar -> {
                if (roomInfo.roomType == 3) {
                    return
                }
                if (item.isMine) {
                    return
                }
                showLoading()
                viewModel.loadThemeDiscuss(item.from, item.fromAccount, item.fromId.toInt(), {
                    hideLoading()
                    // talkType 3 is forced on the loaded discussion, and the tapped message's
                    // profile is copied into it before it is opened.
                    it.talkType = 3
                    it.profile = item.profile
                    viewModel.loadThemeById(it.id, 0)
                    // keepRoomState keeps UserSession.countdownValue when this screen is
                    // destroyed.
                    keepRoomState = true
                    PageRouter.openDiscuss(
                        hostActivity,
                        it,
                        true
                    )
                    activity?.finish()
                }, {
                    hideLoading()
                })
            }

            R.id.clFileContent, R.id.search_src_text -> openFileMessage(item)

            // Resend for a failed message. It is throttled, needs the first check to pass, and
            // only applies to normal chat messages (type 2).
            R.id.iv_msg_fail -> {
                if (clickThrottle.isThrottled()) {
                    return
                }
                if (!d.d.a.a.a.a.a()) {
                    activity?.let {
                        ToastUtils.show(it, R.string.account_error_tip)
                    }
                    return
                }
                if (item.type != 2) {
                    return
                }

                // The failed copy is deleted from storage first; the resend stores a new copy
                // under a new time.
                ChatDaoRepository.deleteMessage(
                    ChatMessageEntity(
                        userInfo?.account ?: "",
                        item,
                        item.time ?: 0L
                    )
                )
                // Text, quote, mention, reply and location messages (subTypes 1, 8, 6, 11, 10) are
                // sent again from their own fields.
                if (
                    (item.subType == 1) ||
                    (item.subType == 8) ||
                    (item.subType == 6) ||
                    (item.subType == 11) ||
                    (item.subType == 10)
                ) {
                    removeMessageAt(position)
                    // An empty emoji appraise list is replaced by null before the message is
                    // copied into the map.
                    if (item.messageEmojiAppraiseModel != null && item.messageEmojiAppraiseModel!!.isEmpty()) {
                        item.messageEmojiAppraiseModel = null
                    }
                    // A new time gives the resend its own key for countdown and storage, separate
                    // from the removed row.
                    item.time = System.currentTimeMillis()
                    // Every declared field of ChatMessage is copied into the map by reflection. If
                    // reflection throws, an empty map is used, and prepareOutgoingMessage then
                    // decides whether anything is sent.
                    val fieldMap: MutableMap<String, Any?> = try {
                        val map = LinkedHashMap<String, Any?>()
                        ChatMessage::class.java.declaredFields.forEach { field ->
                            field.isAccessible = true
                            map[field.name] = field.get(item)
                        }
                        map
                    } catch (e: Exception) {
                        LinkedHashMap()
                    }
                    val messageMap = fieldMap.toMutableMap()
                    val pair = prepareOutgoingMessage(messageMap)
                    if (pair.second) {
                        sendMessage(messageMap)
                    }
                } else if (item.subType == 2) {
                    removeMessageAt(position)
                    onFilesSelected(
                        listOf(
                            GoFile(filePath = item.fileUrl, fileName = item.fileName, fileSize = item.fileSize)
                        ), false
                    )
                }
            }

            R.id.tvAtStatus -> {
                // Opens AtReadStatusFragment inside SingleFmActivity with the mention record.
                // Nothing opens when the record is null.
                viewModel.getAtPerson(item.handleId, item.time) { person ->
                    val bundle = Bundle()
                    if (person != null) {
                        bundle.putParcelable("PARAMS_BEAN", person)
                        val context: Context = hostActivity
                        val intent = Intent(context, SingleFmActivity::class.java)
                        intent.putExtra("PARAMS_NAME", AtReadStatusFragment::class.java.name)
                        intent.putExtra("PARAMS_BUNDLE", bundle)
                        context.startActivity(intent)
                    }
                }
            }

            R.id.llLocateMessage -> locateMessage(item, true)

            R.id.llMessageContent -> {
                // Only normal chat messages (type 2) react to a tap on the content.
                if (item.type != 2) {
                    return
                }
                if (item.subType == 2) {
                    // A file message is opened by its suffix: image suffixes open the gallery,
                    // suffixes accepted by checkFile open the file view, and anything else opens
                    // GoFilePreviewFragment.
                    if (FileTypeChecker.checkImage(getFileSuffix(item.fileName))) {
                        showImagePreview(item)
                    } else if (FileTypeChecker.checkFile(getFileSuffix(item.fileName))) {
                        openFileMessage(item)
                    } else {
                        val goFile = GoFile(
                            id = -2,
                            filePath = item.fileUrl,
                            fileName = item.fileName,
                            fileSize = item.fileSize,
                            time = item.time
                        )
                        val fileUrl = item.fileUrl
                        // A fileUrl without "http" is treated as a local path and gets id -1;
                        // otherwise id -2 is kept.
                        if (fileUrl != null && !fileUrl.contains("http")) {
                            // 作为本地文件处理
                            goFile.id = -1
                        }
                        GoFilePreviewFragment.start(hostActivity, goFile)
                    }
                } else if (item.subType == 8) {
                    handleQuoteClick(item)
                } else if (item.subType == 10) {
                    // A location message opens the map screen only when all four storage and
                    // location permissions are granted. Otherwise all four are requested with code
                    // 107.
                    if (hasPermission("android.permission.READ_EXTERNAL_STORAGE") &&
                        hasPermission("android.permission.WRITE_EXTERNAL_STORAGE") &&
                        hasPermission("android.permission.ACCESS_COARSE_LOCATION") &&
                        hasPermission("android.permission.ACCESS_FINE_LOCATION")
                    ) {
                        startActivityForResult(
                            Intent(hostActivity, ChatMapActivity::class.java)
                                .putExtra("PARAMS_TYPE", 0)
                                .putExtra("PARAMS_BEAN", item), 108
                        )
                    } else {
                        requestPermissions(
                            arrayOf(
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.ACCESS_COARSE_LOCATION",
                                "android.permission.ACCESS_FINE_LOCATION"
                            ), 107
                        )
                    }
                } else {
                    // Other messages open the gallery only when the text is HTML that contains at
                    // least one screenshot.
                    val msg = item.message
                    if (msg != null) {
                        if (msg.isEmpty()) {
                            return
                        }
                        if (extractHtmlText(msg) != null && !isEmptyList(extractScreenshots(msg, 0L))) {
                            showImagePreview(item)
                        }
                    }
                }
            }

            R.id.tvReadCount -> {
                // Receiver lists are not offered in personal rooms (type 3). When the request
                // returns null, nothing opens.
                if (roomInfo.roomType == 3) {
                    return
                }
                viewModel.loadMessageReceivers(roomInfo, item) { receivers ->
                    if (receivers != null) {
                        val bundle = Bundle()
                        bundle.putParcelable("PARAMS_BEAN", receivers)
                        val context: Context = hostActivity
                        val intent = Intent(context, SingleFmActivity::class.java)
                        intent.putExtra("PARAMS_NAME", MessageReceiversFragment::class.java.name)
                        intent.putExtra("PARAMS_BUNDLE", bundle)
                        context.startActivity(intent)
                    }
                }
            }

            R.id.tvKnow -> {
                // Confirms the message, then posts RemovePending with the message time.
                dealKnown(item, position) {
                    removePendingEntry(item.time)
                }
            }

            R.id.tvKnowReply -> {
                // Same as tvKnow, and then starts a reply to the same message. The reply also
                // starts when the confirmation fails.
                dealKnown(item, position) {
                    removePendingEntry(item.time)
                    startReply(item)
                }
            }

            else -> {}
        }
    }

    private fun handleQuoteClick(message: ChatMessage) {
        // Opens the page for the quoted item's type. A null or unknown type does nothing.
        when (message.quoteMsg?.type) {
            "workReport" -> {
                PageRouter.openWorkReportDetail(
                    hostActivity, message.quoteMsg?.id?.toLong(), true, false
                )
            }

            "report" -> {
                PageRouter.openReport(
                    hostActivity,
                    message.quoteMsg?.reportId,
                    0,
                    message.quoteMsg?.taskId,
                    message.quoteMsg?.reportUserId,
                    false
                )
            }

            "task" -> {
                PageRouter.openTaskDetail(hostActivity, message.quoteMsg?.id?.toLong(), false)
            }

            "workPlan" -> openWorkPlanReference(message.quoteMsg)

            "approval" -> {
                // 1000 is passed to openApprovalDetail as given.
                PageRouter.openApprovalDetail(
                    hostActivity,
                    1000,
                    message.quoteMsg?.id?.toLong(), true, false
                )
            }
        }
    }

    /**
     * Collects every double-quoted value in the HTML and builds one Screenshot from each run of
     * five. The first value of a run is dropped. The second is split at commas and its second part
     * is taken ("x,y" gives "y"). The third to fifth are passed as they are.
     */
    private fun extractScreenshots(htmlContent: String, time: Long): MutableList<Screenshot> {
        val screenshots = mutableListOf<Screenshot>()
        val matchResults = Regex("\"([^\"]*)\"").findAll(htmlContent)

        val parts = mutableListOf<String>()

        for (matchResult in matchResults) {
            parts.add(matchResult.groupValues[1])

            // With 12 quoted values, two screenshots are built and the last 2 values are ignored.
            // A screenshot is kept only when its decodeStr is not null or empty.
            if (parts.size >= 5) {
                val screenshot = Screenshot(
                    parts.getOrNull(1)?.split(",")?.getOrNull(1),
                    parts.getOrNull(2),
                    parts.getOrNull(3),
                    parts.getOrNull(4),
                    time
                )
                if (!screenshot.decodeStr.isNullOrEmpty()) {
                    screenshots.add(screenshot)
                }
                parts.clear()
            }
        }

        return screenshots
    }

    /**
     * Returns the text after the first `">` up to the end of that line, because . does not match a
     * line break. `<p class="a">hi` gives "hi"; HTML without `">` gives null.
     */
    private fun extractHtmlText(html: String): String? {
        val regex = "\">(.*)"
        val matchResult = Regex(regex).find(html)
        return matchResult?.groupValues?.get(1)
    }

    /**
     * Builds a gallery from every loaded row, not only from the tapped one. Image file messages
     * add their URL, and other messages, except quotes (8) and files (2), add their embedded
     * screenshots.
     */
    private fun showImagePreview(message: ChatMessage) {
        val screenshots = ArrayList<Screenshot>()
        for (pic in adapter.data) {
            if (pic.subType == 2) {
                val imagePrefixList =
                    listOf("BMP", "PNG", "GIF", "JPG", "JPEG", "WEBP")
                // The suffix is upper-cased before the check, so "photo.jpg" and "PHOTO.JPG" both
                // count as images.
                if (imagePrefixList.contains(
                        getFileSuffix(pic.fileName).toUpperCase(Locale.getDefault())
                    )
                ) {
                    screenshots.add(
                        Screenshot(pic.fileUrl, null, pic.fileName, pic.fileSize.toString(), pic.time)
                    )
                    continue
                }
            }

            if (!listOf(8, 2).contains(pic.subType)) {
                val htmlContent = pic.message
                if (htmlContent != null) {
                    if (htmlContent.isEmpty() || extractHtmlText(htmlContent) == null) {
                        continue
                    }
                    // Screenshots from a message without a time get -1 as their time.
                    screenshots.addAll(extractScreenshots(htmlContent, pic.time ?: -1L))
                }
            }
        }

        if (isEmptyList(screenshots)) {
            return
        }

        // The gallery opens at the last screenshot whose time equals the tapped message's time.
        // With several screenshots in one message, that is its last one; -1 means no match.
        val index = screenshots.toList().indexOfLast { it.time == message.time }
        lifecycleScope.launch {
            // After a 500 ms delay, the full GoFile with the gallery list is put in WeakCache
            // under "GoFile". The fragment is started with an empty GoFile and only the position.
            delay(500)
            val goFile = GoFile(
                id = -2,
                filePath = message.fileUrl,
                fileName = message.fileName,
                fileSize = message.fileSize,
                time = message.time,
                screenshotList = screenshots.toList()
            )
            WeakCache.instance?.put("GoFile", goFile)

            GoFilePreviewFragment.start(hostActivity, GoFile(), position = index)
        }
    }

    /**
     * Used as the lower bound of the local query in loadDataFromData. A null or empty network page
     * uses the current time instead of a message time.
     */
    private fun getFirstMessageTime(chatData: List<ChatMessage>?): Long? {
        return if (isEmptyList(chatData)) {
            System.currentTimeMillis()
        } else {
            chatData?.get(0)?.time
        }
    }

    /**
     * Upper bound for the same query. An empty page also uses the current time, so both bounds are
     * close to now.
     */
    private fun getLastMessageTime(chatData: List<ChatMessage>?): Long? {
        return if (isEmptyList(chatData)) {
            System.currentTimeMillis()
        } else {
            chatData?.get(chatData.size - 1)?.time
        }
    }

    override fun onItemLongClick(
        contentView: View,
        view: View,
        chatType: Int,
        position: Int,
        tag: Int,
        item: ChatMessage
    ): Boolean {
        // The menu items depend on the room type and the subType. Quotes (8) can only be
        // forwarded; in personal rooms files (2) can only be forwarded as well.
        when (view.id) {
            R.id.clReplyMessage, R.id.chatTextContent,
            R.id.clFileContent, R.id.llMessageContent -> {
                // A null collectNum or a collectNum of 0 offers "btnCollectNot"; any other count
                // offers "btnCollected".
                val isCollect =
                    if (item.collectNum != null) item.collectNum == 0 else true
                val collect =
                    if (isCollect) "btnCollectNot" else "btnCollected"
                val items = if (item.roomType == 3) {
                    when (item.subType) {
                        2, 8 -> {
                            mutableListOf("btnForward")
                        }

                        11 -> {
                            mutableListOf(
                                "btnCopy", collect,
                                "btnReply"
                            )
                        }

                        else -> {
                            mutableListOf(
                                "btnCopy",
                                "btnForward",
                                "btnReply"
                            )
                        }
                    }
                } else {
                    when (item.subType) {
                        8 -> {
                            mutableListOf("btnForward")
                        }

                        2 -> {
                            mutableListOf(
                                "btnForward",
                                collect,
                                "btnReply"
                            )
                        }

                        10 -> {
                            mutableListOf(
                                "btnCopy",
                                "btnForward",
                                collect,
                                "btnReply"
                            )
                        }

                        11 -> {
                            mutableListOf(
                                "btnCopy", collect,
                                "btnReply"
                            )
                        }

                        else -> {
                            mutableListOf(
                                "btnCopy",
                                "btnForward", collect,
                                "btnReply"
                            )
                        }
                    }
                }
                // The recall item is always added for own messages; handleMessageAction then
                // checks age and rights. For others' messages it is added only for a manager when
                // talkType is not 3.
                if (!item.isMine) {
                    val member = viewModel.currentMember
                    if (member != null && member.hasManagerPower() && viewModel.themeDiscuss.talkType != 3) {
                        items.add("btnCallback")
                    }
                } else {
                    items.add("btnCallback")
                }
                showItemPopup(contentView, item, items)
            }

            R.id.chatAvatar -> {
                // A long-press on one's own avatar returns false, so the event is not consumed.
                if (item.isMine) {
                    return false
                }
                // Long-pressing another user's avatar adds them to the mentions and appends
                // "@name" plus a tab to the current text. The cursor then moves to the end.
                val allText = chatKeyBoardEditText.text
                val atMember = AtMemberInfo2(
                    item.fromId,
                    item.fromAccount,
                    item.from
                )
                atMembers.add(atMember)
                chatKeyBoardEditText.setText("$allText@${atMember.userName}\t")
                chatKeyBoardEditText.requestFocus()
                chatKeyBoardEditText.setSelection(chatKeyBoardEditText.text.length)
            }

            else -> {}
        }
        return true
    }

    override fun onItemEmojiClick(appraiseInfo: ChatMessageEmojiAppraise, chatMsg: ChatMessage) {
        // The copy is given the current user as operator, so the adapter's object is left
        // unchanged.
        val copy = appraiseInfo.copy()
        copy.operateUserId = userInfo?.id
        toggleEmojiAppraise(copy, chatMsg)
    }

    protected open fun onAtCharTyped(atChar: Char) {
        // Typing '@' opens the member picker for this room, except in personal rooms (type 3).
        if (atChar == '@' && roomInfo.roomType != 3) {
            SelectAtUserActivity.start(this, roomInfo.roomId)
        }
    }

    private fun locateMessage(message: ChatMessage, isReplyMessage: Boolean) {
        // isReplyMessage true locates the message itself (the llLocateMessage tap). False locates
        // the message it replies to (the clReplyMessage tap).
        val time =
            if (isReplyMessage) {
                message.time
            } else {
                message.replyMessageModel?.replyTimestamp
            }
        // When the view model has found the message, scrollToMessage reads it from
        // viewModel.currentMessage.
        viewModel.locateMessage(time, message.roomId) {
            scrollToMessage()
        }
    }

    override fun onToolbarReady(toolbar: Toolbar, title: AppCompatTextView?) {
        super.onToolbarReady(toolbar, title)
        // The toolbar's back arrow finishes the host activity.
        toolbar.setNavigationOnClickListener {
            activity?.finish()
        }
    }

    override fun loadMessages() {
        // Each page loads messages older than queryTime, from the network when the check passes
        // and from storage otherwise.
        val lastTime = queryTime
        if (d.d.a.a.a.a.a()) {
            loadDataFromNetwork(lastTime)
        } else {
            loadDataFromDataBase(lastTime)
        }
    }

    private fun loadDataFromNetwork(lastTime: Long?) {
        // On success, local messages the server does not have are re-added as failed, and then the
        // stored page before lastTime is loaded as well.
        viewModel.loadRoomMessages(
            viewModel.themeDiscuss.id,
            viewModel.themeDiscuss.muc ?: "",
            lastTime,
            null,
            null,
            null,
            { list ->
                loadDataFromData(list)
                loadDataFromDataBase(lastTime)
            },
            {
                // Error code 58 shows the server's message, posts RefreshEventEntity and closes
                // the screen. Any other error falls back to storage. In both cases the countdown
                // keyed by lastTime is cancelled.
                if (it.code == 58) {
                    val msg = it.message
                    if (!msg.isNullOrEmpty()) {
                        activity?.let { activity ->
                            ToastUtils.show(activity, msg)
                        }
                    }
                    RxBus.bus.post(RefreshEventEntity())
                    hostActivity.finish()
                } else {
                    loadDataFromDataBase(lastTime)
                }
                viewModel.cancelCountDown(lastTime)
            }
        )
    }

    /**
     * Loads stored messages between the first and last time of the network page. Stored messages
     * whose time is missing from the network page are shown again as failed, so messages that
     * never reached the server stay visible. When nothing is stored in that range, nothing is
     * added.
     */
    private fun loadDataFromData(netData: List<ChatMessage>?) {
        lifecycleScope.launch {
            val localData = ChatDaoRepository.getMessagesBetween(
                viewModel.themeDiscuss.muc ?: "",
                getFirstMessageTime(netData),
                getLastMessageTime(netData),
                userInfo?.account
            )
            if (isEmptyList(localData)) {
                return@launch
            }
            val sendDataList = getDifferenceData(netData ?: ArrayList(), localData)
            sendDataList.forEach { message ->
                message?.run {
                    sendOk = -1
                    addMessage(this)
                }
            }
        }
    }

    /**
     * Reads the stored page older than lastTime for this room and account and passes it to
     * onHistoryLoaded.
     */
    private fun loadDataFromDataBase(lastTime: Long?) {
        lifecycleScope.launch {
            val chatMsgList =
                ChatDaoRepository.getMessagesBefore(
                    viewModel.themeDiscuss.muc ?: "",
                    lastTime,
                    userInfo?.account
                )
            onHistoryLoaded(chatMsgList)
        }
    }

    /**
     * Updates the stored handle and total counts of one message, using -1 for a missing value. The
     * loaded row is then replaced by the updated stored message. A message with no stored copy is
     * ignored.
     */
    fun dealMessage(dealBean: ChatDealBean) {
        lifecycleScope.launch {
            val entity = ChatDaoRepository.getMessage(
                userInfo?.account,
                viewModel.themeDiscuss.muc,
                dealBean.timestamp
            ) ?: return@launch
            entity.message.handleCount = dealBean.handleCount ?: -1
            entity.message.totalCount = dealBean.totalCount ?: -1
            ChatDaoRepository.updateMessage(entity)
            val index = adapter.data.map { it.time }.indexOf(entity.time)
            if (index != -1) {
                adapter.data[index] = entity.message
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Setup order matters here: countdownValue must hold this room's id before ChatEvent events
     * are accepted. initKeyboard assigns chatKeyBoardEditText, which initDraft writes into.
     */
    override fun loadData() {
        super.loadData()
        adapter.setCallback(this)
        smackApiManager = ImManager.instance
        // Connects with an empty JID when roomJid is null.
        smackApiManager.connect(roomInfo.roomJid ?: "")
        UserSession.instance.countdownValue = roomInfo.roomId
        setKeyboardEnabled(roomInfo.roomIsOpen)
        initKeyboard(roomInfo.roomType)
        // 从草稿中取出待发送的消息和 @用户列表
        initDraft()
        // A room chat is requested only when both imAccount and roomJid are non-empty; otherwise
        // mucChat stays null and sends are not made.
        val userName = chatUser.imAccount
        if (!userName.isNullOrEmpty() && !roomInfo.roomJid.isNullOrEmpty()) {
            mucChat = smackApiManager.getMultiUserChat(userName, roomInfo.roomJid!!)
        }
        ImManager.instance.setRoomInfo(Pair(roomInfo.roomId, roomInfo.roomJid))
        observeReplyModel()
        observeChatEvents()
        // After the discussion loads, a pending notice is shown in the report dialog. The first
        // message info entry is HTML-unescaped, parsed into atMessage and given that entry's time;
        // a parse error is only logged.
        viewModel.loadThemeDiscussAndSetNotice(roomInfo.roomJid, roomInfo.roomId) { discuss ->
            if (discuss != null) {
                discuss.mucRelationNoticeModel?.let {
                    showDiscussReport(it)
                }
                if (!isEmptyList(discuss.messageInfoModel)) {
                    val messageInfoModel = discuss.messageInfoModel
                    if (messageInfoModel != null) {
                        val decodedString = HtmlEscaper.unescapeHtml(messageInfoModel[0].content)
                        try {
                            atMessage = Gson().fromJson(decodedString, ChatMessage::class.java)
                            atMessage?.serverTime = messageInfoModel[0].time
                            atMessage?.time = messageInfoModel[0].time
                            Logger.d("atMsg 赋值 ： $atMessage")
                        } catch (e: Exception) {
                            Logger.e(e.toString())
                        }
                    }
                }
            }
        }
        // 每次进入聊天室，refreshRoom
        viewModel.refreshRoom(roomInfo, null)

        // Created here, after the first half of the setup, and used by showItemPopup.
        chatPopupWindow = ChatPopWindow(hostActivity)

        // remindType becomes 1 when red points show no number and 0 otherwise.
        // refreshRoomAfterSend skips its refresh while it is 1.
        RxBus.bus.subscribe(this, ChangeRedPointWay::class.java) {
            roomInfo.remindType = if (it.noNum) 1 else 0
        }

        // connected 0 triggers a reconnect. Countdowns for the whole discussion are cancelled
        // first when no member list is loaded.
        RxBus.bus.subscribe(this, SmackStatus::class.java) {
            if (it.connected == 0) {
                if (isEmptyList(viewModel.chatMembersLive.value)) {
                    viewModel.cancelCountDowns(viewModel.themeDiscuss.id)
                }
                smackApiManager.connect(roomInfo.roomJid ?: "")
                // Thread.sleep blocks the thread the event is delivered on for 1000 ms before the
                // room chat is requested again. The !! on roomJid throws if the room has no JID.
                Thread.sleep(1000)
                mucChat = smackApiManager.getMultiUserChat(chatUser.imAccount ?: "", roomInfo.roomJid!!)
            }
        }
    }

    /**
     * Each file becomes its own message. The file fields are merged with the subType 2 fields;
     * buildMessageMap uses no file keys, so nothing is overwritten.
     */
    override fun onFilesSelected(photos: List<GoFile>, isImage: Boolean) {
        for (item in photos) {
            val params = mutableMapOf<String, Any?>(
                "fileUrl" to item.filePath,
                "fileSize" to item.fileSize,
                "fileName" to item.fileName,
                "fileKey" to ensureFileKey(item)
            )
            params.putAll(buildMessageMap(2))
            // The echo is shown before uploading. A file whose connection check fails stays shown
            // as failed and is skipped.
            val pair = prepareOutgoingMessage(params)
            val chatMsg = pair.first
            if (!pair.second) {
                continue
            }
            // Images are compressed first and the compressed result is uploaded. A compression
            // error marks the echo as failed.
            if (isImage) {
                disposables.add(
                    compressImages(hostActivity, mutableListOf(item)).subscribeBy(
                        onNext = { files ->
                            sendFileMessage(files, params, chatMsg, isImage)
                        },
                        onError = {
                            markSendFailed(chatMsg)
                        }
                    )
                )
                continue
            }
            sendFileMessage(mutableListOf(item), params, chatMsg, false)
        }
    }

    /**
     * Chooses the key for an upload. The !! throws a NullPointerException when filePath is null.
     */
    private fun ensureFileKey(item: GoFile): String {
        val filePath = item.filePath
        val isHttp = filePath?.startsWith("http", ignoreCase = true)!!
        val fileKey = if (isHttp && filePath.contains("?")) {
            val path = filePath.split("?")[0].replace(".", "/")
            val split = Regex("/").split(path, 0)
            split[split.size - 2]
        } else {
            UUID.randomUUID().toString()
        }
        item.fileKey = fileKey
        return fileKey
    }


    /**
     * A null location shows the upload error. Otherwise the coordinates, the address and the place
     * name as text form a subType 10 message.
     */
    override fun onMapPicked(mapBean: MapBean?, bgMapUri: File) {
        if (mapBean == null) {
            getString(R.string.map_upload_error)?.apply {
                if (isNotEmpty()) {
                    activity?.let {
                        ToastUtils.show(it, this)
                    }
                }
            }
        } else {
            val params = mutableMapOf<String, Any?>(
                "latitude" to mapBean.latitude,
                "longitude" to mapBean.longitude,
                "address" to mapBean.address
            )
            params.putAll(buildMessageMap(10, mapBean.name))
            val file = GoFile(
                filePath = bgMapUri.path,
                fileKey = UUID.randomUUID().toString(),
                fileName = bgMapUri.name
            )
            // The map snapshot is uploaded, and its URL is added as mapUrl before the map is sent.
            // An upload failure only shows a toast.
            viewModel.uploadFiles(mutableListOf(file), roomInfo, {
                params["mapUrl"] = it
                sendMessage(params)
            }, {
                getString(R.string.map_upload_error)?.apply {
                    if (isNotEmpty()) {
                        activity?.let {
                            ToastUtils.show(it, this)
                        }
                    }
                }
            })
            // The local echo is made right after the upload starts, so it appears without mapUrl.
            // Its success flag is not checked here.
            prepareOutgoingMessage(params)
        }

    }

    private fun initKeyboard(roomType: Int) {
        // The keyboard's send action always sends plain text (subType 1).
        chatKeyBoard.setup(llContent, roomType)
        chatKeyBoard.setOnChatKeyBoardListener { content ->
            sendTextMessage(1, content)
        }

        // Stores where '@' was typed, so onActivityResult can replace that character with the
        // chosen mention.
        chatKeyBoard.setInputChatListener { at, position ->
            cursorPosition = position
            onAtCharTyped(at)
        }

        chatKeyBoard.editText?.let {
            setupEditText(it)
        }
    }

    /**
     * Clears the text and installs an editable factory that watches ForegroundColorSpan, the span
     * type used for mentions.
     */
    protected open fun setupEditText(editText: EditText) {
        chatKeyBoardEditText = editText
        editText.setText(null)
        editText.setEditableFactory(SpanEditableFactory(SpanWatcher { it is ForegroundColorSpan }))
        // Delete pressed right at the end of a mention span removes the whole span at once. With
        // text "hi @Ann " and the cursor at the end of the span, "@Ann " disappears in one press.
        // Returning true consumes the key; anything else goes on to normal handling.
        editText.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                val text = (v as EditText).text
                val selectionEnd = Selection.getSelectionEnd(text)
                val atSpan = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
                    .firstOrNull { text.getSpanEnd(it) == selectionEnd }
                if (atSpan != null) {
                    // 整体删除 @ 片段
                    text.delete(text.getSpanStart(atSpan), selectionEnd)
                    return@setOnKeyListener true
                }
            }
            false
        }

        (childFragmentManager.findFragmentById(R.id.record_voice_fra) as? RecordVoiceFragment)?.bindFocusViews(
            chatKeyBoardEditText
        )
    }

    /**
     * Restores the draft saved in onPause for this room and account: the text with emotions, and
     * the mentioned members from JSON. Invalid JSON is ignored, leaving no restored members. The
     * cursor is put at the draft's length.
     */
    private fun initDraft() {
        lifecycleScope.launch {
            val draftEntity =
                ChatDaoRepository.getDraft(viewModel.themeDiscuss.muc, userInfo?.account)
            if (draftEntity != null) {
                chatKeyBoardEditText.applyEmotionText(draftEntity.content)
                val json = draftEntity.atUsers ?: ""
                val draftAtMembers = ArrayList<AtMemberInfo2>()
                if (json.isNotEmpty()) {
                    try {
                        val element = JsonParser().parse(json)
                        for (item in element.asJsonArray) {
                            draftAtMembers.add(Gson().fromJson(item, AtMemberInfo2::class.java))
                        }
                    } catch (e: Exception) {
                    }
                }
                atMembers.addAll(draftAtMembers)
                chatKeyBoardEditText.requestFocus()
                chatKeyBoardEditText.setSelection(draftEntity.content?.length ?: 0)
            }
        }
    }

    /**
     * A report goes out as type 4, subType 0. It skips prepareOutgoingMessage, so it is neither
     * echoed nor stored, and sendMessage does not store type 4 either.
     */
    private fun handleReportEvent(report: ChatEvent.Report) {
        sendMessage(buildMessageMap(0, report.content, 4))
    }

    private fun handleRoomStateEvent(stateInfo: ChatEvent.RoomState) {
        // Opening the room sends one notice. Closing it sends the notice and then a subType 3
        // message with the discussion text. The keyboard follows the new state.
        if (stateInfo.open) {
            // 用户打开聊天室
            val content = getString(R.string.chat_open_room, userInfo?.userName)
            sendTextMessage(0, content)
            roomInfo.roomIsOpen = true
        } else {
            // 用户关闭聊天室
            val content = getString(R.string.chat_close_room, userInfo?.userName)
            sendTextMessage(0, content)
            sendTextMessage(3, stateInfo.themeDiscuss)
            roomInfo.roomIsOpen = false
        }
        setKeyboardEnabled(roomInfo.roomIsOpen)
    }

    /**
     * Each member change sends one notice per non-null member and updates roomInfo.members. Type 0
     * adds members, 1 removes them by account, 2 handles members who left, and any other type is
     * ignored.
     */
    private fun handleMemberEvent(members: ChatEvent.Member) {
        when (members.type) {
            0 -> {
                for (member in members.members) {
                    if (member == null) {
                        continue
                    }
                    val content = getString(
                        R.string.chat_member_invited_to_room,
                        viewModel.currentMember?.name, member.name
                    )
                    sendTextMessage(0, content)
                    roomInfo.members?.add(member)
                }
            }
            1 -> {
                for (member in members.members) {
                    if (member == null) {
                        continue
                    }
                    val content = getString(
                        R.string.chat_member_removed_from_room,
                        member.name, viewModel.currentMember?.name
                    )
                    sendTextMessage(0, content)
                    removeMemberFromRoom(member)
                }
            }
            2 -> {
                for (member in members.members) {
                    if (member == null) {
                        continue
                    }
                    val content = getString(R.string.chat_member_exit_from_room, member.name)
                    sendTextMessage(0, content)
                    removeMemberFromRoom(member)
                }
            }
        }
    }

    /**
     * 收集聊天室内除自己以外成员的账号
     */
    private fun collectAtAccounts(list: MutableList<String>): MutableList<String> {
        // Appends the account of every room relation except the current user's own to the given
        // list and returns the same list.
        viewModel.themeDiscuss.mucPersonRelations?.forEach {
            val userAccount = it.userAccount
            if (userAccount != null && userAccount != userInfo?.account) {
                list.add(userAccount)
            }
        }
        return list
    }

    /**
     * Produces the JSON that initDraft reads back, with id, account and userName per member. An
     * empty or null list, or any JSON error, gives null.
     */
    private fun atUsersToJson(list: List<AtMemberInfo2>?): String? {
        if (isEmptyList(list)) {
            return null
        }
        return try {
            val array = JSONArray()
            for (item in list!!) {
                val json = JSONObject()
                json.put("id", item.id)
                json.put("account", item.account)
                json.put("userName", item.userName)
                array.put(json)
            }
            array.toString()
        } catch (e: Exception) {
            null
        }
    }

    override fun onPreInit() {
        // Set before initialisation so the base class uses the activity's view model.
        useActivityViewModel = true
    }

    override fun onDestroy() {
        // Writes every loaded message back to storage on the main scope, then clears the view
        // model.
        if (!isEmptyList(adapter.data)) {
            MainScope().launch {
                adapter.data.forEach {
                    ChatDaoRepository.updateMessage(
                        ChatMessageEntity(userInfo?.account ?: "", it, it.time ?: 0L)
                    )
                }
            }
            viewModel.clear()
        }
        // Shared subscriptions and global room state are torn down only when fewer than two
        // ChatRoomActivity instances are on the stack. A chat room still open underneath keeps
        // them.
        val rxBusClear = ActivityStack.instance.countSameActivity(ChatRoomActivity::class.java) < 2
        super.setClearRxBus(rxBusClear)
        if (rxBusClear) {
            RxBus.bus.post(OptionalHolder(roomInfo))
            // keepRoomState set by the avatar tap keeps countdownValue for the chat being opened.
            if (!keepRoomState) {
                UserSession.instance.countdownValue = null
            }
            if (isSingleChat) {
                RxBus.bus.unregister("singleChat")
            }
            ImManager.instance.setRoomInfo(null)
            RxBus.bus.unregister(ChangeRedPointWay::class.java)
            RxBus.bus.unregister(MucErrorEvent::class.java)
            RxBus.bus.unregister(ChatTimeMessage2::class.java)
            RxBus.bus.unregister(SmackStatus::class.java)
        }
        super.onDestroy()
    }

    override fun onPause() {
        // The text is read on the calling thread before the coroutine starts; only the save runs
        // in the background.
        val text = chatKeyBoardEditText.text.toString()
        GlobalScope.launch {
            ChatDaoRepository.saveDraft(
                viewModel.themeDiscuss.muc,
                userInfo?.account,
                text,
                atUsersToJson(atMembers)
            )
        }
        super.onPause()
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK. Request 17 brings back the all-members flag under
        // "PARAMS_TYPE" and the picked members under "PARAMS_LIST".
        if (-1 == resultCode && requestCode == 17) {
            atAll = data?.getBooleanExtra("PARAMS_TYPE", false) ?: false
            val atMembersBean =
                data?.getSerializableExtra("PARAMS_LIST") as? List<AtMemberInfo2>
            if (null != atMembersBean) {
                val text = chatKeyBoardEditText.text
                // The text is cast to SpannableStringBuilder so the mention span can be inserted
                // in place.
                val spannableStringBuilder = text as SpannableStringBuilder
                val content = if (atAll) {
                    with(TextViewEmotionUtil) { "@所有人 ".buildAtSpannable(atMembersBean) }
                } else {
                    with(TextViewEmotionUtil) {
                        "@${atMembersBean[0].userName} ".buildAtSpannable(
                            atMembersBean
                        )
                    }
                }
                // The span is inserted unless both the all-members marker and the first picked
                // member are already mentioned.
                if (!atMembers.contains(AtMemberInfo2.atAll()) || !atMembers.contains(
                        atMembersBean[0]
                    )
                ) {
                    // When cursorPosition is inside the text, the '@' at that index is replaced by
                    // the span. Otherwise the last character is removed and the span is appended.
                    if (cursorPosition >= 0 && cursorPosition < text.length) {
                        spannableStringBuilder.delete(cursorPosition, cursorPosition + 1)
                        spannableStringBuilder.insert(cursorPosition, content)
                    } else {
                        spannableStringBuilder.delete(
                            text.length - 1,
                            text.length
                        )
                        spannableStringBuilder.append(content)
                    }
                }
                // Picked members are added only when they are not already in the list, which
                // avoids duplicates.
                for (atMemberInfo in atMembersBean) {
                    if (!atMembers.contains(atMemberInfo)) {
                        atMembers.add(atMemberInfo)
                    }
                }
            }
        }
        // Reopens the keyboard 200 ms after any result, whatever the request code.
        chatKeyBoardEditText.postDelayed({
            hostActivity.runOnUiThread {
                showSoftKeyBoard(this, chatKeyBoardEditText)
            }
        }, 200)
    }

    companion object {

        /**
         * Stores the room and the single-chat flag under the keys that the lazy fields read.
         */
        fun newInstance(roomInfo: ChatRoomInfo, isSingleChat: Boolean): MultiChatFragment {
            return MultiChatFragment().apply {
                val bundle = Bundle().apply {
                    putParcelable("CHAT_ROOM_INFO", roomInfo)
                    putBoolean("PARAMS_TYPE", isSingleChat)
                }
                arguments = bundle
            }
        }
    }
}
