/*
 * Shows a searchable list of conversations and shares into the one the user picks, either the file
 * paths passed in at start or a chat message found in WeakCache. loadData pages rows in from
 * HomeViewModel, and bindItem renders each row and opens a confirm dialog on tap. For files,
 * sendFilesWithRemark joins the room and sets roomInfo and mucChat, then sends an optional remark,
 * and shareFilesToGroup uploads each file through sendFilesToRoom. Those sends then reach the room
 * and each member through sendToMucRoom and sendToMembers. For a cached message, the tap handler
 * copies and restamps it, stores it locally and sends it to the room, then returns a sent flag.
 * initData must run before any tap, and roomInfo must be set before any payload is built.
 */
package com.hp.okr.ui.main.message.messagelist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.emoji.text.EmojiCompat
import com.google.gson.Gson
import com.hp.common.api.chat.ChatMessageEntity
import com.hp.common.dao.ChatDao
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.model.entity.RelationMessageInfo
import com.hp.common.model.entity.RelaunchSmackChat
import com.hp.common.model.entity.ShareChatType
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.NoticeDialog
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.util.compressImages
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util.loadAllTypeProfile
import com.hp.common.util2.WeakCache
import com.hp.core.util.bindListState
import com.hp.core.util.isEmail
import com.hp.core.util.isPhone
import com.hp.core.util2.Logger
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.im.ImManager
import com.hp.okr.model.entity.ChatRoomInfo
import com.hp.okr.model.entity.ShareMutiparms
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.ui.main.message.itemview.ShareRemarkView
import com.hp.okr.viewmodel.HomeViewModel
import com.hp.okr.viewmodel.ImViewModel
import com.hp.okr.widget.toast.CustomToast
import com.hp.task.component.Navigator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.UUID
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smackx.muc.MultiUserChat
import org.json.JSONArray
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show

/**
 * A list screen whose rows are ShareMutiparms; bindItem handles both a row that holds a
 * conversation (messageBean) and one that holds only a search result (screenMessageBean).
 */
class ShareContactActivity : GoListActivity<HomeViewModel, ShareMutiparms>() {

    /**
     * Resolved on first use; throws IllegalArgumentException when the session has no user, so
     * every send path fails at that point while logged out.
     */
    private val userInfo: UserInfo by lazy {
        UserSession.getInstance().userInfo ?: throw IllegalArgumentException("chat user info is null")
    }

    /**
     * Read once from WeakCache under KEY_CHAT_MESSAGE; when it is non-null, tapping a row forwards
     * this message instead of sharing files, and a missing entry or another type gives null
     * through the safe cast.
     */
    private val chatMessage: ChatMessage? by lazy {
        WeakCache.getInstance()?.get("KEY_CHAT_MESSAGE") as? ChatMessage
    }

    /**
     * Built directly from the application; used for uploads, typed member messages, opening
     * windows and loading a conversation by id.
     */
    private val imViewModel: ImViewModel by lazy {
        ImViewModel(mActivity.application)
    }

    /**
     * Paths read from the start intent in initData; the same list goes to every dialog and to each
     * file send.
     */
    private val imagePaths = arrayListOf<String>()
    /**
     * Latest search box text; loadData compares it with the query captured when the request began,
     * so that late responses are dropped.
     */
    private var searchText = ""
    /**
     * Passed unchanged as the filter argument of loadMessages.
     */
    private var filterKeyword: String? = null
    /**
     * Created in initData and disposed in onDestroy, so onDestroy needs initData to have run.
     */
    protected lateinit var disposables: CompositeDisposable

    /**
     * Set by joinMucRoom; sendToMucRoom and the forward path send nothing while it is null.
     */
    private var mucChat: MultiUserChat? = null
    /**
     * True when the forwarded message targets the room it came from; it becomes the PARAMS_ID
     * result extra and decides whether the copy is cached under PARAMS_BEAN.
     */
    private var messageSent = false
    /**
     * Assigned in sendFilesWithRemark after the join succeeds; buildMessageParams and
     * sendToMembers read it, so calling them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var roomInfo: ChatRoomInfo
    /**
     * Obtained in initData before the first load; every join, chat lookup and send goes through
     * it.
     */
    private lateinit var smackApiManager: ImManager

    /**
     * Caches one private chat per member account and is filled lazily in sendToMembers; a stored
     * null counts as missing and is looked up again on the next send.
     */
    private val chatsByAccount = HashMap<String, Chat?>()

