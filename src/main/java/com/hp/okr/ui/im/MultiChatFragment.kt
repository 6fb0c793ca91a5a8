/*
 * Runs a one-to-one or group chat screen that shows messages from the server and from the local
 * database, composes outgoing messages and follows them until they are confirmed or marked failed.
 * Each outgoing message starts as a map from buildCommonMap, may be rewritten by
 * checkHasReplyMessage, is shown at once through buildPreviewMessage and is sent by sendImMessage
 * over the multi-user chat with a countdown entry. Incoming messages, echoes, timeouts and room
 * events arrive as RxBus events that are filtered by roomId and roomJid before they reach the
 * adapter. The pending mentions in atMembers and atAll, the reply target in replyLiveData and the
 * caret in selectionStart are shared by the input handlers, the send path and the draft saved in
 * onPause. afterViewInit must run initKeyBoard before initDraft, because the draft is written into
 * chatKeyBoardEditText, which is assigned only while the keyboard is set up.
 */
package com.hp.okr.ui.im

import android.Manifest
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
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.emoji.text.EmojiCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.api.chat.ChatDraftEntity
import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.event.Holder
import com.hp.common.event.ChatEventRoomChanged
import com.hp.common.util.compressImages
import com.hp.common.util.extractAfterLastDot
import com.hp.common.ext.isEmptyList
import com.hp.common.model.entity.AtPerson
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
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.model.entity.ToTypeOfTaskPageInfo
import com.hp.common.ui.ChatPopWindow
import com.hp.common.ui.FileTypeChecker
import com.hp.common.ui.GoFilePreviewFragment
import com.hp.common.ui.RecordVoiceFragment
import com.hp.common.util2.HtmlEscaper
import com.hp.common.util2.HtmlUtil
import com.hp.common.util2.JsonUtil
import com.hp.common.util2.WeakCache
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.showSoftKeyBoard
import com.hp.core.util.show
import com.hp.core.network.response.ErrorResponse
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util2.Logger
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.extensions.setEmotionText
import com.hp.okr.im.ImManager
import com.hp.okr.model.entity.AtMemberInfo
import com.hp.okr.model.entity.ChatCallBackPacket
import com.hp.okr.model.entity.ChatRoomInfo
import com.hp.okr.model.entity.ChatTimeMessage
import com.hp.approval.model.entity.CommentMessageModel
import com.hp.okr.model.entity.MapBean
import com.hp.okr.model.entity.MessageReceivers
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.component.TaskRouter
import com.hp.okr.ui.adapter.ChatAdapter
import com.hp.okr.viewmodel.CommentListCallback
import com.hp.okr.viewmodel.ImViewModel
import com.hp.okr.widget.at.AtEditableFactory
import com.hp.okr.widget.at.AtSpanBuilder
import com.hp.okr.widget.at.span.AtSpanWatcher
import com.hp.okr.widget.keyboard.ChatKeyBoard
import io.reactivex.rxkotlin.subscribeBy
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
import com.hp.core.util.CLICK_INTERVAL

/**
 * 两人及多人 聊天室
 */
