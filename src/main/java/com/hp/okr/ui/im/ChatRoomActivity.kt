/*
 * Hosts one group chat room: it takes a ThemeDiscuss from the launch intent, loads its members
 * through ImViewModel, fills the toolbar (avatar, name with tag, online count, online icon) and
 * embeds a single MultiChatFragment. When the intent marks the room as coming from a push, the
 * room is first reloaded from the server by id. Each member list that arrives triggers a WebSocket
 * online query. Socket callbacks parse the JSON and post Message objects to MessageHandler, which
 * updates the toolbar or forwards the data to the fragment. viewModel.themeDiscuss, onLineCount
 * and currentAccount are shared by the view code, the socket callbacks and the handler.
 */
package com.hp.okr.ui.im

import android.annotation.SuppressLint
import android.content.Context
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
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.event.Holder
import com.hp.common.event.MucIdHolder
import com.hp.common.event.TextHolder
import com.hp.common.model.entity.ChatDealBean
import com.hp.common.model.entity.ChatEnterRoom
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ChatMessageEmojiAppraise
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.SocketKickOut
import com.hp.common.model.entity.SocketMessageEntity
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.model.entity.UserData
import com.hp.common.socket.SocketListener
import com.hp.common.socket.WebSocketHelper
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.loadAllTypeProfile
import com.hp.core.common.app.AppConfig
import com.hp.core.common.config.ConfigKey
import com.hp.core.rxbus.Priority
import com.hp.core.rxbus.RxBus
import com.hp.core.widget.TextImageView
import com.hp.okr.R
import com.hp.okr.model.entity.ChatRoomInfo
import com.hp.okr.viewmodel.ImViewModel
import com.hp.task.component.Navigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable
import com.hp.common.ui.DialogItem
import view.TagTextView
import com.hp.core.util.hide
import com.hp.core.util.show

/**
 * Implements SocketListener so that the WebSocketHelper singleton delivers onMessage, onClose and
 * onError here once joinChatSocket registers this activity as its listener.
 */
class ChatRoomActivity : GoActivity<ImViewModel>(), SocketListener {
    /**
     * Process-wide singleton: the listener set on it outlives this activity unless onDestroy
     * clears it.
     */
    private val socketManager = WebSocketHelper.getInstance()
    private val userInfo: OrganizationMember by lazy { Navigator.getCurrentUser() }
    private var chatFragment: MultiChatFragment? = null
    /**
     * Account of the member whose userId equals themeDiscuss.typeId in talkType 3 rooms; stays
     * empty until members are observed, and decides whether a socket status change touches the
     * ivOnline icon.
     */
    private var currentAccount = ""
    /**
     * Set from the Boolean PARAMS_ANY extra; makes the toolbar back arrow return to the main
     * screen before going back.
     */
    private var fromTask = false
    /**
     * SOURCE_TYPE is only put by startWithSourceType; a missing extra or a value that is not a
     * Boolean gives false.
     */
    private val isPush: Boolean by lazy {
        if (intent.hasExtra("SOURCE_TYPE")) intent.getSerializableExtra("SOURCE_TYPE") as? Boolean
                ?: false
        else false
    }

    /**
     * Only a talkType 3 room that was not opened from a push and has an empty createUser gets a
     * shortened name: themeName is split on '#' and the second segment is used, so "a#b" gives "b"
     * and "a#b#c" also gives "b", while "abc" stays "abc"; every other case returns themeName
     * unchanged, including null.
     */
    private fun getRoomName(): String? {
        return if (viewModel.themeDiscuss.talkType == 3) {
            if (isPush) {
                viewModel.themeDiscuss.themeName
            } else {
                if (viewModel.themeDiscuss.createUser.isNullOrEmpty()) {
                    if (viewModel.themeDiscuss.themeName != null) {
                        val nameList = viewModel.themeDiscuss.themeName!!.split("#")
                        if (nameList.size > 1) {
                            nameList[1]
                        } else {
                            viewModel.themeDiscuss.themeName
                        }
                    } else {
                        viewModel.themeDiscuss.themeName
                    }
                } else {
                    viewModel.themeDiscuss.themeName
                }
            }
        } else viewModel.themeDiscuss.themeName
    }