    /**
     * Builds the shared payload for a room message from roomInfo and the session user. roomType 0
     * or 1 gives "project", 2 gives "task" and 3 gives "personal"; the sender fields and the
     * current epoch millis are added, and the map has no "to" key.
     */
    fun buildMessageParams(
        subType: Int,
        message: String? = null,
        type: Int = 2,
        spareId: Long? = null,
        spareName: String? = null,
        spareContent: String? = null
    ): Map<String, Any?> {
        val spareType = when (roomInfo.roomType) {
            0, 1 -> "project"
            2 -> "task"
            3 -> "personal"
            else -> ""
        }
        // An explicit spareId wins; otherwise the room's own spareId is used.
        val finalSpareId = spareId ?: roomInfo.spareId
        var finalMessage: Any? = message

        // For subType 7 the message must be a JSON array of task references;
        // [{"taskId":5,"taskName":"A"}] becomes one RelationMessageInfo(5, "A"), and text that is
        // not a JSON array makes JSONArray throw JSONException.
        if (subType == 7) {
            val messageArray = JSONArray(message)
            val messageAssociated = arrayListOf<RelationMessageInfo>()
            for (i in 0 until messageArray.length()) {
                val messageItem = messageArray.optJSONObject(i)
                messageAssociated.add(
                    RelationMessageInfo(
                        taskId = messageItem.optLong("taskId"),
                        taskName = messageItem.optString("taskName")
                    )
                )
            }
            finalMessage = messageAssociated
        } else {
            // All other subtypes run the text through EmojiCompat.process, which needs EmojiCompat
            // to be initialized; a null message stays null.
            finalMessage = message?.let { EmojiCompat.get().process(it) }
        }

        return mutableMapOf(
            "type" to type,
            "subType" to subType,
            "from" to userInfo.userName,
            "roomType" to roomInfo.roomType,
            "roomName" to roomInfo.roomName,
            "roomId" to roomInfo.roomId,
            "roomJid" to roomInfo.roomJid,
            "ascriptionId" to roomInfo.belongId,
            "ascriptionName" to roomInfo.belongOrg,
            "ascriptionType" to roomInfo.belongType,
            "message" to finalMessage,
            "time" to Date().time,
            "spareType" to spareType,
            "spareId" to finalSpareId,
            "spareName" to spareName,
            "spareContent" to spareContent,
            "fromId" to userInfo.id,
            "fromAccount" to userInfo.account
        )
    }

    /**
     * The file name must be non-null, or the !! throws.
     */
    private fun isImageFile(file: GoFile): Boolean {
        return isImageFileName(file.fileName!!)
    }

    private fun isImageFileName(name: String): Boolean {
        // The suffix is everything after the last dot, so "a.jpg" and "a.b.jpg" both give "jpg".
        // A name with no dot is tested whole.
        val suffix = name.substring(name.lastIndexOf(".") + 1)
        // Lower-casing makes the check case-insensitive, so "PHOTO.PNG" counts as an image.
        when (suffix.toLowerCase()) {
            "bmp", "gif", "jpg", "png", "jpeg", "webp" -> return true
        }
        return false
    }

    /**
     * Joins through the manager first, then keeps the MultiUserChat handle in mucChat for later
     * sends; the theme's muc must be non-null.
     */
    private fun joinMucRoom(themeDiscuss: ThemeDiscuss) {
        smackApiManager.joinRoom(themeDiscuss.muc!!)
        mucChat = smackApiManager.getMultiUserChat(userInfo.account, themeDiscuss.muc!!)
    }

    /**
     * Serializes any map or object to JSON with Gson and reads it back as a ChatMessage, so the
     * keys from buildMessageParams fill the properties of the same name; any exception is logged
     * and gives null.
     */
    private fun convertToChatMessage(msg: Any?): ChatMessage? {
        return try {
            val gson = Gson()
            val temJson = gson.toJson(msg)
            val chatMessage: ChatMessage = gson.fromJson(temJson, ChatMessage::class.java)
            // Group messages of these sub types get a local send state
            if (chatMessage.type == 2 && chatMessage.subType in arrayOf(1, 8, 7)) {
                chatMessage.sendOk = 0
                chatMessage.mine = true
                chatMessage.user = userInfo.account
                // sendOk stays 0 only when the network is available, the manager is connecting and
                // it is logged in; in any other case it is -1.
                if (device.network.state.util.core.NetworkUtils.isAvailable() && smackApiManager.isConnecting()) {
                    if (!smackApiManager.isLoggedIn()) {
                        chatMessage.sendOk = -1
                    }
                } else {
                    chatMessage.sendOk = -1
                }
                Logger.d(chatMessage.toString())
            }
            chatMessage
        } catch (e: Exception) {
            Logger.d("预显示发送聊天消息 失败")
            null
        }
    }