class MultiChatFragment : ChatBaseFragment<ImViewModel>(),
    ChatAdapter.OnItemCheckMessage {

    companion object {

        /**
         * The argument keys written here are the ones read by the roomInfo and isSingleChat lazy
         * properties, so both sides must change together.
         */
        fun newInstance(chatRoomInfo: ChatRoomInfo, isSingleChat: Boolean): MultiChatFragment {
            return MultiChatFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("CHAT_ROOM_INFO", chatRoomInfo)
                    putBoolean("PARAMS_TYPE", isSingleChat)
                }
            }
        }
    }

    /**
     * Falls back to an empty ChatRoomInfo when the argument is missing. This one instance is
     * mutated later (remindType, roomIsOpen, members), and every map built by buildCommonMap reads
     * those fields.
     */
    private val roomInfo by lazy {
        (arguments?.getParcelable<Parcelable>("CHAT_ROOM_INFO") as? ChatRoomInfo) ?: ChatRoomInfo()
    }
    /**
     * Decides whether incoming ChatMessage events are subscribed under the shared key "singleChat"
     * or under this fragment, and whether onDestroy unregisters that key.
     */
    private val isSingleChat by lazy {
        arguments?.getBoolean("PARAMS_TYPE") ?: false
    }
    /**
     * Read lazily. Its first read is in afterViewInit for the IM account, and the non-null
     * assertion requires user info to be present in the session by then.
     */
    private val chatUser: UserInfo by lazy { UserSession.getInstance().getUserInfo()!! }

    /**
     * Assigned in afterViewInit. Connection checks in buildPreviewMessage and every send go
     * through it.
     */
    private lateinit var smackApiManager: ImManager
    /**
     * Created in afterViewInit and reused for every long-press menu.
     */
    private lateinit var chatPopupWindow: ChatPopWindow
    /**
     * Stays null when either the IM account or the room jid is empty. sendImMessage then stores
     * the message locally but sends nothing and starts no countdown.
     */
    private var multiUserChat: MultiUserChat? = null
    /**
     * Caret position reported when a character was typed. onActivityResult replaces the '@' at
     * this index with the mention span.
     */
    private var selectionStart: Int = 0
    /**
     * Set only when the user leaves for a newly created private room. onDestroy then leaves the
     * session countdownValue alone so the next room keeps its own value.
     */
    private var transferred: Boolean = false
    /**
     * Filled from the first entry of the discussion's messageInfoModel once loadDiscuss returns.
     */
    private var atMessage: ChatMessage? = null
    /**
     * Holds the message the next text reply refers to. A null value hides the reply bar, and
     * checkHasReplyMessage resets it to null after every plain-text send.
     */
    private var replyLiveData = MutableLiveData<ReplyMessageModel>()
    /**
     * Assigned by initInputEditText. Every method that reads the input, including onPause and
     * onActivityResult, relies on initKeyBoard having run.
     */
    private lateinit var chatKeyBoardEditText: EditText
    /**
     * Set from the mention picker result. When true, totalCount counts all room members except the
     * user, and sendTextMessage stops pruning atMembers.
     */
    private var atAll: Boolean = false
    /**
     * Mentions collected from the picker, from long-pressing an avatar, or from the restored
     * draft. They are pruned in sendTextMessage and cleared only when sendAtMessage reports
     * success or failure.
     */
    private var atMembers: MutableList<AtMemberInfo> = ArrayList()

    override fun onPreInit() {
        setUseActivityViewModel(true)
    }

    /**
     * The toolbar's navigation arrow goes through the host activity's back handling instead of
     * popping this fragment directly.
     */
    override fun onToolbarReady(toolbar: Toolbar, titleTv: AppCompatTextView?) {
        super.onToolbarReady(toolbar, titleTv)
        toolbar.setNavigationOnClickListener {
            getHostActivity().onBackPressed()
        }
    }

    /**
     * 滚动定位会跳转到指定的消息
     */
    private fun scrollToMessage() {
        // Matches the target purely by its time value. If the target is not in the adapter yet,
        // the history from 500 ms before the target up to the last loaded message is fetched, and
        // the lookup is repeated on the merged data. Example: target time 1000500 loads from
        // 1000000. A load error shows the "cannot find reply message" text.
        viewModel.currentMessage?.let { sourceBean ->
            val sourceMessageList = adapter.data.map {
                it.time
            }
            val matchedIndex = sourceMessageList.indexOf(sourceBean.time)
            if (matchedIndex == -1) {
                viewModel.loadChatHistory(
                    viewModel.themeDiscuss.id,
                    viewModel.themeDiscuss.muc ?: "",
                    null,
                    null,
                    (sourceBean.time ?: 0L) - 500,
                    getLastMessageTime(),
                    { messages ->
                        onMessagesLoaded(messages)
                        val updatedSourceList =
                            adapter.data.map {
                                it.time
                            }
                        val sourcePosition = updatedSourceList.indexOf(sourceBean.time)
                        if (sourcePosition != -1) {
                            // findViewHolderForAdapterPosition can return null when the row has
                            // not been laid out after scrollToPosition. In that case no highlight
                            // is drawn, because highlightView ignores null.
                            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
                            recyclerView.scrollToPosition(sourcePosition)
                            val viewHolder =
                                requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(sourcePosition)
                            val resultView = viewHolder?.itemView
                            highlightView(resultView)
                        }
                    }) { _: ErrorResponse ->
                    val text: CharSequence? = getString(R.string.cant_find_reply_message)
                    if (!text.isNullOrEmpty() && activity != null) {
                        ToastUtils.show(activity!!, text)
                    }
                }
            } else {
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.scrollToPosition(matchedIndex)
                val viewHolder =
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(matchedIndex)
                val resultView = viewHolder?.itemView
                highlightView(resultView)
            }
        }

    }

    /**
     * The order matters. The room jid is set on the IM manager before the multi-user chat is
     * looked up, the session countdownValue must equal roomId for Holder events to pass the filter
     * in registerEventListeners, and the keyboard must exist before the draft is written into it.
     */
    override fun afterViewInit() {
        super.afterViewInit()
        adapter.setOnItemCheckMessage(this)
        smackApiManager = ImManager.getOrCreate()
        smackApiManager.setRoomJid(roomInfo.roomJid ?: "")
        // Marks this room as the active one. The Holder subscription compares against this value,
        // and onDestroy resets it.
        UserSession.getInstance().countdownValue = roomInfo.roomId
        setRoomOpenState(roomInfo.roomIsOpen)
        initKeyBoard(roomInfo.roomType)
        initDraft()
        val imAccount = chatUser.imAccount
        if (!imAccount.isNullOrEmpty() && !roomInfo.roomJid.isNullOrEmpty())
            // The chat object is fetched only when both the account and the jid are non-empty, so
            // multiUserChat can stay null for the whole lifetime of the screen.
            multiUserChat = smackApiManager.getMultiUserChat(
                imAccount,
                roomInfo.roomJid!!
            )
        observeReplyModel()
        registerEventListeners()

        // When the discussion loads, a pending report notice opens the report dialog. The first
        // mention entry's content is HTML-unescaped and parsed as a ChatMessage JSON, and its time
        // is copied into both serverTime and time. A parse failure is only logged, and atMessage
        // stays null.
        viewModel.loadDiscuss(roomInfo.roomJid, roomInfo.roomId) { discuss: ThemeDiscuss? ->
            if (discuss != null) {
                discuss.mucRelationNoticeModel?.let {
                    showReportDialog(it)
                }
                if (!isEmptyList(discuss.messageInfoModel)) {
                    val atMsg = discuss.messageInfoModel
                    atMsg?.let { atList ->
                        val msgStr = HtmlEscaper.unescapeHtml(atList[0].content)
                        try {
                            atMessage = Gson().fromJson(msgStr, ChatMessage::class.java)
                            atMessage?.serverTime = atList[0].time
                            atMessage?.time = atList[0].time
                            Logger.i("atMsg 赋值 ： $atMessage")
                        } catch (e: Exception) {
                            Logger.e(e.toString())
                        }
                    }
                }
            }
        }
        viewModel.sendRoomJsonMessage(roomInfo, null)

        chatPopupWindow = ChatPopWindow(getHostActivity())

        // remindType 1 is what mobileNotifyMembers checks to skip the room notification.
        // buildCommonMap also copies remindType into every outgoing map.
        RxBus.getInstance().subscribe(this, ChangeRedPointWay::class.java) {
            roomInfo.remindType = if (it.noNum) 1 else 0
        }
    }

    /**
     * 取消弹窗
     */
    private fun removePendingNotice(timeStamp: Long?) {
        // A null timestamp posts nothing. Otherwise a RemovePending event with fixed arguments is
        // posted for that message time.
        timeStamp?.let {
            RxBus.getInstance().post(
                RemovePending(
                    it,
                    1,
                    "@我的",
                    true
                )
            )
        }
    }

    /**
     * Uses the time of the oldest loaded message as the page anchor. When online, the network
     * history is loaded first and the database page is shown after it. When offline, only the
     * database page is shown.
     */
    override fun onRefresh() {
        getLastMessageTime().apply {
            if (device.network.state.util.core.NetworkUtils.isAvailable()) {
                loadDataFromNetwork(this)
            } else {
                loadDataFromDataBase(this)
            }
        }
    }

    /**
     * roomType is passed to bindContentView. The send button always produces a subType 1 text
     * message, and the input listener stores the caret before onCharInput sees the character.
     */
    private fun initKeyBoard(roomType: Int) {
        val chatKeyBoard = requireView().findViewById<ChatKeyBoard>(R.id.chatKeyBoard)
        chatKeyBoard.bindContentView(requireView().findViewById<FrameLayout>(R.id.llContent), roomType)
        requireView().findViewById<ChatKeyBoard>(R.id.chatKeyBoard).setOnChatKeyBoardListener(
            object : ChatKeyBoard.OnChatKeyBoardListener {
                override fun onSendMessage(message: String) {
                    sendTextMessage(1, message)
                }
            }
        )
        requireView().findViewById<ChatKeyBoard>(R.id.chatKeyBoard).setInputChatListener { c, start ->
            selectionStart = start
            onCharInput(c)
        }
        requireView().findViewById<ChatKeyBoard>(R.id.chatKeyBoard).editText?.let { initInputEditText(it) }
    }

    /**
     * Opens the member picker for an '@' in every room type except 3. The picker result comes back
     * through onActivityResult.
     */
    protected fun onCharInput(c: Char) {
        if (c == '@' && roomInfo.roomType != 3) {
            SelectAtUserActivity.start(this, roomInfo.roomId)
        }
    }

    /**
     * Clears any text and installs an AtEditableFactory, which supplies the span-aware editable
     * that onActivityResult casts to SpannableStringBuilder. The key listener returns false, so
     * every key still goes through default handling. The voice fragment, if present, is bound to
     * this same input.
     */
    protected fun initInputEditText(editText: EditText) {
        chatKeyBoardEditText = editText
        editText.setText(null)
        editText.setEditableFactory(AtEditableFactory(AtSpanWatcher { true }))
        editText.setOnKeyListener { _, _, _ -> false }

        (childFragmentManager.findFragmentById(R.id.fragVoice) as? RecordVoiceFragment)?.apply {
            bindFocusViews(chatKeyBoardEditText)
        }
    }

    /**
     * Restores the saved draft for this room and account. The draft text goes into the input, and
     * atPersonJson (the format written by atMembersToJson) is parsed back into mentions. A
     * malformed element stops parsing, but members parsed before it are kept. The caret is placed
     * at the end of the draft.
     */
    private fun initDraft() {
        lifecycleScope.launch {
            val localChatDraft = ChatDaoRepository.getDraftEntityByMuc(
                viewModel.themeDiscuss.muc,
                userInfo?.account
            )
            localChatDraft?.run {
                chatKeyBoardEditText.setEmotionText(draft)
                val json = atPersonJson ?: ""
                val parsedMembers = ArrayList<AtMemberInfo>()
                if (json.isNotEmpty()) {
                    try {
                        for (element in JsonParser().parse(json).asJsonArray) {
                            parsedMembers.add(Gson().fromJson(element, AtMemberInfo::class.java))
                        }
                    } catch (e: Exception) {
                    }
                }
                atMembers.addAll(parsedMembers)
                chatKeyBoardEditText.requestFocus()
                chatKeyBoardEditText.setSelection(draft?.length ?: 0)
            }
        }
    }

    /**
     * 预显示发送中的消息
     */
    private fun buildPreviewMessage(previewMap: Any?): ChatMessage? {
        // Round-trips the map through Gson to get a ChatMessage. Only type 2 gets a local preview:
        // it is marked pending (sendOk 0) and own, or marked failed (-1) at once when there is no
        // network, no connection or no login. The preview is saved in the background and inserted
        // into the list. The bean is returned for any type, and null only when conversion fails.
        return try {
            val gson = Gson()
            val convertString = gson.toJson(previewMap)
            val toBean = gson.fromJson(
                convertString,
                ChatMessage::class.java
            )
            if (toBean.type?.toInt() == 2) {
                toBean.sendOk = 0
                toBean.isMine = true
                toBean.user = userInfo?.account
                // The checks run in order and stop at the first hit: network availability, then
                // connection, then login. Any one of them failing marks the preview as failed
                // before it appears.
                when {
                    !device.network.state.util.core.NetworkUtils.isAvailable() -> {
                        toBean.sendOk = -1
                    }
                    !smackApiManager.isConnecting() -> {
                        toBean.sendOk = -1
                    }
                    else -> {
                        if (!smackApiManager.isLoggedIn()) {
                            toBean.sendOk = -1
                        }
                    }
                }

                GlobalScope.launch {
                    ChatDaoRepository.saveChatMessageEntity(
                        ChatMessageEntity(userInfo?.account ?: "", toBean, toBean.time ?: 0L)
                    )
                }
                insertOrUpdate(toBean)
            }
            toBean
        } catch (thr: Exception) {
            Logger.e("预显示发送聊天消息 失败")
            null
        }
    }

    /**
     * The local copy is stored with sendOk -1, so it reads as failed until a later event for the
     * same message updates it. Type 4 messages are never stored. If the map cannot be converted, a
     * toast is shown but the raw map is still sent, without a countdown entry.
     */
    private fun sendImMessage(map: MutableMap<String, Any?>, atList: List<Long> = ArrayList()) {
        val msg = try {
            val json = Gson().toJson(map)
            Gson().fromJson(
                json,
                ChatMessage::class.java
            )
        } catch (ex: Exception) {
            val text: CharSequence? = getString(R.string.data_parse_exception)
            if (!text.isNullOrEmpty() && activity != null) {
                ToastUtils.show(activity!!, text)
            }
            null
        }

        msg?.run {
            sendOk = -1
            val box = ChatMessageEntity(
                userInfo?.account ?: "",
                this,
                time ?: 0L
            )

            if (type?.toInt() != 4)
                GlobalScope.launch {
                    ChatDaoRepository.saveChatMessageEntity(box)
                }
        }

        // Sending, countdown registration and member notification all happen only when a
        // multi-user chat exists. The countdown key is the message time, which the echo handler
        // and the ChatTimeMessage handler both remove later.
        multiUserChat?.run {
            smackApiManager.sendGroupMessage(this, map)
            msg?.let {
                viewModel.addCountDown(ChatTimeMessage(it.time, it))
            }
            mobileNotifyMembers(map, atList)
        }

    }

    /**
     * When notifications are not muted (remindType other than 1), the map is re-serialized with
     * JsonUtil and parsed by a Gson instance that skips the messageEmojiAppraiseModel field, and
     * the result goes to sendRoomJsonMessage. If the Gson builder throws, a null message is passed
     * instead.
     */
    private fun mobileNotifyMembers(map: MutableMap<String, Any?>, atList: List<Long>) {
        val muteMemberList = mutableListOf<String>()

        viewModel.themeDiscuss.mucPersonRelations?.forEach {
            it.userAccount?.run {
                if (this == userInfo?.account) return@forEach
                muteMemberList.add(this)
            }
        }

        if (roomInfo.remindType != 1) {
            val gson = try {
                GsonBuilder().run {
                    setExclusionStrategies(object : ExclusionStrategy {
                        override fun shouldSkipField(f: FieldAttributes): Boolean =
                            f.name == "messageEmojiAppraiseModel"

                        override fun shouldSkipClass(clazz: Class<*>): Boolean = false
                    })
                    create()
                }
            } catch (e: Exception) {
                null
            }
            viewModel.sendRoomJsonMessage(
                roomInfo,
                gson?.fromJson(
                    JsonUtil.toJson(map).toString(),
                    ChatMessage::class.java
                )
            )
        }
    }

    /**
     * 加载 网络数据
     */
    private fun loadDataFromNetwork(intervalLastTime: Long?) {
        // On success, local messages missing from the server page are marked failed, and then the
        // page is read from the database. Error code 58 shows the server message, posts a refresh
        // event and closes the host. Any other error falls back to the database page. Both error
        // paths drop the countdown keyed by the anchor time.
        viewModel.loadChatHistory(
            viewModel.themeDiscuss.id,
            viewModel.themeDiscuss.muc ?: "",
            intervalLastTime,
            null,
            null,
            null,
            {
                markUnsyncedLocalMessages(it)
                loadDataFromDataBase(intervalLastTime)
            })
        { error: ErrorResponse ->
            if (error.code == 58) {
                val text: CharSequence? = error.message
                if (!text.isNullOrEmpty() && activity != null) {
                    ToastUtils.show(activity!!, text)
                }
                RxBus.getInstance().post(RefreshEventEntity())
                getHostActivity().finish()
            } else {
                loadDataFromDataBase(intervalLastTime)
            }
            viewModel.removeCountDown(intervalLastTime)
        }
    }

    /**
     * 加载 数据库数据
     */
    private fun loadDataFromDataBase(intervalLastTime: Long?) {
        // Pages by room muc, anchor time and account, and passes the result to onMessagesLoaded on
        // the lifecycle scope.
        lifecycleScope.launch {
            val list = ChatDaoRepository.getChatMessageByPage(
                viewModel.themeDiscuss.muc ?: "",
                intervalLastTime,
                userInfo?.account
            )
            onMessagesLoaded(list)
        }
    }

    /**
     * Takes the time range spanned by the server page, reads local messages in that range, and
     * marks any local message whose time does not appear on the server as failed. Example: server
     * times [100, 300] and local times [100, 200, 300] mark 200. An empty server page makes both
     * bounds the current time.
     */
    private fun markUnsyncedLocalMessages(list: List<ChatMessage>?) {
        lifecycleScope.launch {

            val firstTime = getFirstTime(list)
            val lastTime = getLastTime(list)

            val localList = ChatDaoRepository.getChatMessageByTimeRange(
                viewModel.themeDiscuss.muc ?: "",
                firstTime,
                lastTime,
                userInfo?.account
            )
            if (isEmptyList(localList)) return@launch
            val netData = list ?: ArrayList()
            val result = getDifferenceData(netData, localList)
            for (message in result) {
                if (null == message) continue
                message.sendOk = -1
                insertOrUpdate(message)
            }
        }
    }

    //第一条
    private fun getFirstTime(contentList: List<ChatMessage>?): Long? {
        // An empty or null list yields the current time, not null. A non-empty list yields the
        // first element's time, which may itself be null.
        if (isEmptyList(contentList)) return System.currentTimeMillis()
        return contentList?.get(0)?.time
    }

    //最后一条
    private fun getLastTime(contentList: List<ChatMessage>?): Long? {
        // Mirrors getFirstTime but uses the last element.
        if (isEmptyList(contentList)) return System.currentTimeMillis()
        return contentList?.let { it[it.size - 1] }?.time
    }


    /**
     * 差集 数据
     */
    private suspend fun getDifferenceData(
        netData: List<ChatMessage>,
        localData: List<ChatMessage>
    ): List<ChatMessage?> {
        // Compares each local message against the whole server list by time alone, so the work
        // grows with the product of the two sizes. It runs on the Default dispatcher, and one
        // coroutine fills the result, so no other writer touches the list.
        val list = ArrayList<ChatMessage?>()
        withContext(Dispatchers.Default) {
            localData.forEach { local ->
                if (netData.none { it.time == local.time }) {
                    list.add(local)
                }
            }
        }
        return list
    }

    /**
     * Single chats subscribe under the string key "singleChat" so onDestroy can release that
     * subscription by key. Group chats subscribe under the fragment itself. Messages for another
     * roomId, report messages and messages for another roomJid are dropped in that order, so a
     * report dialog can appear before the jid check.
     */
    private fun registerEventListeners() {
        RxBus.getInstance().subscribe(
            if (isSingleChat) "singleChat" else this,
            ChatMessage::class.java
        ) {
            if (it.roomId != roomInfo.roomId) return@subscribe
            if (flagOfConsume(it)) return@subscribe
            if (it.roomJid != roomInfo.roomJid) return@subscribe
            // For the user's own echo: mobile-originated messages are also sent as typed messages
            // to every member account except the user's, together with the pending mention ids.
            // The unread list becomes every member id except the user's, and unRead is the
            // relation count minus one, for example 5 relations give 4.
            if (it.isMine) {
                val chatMsg = mutableMapOf<String, Any?>(
                    "subType" to it.subType,
                    "type" to it.type,
                    "message" to it.message,
                    "fileName" to it.fileName
                )
                if (it.isMobile) {
                    viewModel.sendTypedMessage(
                        collectMemberAccounts(ArrayList()),
                        chatMsg,
                        viewModel.themeDiscuss,
                        atMembers.mapNotNull { member -> member.id }
                    )
                }
                it.unreadUserList =
                    viewModel.chatMembers.value?.mapNotNull { member ->
                        member.userId
                    }?.filter { userId -> userId != chatUser.id }?.toMutableList()
                viewModel.themeDiscuss.mucPersonRelations?.let { relations ->
                    it.unRead = relations.size - 1
                }
            }
            // The echo cancels the countdown for this message time, so the timeout handler will
            // not mark it failed, and then replaces or adds the row.
            viewModel.sendRoomJsonMessage(roomInfo, it)
            viewModel.removeCountDown(it.time)
            insertOrUpdate(it)
        }

        // Membership, room-state and report events are handled only while the session's active
        // room is this one. A room opened later overwrites countdownValue, and this screen then
        // ignores such events.
        RxBus.getInstance().subscribe(this, Holder::class.java) {
            if (UserSession.getInstance().countdownValue != roomInfo.roomId)
                return@subscribe
            when (it.value) {
                is Holder.Member -> onMemberEvent(it.value)
                is Holder.RoomState -> onRoomStateEvent(it.value)
                is Holder.Report -> onReportEvent(it.value)
            }
        }

        RxBus.getInstance().subscribe(this, ChatCallBackPacket::class.java) {
            // Reacts only to subType 544 for this discussion's muc. It shows the matching text and
            // closes the host activity.
            if (it.subType?.toInt() == 544 && it.roomJid == viewModel.themeDiscuss.muc) {
                val text: CharSequence? = getString(R.string.chat_user_quite_by_owner)
                if (!text.isNullOrEmpty() && activity != null) {
                    ToastUtils.show(activity!!, text)
                }
                getHostActivity().finish()
            }
        }

        /* 消息定时监控 */
        RxBus.getInstance().subscribe(this, ChatTimeMessage::class.java) {
            // The countdown is removed before the room filters run, so timeouts for other rooms
            // are cleared as well. Only messages for this room are marked failed and redrawn.
            viewModel.removeCountDown(it.sendTime)
            it.chatMessage.run {
                if (roomId != roomInfo.roomId) return@subscribe
                if (flagOfConsume(this)) return@subscribe
                if (roomJid != roomInfo.roomJid) return@subscribe
                sendOk = -1
                insertOrUpdate(this)
            }
        }
    }

    /**显示回复栏*/
    private fun observeReplyModel() {
        // Observes with the fragment as owner. Each non-null value fills the reply bar and rebinds
        // the close icon, which clears the reply target.
        replyLiveData.observe(this, Observer {
            if (null == it) {
                requireView().findViewById<ConstraintLayout>(R.id.clReply).hide()
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.clReply).show()
                requireView().findViewById<AppCompatTextView>(R.id.tvChatUser).text =
                    it.replyMessageFromUser
                requireView().findViewById<AppCompatTextView>(R.id.tvChatContent).setEmotionText(
                    it.replyMessage
                )
                requireView().findViewById<AppCompatImageView>(R.id.ivCloseWindow).setOnClickListener {
                    replyLiveData.setValue(null)
                }
            }
        })
    }

    /*
      * 聚焦 定位跳转用颜色变化来显示区分
      * */
    private fun highlightView(v: View?) {
        // Cycles the row's clRoot background through five colour stops over 2 seconds, so each of
        // the four steps takes about 500 ms, and it ends on the grey stop. ArgbEvaluator is needed
        // because an int animation alone would interpolate the packed colour values as plain
        // numbers.
        v?.let {
            val colorAnim = ObjectAnimator.ofInt(
                it.findViewById<View>(R.id.clRoot), "backgroundColor",
                Color.parseColor("#f1f1f1"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#f1f1f1"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#f1f1f1")
            )
            colorAnim.duration = (2 * 1000).toLong()
            colorAnim.setEvaluator(ArgbEvaluator())
            colorAnim.start()
        }
    }

    /**
     * 自身发送失败时候，移除聊天记录
     * 群消息撤回
     */
    private fun handleMessageDelete(chatMessage: ChatMessage) {
        // The user's own failed message (sendOk -1) is deleted from the database and the list
        // without contacting the server. Other own messages can be recalled at any time by a
        // manager outside talkType 3, and otherwise only within 5 minutes (300000 ms), for example
        // a 6-minute-old message gets the no-permission toast. Messages from others can be
        // recalled only by managers, and nothing happens for anyone else.
        if (chatMessage.isMine) {
            if (chatMessage.sendOk?.toInt() == -1) {
                GlobalScope.launch {
                    ChatDaoRepository.deleteChatMessage(
                        ChatMessageEntity(userInfo?.account ?: "", chatMessage, chatMessage.time ?: 0L)
                    )
                }
                adapter.remove(chatMessage)
                return
            }
            val member = viewModel.chatMember
            if (member != null && member.hasManagerPower() && viewModel.themeDiscuss.talkType != 3) {
                recallMessage(chatMessage)
            } else chatMessage.time?.run {
                if (Date().time - this > 5 * 60 * 1000) {
                    if (activity != null) {
                        ToastUtils.show(activity!!, R.string.no_operation_permission)
                    }
                } else recallMessage(chatMessage)
            }
        } else {
            val member = viewModel.chatMember
            if (member != null && member.hasManagerPower()) {
                recallMessage(chatMessage)
            }
        }
    }

    /**
     * 撤回
     */
    private fun recallMessage(chatMessage: ChatMessage) {
        // A null time is sent as 0. On success the row is removed and the comment count of the
        // message it replied to is decremented. On failure only a toast is shown.
        viewModel.recallMessage(
            roomInfo,
            chatMessage.time ?: 0L,
            {
                adapter.remove(chatMessage)
                decreaseReplyCount(chatMessage)
            }
        ) {
            if (activity != null) {
                ToastUtils.show(activity!!, R.string.oprate_failed)
            }
        }
    }

    /**
     * 带回复的文本消息改为评论消息，并给被回复的消息增加评论数
     */
    private fun checkHasReplyMessage(map: MutableMap<String, Any?>) {
        // Only subType 1 is handled, so a pending reply on a mention (6) or quote (8) message is
        // left in replyLiveData. With a reply target, the map becomes subType 11 and carries the
        // reply fields. The replied message, found by time, gets one more comment, is saved and
        // redrawn, and a null commentCount stays null.
        if (map["subType"] != 1) return
        if (null != replyLiveData.value && map["subType"] == 1) {
            map["subType"] = 11
            map["replyMessageModel"] = mapOf(
                "replyMessage" to (replyLiveData.value?.replyMessage),
                "replyMessageFromUser" to (replyLiveData.value?.replyMessageFromUser),
                "replyMessageFromId" to (replyLiveData.value?.replyMessageFromId),
                "replyTimestamp" to (replyLiveData.value?.replyTimestamp)
            )
        }

        val replyIndex = adapter.data.indexOfFirst {
            it.time == replyLiveData.value?.replyTimestamp
        }
        if (replyIndex != -1) {
            val chatMessage = adapter.data[replyIndex]
            chatMessage.commentCount = chatMessage.commentCount?.plus(1)
            // 对于 评论消息
            GlobalScope.launch {
                ChatDaoRepository.saveChatMessageEntity(
                    ChatMessageEntity(userInfo?.account ?: "", chatMessage, chatMessage.time ?: 0L)
                )
            }
            adapter.notifyItemChanged(replyIndex)
        }
        // Clearing the target here also hides the reply bar through the observer.
        replyLiveData.setValue(null)
    }

    /**
     * Returns true for every type 4 message, so callers drop it. The report dialog is shown only
     * for reports sent by others.
     */
    private fun flagOfConsume(chatMessage: ChatMessage): Boolean {
        val isReport = chatMessage.type?.toInt() == 4
        if (isReport && !chatMessage.isMine) {
            showReportDialog(
                DiscussReportNotice(chatMessage)
            )
        }
        return isReport
    }

    /**
     * A null context or text does nothing. The clip is stored with a null label.
     */
    private fun copyText(context: Context?, text: String?) {
        if (context == null || text == null) return
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).run {
            setPrimaryClip(ClipData.newPlainText(null, text))
        }
    }

    /**
     * Builds the fields shared by every outgoing message. Its time (now, in milliseconds) is the
     * identity that later lookups, countdowns and the database key use. For subType 7 the message
     * must be JSON array text of {taskId, taskName} objects, and a JSONException reaches the
     * caller otherwise. Other messages go through EmojiCompat.
     */
    private fun buildCommonMap(
        subType: Int,
        message: String? = null,
        type: Int = 2,
        spareId: Long? = null,
        spareName: String? = null,
        spareContent: String? = null
    ): MutableMap<String, Any?> {
        // roomType 0 and 1 both map to "project". Unknown types get an empty string.
        val spareType = when (roomInfo.roomType) {
            0, 1 -> "project"
            2 -> "task"
            3 -> "personal"
            else -> ""
        }
        val currentSpareId = spareId ?: roomInfo.spareId
        val messageValue: Any? = if (subType == 7) {
            val jsonArray = JSONArray(message)
            val resultData = ArrayList<RelationMessageInfo>()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                resultData.add(
                    RelationMessageInfo(
                        jsonObject.optLong("taskId"),
                        jsonObject.optString("taskName")
                    )
                )
            }
            resultData
        } else {
            message?.let { EmojiCompat.get().process(it) }
        }
        return mutableMapOf(
            "remindType" to roomInfo.remindType,
            "isTop" to roomInfo.isTop,
            "type" to type,
            "subType" to subType,
            "profile" to userInfo?.profile,
            "from" to (viewModel.chatMember?.name ?: chatUser.userName),
            "roomType" to roomInfo.roomType,
            "roomName" to roomInfo.roomName,
            "roomId" to roomInfo.roomId,
            "roomJid" to roomInfo.roomJid,
            "ascriptionId" to roomInfo.belongId,
            "ascriptionName" to roomInfo.belongOrg,
            "ascriptionType" to roomInfo.belongType,
            "message" to messageValue,
            "time" to Date().time,
            "spareType" to spareType,
            "spareId" to currentSpareId,
            "spareName" to spareName,
            "spareContent" to spareContent,
            "fromId" to userInfo?.id,
            "fromAccount" to userInfo?.account,
            // 自己 除外
            "totalCount" to if (atAll) {
                // The user is excluded from an @all count, which is floored at 0. For example, 6
                // relations give 5, and a missing relation list gives 0. Without @all, the count
                // is the number of pending mentions, which can include the user.
                val relations = viewModel.themeDiscuss.mucPersonRelations
                Math.max(if (relations != null) relations.size - 1 else 0, 0)
            } else {
                atMembers.size
            },
            "isMobile" to true
        )
    }

    /*知道 操作引起的状态 改变*/
    private fun dealKnown(item: ChatMessage, position: Int, onShowReplyLayout: () -> Unit) {
        // A null know value does nothing, and the callback is not run. A value other than 1 asks
        // the server to remove the label, then on success sets know to 1, redraws and toasts. The
        // callback runs on both success and failure. A value of 1 runs the callback at once.
        item.know?.let {
            if (it.toInt() != 1) {
                viewModel.removeLabelFromTask(
                    item.time,
                    item.handleId,
                    {
                        item.know = 1
                        adapter.notifyItemChanged(position)
                        viewModel.showToast(resources.getString(R.string.operate_success))
                        onShowReplyLayout()
                    }
                ) {
                    onShowReplyLayout()
                }
            } else {
                onShowReplyLayout()
            }
        }
    }

    private fun sendFiles(
        goFiles: List<GoFile>,
        sendMsg: MutableMap<String, Any?>,
        chatMsg: ChatMessage?,
        isSingle: Boolean
    ) {
        // After the upload, only the first file's size and name are written into the map, even if
        // several files were uploaded. An upload failure is logged, shown and marks the preview as
        // failed.
        viewModel.sendFilesToRoom(goFiles, roomInfo, isSingle, { url: String? ->
            chatMsg?.fileUrl = url
            sendMsg["fileUrl"] = url
            sendMsg["fileSize"] = goFiles[0].fileSize
            sendMsg["fileName"] = goFiles[0].fileName
            sendImMessage(sendMsg)
        }) {
            Logger.e(it.toString())
            val text: CharSequence? = getString(R.string.data_upload_failed)
            if (!text.isNullOrEmpty() && activity != null) {
                ToastUtils.show(activity!!, text)
            }
            markSendFailed(chatMsg)
        }
    }

    /**
     * Returns everything after the first `">` up to the end of that line, for example `<b
     * class="x">hello` gives "hello". Returns null when the sequence is absent. Callers use it
     * mainly as a presence test.
     */
    private fun parseTagContent(text: String): String? {
        return Regex("\">(.*)").find(text)?.groupValues?.get(1)
    }

    /**
     * 每五个带引号的值组成一张截图
     */
    private fun parseScreenshots(text: String, time: Long): List<Screenshot> {
        // Takes every double-quoted value in order and groups them by five. In each group the
        // first value is ignored, the part after the first comma in the second value becomes
        // decodeStr, and values three to five fill the next fields. Example: "a" "p,q" "n" "s" "t"
        // gives ("q", "n", "s", "t", time). A group whose second value has no comma is dropped,
        // and fewer than five trailing values are discarded.
        val list = ArrayList<Screenshot>()
        val values = ArrayList<String>()
        for (result in Regex("\"([^\"]*)\"").findAll(text)) {
            values.add(result.groupValues[1])
            if (values.size >= 5) {
                val decodeStr = values.getOrNull(1)?.split(",")?.getOrNull(1)
                val screenshot = Screenshot(
                    decodeStr,
                    values.getOrNull(2),
                    values.getOrNull(3),
                    values.getOrNull(4),
                    time
                )
                if (!screenshot.decodeStr.isNullOrEmpty()) {
                    list.add(screenshot)
                }
                values.clear()
            }
        }
        return list
    }

    /**
     * Collects images from every loaded message: subType 2 files with an image extension as direct
     * entries, and markup screenshots from messages other than subTypes 2 and 8. A subType 2 file
     * with another extension contributes nothing.
     */
    private fun openImageGallery(message: ChatMessage) {
        val list = ArrayList<Screenshot>()
        for (chatMessage in adapter.data) {
            if (chatMessage.subType == 2) {
                val imageTypes = listOf("BMP", "PNG", "GIF", "JPG", "JPEG", "WEBP")
                val suffix = chatMessage.fileName.extractAfterLastDot().toUpperCase(Locale.getDefault())
                if (imageTypes.contains(suffix)) {
                    list.add(
                        Screenshot(
                            chatMessage.fileUrl,
                            null,
                            chatMessage.fileName,
                            chatMessage.fileSize.toString(),
                            chatMessage.time
                        )
                    )
                    continue
                }
            }
            if (!listOf(8, 2).contains(chatMessage.subType)) {
                val text = chatMessage.message
                if (text != null) {
                    if (text.isEmpty() || parseTagContent(text) == null) continue
                    list.addAll(parseScreenshots(text, chatMessage.time ?: -1L))
                }
            }
        }
        if (isEmptyList(list)) return
        // The gallery gets the list reversed. The start index is the last match in that reversed
        // list, which is the first match in the original order. Example: times [1, 2, 3] and a
        // tapped message with time 2 give index 1. No match gives -1.
        val index = list.reversed().indexOfLast { it.time == message.time }
        lifecycleScope.launch {
            // After 500 ms the real file and its screenshots are handed over through WeakCache
            // under "GoFile", while openDefault receives only an empty GoFile and the index.
            delay(500L)
            val file = GoFile(
                id = -2,
                filePath = message.fileUrl,
                fileName = message.fileName,
                fileSize = message.fileSize,
                time = message.time,
                screenShot = list.reversed()
            )
            WeakCache.getInstance()?.put("GoFile", file)
            GoFilePreviewFragment.openDefault(getHostActivity(), GoFile(), position = index)
        }
    }

    /**
     * Also writes the key into goFile.fileKey. For an http(s) path with a query, the query is
     * dropped and dots become slashes, so the second-to-last segment is the base name of a
     * single-extension file. Example: ".../files/photo.jpg?sig=1" becomes ".../files/photo/jpg"
     * and gives "photo". Other paths get a random UUID.
     */
    private fun generateFileKey(goFile: GoFile): String {
        val filePath = goFile.filePath
        val isHttp = filePath?.startsWith("http", true)
        // 网络地址取倒数第二段路径作为 key，否则随机生成
        val key = if (isHttp == true && filePath!!.contains("?")) {
            val preUrl = filePath.split("?")[0].replace(".", "/")
            val parts = Regex("/").split(preUrl, 0)
            parts[parts.size - 2]
        } else {
            UUID.randomUUID().toString()
        }
        goFile.fileKey = key
        return key
    }

    /**
     * Appends the account of every relation except the user's own and those with no account, and
     * returns the same list it was given.
     */
    private fun collectMemberAccounts(list: MutableList<String>): MutableList<String> {
        viewModel.themeDiscuss.mucPersonRelations?.forEach {
            it.userAccount?.run {
                if (this == userInfo?.account) return@forEach
                list.add(this)
            }
        }
        return list
    }

    /**
     * Each non-null member produces a subType 0 tip through sendTextMessage, so the tip also
     * clears the input field and goes through its quote and mention handling. Joins add the member
     * to roomInfo.members, the two removal types remove them by account, and unknown types are
     * ignored.
     */
    private fun onMemberEvent(event: Holder.Member) {
        when (event.type) {
            0 -> {//成员加入
                for (member in event.members.orEmpty()) {
                    if (member != null) {
                        sendTextMessage(
                            0,
                            getString(R.string.chat_tip_invite_2_room, viewModel.chatMember?.name, member.name)
                        )
                        roomInfo.members?.add(member)
                    }
                }
            }
            1 -> {//成员离开
                for (member in event.members.orEmpty()) {
                    if (member != null) {
                        sendTextMessage(
                            0,
                            getString(R.string.chat_tip_delete_from_room, member.name, viewModel.chatMember?.name)
                        )
                        removeMember(member)
                    }
                }
            }
            2 -> {//成员被删除
                for (member in event.members.orEmpty()) {
                    if (member != null) {
                        sendTextMessage(0, getString(R.string.chat_tip_quit_from_room, member.name))
                        removeMember(member)
                    }
                }
            }
        }
    }

    /**
     * A closed room takes no input: the keyboard is hidden until the room is opened again.
     */
    private fun setRoomOpenState(isOpen: Boolean) {
        requireView().findViewById<ChatKeyBoard>(R.id.chatKeyBoard).visibility =
            if (isOpen) View.VISIBLE else View.GONE
    }

    /**
     * Matches by userAccount. Returns null when the room has no member list, and false when nobody
     * matches, because removing a null target only removes a null element.
     */
    private fun removeMember(member: ChatMember): Boolean? {
        val target = roomInfo.members?.find { candidate ->
            candidate.userAccount == member.userAccount
        }
        return roomInfo.members?.remove(target)
    }

    /**
     * Sends content as a type 4 message with no preview. sendImMessage does not store type 4
     * locally either.
     */
    private fun onReportEvent(event: Holder.Report) {
        sendImMessage(buildCommonMap(0, event.content, 4))
    }

    /**
     * The tips are sent before the open flag changes. Closing also sends a subType 3 message
     * carrying event.status. The keyboard is then shown or hidden to match the new state.
     */
    private fun onRoomStateEvent(event: Holder.RoomState) {
        if (event.isOpen) {
            sendTextMessage(0, getString(R.string.chat_tip_open_room, userInfo?.userName))
            roomInfo.roomIsOpen = true
        } else {
            sendTextMessage(0, getString(R.string.chat_tip_close_room, userInfo?.userName))
            sendTextMessage(3, event.status)
            roomInfo.roomIsOpen = false
        }
        setRoomOpenState(roomInfo.roomIsOpen)
    }

    /**
     * Returns null for an empty or null list, or when building the JSON fails. Only id, account
     * and userName are kept, which are the fields initDraft reads back through Gson.
     */
    private fun atMembersToJson(list: List<AtMemberInfo>?): String? {
        if (isEmptyList(list)) return null
        return try {
            val array = JSONArray()
            for (i in 0 until list!!.size) {
                val info = list[i]
                val jsonObject = JSONObject()
                jsonObject.put("id", info.id)
                jsonObject.put("account", info.account)
                jsonObject.put("userName", info.userName)
                array.put(jsonObject)
            }
            array.toString()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Only messages that were replies affect a count. The original is found by its timestamp, and
     * the count is lowered only while it is above 0, so it never becomes negative.
     */
    private fun decreaseReplyCount(message: ChatMessage) {
        if (message.replyMessageModel != null) {
            val index = adapter.data.indexOfFirst {
                it.time == message.replyMessageModel?.replyTimestamp
            }
            if (index != -1) {
                val origin = adapter.data[index]
                if (origin.commentCount!! > 0) {
                    origin.commentCount = origin.commentCount?.minus(1)
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Picks the message's own time (the comment area) or the time of the message it replied to.
     * scrollToMessage then works from viewModel.currentMessage, not from the time passed here.
     */
    private fun locateMessage(message: ChatMessage, useOwnTime: Boolean) {
        val time = if (useOwnTime) {
            message.time
        } else {
            message.replyMessageModel?.replyTimestamp
        }
        viewModel.loadReplyMessages(message.roomId, time) {
            scrollToMessage()
        }
    }

    /**
     * A null message does nothing. Removing the countdown first stops the timeout handler from
     * processing the same message again.
     */
    private fun markSendFailed(message: ChatMessage?) {
        if (message != null) {
            message.sendOk = -1
            viewModel.removeCountDown(message.time)
            insertOrUpdate(message)
        }
    }

    /**
     * Acts only when the appraisal targets this room's jid, has a timestamp and matches a loaded
     * message by time. The stored copy gets the new appraisal list in the background. The list row
     * is redrawn from the same message object that getUpdateEmojiAppraise was called on.
     */
    fun updateEmojiAppraise(emojiAppraise: ChatMessageEmojiAppraise, operateType: Int) {
        if (!emojiAppraise.chatMessageJid.isNullOrBlank()
            && emojiAppraise.chatMessageJid == roomInfo.roomJid
            && emojiAppraise.timestamp != null
        ) {
            val index = adapter.data.indexOfFirst { it.time == emojiAppraise.timestamp }
            if (index != -1) {
                val message = adapter.data[index]
                val updateEmojiAppraise = message.getUpdateEmojiAppraise(emojiAppraise, operateType)
                GlobalScope.launch {
                    val entity = ChatDaoRepository.findChatMessageEntityByTime(
                        userInfo?.account,
                        viewModel.themeDiscuss.muc,
                        emojiAppraise.timestamp
                    )
                    if (entity != null) {
                        entity.chatMessage.messageEmojiAppraiseModel = updateEmojiAppraise
                        ChatDaoRepository.saveChatMessageEntity(entity)
                    }
                }
                adapter.data[index] = message
                adapter.notifyItemChanged(index)
            }
        }
    }

    fun onMemberEnterRoom(enterRoom: ChatEnterRoom) {
        val userId = enterRoom.userId
        // The event carries only the local part of the jid, so the room jid is cut at "@", for
        // example "room1@conference" gives "room1".
        val muc = roomInfo.roomJid?.substringBefore("@")
        if (userId != null && enterRoom.muc == muc) {
            // The full redraw happens only when at least one message would change. Then every
            // message gets the user removed from its unread state.
            if (adapter.data.any { it.isUpdateUnRead(userId) }) {
                adapter.data.forEach { it.updateUnReadList(userId) }
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Order of steps: prune the mentions, clear the input, wrap any pending quote, choose the
     * subtype, build the map, apply the reply, show the preview, send, and report the mentions.
     * atAll is not reset here.
     */
    fun sendTextMessage(subType: Int, msg: String) {
        var type = subType
        var text = msg
        // Without @all, mentions whose "@name" no longer appears in the text are dropped, except
        // the @all entry. Example: mentions A and B with the text "@A hi" leave only A.
        if (!atMembers.isEmpty() && !atAll) {
            val atAllName = getString(R.string.at_all_person)
            atMembers.removeAll { it.userName != atAllName && !msg.contains("@" + it.userName) }
        }
        chatKeyBoardEditText.setText(null)
        // A pending quote turns the text into from###time###quoted message###typed text and forces
        // subType 8, which later mention handling keeps.
        if (pendingMessage != null) {
            text = arrayOf(
                pendingMessage?.from.toString(),
                pendingMessage?.time.toString(),
                pendingMessage?.message.toString(),
                msg
            ).joinToString("###")
            type = 8
        }
        val atIds: String
        // Any remaining mention makes subType 6 unless the message is already 8. spareContent gets
        // the comma-joined mention ids, excluding the user's own id.
        if (!isEmptyList(atMembers)) {
            atIds = atMembers.filter { it.id != userInfo?.id }
                .map { it.id }
                .joinToString(",")
            type = if (type == 8) 8 else 6
        } else {
            atIds = ""
        }
        val map = buildCommonMap(type, text, spareContent = atIds)
        // Must run before the preview so that a reply's subType 11 and reply fields appear in both
        // the preview and the sent map.
        checkHasReplyMessage(map)
        buildPreviewMessage(map)
        val atList = atMembers.mapNotNull { it.id }
        sendImMessage(map, atList)
        // For subType 7 the map held the parsed relation list. The raw text is put back so
        // sendAtMessage receives a string.
        if (type == 7) {
            map["message"] = msg
        }
        // Mentions are cleared only in the callbacks, so they stay pending until the server
        // answers. Duplicates by id are sent once.
        if (!isEmptyList(atMembers)) {
            viewModel.sendAtMessage(
                map["message"] as? String,
                map["time"] as? Long,
                map["roomId"] as? Long,
                atMembers.distinctBy { it.id },
                {
                    atMembers.clear()
                }
            ) {
                atMembers.clear()
                viewModel.showToast("at filed")
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (-1 == resultCode && requestCode == 17) {
            atAll = data?.getBooleanExtra("PARAMS_TYPE", false) ?: false
            @Suppress("UNCHECKED_CAST")
            val list = data?.getSerializableExtra("PARAMS_LIST") as? List<AtMemberInfo>
            if (list != null) {
                val editable = chatKeyBoardEditText.text
                // The cast requires the editable to be a SpannableStringBuilder. Only the first
                // picked member's name, or the @all label, becomes the span text, even when
                // several members were picked.
                val builder = editable as SpannableStringBuilder
                val atAllName = getString(R.string.at_all_person)
                val spannable = if (atAll) {
                    AtSpanBuilder.build("@$atAllName ", list)
                } else {
                    AtSpanBuilder.build("@" + list[0].userName + " ", list)
                }
                // The span is inserted unless atMembers already holds both the @all entry and the
                // first picked member.
                if (!atMembers.contains(AtMemberInfo.atAllUser) || !atMembers.contains(list[0])) {
                    // 用选中的 @ 内容替换输入的 @ 字符
                    if (selectionStart >= 0 && selectionStart < editable.length) {
                        // Replaces the one '@' typed at the stored caret. When that index is
                        // outside the text, the last character is removed and the span is appended
                        // instead.
                        builder.delete(selectionStart, selectionStart + 1)
                        builder.insert(selectionStart, spannable)
                    } else {
                        builder.delete(editable.length - 1, editable.length)
                        builder.append(spannable)
                    }
                }
                // Adds only members not already present, using AtMemberInfo equality.
                for (info in list) {
                    if (!atMembers.contains(info)) {
                        atMembers.add(info)
                    }
                }
            }
        }
        chatKeyBoardEditText.postDelayed({
            getHostActivity().runOnUiThread {
                showSoftKeyBoard(chatKeyBoardEditText)
            }
        }, 200L)
    }

    /**
     * Both containers are cleared first, so a rebound row does not keep older comment views.
     * Quotes of type "task" show nothing. Other quote types load comments with the type codes 7, 6
     * and 8, or 0 for anything else, and each comment adds its pictures and then "username:text"
     * lines.
     */
    @SuppressLint("SetTextI18n")
    override fun showMessage(
        view: LinearLayoutCompat,
        conView: LinearLayoutCompat,
        item: ChatMessage
    ) {
        view.show()
        conView.show()
        view.removeAllViews()
        conView.removeAllViews()
        if (item.quoteMsg?.type != "task") {
            val type = when (item.quoteMsg?.type) {
                "workReport" -> 7
                "report" -> 6
                "approval" -> 8
                else -> 0
            }
            val workId = item.quoteMsg?.id?.toLong()
            viewModel.loadComments(type, workId, CommentListCallback { list: List<CommentMessageModel> ->
                for (model in list) {
                    val contentMap = HtmlUtil.splitContent(model.content)
                    contentMap["pic"]?.filterNotNull()?.forEach { imgUrl -> addPictureView(imgUrl, view) }
                    contentMap["text"]?.filterNotNull()?.forEach { text -> addTextView(model.username + ":" + text, view) }
                }
            })
        }
    }

    /**
     * Uses the fragment's context and a fixed colour resource. A null container leaves the view
     * unattached.
     */
    private fun addTextView(text: String, tvReply: LinearLayoutCompat?) {
        TextView(context).run {
            setText(text)
            setTextColor(ContextCompat.getColor(getHostActivity(), R.color.colorTextThree))
            tvReply?.addView(this)
        }
    }

    /**
     * Decodes the bitmap on the calling thread through HtmlUtil. A null container leaves the view
     * unattached.
     */
    private fun addPictureView(imgUrl: String, tvReply: LinearLayoutCompat?) {
        ImageView(context).run {
            setImageBitmap(HtmlUtil.decodeBitmap(imgUrl))
            tvReply?.addView(this)
        }
    }

    /**
     * Taps on a message still pending (sendOk 0) are ignored for every target.
     */
    override fun onItemClick(
        view: View,
        position: Int,
        item: ChatMessage,
        holder: ChatAdapter.ChatViewHolder
    ) {
        if (null != item.sendOk && item.sendOk!!.toInt() == 0) return
        when (view.id) {
            R.id.clReplyLayout -> locateMessage(item, false)
            R.id.head_image -> {
                // Room type 3 and the user's own avatar do nothing. Otherwise a private room with
                // the sender is created, given talkType 3 and the sender's profile, then opened in
                // place of this screen.
                if (roomInfo.roomType == 3) return
                if (item.isMine) return
                viewModel.startLoading()
                viewModel.createRoom(item.from, item.fromAccount, item.fromId.toInt(), { discuss: ThemeDiscuss ->
                    viewModel.endLoading()
                    discuss.talkType = 3
                    discuss.profile = item.profile
                    viewModel.quitRoom(discuss.id, 0)
                    // Must be set before finishing so that onDestroy keeps the session's
                    // active-room value.
                    transferred = true
                    TaskRouter.openTaskDiscussPage(
                        getHostActivity(),
                        discuss,
                        true
                    )
                    activity?.finish()
                }) {
                    viewModel.endLoading()
                }
            }
            R.id.ivPlayVideo, R.id.rlVideo -> openFile(item)
            // Offline taps only show a toast. Only type 2 messages are retried, and the stored
            // failed copy is deleted first.
            R.id.message_state_failed -> {
                if (!device.network.state.util.core.NetworkUtils.isAvailable()) {
                    if (activity != null) {
                        ToastUtils.show(activity!!, R.string.upload_failure_network_exception)
                    }
                    return
                }

                if (item.type?.toInt() == 2) {
                    ChatDaoRepository.deleteChatMessage(
                        ChatMessageEntity(
                            userInfo?.account ?: "",
                            item,
                            item.time ?: 0L
                        )
                    )
                    when (item.subType?.toInt()) {
                        // Text-like subtypes are rebuilt from every declared field of the message
                        // through reflection and get the current time. The retry is therefore a
                        // new message identity, previewed and sent again. An empty appraise list
                        // becomes null. If reflection fails, an empty map is sent.
                        1, 8, 6, 11, 10 -> {
                            scrollToPosition(position)
                            if (item.messageEmojiAppraiseModel != null) {
                                if (item.messageEmojiAppraiseModel!!.isEmpty()) {
                                    item.messageEmojiAppraiseModel = null
                                }
                            }
                            item.time = System.currentTimeMillis()
                            var chatMap: MutableMap<String, Any?>
                            try {
                                chatMap = LinkedHashMap()
                                for (field in ChatMessage::class.java.declaredFields) {
                                    field.isAccessible = true
                                    chatMap[field.name] = field.get(item)
                                }
                            } catch (e: Exception) {
                                chatMap = LinkedHashMap()
                            }
                            val map = chatMap.toMutableMap()
                            buildPreviewMessage(map)
                            sendImMessage(map)
                        }
                        // File messages are re-sent through onFilesSelected, always on the
                        // non-compressing path.
                        2 -> {
                            scrollToPosition(position)
                            onFilesSelected(
                                listOf(
                                    GoFile(
                                        filePath = item.fileUrl,
                                        fileName = item.fileName,
                                        fileSize = item.fileSize
                                    )
                                ), false
                            )
                        }
                    }
                }
            }
            // Opens the mention tab page only when the server returns a person.
            R.id.know_or_unKnown -> {
                viewModel.loadAtPersons(item.handleId, item.time) { person: AtPerson? ->
                    val bundle = Bundle()
                    if (person != null) {
                        bundle.putParcelable("PARAMS_BEAN", person)
                        val context: Context = getHostActivity()
                        val intent = Intent(context, SingleFmActivity::class.java)
                        intent.putExtra("PARAMS_NAME", AtPersonTabFragment::class.java.name)
                        intent.putExtra("PARAMS_BUNDLE", bundle)
                        context.startActivity(intent)
                    }
                }
            }
            R.id.ll_comment -> locateMessage(item, true)
            R.id.rlContent -> {
                // Only type 2 messages react to a content tap.
                if (item.type?.toInt() != 2) return
                when (item.subType?.toInt()) {
                    2 -> {
                        when {
                            FileTypeChecker.isImage(item.fileName.extractAfterLastDot()) -> {
                                openImageGallery(item)
                            }
                            FileTypeChecker.isVideo(item.fileName.extractAfterLastDot()) -> {
                                openFile(item)
                            }
                            else -> {
                                val goFile = GoFile(
                                    id = -2,
                                    filePath = item.fileUrl,
                                    fileName = item.fileName,
                                    fileSize = item.fileSize,
                                    time = item.time
                                )
                                // The preview id becomes -1 instead of -2 when the URL has no
                                // "http".
                                if (null != item.fileUrl && !item.fileUrl!!.contains("http")) {
                                    goFile.id = -1
                                }
                                GoFilePreviewFragment.openDefault(
                                    getHostActivity(), goFile
                                )
                            }
                        }
                    }
                    8 -> {//引用 消息内容
                        openQuotedReference(item)
                    }
                    // All four permissions must be granted to open the map page (request 108).
                    // Otherwise all four are requested together (request 107).
                    10 -> {
                        val permission =
                            hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && hasPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) && hasPermission(
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ) && hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        if (permission) {
                            startActivityForResult(
                                Intent(
                                    getHostActivity(),
                                    ChatMapActivity::class.java
                                )
                                    .putExtra("PARAMS_TYPE", 0)
                                    .putExtra("PARAMS_BEAN", item),
                                108
                            )
                        } else {
                            requestPermissions(
                                arrayOf(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ),
                                107
                            )
                        }
                    }
                    else -> {
                        val message = item.message
                        if (message != null) {
                            if (message.isEmpty()) return
                            // Other subtypes open the gallery only when the text has tag content
                            // and yields at least one screenshot.
                            if (parseTagContent(message) != null
                                && !isEmptyList(parseScreenshots(message, 0L))
                            ) {
                                openImageGallery(item)
                            }
                        }
                    }
                }
            }
            // Room type 3 shows no receiver list. A null result opens nothing.
            R.id.tvChatReadTip -> {
                if (roomInfo.roomType == 3) return
                viewModel.loadMessageReceivers(roomInfo, item) { receivers: MessageReceivers? ->
                    if (receivers != null) {
                        val bundle = Bundle()
                        bundle.putParcelable("PARAMS_BEAN", receivers)
                        val context: Context = getHostActivity()
                        val intent = Intent(context, SingleFmActivity::class.java)
                        intent.putExtra("PARAMS_NAME", ReceiverTabsFragment::class.java.name)
                        intent.putExtra("PARAMS_BUNDLE", bundle)
                        context.startActivity(intent)
                    }
                }
            }
            // The pending notice is removed after the known state is handled. dealKnown skips this
            // callback when know is null.
            R.id.tv_known -> dealKnown(item, position) {
                removePendingNotice(item.time)
            }
            R.id.tv_reply -> dealKnown(item, position) {
                removePendingNotice(item.time)
                replyToMessage(item)
            }
        }
    }

    /**
     * Each file becomes its own message. The file fields are combined with the common map, and the
     * preview result is kept so a later failure can mark it.
     */
    override fun onFilesSelected(photos: List<GoFile>, isMp4: Boolean) {
        for (file in photos) {
            val map = mutableMapOf<String, Any?>(
                "fileUrl" to file.filePath,
                "fileSize" to file.fileSize,
                "fileName" to file.fileName,
                "fileKey" to generateFileKey(file)
            )
            map.putAll(buildCommonMap(2))
            val message = buildPreviewMessage(map)
            // The isMp4 path compresses the file first and sends the compressed result. A
            // compression error marks the preview failed. The subscription is tracked in
            // disposables.
            if (isMp4) {
                disposables.add(
                    getHostActivity().compressImages(mutableListOf(file)).subscribeBy(
                        onNext = { sendFiles(it, map, message, isMp4) },
                        onError = { markSendFailed(message) }
                    )
                )
                continue
            }
            sendFiles(mutableListOf(file), map, message, false)
        }
    }

    /**
     * A null pick only shows the upload-failed text. Otherwise the snapshot file is uploaded under
     * a random key, and the location message is sent after mapUrl is added. The preview is built
     * from the map before mapUrl exists, and an upload failure only shows a toast.
     */
    override fun onMapPicked(bean: MapBean?, file: File) {
        if (bean == null) {
            val text: CharSequence? = getString(R.string.data_upload_failed)
            if (!text.isNullOrEmpty() && activity != null) {
                ToastUtils.show(activity!!, text)
            }
        } else {
            val mapMsg = mutableMapOf<String, Any?>(
                "latitude" to bean.latitude,
                "longitude" to bean.longitude,
                "address" to bean.address
            )
            mapMsg.putAll(buildCommonMap(10, bean.name))
            val goFile = GoFile(
                filePath = file.path,
                fileKey = UUID.randomUUID().toString(),
                fileName = file.name
            )
            viewModel.uploadGoFiles(
                mutableListOf(goFile),
                roomInfo,
                { url: String? ->
                    mapMsg["mapUrl"] = url
                    sendImMessage(mapMsg)
                }
            ) {
                val text: CharSequence? = getString(R.string.data_upload_failed)
                if (!text.isNullOrEmpty() && activity != null) {
                    ToastUtils.show(activity!!, text)
                }
            }
            buildPreviewMessage(mapMsg)
        }
    }

    /**
     * Works only when the message exists in the database. A missing handle or total count is
     * stored as -1. The list row is replaced, by time, with the stored message object.
     */
    fun dealMessage(dealBean: ChatDealBean) {
        lifecycleScope.launch {
            val entity = ChatDaoRepository.findChatMessageEntityByTime(
                userInfo?.account,
                viewModel.themeDiscuss.muc,
                dealBean.timestamp
            ) ?: return@launch
            entity.chatMessage.handleCount = dealBean.handleCount ?: -1
            entity.chatMessage.totalCount = dealBean.totalCount ?: -1
            ChatDaoRepository.saveChatMessageEntity(entity)
            val index = adapter.data.map { it.time }.indexOf(entity.messageTime)
            if (index != -1) {
                adapter.data[index] = entity.chatMessage
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * The text is read on the main thread before the background save. A draft is written on every
     * pause, even when empty. The mentions are stored as JSON, or null when there are none.
     */
    override fun onPause() {
        val text = chatKeyBoardEditText.text.toString()
        GlobalScope.launch {
            ChatDaoRepository.saveDraftEntity(
                ChatDraftEntity(
                    viewModel.themeDiscuss.muc ?: "",
                    userInfo?.account ?: "",
                    text,
                    atMembersToJson(atMembers)
                )
            )
        }
        super.onPause()
    }

    /**
     * Every displayed message is saved again in a coroutine not tied to the fragment's lifecycle,
     * and countdowns are cleared, but only when the list is not empty. The active-room value is
     * kept when the user moved to another room.
     */
    override fun onDestroy() {
        if (!isEmptyList(adapter.data)) {
            MainScope().launch {
                for (message in adapter.data) {
                    ChatDaoRepository.saveChatMessageEntity(
                        ChatMessageEntity(userInfo?.account ?: "", message, message.time ?: 0L)
                    )
                }
            }
            viewModel.clearCountDown()
        }

        RxBus.getInstance().post(
            ChatEventRoomChanged(roomInfo)
        )

        if (!transferred)
            UserSession.getInstance().countdownValue = null

        super.onDestroy()
        // Subscriptions are released by the "singleChat" key or by event class.
        if (isSingleChat) RxBus.getInstance().unregister("singleChat")
        RxBus.getInstance().unregister(ChangeRedPointWay::class.java)
        RxBus.getInstance().unregister(ChatCallBackPacket::class.java)
        RxBus.getInstance().unregister(ChatTimeMessage::class.java)
    }

    /**
     * The menu depends on room type 3 and the subtype, and the collect entry reflects whether
     * collectNum is non-zero. Recall appears for every own message and, for others' messages, only
     * for managers outside talkType 3. The time limit is checked later in handleMessageDelete.
     */
    @SuppressLint("SetTextI18n")
    override fun onItemLongClick(
        contentView: View,
        view: View,
        itemViewWidth: Int, itemViewHeight: Int, position: Int,
        item: ChatMessage
    ): Boolean {
        when (view.id) {
            R.id.clReplyLayout,
            R.id.ivChatImageLayout,
            R.id.ivPlayVideo,
            R.id.rlContent -> {
                val collectAction =
                    if (item.collectNum == null || item.collectNum?.toInt() == 0) "btnCollectNot" else "btnCollected"
                val popupFlags: MutableList<String> = if (item.roomType == 3) {
                    when (item.subType?.toInt()) {
                        2, 8 -> mutableListOf("btnForward")
                        11 -> mutableListOf("btnCopy", collectAction, "btnReply")
                        else -> mutableListOf("btnCopy", "btnForward", "btnReply")
                    }
                } else {
                    when (item.subType?.toInt()) {
                        8 -> mutableListOf("btnForward")
                        2 -> mutableListOf("btnForward", collectAction, "btnReply")
                        10 -> mutableListOf("btnCopy", "btnForward", collectAction, "btnReply")
                        11 -> mutableListOf("btnCopy", collectAction, "btnReply")
                        else -> mutableListOf("btnCopy", "btnForward", collectAction, "btnReply")
                    }
                }

                if (!item.isMine) {
                    val member = viewModel.chatMember
                    if (member != null && member.hasManagerPower() && viewModel.themeDiscuss.talkType != 3) {
                        popupFlags.add("btnCallback")
                    }
                } else {
                    popupFlags.add("btnCallback")
                }
                showPopupMenu(
                    view = contentView,
                    item = item, popupFlags = popupFlags
                )
            }
            // Long-pressing another user's avatar adds them as a mention and appends "@name" and a
            // tab as plain text, without a span. Long-pressing one's own avatar returns false, so
            // the press is not consumed.
            R.id.head_image -> {
                if (item.isMine) return false
                val editable = chatKeyBoardEditText.text
                val atMember = AtMemberInfo(item.fromId, item.fromAccount, item.from)
                atMembers.add(atMember)
                chatKeyBoardEditText.setText(editable.toString() + "@" + atMember.userName + "\t")
                chatKeyBoardEditText.requestFocus()
                chatKeyBoardEditText.setSelection(chatKeyBoardEditText.text.length)
            }
        }
        return true
    }

    /**
     * The click listener is set again on each show so it uses the current item. Copy, reply and
     * recall are routed here.
     */
    private fun showPopupMenu(view: View, item: ChatMessage, popupFlags: List<String>) {
        chatPopupWindow.showOperateFlagItems(popupFlags)
        chatPopupWindow.showAtAnchor(getHostActivity(), view)
        chatPopupWindow.setPopItemClickListener { _, popItem ->
            val action = popItem.flag
            when (action) {
                "btnCopy" -> copyText(context, item.message)
                "btnReply" -> replyToMessage(item)
                "btnCallback" -> handleMessageDelete(item)
            }
        }
    }

    /**
     * The notice content is put unchanged into a small HTML page with 28px text and loaded with an
     * empty base URL. Zoom works by gesture, with the on-screen controls hidden. The time line is
     * username, report label and creation time, and it stays empty when username is null. The OK
     * button is click-debounced.
     */
    private fun showReportDialog(notice: DiscussReportNotice) {
        val dialogView = inflate(R.layout.dialog_discuss_report)
        val reportHtml = "<!DOCTYPE html><html><body><div style=\"font-size:28px;\">" +
                notice.content +
                "</div></body></html>"

        //初始化webView
        dialogView.findViewById<WebView>(R.id.webReportContent)
            .loadDataWithBaseURL("", reportHtml, "text/html", "utf-8", "")
        dialogView.findViewById<WebView>(R.id.webReportContent).scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        val webSettings = dialogView.findViewById<WebView>(R.id.webReportContent).settings
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = false
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false

        dialogView.findViewById<TextView>(R.id.tvReportTime).text = notice.username
            ?.let { it + getString(R.string.report_content) }
            ?.let { it + (notice.createTime ?: "") }

        val dialog = AlertDialog.Builder(getHostActivity()).setView(dialogView).show()
        dialogView.findViewById<Button>(R.id.okBtn).onClick(CLICK_INTERVAL) {
            dialog.dismiss()
        }
    }

    /**
     * A message that is not a reply gets a new model pointing at its own time. A message that is
     * itself a reply has its existing model changed in place, so the new reply keeps the earlier
     * replyTimestamp, and that message's own displayed reply header changes too.
     */
    private fun replyToMessage(item: ChatMessage) {
        val simpleMessage = item.simpleMessage
        replyLiveData.setValue(
            if (item.replyMessageModel == null) {
                ReplyMessageModel(
                    simpleMessage,
                    item.from,
                    item.fromId,
                    item.time
                )
            } else {
                item.replyMessageModel?.apply {
                    replyMessage = simpleMessage
                    replyMessageFromUser = item.from
                    replyMessageFromId = item.fromId
                }
            }
        )
        showSoftKeyBoard(chatKeyBoardEditText)
    }

    /**
     * Works on a copy stamped with the user's id. toggleEmojiAppraise sends removal when the user
     * has already appraised with it, and addition otherwise.
     */
    override fun onItemEmojiClick(appraiseInfo: ChatMessageEmojiAppraise, chatMsg: ChatMessage) {
        val appraise = appraiseInfo.copy()
        appraise.operateUserId = userInfo?.id
        toggleEmojiAppraise(appraise, chatMsg)
    }

    private fun toggleEmojiAppraise(
        appraise: ChatMessageEmojiAppraise,
        item: ChatMessage
    ) {
        val isRedo =
            item.isAppraised(appraise)
        viewModel.updateEmojiAppraise(
            appraise,
            !isRedo
        ) { }
    }

    /**
     * A null reference opens nothing. A non-numeric id is passed as null, and the last argument is
     * fixed at 2.
     */
    private fun openWorkPlanPage(item: ReferenceMessage?) {
        if (null != item)
            TaskRouter.openGoalDetailActivity(
                getHostActivity(),
                ToTypeOfTaskPageInfo(
                    item.taskId,
                    item.id?.toLongOrNull(),
                    item.mainId,
                    2
                )
            )
    }

    /**
     * Opens the detail page for the quote type. Unknown or null types open nothing.
     */
    private fun openQuotedReference(item: ChatMessage) {
        when (item.quoteMsg?.type) {
            "workReport" -> {
                TaskRouter.openWorkReportContainerPage(
                    getHostActivity(),
                    item.quoteMsg?.id?.toLong(),
                    true,
                    false
                )
            }
            "report" -> {
                TaskRouter.openTaskReportContainerPage(
                    getHostActivity(),
                    item.quoteMsg?.reportId,
                    0,
                    item.quoteMsg?.taskId,
                    item.quoteMsg?.reportUserId, false
                )
            }
            "task" -> TaskRouter.scanTaskDetailPage(
                getHostActivity(),
                item.quoteMsg?.id?.toLong(),
                false
            )
            "workPlan" -> openWorkPlanPage(item.quoteMsg)
            "approval" -> {
                TaskRouter.openApprovalDetailPage(
                    getHostActivity(), 1000,
                    item.quoteMsg?.id?.toLong(), true, false
                )
            }
        }
    }

}
