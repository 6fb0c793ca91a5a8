/*
 * Runs a chat room screen. It takes a ThemeDiscuss from the intent, or refetches it by id when
 * opened from a push, then builds the header, the member observer, the RxBus subscriptions and the
 * MultiChatFragment that shows the messages. It also registers as the listener of the shared
 * WebSocketHelper. Each socket text is sorted by its handle field in onMessage and sent as a
 * Message to the inner MessageHandler, which updates the online count, the online icon and the
 * fragment. viewModel.themeDiscuss is the state that most methods read and replace, while
 * onlineCount and currentAccount are written by socket callbacks and the member observer.
 */
package com.hp.goalgo.ui.im

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.event.Holder
import com.hp.common.event.MucIdHolder
import com.hp.common.event.TextHolder
import com.hp.common.model.entity.ChatDealBean
import com.hp.common.model.entity.ChatEnterRoom
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.common.model.entity.SocketKickOut
import com.hp.common.model.entity.SocketMessageEntity
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.model.entity.UserData
import com.hp.common.socket.SocketListener
import com.hp.common.socket.WebSocketHelper
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.loadAllTypeProfile
import com.hp.core.common.app.AppConfig
import com.hp.core.common.app.SettingKeys
import com.hp.core.common.manager.ActivityStack
import com.hp.core.rxbus.Priority
import com.hp.core.rxbus.RxBus
import com.hp.core.util.ViewUtils
import com.hp.core.widget.TextImageView
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.ChatRoomInfo
import com.hp.goalgo.viewmodel.ChatViewModel
import com.hp.task.component.Navigator
import view.TagTextView
import view.a

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts both as the screen and as the socket callback target; the two meet only through the handler
 * field.
 */