    /**
     * Sends one payload privately to every room member except the user, with that member's account
     * as "to". Members with a null account are skipped. Unless remindType is 1, it then passes the
     * collected accounts to sendTypedMessage.
     */
    private fun sendToMembers(sendMsg: Map<String, Any?>, themeDiscuss: ThemeDiscuss) {
        val user = mutableListOf<String>()
        roomInfo.members?.forEach { it ->
            if (it.userAccount != null && it.userAccount != userInfo.account) {
                user.add(it.userAccount!!)
                if (chatsByAccount[it.userAccount!!] == null) {
                    // E-mail accounts drop the "@" to form the chat name
                    val emailOrPhoneNumber: String? = if (it.userAccount!!.isEmail()) {
                        it.userAccount!!.removeRange(
                            it.userAccount!!.indexOf("@"),
                            it.userAccount!!.indexOf("@") + 1
                        )
                    } else if (it.userAccount!!.isPhone()) {
                        it.userAccount
                    } else {
                        null
                    }

                    // Accounts that are neither e-mail nor phone get no private chat, but they
                    // were already added to user, so they still receive the typed message.
                    if (emailOrPhoneNumber.isNullOrEmpty()) {
                        return@forEach
                    }
                    val chat = smackApiManager.getChat(
                        emailOrPhoneNumber
                    )
                    chatsByAccount[it.userAccount!!] = chat
                }
                // A cached null chat means this member gets no private message on this send.
                val chat = chatsByAccount[it.userAccount!!]
                chat?.run {
                    // "to" goes in first; sendMsg from buildMessageParams has no "to" key, so the
                    // member account survives the putAll.
                    val msgMap = mutableMapOf<String, Any?>("to" to it.userAccount)
                    msgMap.putAll(sendMsg)
                    smackApiManager.sendPrivateMessage(chat, msgMap)
                }
            }
        }
        // A remindType of 1 limits delivery to the private chats above.
        if (roomInfo.remindType != 1) {
            imViewModel.sendTypedMessage(user, sendMsg, themeDiscuss)
        }
    }

    /**
     * Only when mucChat is joined: sends to the room with the room JID as "to", then fans out to
     * the members. With no joined room nothing is sent at all.
     */
    private fun sendToMucRoom(sendMsg: Map<String, Any?>, themeDiscuss: ThemeDiscuss) {
        mucChat?.run {
            val msgMap = mutableMapOf<String, Any?>("to" to roomInfo.roomJid)
            msgMap.putAll(sendMsg)
            smackApiManager.sendGroupMessage(this, msgMap)
            sendToMembers(sendMsg, themeDiscuss)
        }
    }

    /**
     * Creates its own ImViewModel for the server-side join. On success it joins the room over
     * XMPP, rebuilds roomInfo from the theme, sends the remark before the files so it comes first,
     * and wraps each path as a GoFile named after its last path segment with a fresh key.
     */
    private fun sendFilesWithRemark(themeDiscuss: ThemeDiscuss, filePathList: java.util.ArrayList<String>, remark: String?) {
        ImViewModel(application).joinRoomAndRun(
            roomName = themeDiscuss.muc,
            roomSubject = null,
            onSuccess = {
                joinMucRoom(themeDiscuss)
                roomInfo = ChatRoomInfo(
                    themeDiscuss,
                    themeDiscuss.mucPersonRelations?.toList()
                )

                remark?.let {
                    // A null or blank remark sends no text message.
                    if (it.isNotBlank()) {
                        sendRemarkMessage(1, it, themeDiscuss)
                    }
                }

                val filePathLast = filePathList.map {
                    // 文件名
                    val filePathName = it.split(File.separator).last()
                    // 文件路径
                    GoFile(filePath = it, fileName = filePathName, fileKey = UUID.randomUUID().toString())
                }
                shareFilesToGroup(filePathLast, themeDiscuss)
            },
            onFailure = {
                ToastUtils.show(this, R.string.session_has_error)
            })

    }