    /**
     * Result of ChatSettingActivity, which initRoomView starts with request code 65; an updated
     * theme and member replace the view model's copies, then members reload and the header is
     * redrawn without recreating the fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == RESULT_OK && requestCode == 65) {
            data?.getParcelableExtra<ThemeDiscuss>("PARAMS_ANY")?.let{ viewModel.themeDiscuss = it }
            data?.getParcelableExtra<ChatMember>("PARAMS_BEAN")?.let{ viewModel.chatMember = it }
            viewModel.loadChatMembers(viewModel.themeDiscuss.id)
            initRoomView()
        }
    }

    /**
     * Also reads PARAMS_TYPE into paramsType, which onDestroy later checks; replace plus commit
     * schedules the fragment asynchronously into fl_fragment.
     */
    private fun showChatFragment(list: List<ChatMember>?) {
        paramsType = intent.getBooleanExtra("PARAMS_TYPE", false)
        val roomInfo = ChatRoomInfo(
                viewModel.themeDiscuss,
                list)

        chatFragment = MultiChatFragment.newInstance(roomInfo, paramsType)

        chatFragment?.let { fragment ->
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fl_fragment, fragment)
                commit()
            }
        }
    }

    override fun getLayoutContent(): Any = R.layout.activity_chat_room

    /**
     * Without a PARAMS_BEAN theme nothing is initialised: no members, no header, no fragment and
     * no bus subscriptions.
     */
    override fun initData(savedInstanceState: Bundle?) {
        fromTask = intent.getBooleanExtra("PARAMS_ANY", false)
        intent.getParcelableExtra<ThemeDiscuss>("PARAMS_BEAN")?.also { theme ->
            viewModel.themeDiscuss = theme
            // For a push the intent theme is only used for its id; the success callback rebuilds
            // themeDiscuss from the loaded result and runs the same setup as the other branch,
            // while failure shows a toast and closes the screen.
            if (isPush) {
                viewModel.loadMessage(
                        null,
                        viewModel.themeDiscuss.id,
                        {
                            viewModel.themeDiscuss = ThemeDiscuss(it)
                            updateOnlineIcon()
                            viewModel.loadChatMembers(viewModel.themeDiscuss.id)
                            // 设置房间名称
                            viewModel.themeDiscuss.themeName = getRoomName()
                            initRoomView()
                            observeMembers()
                            registerRxBus()
                        },
                        {
                            Toast.makeText(this, getString(R.string.find_chat_room_fail), Toast.LENGTH_SHORT).apply {
                                show()
                            }
                            finish()
                        }
                )
            } else {
                updateOnlineIcon()
                viewModel.loadChatMembers(viewModel.themeDiscuss.id)
                // 设置房间名称
                viewModel.themeDiscuss.themeName = getRoomName()
                initRoomView()
                observeMembers()
                registerRxBus()
            }
        }
    }

    //观察 成员
    @SuppressLint("SetTextI18n")
    private fun observeMembers() {
        // Runs for every member list the LiveData emits: stores it on the theme, finds
        // currentAccount, shows a provisional count and sends a fresh online query, so each reload
        // of members re-queries the socket.
        viewModel.chatMembers.observe(this, Observer { list ->
            viewModel.themeDiscuss.mucPersonRelations = list
            if (viewModel.themeDiscuss.talkType == 3) {
                list.forEach {
                    if (it.userId == viewModel.themeDiscuss.typeId)
                        currentAccount = it.userAccount ?: ""
                }
            }
            // Provisional text only; the reply to the online query replaces it through
            // MessageHandler.
            var onlineText = "1人在线"
            onlineText += "  共${list.size}人"
            findViewById<AppCompatTextView>(R.id.tvOnlineNum).apply {
                text = onlineText
            }
            joinChatSocket()
        })

    }

    /*
    *查询在线信息
    */
    private fun joinChatSocket() {
        // Collects each member's userAccount, with a null account sent as an empty string, so the
        // server can report which of them are online.
        val accessTokens = ArrayList<String>()
        viewModel.themeDiscuss.mucPersonRelations?.forEach {
            accessTokens.add(it.userAccount ?: "")
        }
        // The listener is set before the query so that the queryOnlineUser reply reaches onMessage
        // of this activity.
        socketManager.setListener(this@ChatRoomActivity)
        // 查询在线人数
        socketManager.queryOnlineUsers(accessTokens, userInfo.account ?: "")
    }


    private fun registerRxBus() {
        // A RoomState event only swaps the theme object; the header views are not redrawn here.
        RxBus.getInstance().subscribe(this, Holder::class.java) { refresh ->
            refresh.value.apply {
                if (this is Holder.RoomState) themeDiscuss?.let { viewModel.themeDiscuss = it }
            }
        }
        // 保存草稿后关闭页面
        RxBus.getInstance().subscribe(this, TextHolder::class.java) {
            // A TextHolder carrying this room's muc saves the draft on the IO dispatcher and then
            // finishes on the main dispatcher; if the account or muc is null the save is skipped
            // but the screen still closes.
            if (it.text == viewModel.themeDiscuss.muc) {
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        val currentLoginId = userInfo.account
                        ChatDaoRepository.saveDraft(currentLoginId ?: return@withContext, viewModel.themeDiscuss.muc ?: return@withContext)
                    }
                    withContext(Dispatchers.Main) {
                        finish()
                    }
                }

            }

        }
    }


    @SuppressLint("SetTextI18n")
    private fun initRoomView() {
        // A cached room head from ChatDaoRepository overrides the theme profile only when it is
        // non-empty; the avatar is then drawn on the main dispatcher.
        lifecycleScope.launch {
            val profile = ChatDaoRepository.getChatRoomHead(viewModel.themeDiscuss.muc)
            if (!profile.isNullOrEmpty()) {
                viewModel.themeDiscuss.profile = profile
            }
            withContext(Dispatchers.Main) {
                val head = findViewById<TextImageView>(R.id.ivRoomHead)
                head.loadAllTypeProfile(viewModel.themeDiscuss.profile, viewModel.themeDiscuss.themeName,
                        viewModel.themeDiscuss.talkType)
            }
        }
        findViewById<Toolbar>(R.id.toolBar).apply {
            setNavigationIcon(ContextCompat.getDrawable(this@ChatRoomActivity, R.drawable.arrow_left))
            setNavigationOnClickListener {
                // Returning to main does not stop onBackPressed, which still runs afterwards.
                if (fromTask) {
                    Navigator.returnToMain(this@ChatRoomActivity, 3)
                }
                onBackPressed()
            }
            applyImmersionBarToToolbar(this)
        }
        findViewById<RelativeLayout>(R.id.rlMore).apply {
            setOnClickListener {
                // Request code 65 must match the check in onActivityResult; PARAMS_TYPE tells the
                // settings screen whether the user owns the room.
                startActivityForResult(
                        Intent(this@ChatRoomActivity, ChatSettingActivity::class.java)
                                .putExtra("PARAMS_BEAN", viewModel.themeDiscuss as Serializable)
                                .putExtra("PARAMS_TYPE", viewModel.isOwner()),
                        65)
            }
        }

        // The online count is shown only for talkType 4, 5 and 6 and hidden otherwise.
        val show = listOf(4, 5, 6)
        if (show.contains(viewModel.themeDiscuss.talkType))
            show(findViewById<AppCompatTextView>(R.id.tvOnlineNum))
        else hide(findViewById<AppCompatTextView>(R.id.tvOnlineNum))

        // For talkType 4 and 6 the name gets a tag: a name longer than 13 characters is cut to its
        // first 10 plus "...", so a 15-character name shows 10 characters and "...", while a
        // 13-character name is kept and followed by a space before the tag.
        if (listOf(4, 6).contains(viewModel.themeDiscuss.talkType)) {
            val maxNameLength = 13
            val shortNameLength = 10
            val name =
                    if ((viewModel.themeDiscuss.themeName?.length ?: 0) > maxNameLength) viewModel.themeDiscuss.themeName?.substring(0, shortNameLength) + "..."
                    else (viewModel.themeDiscuss.themeName ?: "") + " "

            val tagText = if (viewModel.themeDiscuss.talkType == 4) getString(R.string.assigned_by_me) else getString(R.string.full)
            val tagLayout = if (viewModel.themeDiscuss.talkType == 4) R.layout.view_tag_assigned else R.layout.view_tag_full

            val tagTextView = findViewById<TagTextView>(R.id.tvChatRoomName)

            tagTextView.setTags(
                    name,
                    arrayListOf(DialogItem(tagText, tagLayout))
            )
        } else {
            findViewById<TagTextView>(R.id.tvChatRoomName).text = viewModel.themeDiscuss.themeName
        }

        // Only the first call finds no fragments, so later calls from onActivityResult keep the
        // existing chat fragment; MucIdHolder("0") is posted just before it is created, and
        // onPause posts "1".
        if (supportFragmentManager.fragments.isNullOrEmpty()) {
            RxBus.getInstance().post(MucIdHolder("0"))
            showChatFragment(viewModel.themeDiscuss.mucPersonRelations?.toList())
        }

    }

    /**
     * The online/offline icon exists only for talkType 3 rooms.
     */
    private fun updateOnlineIcon() {
        val ivOnline: AppCompatImageView = findViewById(R.id.ivOnline)
        ivOnline.visibility = if (viewModel.themeDiscuss.talkType == 3) View.VISIBLE else View.GONE
    }

    private var paramsType: Boolean = false

    /**
     * Built in a field initializer during activity construction on the main thread, so the
     * no-argument Handler binds to the main looper and all view updates here run on it. what 3 to
     * 6 forward data to the fragment or the member, and every other code (0 status change, 1 query
     * reply, 2 close or error) refreshes the count and the icon.
     */
    @SuppressLint("HandlerLeak")
    inner class MessageHandler : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                3 -> {
                    (msg.obj as? ChatMessageEmojiAppraise)?.let {
                        chatFragment?.updateEmojiAppraise(it, msg.arg1)
                    }
                }

                4 -> {
                    (msg.obj as? ChatDealBean)?.let {
                        chatFragment?.dealMessage(it)
                    }
                }
                5 -> {
                    (msg.obj as? ChatMember)?.let {
                        viewModel.chatMember?.userType = it.userType
                    }
                }
                6 -> {
                    (msg.obj as? ChatEnterRoom)?.let {
                        chatFragment?.onMemberEnterRoom(it)
                    }
                }
                else -> {
                    // A count of zero or less is shown as 1; the total is the size of the current
                    // member list, or null before any list has arrived.
                    findViewById<AppCompatTextView>(R.id.tvOnlineNum).text =
                            String.format(getString(R.string.chat_online_person),
                                    msg.arg1.takeIf { it > 0 } ?: 1, viewModel.chatMembers.value?.size)
                    // A null obj leaves the icon and avatar filter as they were; true restores
                    // full colour with the online icon, false greys the avatar with saturation 0;
                    // any other object applies the identity ColorMatrix.
                    msg.obj?.let {
                        val saturation = ColorMatrix() // 灰度
                        if (it is Boolean) {
                            if (it) {
                                saturation.setSaturation(1f)
                                findViewById<AppCompatImageView>(R.id.ivOnline).setImageResource(R.drawable.ic_on_line)
                            } else {
                                saturation.setSaturation(0f)
                                findViewById<AppCompatImageView>(R.id.ivOnline).setImageResource(R.drawable.ic_off_line)
                            }
                        }
                        val filter = ColorMatrixColorFilter(saturation)

                        findViewById<TextImageView>(R.id.ivRoomHead).colorFilter = filter // 设置灰度
                    }
                }

            }
        }
    }

    /**
     * Text that is not a JSON object makes the JSONObject constructor throw JSONException out of
     * this method; a null or unknown handle does nothing.
     */
    override fun onMessage(text: String) {
        (JSONObject(text).let { SocketMessageEntity(it) }).let {
            it.handle?.let { handle ->
                when (handle) {
                    "userOnlineOrOffline" -> {
                        UserData(
                                JSONObject(it.customContent ?: "")
                        ).let { data ->
                            val accounts = viewModel.themeDiscuss.mucPersonRelations?.map { member -> member.userAccount }
                                    ?: emptyList()
                            // Status changes of accounts outside this room are dropped; the return
                            // leaves onMessage entirely.
                            if (!accounts.contains(data.userAccount)) return
                            // Status 1 adds one and any other status subtracts one, so a count of
                            // 3 becomes 2 when a member goes offline.
                            when (data.userOnlineStatus) {
                                1 -> onLineCount++
                                else -> onLineCount--
                            }
                            val message = Message.obtain()
                            // obj is set only when the counterpart of a talkType 3 room changes
                            // state; otherwise it stays null and the handler updates only the
                            // text.
                            if (viewModel.themeDiscuss.talkType == 3) {
                                if (data.userAccount == currentAccount) {
                                    message.obj = when (data.userOnlineStatus) {
                                        1 -> true
                                        else -> false
                                    }
                                }
                            }
                            message.what = 0
                            message.arg1 = onLineCount
                            handler.sendMessage(message)
                        }
                    }

                    "queryOnlineUser" -> {
                        // The onlineUsers string is parsed as a JSON array whose length replaces
                        // onLineCount; obj becomes true only if currentAccount is listed, and is
                        // otherwise left null rather than set to false.
                        val onlineAccounts = JSONObject(it.customContent ?: "")
                                .optString("onlineUsers")
                        JSONArray(onlineAccounts).let { list ->
                            val message = Message.obtain()
                            if (viewModel.themeDiscuss.talkType == 3) {
                                for (i: Int in 0 until list.length()) {
                                    if (list.get(i) == currentAccount) {
                                        message.obj = true
                                        break
                                    }
                                }
                            }
                            onLineCount = list.length()
                            message.what = 1
                            message.arg1 = onLineCount
                            handler.sendMessage(message)

                        }

                    }
                    "chatMessageAppraise" -> {
                        // status travels as arg1 to updateEmojiAppraise; only appraisals whose
                        // chatMessageJid equals this room's muc are forwarded.
                        val payload = JSONObject(it.customContent ?: "")
                        val status = payload.optInt("status")

                        (payload.optJSONObject("content")?.run {
                            Gson().fromJson(this.toString(),
                                    ChatMessageEmojiAppraise::class.java)
                        })?.let { data ->
                            if (data.chatMessageJid != null && data.chatMessageJid == viewModel.themeDiscuss.muc) {
                                val message = Message.obtain()
                                message.what = 3
                                message.obj = data
                                message.arg1 = status
                                handler.sendMessage(message)
                            }

                        }
                    }
                    "handle_message_appraise" -> {
                        (it.customContent)?.run {
                            // Forwarded only when the bean's mucId equals this room's id.
                            Gson().fromJson(this, ChatDealBean::class.java)
                        }?.let { data ->
                            if (data.mucId == viewModel.themeDiscuss.id) {
                                val message = Message.obtain()
                                message.what = 4
                                message.obj = data
                                handler.sendMessage(message)
                            }
                        }
                    }

                    "setMucRelationUserType" -> {
                        // Not filtered by room; a null content gives a null obj, which the
                        // handler's safe cast ignores.
                        val data = (it.customContent)?.run {
                            Gson().fromJson(this, ChatMember::class.java)
                        }
                        val message = Message.obtain()
                        message.what = 5
                        message.obj = data
                        handler.sendMessage(message)
                    }

                    "enterRoom" -> {
                        // userAccount is parsed as a Long, and a value that is not numeric becomes
                        // null.
                        ChatEnterRoom(it.noticeContent, it.userAccount?.toLongOrNull()).let { data ->

                            val message = Message.obtain()
                            message.what = 6
                            message.obj = data
                            handler.sendMessage(message)
                        }
                    }

                    "kickOutSession" -> {
                        // Only a kick-out naming this connection's token posts a Priority event,
                        // carrying the number configured under SINGLE_LOGIN_OUT_SOCKET.
                        val data = it.customContent?.run {
                            Gson().fromJson(this, SocketKickOut::class.java)
                        }
                        if (data?.kickOutToken == WebSocketHelper.getInstance().token) {
                            RxBus.getInstance().post(Priority((AppConfig.getConfigValue<Any>(ConfigKey.SINGLE_LOGIN_OUT_SOCKET)!! as Number).toInt()))
                        }
                    }
                }
                // Makes the let block end in Unit whatever the when branch produced.
                Unit
            }

        }
    }


    /**
     * A closed socket resets the count to 1; what 2 falls into the handler's else branch, and
     * talkType 3 rooms also show the offline icon.
     */
    override fun onClose() {
        onLineCount = 1
        val message = Message.obtain()
        message.what = 2
        if (viewModel.themeDiscuss.talkType == 3) message.obj = false
        message.arg1 = 1
        handler.sendMessage(message)
    }


    /**
     * Same reset as onClose, so a socket error and a clean close look identical on screen.
     */
    override fun onError(e: Exception?) {
        onLineCount = 1
        val message = Message.obtain()
        if (viewModel.themeDiscuss.talkType == 3) message.obj = false
        message.what = 2
        message.arg1 = 1
        handler.sendMessage(message)
    }

    /**
     * Declared after the callbacks that use it, but initialised during construction, before any
     * callback can run.
     */
    private val handler: MessageHandler = MessageHandler()

    //在线人数
    private var onLineCount = 1

    /**
     * Pending handler messages are removed only when the room was opened with PARAMS_TYPE true.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (paramsType) {
            handler.removeCallbacksAndMessages(null)
        }
        paramsType = false
        // The socket helper is a singleton; it must not keep this activity as its listener.
        if (socketManager.listener === this) socketManager.setListener(null)
    }

    /**
     * Posted before the superclass call; the "1" pairs with the "0" posted when the chat fragment
     * is created.
     */
    override fun onPause() {
        RxBus.getInstance().post(MucIdHolder("1"))
        super.onPause()
    }

    companion object {

        /**
         * A null theme starts nothing; PARAMS_ANY here is the task flag that initData reads into
         * fromTask.
         */
        fun start(context: Context, theme: ThemeDiscuss?,
                  paramsType: Boolean,
                  isTaskFrom: Boolean
        ) {
            if (theme == null) return
            context.startActivity<ChatRoomActivity>(
                "PARAMS_BEAN" to theme,
                "PARAMS_TYPE" to paramsType,
                "PARAMS_ANY" to isTaskFrom
            )
        }

        /**
         * The only starter that puts SOURCE_TYPE, so only it can make isPush true and trigger the
         * server reload in initData.
         */
        fun startWithSourceType(context: Context, theme: ThemeDiscuss?,
                                paramsType: Boolean,
                                sourceType: Boolean,
                                isTaskFrom: Boolean
        ) {
            if (theme == null) return
            context.startActivity<ChatRoomActivity>(
                    "PARAMS_BEAN" to theme,
                    "PARAMS_TYPE" to paramsType,
                    "SOURCE_TYPE" to sourceType,
                    "PARAMS_ANY" to isTaskFrom
            )
        }

        /**
         * Adds a file path and a remark to the usual extras; paramsType and isTaskFrom default to
         * false.
         */
        fun startWithRemark(context: Context, theme: ThemeDiscuss?, path: String?, remark: String, paramsType: Boolean = false, isTaskFrom: Boolean = false) {
            if (theme == null) return
            context.startActivity<ChatRoomActivity>(
                "PARAMS_BEAN" to theme,
                "PARAMS_FILE_PATH" to path,
                "PARAMS_TYPE" to paramsType,
                "PARAMS_ANY" to isTaskFrom,
                "PARAMS_STRING" to remark
            )
        }

    }
}