class ChatRoomActivity :
    GoActivity<ChatViewModel>(),
    SocketListener {

    // never set here; when true the back button also notifies the navigator
    private var isClosingRequested = false
    /**
     * Starts at 1, counting the current user; online-count replies overwrite it, online/offline
     * events add or subtract one, and onClose/onError set it back to 1.
     */
    private var onlineCount = 1
    /**
     * Read from the PARAMS_TYPE extra each time the fragment is built, and passed to it; onDestroy
     * uses it to decide whether to drop queued handler messages.
     */
    private var isPushPage = false
    /**
     * Process-wide helper, so its listener must be cleared when this screen goes away (see
     * onDestroy).
     */
    private val imManager = WebSocketHelper.getInstance()

    /**
     * Only talkType 3 rooms not opened from a push and with an empty createUser are rewritten, to
     * the part after the first '#'; every other case returns themeName unchanged.
     */
    private fun getThemeTitle(): String? {
        return if (viewModel.themeDiscuss.talkType == 3) {
            if (isPush) {
                viewModel.themeDiscuss.themeName
            } else {
                if (viewModel.themeDiscuss.createUser.isNullOrEmpty()) {
                    // Example: "alice#bob" splits to ["alice", "bob"] and yields "bob"; a name
                    // with no '#' gives one piece and is kept whole.
                    val split = viewModel.themeDiscuss.themeName?.split("#")
                    if (split != null && split.size > 1) {
                        split[1]
                    } else {
                        viewModel.themeDiscuss.themeName
                    }
                } else {
                    viewModel.themeDiscuss.themeName
                }
            }
        } else {
            viewModel.themeDiscuss.themeName
        }
    }

    /**
     * Wraps the current room and its member list in a ChatRoomInfo and puts the new fragment into
     * flContianer, replacing anything already there.
     */
    private fun showChatFragment(mucRelations: List<ChatMember>?) {
        isPushPage = intent.getBooleanExtra("PARAMS_TYPE", false)
        val fragment = MultiChatFragment.newInstance(
            ChatRoomInfo(
                viewModel.themeDiscuss,
                mucRelations
            ),
            isPushPage
        ).apply {
            // Kept so that MessageHandler can forward appraise, deal and enter-room events to the
            // fragment.
            chatFragment = this
        }
        val fragmentManager = supportFragmentManager
        if (fragment != null) {
            fragmentManager.beginTransaction().replace(R.id.flContianer,
                fragment).commit()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun observeMembers() {
        // Runs on each member list update: it stores the list on the room, and in talkType 3 rooms
        // it records the account of the member whose userId equals typeId as currentAccount.
        viewModel.chatMembersLive.observe(this, Observer<List<ChatMember>> {
            viewModel.themeDiscuss.mucPersonRelations = it
            if (viewModel.themeDiscuss.talkType == 3) {
                it.forEach { member ->
                    if (member.userId == viewModel.themeDiscuss.typeId) {
                        // onMessage compares online lists against this account to colour the
                        // online icon.
                        currentAccount = member.userAccount ?: ""
                    }
                }
            }
            val tvOnlineNum = findViewById<AppCompatTextView>(R.id.tvOnlineNum)
            // Shows 1 online until the socket reply arrives, because the real count comes only
            // from queryOnlineUser.
            tvOnlineNum.text = "1人在线  共${it.size}人"
            // Each new member list triggers a fresh online query, so the count follows membership
            // changes.
            syncMembersToIm()
        })
    }

    /**
     * Collects every member's account and asks the socket which of them are online; the reply
     * comes back through onMessage.
     */
    private fun syncMembersToIm() {
        val temps = mutableListOf<String>()
        viewModel.themeDiscuss.mucPersonRelations?.forEach {
            // A null account is sent as an empty string, so the list keeps one entry per member.
            temps.add(it.userAccount ?: "")
        }
        // The listener is set before the query so that the reply reaches this activity.
        imManager.setListener(this)
        imManager.queryOnlineUsers(temps, userInfo.account ?: "")
    }

    /**
     * The order matters: the title is rewritten before initView draws the header and the tag
     * title, and the member request only starts the load, whose result arrives later through
     * observeMembers.
     */
    private fun loadRoom(type: Int) {
        updateOnlineIcon()
        viewModel.loadChatMembers(viewModel.themeDiscuss.id)
        // Running this a second time on an already-split name changes nothing, since the result no
        // longer contains '#'.
        viewModel.themeDiscuss.themeName = getThemeTitle()
        initView(type)
        observeMembers()
        registerRxBus()
    }

    private fun registerRxBus() {
        // A RoomState holder that carries a room replaces themeDiscuss without redrawing the
        // header.
        RxBus.getInstance().subscribe(this, Holder::class.java) { holder ->
            val value = holder.value
            if (value is Holder.RoomState && value.themeDiscuss != null) {
                value.themeDiscuss?.let {
                    viewModel.themeDiscuss = it
                }
            }
        }
        // A TextHolder whose text matches this room's muc saves a draft on the IO dispatcher and
        // then finishes the screen on the main thread.
        RxBus.getInstance().subscribe(this, TextHolder::class.java) {
            if (it.text == viewModel.themeDiscuss.muc) {
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        // These returns leave only the IO block, so the activity still finishes
                        // when the account or muc is null.
                        val account = userInfo.account ?: return@withContext
                        val mucId = viewModel.themeDiscuss.muc ?: return@withContext
                        ChatDaoRepository.saveDraft(account, mucId)
                    }
                    withContext(Dispatchers.Main) {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Draws the toolbar, title, online label and room head. It adds the chat fragment only once,
     * so calling it again from onActivityResult leaves the existing fragment in place.
     */
    private fun initView(type: Int) {
        lifecycleScope.launch {
            // A non-empty cached head replaces the room profile before the image is loaded.
            val cache = ChatDaoRepository.getChatRoomHead(viewModel.themeDiscuss.muc)
            if (cache != null && cache.isNotEmpty()) {
                viewModel.themeDiscuss.profile = cache
            }
            withContext(Dispatchers.Main) {
                val ivRoomHead = findViewById<TextImageView>(R.id.ivRoomHead)
                loadAllTypeProfile(ivRoomHead,
                    viewModel.themeDiscuss.profile,
                    viewModel.themeDiscuss.themeName,
                    viewModel.themeDiscuss.talkType)
            }
        }
        val toolBar = findViewById<Toolbar>(R.id.toolBar)
        toolBar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_chat_room_back)
        // Back navigation also calls Navigator.returnToMain when isClosingRequested is true.
        toolBar.setNavigationOnClickListener {
            if (isClosingRequested) {
                Navigator.returnToMain(activity, 3)
            }
            onBackPressed()
        }
        setSupportActionBar(toolBar)
        // Opens the settings screen with request code 0x41; onActivityResult handles its result.
        findViewById<RelativeLayout>(R.id.rlMore).setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    ChatSettingActivity::class.java
                ).putExtra(
                    "PARAMS_BEAN",
                    viewModel.themeDiscuss as Serializable
                ).putExtra(
                    "PARAMS_TYPE",
                    viewModel.isOwnerMember()
                ), 0x41
            )
        }
        // The online label is shown only for talkType 4, 5 and 6.
        if (listOf(0x4, 0x5, 0x6).contains(viewModel.themeDiscuss.talkType)) {
            ViewUtils.show(findViewById<AppCompatTextView>(R.id.tvOnlineNum))
        } else {
            ViewUtils.hide(findViewById<AppCompatTextView>(R.id.tvOnlineNum))
        }
        if (listOf(0x4, 0x6).contains(viewModel.themeDiscuss.talkType)) {
            // Names longer than 13 characters are cut to the first 10 plus "...". Example: a
            // 15-character name shows 10 characters and "..."; a 13-character name is kept whole
            // with a trailing space.
            val title = if ((viewModel.themeDiscuss.themeName?.length ?: 0) > 0xd) {
                viewModel.themeDiscuss.themeName?.substring(0, 10) + "..."
            } else {
                (viewModel.themeDiscuss.themeName ?: "") + " "
            }
            // A single tag is added: the department mark for talkType 4 and the all-members mark
            // for talkType 6.
            val tags = ArrayList<a>()
            tags.add(
                a(
                    if (viewModel.themeDiscuss.talkType == 4) "部门" else "全员",
                    if (viewModel.themeDiscuss.talkType == 4) R.layout.chat_title_mark_dept else R.layout.chat_title_mark_all
                )
            )
            findViewById<TagTextView>(R.id.tvChatRoomName).i(title, tags)
        } else {
            findViewById<TagTextView>(R.id.tvChatRoomName).text = viewModel.themeDiscuss.themeName
        }
        // Only the first call with no attached fragments posts MucIdHolder("0") and builds the
        // fragment; onPause later posts "1".
        if (supportFragmentManager.fragments.isNullOrEmpty()) {
            RxBus.getInstance().post(MucIdHolder("0"))
            showChatFragment(mucRelations = viewModel.themeDiscuss.mucPersonRelations?.toList())
        }
    }

    /**
     * Used for the push path: it refetches the room by id, then either rebuilds themeDiscuss and
     * runs loadRoom(1), or shows a toast and closes the screen.
     */
    private fun loadMessages() {
        viewModel.loadMessageBean(null, viewModel.themeDiscuss.id, {
            viewModel.themeDiscuss = ThemeDiscuss(it)
            loadRoom(1)
        }, {
            Toast.makeText(this, getString(R.string.find_chat_room_fail), Toast.LENGTH_SHORT).show()
            finish()
        })
    }

    /**
     * The online icon appears only in talkType 3 rooms.
     */
    private fun updateOnlineIcon() {
        findViewById<AppCompatImageView>(R.id.ivOnline).visibility =
            if (viewModel.themeDiscuss.talkType == 3) View.VISIBLE else View.GONE
    }

    /**
     * Stays empty until the member list arrives, so online checks made earlier never match the
     * peer.
     */
    private var currentAccount = ""

    /**
     * Created with the activity, so handleMessage runs on the thread that built this activity.
     */
    private val handler = MessageHandler()

    override fun getLayoutContent(): Any = R.layout.activity_chat_room

    /**
     * JSONObject throws on text that is not a JSON object, and nothing here catches it. Handles
     * not listed below are ignored.
     */
    override fun onMessage(text: String) {
        val jsonObject = JSONObject(text)
        val socketMessageEntity = SocketMessageEntity(jsonObject)
        when (socketMessageEntity.handle) {
            "queryOnlineUser" -> {
                val onlineUsers = socketMessageEntity.customContent ?: ""
                val jsonCustom = JSONObject(onlineUsers)
                // customContent holds the array as a string under onlineUsers; a missing key
                // yields "", which JSONArray rejects by throwing.
                val array = jsonCustom.optString(
                    "onlineUsers"
                )
                val jsonArray = JSONArray(array)
                val message1 = Message.obtain()
                // obj becomes true only if the talkType 3 peer is in the list; otherwise it stays
                // null and the handler updates only the text.
                if (viewModel.themeDiscuss.talkType == 3) {
                    for (element in 0 until jsonArray.length()) {
                        if (jsonArray[element] == currentAccount) {
                            message1.obj = true
                            break
                        }
                    }
                }
                // The count is replaced by the list size; for example, 3 accounts gives "3人在线".
                onlineCount = jsonArray.length()
                message1.what = 1
                message1.arg1 = onlineCount
                handler.sendMessage(message1)
            }
            "userOnlineOrOffline" -> {
                val userSimpleInfo = UserData(JSONObject(
                    socketMessageEntity.customContent ?: ""))
                // Events about users who are not members of this room are dropped.
                if (!(viewModel.themeDiscuss.mucPersonRelations?.map { it.userAccount } ?: listOf())
                        .contains(userSimpleInfo.userAccount)
                ) return
                // Status 1 means online, any other value means offline. Example: a count of 3 and
                // a member going offline gives 2. The count can fall to 0 or below, and the
                // handler then shows 1.
                onlineCount =
                    if (userSimpleInfo.userOnlineStatus == 1) onlineCount + 1 else onlineCount - 1
                val message1 = Message.obtain()
                // The icon state is sent only when the talkType 3 peer itself changes.
                if (viewModel.themeDiscuss.talkType == 3 && userSimpleInfo.userAccount == currentAccount) {
                    message1.obj = userSimpleInfo.userOnlineStatus == 1
                }
                message1.what = 0
                message1.arg1 = onlineCount
                handler.sendMessage(message1)
            }
            "kickOutSession" -> {
                val out = socketMessageEntity.customContent?.let {
                    Gson().fromJson(it, SocketKickOut::class.java)
                }
                // Acts only when the kick-out token equals the socket helper's current token,
                // posting a Priority built from the SINGLE_LOGIN_OUT_SOCKET setting.
                if (out?.kickOutToken == WebSocketHelper.getInstance().token) {
                    RxBus.getInstance()
                        .post(
                            Priority(
                                AppConfig.getConfigValue<Int>(
                                    SettingKeys.SINGLE_LOGIN_OUT_SOCKET)!!))
                }
            }
            "enterRoom" -> {
                val chatEnterRoom = ChatEnterRoom(socketMessageEntity.noticeContent,
                    socketMessageEntity.userAccount?.toLongOrNull())
                val message1 = Message.obtain()
                message1.what = 6
                message1.obj = chatEnterRoom
                handler.sendMessage(message1)
            }
            "chatMessageAppraise" -> {
                val jsonObjectresponse = JSONObject(socketMessageEntity.customContent ?: "")
                // The status value travels as arg1 and is passed on to updateEmojiAppraise.
                val appraise = jsonObjectresponse.optInt("status")
                val jsonObjectresponseContent = jsonObjectresponse.optJSONObject("content")
                val result =
                    jsonObjectresponseContent?.let { Gson().fromJson(it.toString(), ChatMessageEmojiAppraise::class.java) }
                // Appraises are matched against the room's muc.
                if (result?.chatMessageJid != null && result.chatMessageJid == viewModel.themeDiscuss.muc) {
                    val message1 = Message.obtain()
                    message1.what = 3
                    message1.obj = result
                    message1.arg1 = appraise
                    handler.sendMessage(message1)
                }
            }
            "handle_message_appraise" -> {
                val dealMessage = socketMessageEntity.customContent?.let {
                    Gson().fromJson(it, ChatDealBean::class.java)
                }
                // Deal messages are matched on mucId against the room id, not its muc.
                if (dealMessage != null && dealMessage.mucId == viewModel.themeDiscuss.id) {
                    val message1 = Message.obtain()
                    message1.what = 4
                    message1.obj = dealMessage
                    handler.sendMessage(message1)
                }
            }
            "setMucRelationUserType" -> {
                // No room check is made here; the handler copies only userType onto currentMember.
                val dealMessage = socketMessageEntity.customContent?.let {
                    Gson().fromJson(it, ChatMember::class.java)
                }
                val message1 = Message.obtain()
                message1.what = 5
                message1.obj = dealMessage
                handler.sendMessage(message1)
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returns from settings can replace the room and the current member; members are then
        // reloaded and the header redrawn.
        if (resultCode == RESULT_OK && requestCode == 0x41) {
            data?.getParcelableExtra<ThemeDiscuss>("PARAMS_ANY")?.let {
                viewModel.themeDiscuss = it
            }
            data?.getParcelableExtra<ChatMember>("PARAMS_BEAN")?.let {
                viewModel.currentMember = it
            }
            viewModel.loadChatMembers(viewModel.themeDiscuss.id)
            initView(2)
        }
    }

    /**
     * On a socket close the count goes back to 1, and talkType 3 rooms also grey out the room
     * head; what 2 falls into the handler's online-count branch.
     */
    override fun onClose() {
        onlineCount = 1
        val message = Message.obtain()
        message.what = 2
        if (viewModel.themeDiscuss.talkType == 3) message.obj = false
        message.arg1 = onlineCount
        handler.sendMessage(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Queued handler messages are dropped only when the screen came in as a push page.
        if (isPushPage) {
            handler.removeCallbacksAndMessages(null)
        }
        isPushPage = false
        // The socket helper is a singleton; it must not keep this activity as its listener.
        if (imManager.listener === this) imManager.setListener(null)
    }

    override fun onPause() {
        // Posted before super.onPause, pairing with the "0" posted when the fragment is first
        // shown.
        RxBus.getInstance().post(MucIdHolder("1"))
        super.onPause()
    }

    /**
     * Same effect as onClose: the count resets to 1 and talkType 3 rooms show offline.
     */
    override fun onError(exception: Exception?) {
        onlineCount = 1
        val message = Message.obtain()
        if (viewModel.themeDiscuss.talkType == 3) message.obj = false
        message.what = 2
        message.arg1 = onlineCount
        handler.sendMessage(message)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without a PARAMS_BEAN extra nothing is loaded; a push entry refetches the room and calls
        // ActivityStack with this class, while other entries use the passed room directly.
        intent.getParcelableExtra<ThemeDiscuss>("PARAMS_BEAN")
            ?.let {
                viewModel.themeDiscuss = it
                if (isPush) {
                    loadMessages()
                    ActivityStack.getLazyInstance()
                        .finishActivityList(ChatRoomActivity::class.java)
                    ActivityStack.getLazyInstance()
                        .finishActivity(ChatRoomActivity::class.java, false)
                } else loadRoom(0)
            }
    }

    /**
     * Null until showChatFragment runs, so events handled before then are dropped by the safe
     * calls.
     */
    private var chatFragment: MultiChatFragment? = null

    // what: 3 appraise, 4 deal, 5 user type, 6 enter room, otherwise online count
    @SuppressLint("HandlerLeak")
    inner class MessageHandler : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // what 3, 4, 5 and 6 carry typed payloads; 0, 1 and 2 fall to the else branch, which
            // refreshes the online display.
            when (msg.what) {
                3 -> {
                    (msg.obj as? ChatMessageEmojiAppraise)?.let { chatMessageEmojiAppraise ->
                        chatFragment?.updateEmojiAppraise(chatMessageEmojiAppraise,
                            msg.arg1)
                    }
                }
                4 -> {
                    (msg.obj as? ChatDealBean)?.let { chatDealBean ->
                        chatFragment?.dealMessage(chatDealBean)
                    }
                }
                5 -> {
                    (msg.obj as? ChatMember)?.let { member ->
                        viewModel.currentMember?.userType = member.userType
                    }
                }
                6 -> {
                    (msg.obj as? ChatEnterRoom)?.let { chatEnterRoom ->
                        chatFragment?.onUserEnterRoom(chatEnterRoom)
                    }
                }
                else -> {
                    val tvOnlineNum = findViewById<AppCompatTextView>(R.id.tvOnlineNum)
                    // Values of 0 or less show as 1. The total reads the current member LiveData
                    // and shows "null" before the first load.
                    val mark = if (msg.arg1 > 0) msg.arg1 else 1
                    tvOnlineNum.text = "${mark}人在线  共${viewModel.chatMembersLive.value?.size}人"
                    // Without a Boolean state only the text changes, and the icon and filter stay
                    // as they were.
                    if (msg.obj == null) return@handleMessage
                    // Saturation 1 keeps the room head in colour; 0 makes it grey.
                    val colorMatrix = ColorMatrix()
                    when (msg.obj) {
                        is Boolean -> {
                            if (msg.obj == true) {
                                colorMatrix.setSaturation(1f)
                                findViewById<AppCompatImageView>(
                                    R.id.ivOnline).setImageResource(R.drawable.ic_roomhead_online_checked)
                            } else {
                                colorMatrix.setSaturation(0f)
                                findViewById<AppCompatImageView>(
                                    R.id.ivOnline).setImageResource(
                                    R.drawable.ic_roomhead_online_normal)
                            }
                        }
                    }
                    val colorMatrixColorFilter = ColorMatrixColorFilter(colorMatrix)
                    findViewById<TextImageView>(R.id.ivRoomHead).colorFilter = colorMatrixColorFilter
                }
            }
        }
    }

    /**
     * Resolved on first use; syncMembersToIm and the draft save read its account.
     */
    private val userInfo by lazy {
        Navigator.getCurrentUser()
    }

    // opened from a push when SOURCE_TYPE carries true
    private val isPush by lazy {
        // True only when SOURCE_TYPE holds a Boolean true; a missing extra or any other type gives
        // false.
        val extra = if (intent.hasExtra("SOURCE_TYPE")) {
            intent.getSerializableExtra("SOURCE_TYPE") as? Boolean
        } else {
            null
        }
        extra ?: false
    }
}