    /**
     * Emits each file, compresses images and wraps other files as one-item lists, then sends the
     * first file of each list. Work runs on the io scheduler, results arrive on the main thread,
     * and the stream is bound to the lifecycle. flatMap may interleave results, so files can go
     * out in a different order from photos.
     */
    fun shareFilesToGroup(photos: List<GoFile>, themeDiscuss: ThemeDiscuss) {
        Observable.create<GoFile> { emitter ->
            photos.forEach {
                emitter.onNext(it)
            }
            emitter.onComplete()
        }.flatMap {
            if (isImageFile(it)) {
                mActivity.compressImages(listOf(it))
            } else {
                Observable.just(listOf(it))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .doOnComplete {
                // Runs once the stream completes: it rejoins the room, posts RelaunchSmackChat so
                // the chat is reopened, shows success, ends loading, returns to the main screen
                // and finishes.
                smackApiManager.joinRoom(themeDiscuss.muc!!)
                val bus = RxBus.getInstance()
                bus.post(RelaunchSmackChat(themeDiscuss.muc!!))
                CustomToast.makeText(this, R.mipmap.ic_success, getString(R.string.share_success)).show()
                onLoadingFinished()
                Navigator.returnToMain(mActivity, 3)
                finish()
            }
            .doOnNext {
                // fileUrl first holds the local path and is replaced by the uploaded URL in
                // sendFilesToRoom. buildMessageParams(2) adds room fields with type 2 and subType
                // 2, and no keys overlap.
                val sendMsg = mutableMapOf<String, Any?>(
                    "fileUrl" to it[0].filePath,
                    "fileSize" to it[0].fileSize,
                    "fileName" to it[0].fileName,
                    "fileKey" to UUID.randomUUID().toString()
                )
                sendMsg.putAll(buildMessageParams(2))
                // subType 2 is not among 1, 7 and 8, so this preview gets no local send state.
                val chatMessage: ChatMessage? = convertToChatMessage(sendMsg)
                sendFilesToRoom(it, sendMsg, chatMessage, true, themeDiscuss)
            }
            .subscribe({}, {
                // Any failure in compression or sending is logged and shown as a session error
                // toast.
                Logger.d(it.toString())
                ToastUtils.show(this, R.string.session_has_error)
            })
    }


    /**
     * Loads pages of 20. With a blank search every returned conversation is appended. With a
     * search only rows whose state is 1 are kept, an empty page shows the empty view, and paging
     * ends once totalElements <= (page + 1) * 20. For example, 45 results end paging at page 2 (45
     * <= 60) but not at page 1 (45 > 40).
     */
    override fun loadData(page: Int) {
        // Captured so the callback can tell that the search text changed while the request was
        // running.
        val query = searchText
        viewModel.loadMessages(page, 20, query, filterKeyword, "all", false, onSuccess = {
            if (query != searchText) return@loadMessages
            if (searchText.isBlank()) {
                val list = mutableListOf<ShareMutiparms>()
                it?.content?.forEach { msg ->
                    list.add(
                        ShareMutiparms(
                            messageBean = msg,
                            screenMessageBean = null
                        )
                    )
                }
                // The blank-search branch appends without filtering and leaves load-more and
                // refresh state unchanged.
                appendData(list)
            } else {
                setLoadMoreComplete()
                it?.let { e ->
                    if (e.content.isNullOrEmpty()) {
                        onEmpty()
                    } else {
                        e.content?.let { i ->
                            appendData(
                                i.filter { j -> j.state == 1 }
                                    .map { m -> ShareMutiparms(messageBean = m, null) }
                            )
                        }
                    }
                }
                if (it?.totalElements!! <= (page + 1) * 20) {
                    setLoadMoreEnd()
                }
                // Only the first page of a search clears the swipe-refresh spinner.
                if (page == 0) {
                    setSwipeRefreshing(false)
                }
            }
        }, onError = {
            Logger.d(it.toString())
            setSwipeRefreshing(false)
            setLoadMoreFail()
        })
    }

    /**
     * type is passed as subType, so sendRemarkMessage(1, text, theme) sends a type 2, subType 1
     * message to the room and then to its members.
     */
    fun sendRemarkMessage(type: Int, msg: String, themeDiscuss: ThemeDiscuss) {
        val sendMsg = buildMessageParams(type, message = msg)
        sendToMucRoom(sendMsg, themeDiscuss)
        convertToChatMessage(sendMsg)
    }

    fun sendFilesToRoom(
        goFiles: List<GoFile>,
        sendMsg: MutableMap<String, Any?>,
        message: ChatMessage?,
        isShowLoading: Boolean,
        themeDiscuss: ThemeDiscuss
    ) {
        // Uploads through imViewModel with the current roomInfo. On success the returned URL
        // replaces the local path in both the payload and the preview, size and name are re-read
        // from the first file, and the message goes to the room and members. On error it logs and
        // shows the session error.
        imViewModel.sendFilesToRoom(
            goFiles, roomInfo, isShowLoading, onSuccess = {
                message?.fileUrl = it
                sendMsg["fileUrl"] = it
                sendMsg["fileSize"] = goFiles[0].fileSize
                sendMsg["fileName"] = goFiles[0].fileName
                sendToMucRoom(sendMsg, themeDiscuss)
            }, onError = {
                Logger.d("xxxxxxx3" + it.toString())
                val msge = this.getString(R.string.session_has_error)
                if (msge.isNotEmpty()) {
                    ToastUtils.showToast(this, msge)
                }
            }
        )
    }


    /**
     * Maps each ShareChatType value to the layout used for rows of that type.
     */
    override fun getAdapterConfig(): LayoutTypeMap {
        return LayoutTypeMap(
            ShareChatType.PROJECT_GROUP.value to R.layout.item_shareable_application_group,
            ShareChatType.ENTERPRISE_GROUP.value to R.layout.item_home_group,
            ShareChatType.TASK_GROUP.value to R.layout.item_shareable_application_task_group,
            ShareChatType.PERSON.value to R.layout.item_chat_person,
            ShareChatType.MY_PC.value to R.layout.item_computer
        )
    }

    /**
     * The title comes from messageBean.subject; when there is no messageBean, or its subject is
     * null, the let yields null and screenMessageBean's name is used instead.
     */
    override fun bindItem(holder: BaseViewHolder, itemData: ShareMutiparms) {
        val groupName: AppCompatTextView = holder.itemView.findViewById(R.id.group_name)
        val messageBean = itemData.messageBean

        val subject = messageBean?.let {
            itemData.messageBean?.subject
        } ?: run {
            itemData.screenMessageBean?.name
        }

        groupName.text = subject
        val mAvatarView = holder.itemView.findViewById<TextImageView>(R.id.icon)
        mAvatarView.loadAllTypeProfile(messageBean?.profile, messageBean?.subject, messageBean?.talkType)

        // A tap has three paths: with no cached message, a conversation row shares the files
        // directly and a search-result row first opens a window and loads its conversation; with a
        // cached message, the tap asks to forward it.
        holder.itemView.onClick {
            if (chatMessage == null) {
                if (messageBean != null) {
                    val builder = NoticeDialog.newInstance()
                    val view =
                        ShareRemarkView(
                            context = this,
                            filePathLists = imagePaths,
                            remark = messageBean.subject,
                            isGroup = messageBean.talkType in 0..2
                        )
                    view.setOnConfirmClickListener(object : ShareRemarkView.OnConfirmClickListener {
                        override fun onConfirm(remark: String?) {
                            builder.dismiss()
                            onLoadingStarted()
                            // The theme is built straight from the tapped conversation, so no
                            // extra lookup is needed.
                            val themeDiscuss = ThemeDiscuss(messageBean)
                            sendFilesWithRemark(themeDiscuss, imagePaths, remark)
                        }

                        override fun onDismiss() {
                            builder.dismiss()
                        }
                    })
                    builder.setCustomView(view)
                    builder.showDialog(supportFragmentManager)
                } else {
                    val builder = NoticeDialog.newInstance()
                    val view =
                        ShareRemarkView(
                            context = this,
                            filePathLists = imagePaths,
                            remark = itemData.screenMessageBean!!.name,
                            isGroup = itemData.screenMessageBean!!.type == "project"
                        )
                    view.setOnConfirmClickListener(object : ShareRemarkView.OnConfirmClickListener {
                        override fun onConfirm(remark: String?) {
                            builder.dismiss()

                            val spareItemBean = itemData.screenMessageBean!!

                            // Here the id must be numeric or toLong throws; the second parse below
                            // returns null instead.
                            val id = spareItemBean.id?.toLong()
                            imViewModel.openWindowByType(
                                id, itemData.screenMessageBean!!.type,
                                UserSession.instance.account,
                                {
                                    val screenId = try {
                                        itemData.screenMessageBean!!.id?.toLong()
                                    } catch (e: Exception) {
                                        null
                                    }
                                    // Loads the conversation by screen id and shares into it; a
                                    // null result or an error shows share_personal_error.
                                    imViewModel.loadMessage(null, screenId, onSuccess = {
                                        it?.let {
                                            val themeDiscuss = ThemeDiscuss(it)
                                            sendFilesWithRemark(themeDiscuss, imagePaths, remark)
                                        } ?: run {
                                            val errorText = getString(R.string.share_personal_error)
                                            if (errorText.isNotEmpty()) {
                                                ToastUtils.showToast(
                                                    this@ShareContactActivity,
                                                    errorText
                                                )
                                            }
                                        }
                                    }, onError = {
                                        val errorText = getString(R.string.share_personal_error)
                                        if (errorText.isNotEmpty()) {
                                            ToastUtils.showToast(this@ShareContactActivity, errorText)
                                        }
                                    })
                                },
                                { throwable -> showMessage(throwable?.message) })
                        }

                        override fun onDismiss() {
                            builder.dismiss()
                        }
                    })
                    builder.setCustomView(view)
                    builder.showDialog(supportFragmentManager)
                }
            } else {
                // Forward path: on confirm it copies the cached message, retargets it to the
                // tapped room and sends it.
                val builder = NoticeDialog.newInstance()
                builder.setMessage(resources.getString(R.string.share_to_chat_room))
                builder.setCancelText(resources.getString(R.string.action_cancel))
                builder.setConfirmText(resources.getString(R.string.action_confirm)) {
                    onLoadingStarted()
                    // Marks the forward as sent when the message already belongs to the tapped
                    // room.
                    setMessageSent(chatMessage!!.roomJid == messageBean?.muc)
                    val msg = Gson().toJson(chatMessage)
                    // The Gson round trip gives a separate copy, so the edits below leave the
                    // cached chatMessage property untouched.
                    val chatMessage: ChatMessage = Gson().fromJson(msg, ChatMessage::class.java)
                    try {
                        // Sends only when the network is available and the manager is connecting
                        // and logged in; otherwise it throws ConnectionException so the catch
                        // shows the error.
                        if (device.network.state.util.core.NetworkUtils.isAvailable() && smackApiManager.isConnecting() && smackApiManager.isLoggedIn()) {
                            chatMessage.roomJid = messageBean?.muc
                            chatMessage.from = userInfo.userName
                            chatMessage.time = Date().time
                            chatMessage.profile = userInfo.profile
                            chatMessage.roomType = (messageBean?.talkType ?: 0).toInt()
                            chatMessage.roomName = messageBean?.subject
                            chatMessage.fromAccount = userInfo.account
                            chatMessage.fromId = userInfo.id
                            chatMessage.mine = true
                            chatMessage.isNew = true
                            // sendOk 1 marks the copy as sent, and the counters and media fields
                            // are reset because it is a new message in this room.
                            chatMessage.sendOk = 1
                            chatMessage.commentCount = 0
                            chatMessage.likeCount = 0
                            chatMessage.collectNum = 0
                            chatMessage.videoPic = null
                            chatMessage.messageEmojiAppraiseModel = null
                            val user = userInfo.account
                            // Joins the target room built from the copy; a failed lookup leaves
                            // mucChat as it was.
                            joinMucRoom(ThemeDiscuss(chatMessage, user))
                            mucChat?.run {
                                val chatDao = ChatDao.getInstance()
                                // The copy is stored locally, keyed by the user's account and its
                                // time, before the group send.
                                chatDao?.getDraftDao()?.updateChatMessages(
                                    ChatMessageEntity(
                                        userInfo.account,
                                        chatMessage,
                                        chatMessage.time!!
                                    )
                                )
                                smackApiManager.sendGroupMessage(this, chatMessage)
                                // After loading the room's members it excludes the user and sends
                                // them a typed message built from the copy's fields.
                                viewModel.loadMembers(messageBean?.id, onSuccess = {
                                    val uers = it?.map { it.account }
                                    val list = uers?.filter { it != userInfo.account } ?: emptyList()

                                    // Copies the fields of the forwarded chat message into a map
                                    val sendMsg = try {
                                        // This reads the edited copy above, so roomJid, time and
                                        // sendOk come from the forwarded message.
                                        ChatMessage::class.java.declaredFields.associate {
                                            // Reflection reads every declared field of
                                            // ChatMessage, private ones included; any failure
                                            // falls back to an empty map.
                                            it.isAccessible = true
                                            it.name to it.get(chatMessage)
                                        }
                                    } catch (e: Exception) {
                                        emptyMap<String, Any?>()
                                    }

                                    imViewModel.sendTypedMessage(
                                        list,
                                        sendMsg,
                                        messageBean?.let { it1 -> ThemeDiscuss(it1) })
                                })
                            }
                            if (isMessageSent()) {
                                // Only a forward into the same room caches the copy under
                                // PARAMS_BEAN.
                                WeakCache.getInstance()?.put("PARAMS_BEAN", chatMessage)
                            }
                        } else {
                            throw SmackException.ConnectionException(Throwable("smack connect fail"))
                        }
                    } catch (e: Exception) {
                        val errorText = resources.getString(R.string.session_has_error)
                        if (errorText.isNotEmpty()) {
                            ToastUtils.showToast(this, errorText)
                        }
                    } finally {
                        // Runs on success and on error alike: it posts a refresh event, returns
                        // RESULT_OK with the sent flag as PARAMS_ID, ends loading and finishes.
                        RxBus.getInstance().post(RefreshEventEntity())
                        setResult(Activity.RESULT_OK, Intent().putExtra("PARAMS_ID", isMessageSent()))
                        onLoadingFinished()
                        finish()
                    }
                }
                builder.showDialog(supportFragmentManager)
            }
        }
    }

    fun setMessageSent(isSent: Boolean) {
        // Read by isMessageSent for the result extra and the PARAMS_BEAN cache.
        this.messageSent = isSent
    }

    fun isMessageSent(): Boolean {
        return messageSent
    }

    /**
     * Sets the screen title and makes the search frame visible.
     */
    override fun onToolbarReady(toolbar: Toolbar, toolbarTitle: AppCompatTextView?) {
        super.onToolbarReady(toolbar, toolbarTitle)
        toolbar.title = getString(R.string.work_screen)
        val searchFrame = findViewById<RelativeLayout>(R.id.search_frame)
        searchFrame.visibility = View.VISIBLE
    }

    override fun getLayoutContent(): Any {
        return R.layout.activity_go_search
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the disposables created in initData.
        disposables.dispose()
    }

    override fun bindViewModel() {
        viewModel.bindListState(this, this)
    }

    /**
     * Sets the IM manager and disposables before the first load, reads image paths from
     * "key_is_image" (a missing list adds nothing), wires the search box and loads page 0.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        smackApiManager = ImManager.getOrCreate()
        disposables = CompositeDisposable()
        intent?.extras?.let {
            val images = it.getStringArrayList("key_is_image")
            imagePaths.addAll(images ?: arrayListOf())
        }

        val divider: View = findViewById<View>(R.id.divider)
        divider.visibility = View.GONE
        val ivDelete = findViewById<AppCompatImageView>(R.id.ivDelete)
        ivDelete.onClick {
            // Clearing the text fires afterTextChanged, which reloads with an empty search.
            findViewById<AppCompatEditText>(R.id.etScreenMessage).setText("")
        }
        val etScreenMessage = findViewById<AppCompatEditText>(R.id.etScreenMessage)
        etScreenMessage.clearFocus()
        etScreenMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Every edit toggles the delete icon, clears the list, stores the new text and reloads
            // from page 0; responses for older text are dropped in loadData.
            override fun afterTextChanged(s: Editable?) {
                val editText = findViewById<AppCompatEditText>(R.id.etScreenMessage)
                val editable = editText.editableText
                if (editable.isNotEmpty()) {
                    show(ivDelete)
                } else {
                    hide(ivDelete)
                }
                clearData()
                searchText = s.toString()
                loadData(0)
            }
        })
        val methodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        loadData(0)
    }

    companion object {

        /**
         * Entry point; the paths go under "key_is_image", which initData reads back.
         */
        fun start(activity: Activity, listUris: ArrayList<String>) {
            val intent = Intent(activity, ShareContactActivity::class.java)
            intent.putExtra("key_is_image", listUris)

            activity.startActivity(intent)
        }
    }


}
