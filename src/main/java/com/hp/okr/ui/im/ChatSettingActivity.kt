/*
 * Shows and edits the settings of one chat room: the header, room name, nickname, do-not-disturb
 * and pin switches, member function buttons, an online-member grid and the notice summary, while
 * it listens on the shared web socket for online counts. initView starts loading the discussion,
 * and initData builds the menu options and binds the views. Once members and notice info arrive,
 * bindViews appends the setting items, registers this activity as the socket listener and queries
 * which members are online. Socket callbacks never touch views directly; they post messages to
 * OnlineStatusHandler, which rewrites the online item's detail text. Picking a head image runs
 * album (35), then crop (36), then upload, URL lookup and a profile update, and finish hands the
 * discussion and current member back to the caller.
 */
package com.hp.okr.ui.im

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hp.common.api.GoFileManager
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ChatMemberSetChange
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.model.entity.SocketKickOut
import com.hp.common.model.entity.SocketMessageEntity
import com.hp.common.model.entity.UserData
import com.hp.common.socket.SocketListener
import com.hp.common.socket.WebSocketHelper
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.extractAfterLastDot
import com.hp.common.util.loadAllTypeProfile
import com.hp.common.util.setMargin
import com.hp.core.common.app.AppConfig
import com.hp.core.common.config.ConfigKey
import com.hp.core.rxbus.Priority
import com.hp.core.rxbus.RxBus
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.hide
import com.hp.core.util.ioMain
import androidx.core.view.isVisible
import com.hp.core.util.requestWith
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.session.UserSession
import com.hp.okr.R
import com.hp.okr.model.entity.ChatNoticeInfo
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.ui.dialog.InputDialogFragment
import com.hp.okr.ui.main.favorites.FavoritesActivity
import com.hp.okr.ui.main.message.workgroupmembers.ProjectMemberActivity
import com.hp.okr.ui.views.ChatSettingItem
import com.hp.okr.viewmodel.ChatSettingViewModel
import com.hp.okr.widget.ImageCropActivity
import com.hp.task.ui.activity.ProjectGroupFileFragment
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import net.lucode.hackware.magicindicator.buildins.UIUtil
import java.io.File
import java.util.UUID
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.Jsoup
import view.TagTextView
import com.hp.common.ui.DialogItem
import com.hp.core.imageengine.GlideImageEngine
import com.huantansheng.easyphotos.EasyPhotos

class ChatSettingActivity : GoActivity<ChatSettingViewModel>(), SocketListener {

    /**
     * Set to the size of the online list in a query reply, then moved up or down by one for each
     * online or offline event about an account in this room.
     */
    private var onlineCount: Int = 0
    /**
     * Shared singleton: refreshOnlineStatus makes this activity its listener, and onDestroy clears
     * the listener only while it still points here.
     */
    private val imHelper = WebSocketHelper.getInstance()

    val userInfo: UserInfo? by lazy { UserSession.getInstance().userInfo }

    /**
     * Built lazily from this activity and shared with the six-column grid that buildOnlineItem
     * creates.
     */
    val adapter: BaseQuickAdapter<ChatMember, BaseViewHolder> by lazy {
        MemberAdapterFactory(this).invoke()
    }

    /**
     * Nullable so onDestroy can drop it; any socket callback after that goes through the safe call
     * and sends nothing.
     */
    private var statusHandler: OnlineStatusHandler? = OnlineStatusHandler()

    /**
     * Message 2 makes the handler fall back to showing one online member out of the room size.
     */
    override fun onError(e: Exception?) {
        val message = Message.obtain()
        message.what = 2
        statusHandler?.sendMessage(message)
    }

    /**
     * Same fallback as onError, so a closed socket still shows one online member.
     */
    override fun onClose() {
        val message = Message.obtain()
        message.what = 2
        statusHandler?.sendMessage(message)
    }

    /**
     * Parses the frame into SocketMessageEntity and dispatches on its handle; any other handle is
     * ignored, and text that is not a JSON object makes the JSONObject constructor throw.
     */
    override fun onMessage(text: String) {
        val entity = SocketMessageEntity(JSONObject(text))
        when (entity.handle) {
            "queryOnlineUser" -> {
                // The onlineUsers value is parsed as a JSON array and its length becomes the
                // count; for example, three accounts give onlineCount 3, sent as message 1 with
                // arg1 3.
                val msgJson = entity.customContent ?: ""
                val jsON = JSONObject(msgJson).optString("onlineUsers")
                val jsonArray = JSONArray(jsON)
                val msg = Message.obtain()
                msg.what = 1
                onlineCount = jsonArray.length()
                msg.arg1 = onlineCount
                statusHandler?.sendMessage(msg)
            }
            "kickOutSession" -> {
                val customContent = entity.customContent
                val kickOut =
                    if (customContent != null) Gson().fromJson(
                        customContent,
                        SocketKickOut::class.java
                    )
                    else null

                // Acts only when the kick-out token matches the socket's own token, and then
                // requires SINGLE_LOGIN_OUT_SOCKET to be configured as a Number, which is posted
                // as a Priority on RxBus.
                if (kickOut?.kickOutToken == WebSocketHelper.getInstance().token) {
                    val rxBus = RxBus.getInstance()
                    val code = AppConfig.getConfigValue<Any>(ConfigKey.SINGLE_LOGIN_OUT_SOCKET)!! as Number
                    rxBus.post(Priority(code.toInt()))
                }
            }
            "userOnlineOrOffline" -> {
                val msgJson = entity.customContent ?: ""
                val userData = UserData(JSONObject(msgJson))
                // Accounts of the discussion's person relations; an event for any account outside
                // this room returns before the count changes.
                val accounts = viewModel.themeDiscuss.mucPersonRelations?.map { s -> s.userAccount }
                    ?: emptyList()
                if (!accounts.contains(userData.userAccount)) return
                // Status 1 means online and adds one, and any other status subtracts one; for
                // example, a count of 2 becomes 1 when a member goes offline.
                if (userData.userOnlineStatus == 1) {
                    onlineCount++
                } else {
                    onlineCount--
                }
                val msg = Message.obtain()
                msg.what = 0
                msg.arg1 = onlineCount
                statusHandler?.sendMessage(msg)
            }
        }
    }

    @SuppressLint("HandlerLeak")
    inner class OnlineStatusHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Room size leaves out members whose id is 33, the same filter used by buildOnlineItem
            // and finish.
            val size = viewModel.chatMembers.filterNot { it.id == 33L }.size
            when (msg.what) {
                // Message 1 (query reply) and message 0 (single status change) both display arg1;
                // message 2 from onError or onClose lands in the else branch.
                1, 0 -> {
                    val onlineCount: Int = msg.arg1
                    viewModel.pinItem?.setDetailText(
                        String.format(
                            getString(R.string.chat_online_person),
                            onlineCount,
                            size
                        )
                    )
                }
                else -> {
                    viewModel.pinItem?.setDetailText(
                        String.format(
                            getString(R.string.chat_online_person),
                            1,
                            size
                        )
                    )
                }
            }
        }
    }

    override fun getLayoutContent(): Any = R.layout.activity_chat_setting

    /**
     * Title depends on whether the chat is one-to-one, and the back arrow goes through finish so
     * the result is still set.
     */
    override fun onToolbarReady(toolbar: Toolbar, title: AppCompatTextView?) {
        super.onToolbarReady(toolbar, title)
        toolbar.title =
            if (viewModel.isOneToOneTalk()) resources.getString(R.string.titleBar_chatSetting_one)
            else resources.getString(R.string.titleBar_chatSetting_more)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initView() {
        super.initView()
        // Hands the activity to the view model so it can load the discussion.
        viewModel.loadThemeDiscuss(this)
    }

    /**
     * A result is set only when currentMember exists: the discussion's relations are replaced by
     * the filtered member list and returned with the member. The refresh event is posted in every
     * case.
     */
    override fun finish() {
        viewModel.currentMember?.let { member ->
            val discuss = viewModel.themeDiscuss
            discuss.mucPersonRelations =
                viewModel.chatMembers.filterNot { it.id == 33L }.toMutableList()
            setResult(
                Activity.RESULT_OK,
                Intent()
                    .putExtra("PARAMS_ANY", viewModel.themeDiscuss as Parcelable)
                    .putExtra("PARAMS_BEAN", member as Parcelable)
            )
        }
        RxBus.getInstance().post(RefreshEventEntity(false))
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled, and request codes other than 35, 36 and 37 are
        // ignored.
        if (resultCode == Activity.RESULT_OK)
            when (requestCode) {
                // The notice list returned. The old notice item is removed and, if a notice came
                // back, rebuilt; either way the item is added again at the end of the settings
                // layout.
                37 -> {
                    val notice = data?.getParcelableExtra<ChatNoticeInfo?>("PARAMS_NOTICE")
                    findViewById<LinearLayoutCompat>(R.id.llSettingDataLayout).removeView(viewModel.noticeItem)
                    notice?.let { notice -> viewModel.noticeItem = buildNoticeItem(notice) }
                    findViewById<LinearLayoutCompat>(R.id.llSettingDataLayout).addView(viewModel.noticeItem)
                }

                // Album result started by bindRoomHead with a count of 1; only the first photo
                // goes on to cropping under request 36.
                35 -> {
                    val result = data?.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                    if (!result.isNullOrEmpty()) {
                        ImageCropActivity.start(
                            this,
                            result[0].path,
                            36
                        )
                    }
                }
                // Cropped image path. Each upload gets a fresh random key and is stored under the
                // meetingFile directory.
                36 -> {
                    val imagePath = data?.getStringExtra("crop_image_path")
                    if (!imagePath.isNullOrBlank()) {
                        val file = File(imagePath)
                        val fileKey = UUID.randomUUID().toString()
                        val ossDir = "meetingFile"
                        val goFile = GoFile(
                            fileKey = fileKey,
                            filePath = file.path,
                            fileName = file.name,
                            dir = ossDir
                        )

                        // The fileKey in these params is the plain random key unless the GoFile's
                        // id is -1, in which case the file extension is appended.
                        val uploadParams = buildUploadParams(goFile, ossDir)
                        // Shows loading on subscribe, and on an upload error shows a network
                        // message and ends loading. After a successful upload it queries the file
                        // URL for the same key, so the URL lookup never runs before the file
                        // exists.
                        val request = GoFileManager.getInstance().uploadFiles(ossDir, arrayListOf(goFile)).ioMain()
                            .bindToLifecycle(this)
                            .doOnSubscribe { viewModel.startLoading() }
                            .doOnError {
                                showMessage(getString(R.string.profileNotClipped_net_error))
                                viewModel.endLoading()
                            }
                            .flatMap {
                                GoFileManager.getInstance()
                                    .queryFile("http://oss.example:31547/tools//oss/get/url?dir=meetingFile&fileName=${uploadParams["fileKey"]}")
                                    .ioMain()
                                    .bindToLifecycle(this)
                            }
                        // The URL is sent through updateNoticeSummary, and only its success
                        // callback stores it as the room profile and redraws the head image.
                        request.requestWith({ url ->
                            viewModel.updateNoticeSummary(viewModel.themeDiscuss.id, url) {
                                viewModel.themeDiscuss.profile = url
                                bindRoomHead()
                            }
                        }, {})
                    }
                }
            }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Menu options must exist before bindViews, because buildMembersItem reads them once the
        // members load.
        viewModel.buildMenuOptions()
        bindViews()
    }

    private fun bindViews() {
        // The room header is hidden for one-to-one chats, and only managers see the head-edit
        // icon.
        findViewById<ConstraintLayout>(R.id.headLayout).visibility =
            if (viewModel.isOneToOneTalk()) View.GONE else View.VISIBLE
        // 群头像编辑
        if (viewModel.isManager) {
            findViewById<AppCompatImageView>(R.id.ivEditHead).show()
        } else findViewById<AppCompatImageView>(R.id.ivEditHead).hide()

        // Must run before bindRoomName, which reads the edit icon's visibility to work out how
        // much width the name may use.
        initRoomNameEdit()
        initQuitButton()
        bindRoomHead()
        bindRoomName()
        bindDoNotDisturb()
        bindTopSwitch()
        // Project chats show only the organization, and other chats show organization-name; the
        // line is hidden when belongOrg is null or empty.
        findViewById<AppCompatTextView>(R.id.tvOrganization).text =
            if (viewModel.isProjectTalk()) viewModel.themeDiscuss.belongOrg
            else "${viewModel.themeDiscuss.belongOrg}-${viewModel.themeDiscuss.themeName}"
        findViewById<AppCompatTextView>(R.id.tvOrganization).visibility =
            if (viewModel.themeDiscuss.belongOrg.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Members load first, then notice info, and the items are appended in a fixed order:
        // members, online, notice. Subscribing and querying online status happen only after
        // pinItem exists, so the handler has an item to update.
        viewModel.loadMembers { viewModel.fetchNoticeInfo { noticeInfo ->
            bindNickname()
            val layout = findViewById<LinearLayoutCompat>(R.id.llSettingDataLayout)
            layout.addView(buildMembersItem())
            viewModel.pinItem = buildOnlineItem()
            layout.addView(viewModel.pinItem)
            viewModel.noticeItem = buildNoticeItem(noticeInfo)
            layout.addView(viewModel.noticeItem)
            subscribeMemberChange()
            refreshOnlineStatus()
        } }
    }

    /** 成员变更时重新查询在线状态 */
    private fun subscribeMemberChange() {
        // Bound to this activity; any ChatMemberSetChange event re-registers the listener and
        // queries online users again.
        RxBus.getInstance().subscribe(this, ChatMemberSetChange::class.java) {
            refreshOnlineStatus()
        }
    }

    /** 重新注册监听并查询在线成员 */
    private fun refreshOnlineStatus() {
        // Set again on each refresh, because the singleton helper may have been given another
        // listener since the last query.
        imHelper.setListener(this)
        syncMembers()
    }

    private fun buildNoticeItem(noticeInfo: ChatNoticeInfo): ChatSettingItem {
        // Notice body shown under the title, with HTML stripped and cut to three lines with an
        // ending ellipsis.
        val contentView = AppCompatTextView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textSize = 13f
            setTextColor(
                ContextCompat.getColor(
                    this@ChatSettingActivity,
                    R.color.colorGrey500d
                )
            )
            setMargin(16, 0, 16, 0)
            // 去掉公告内容中的 HTML 标签
            text = Jsoup.parse(noticeInfo.model?.content ?: "").body().text()
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
        }
        return ChatSettingItem.FACTORY.create(this).apply {
            // Detail reads as a notice count when total is positive; otherwise, including a null
            // total, it shows the no-data text, and the body view is attached only when total is
            // positive.
            withTitleAndEntrance(
                getString(R.string.notice), if ((noticeInfo.total ?: 0) > 0)
                    String.format(getString(R.string.data_of_announcement), noticeInfo.total)
                else getString(R.string.no_data_of_announcement)
            )
            // Opens the notice list fragment with the room id (0 when null) and the manager flag,
            // under request 37, whose result rebuilds this item.
            withOnClick {
                val bundle = Bundle()
                bundle.putLong("PARAMS_ID", viewModel.themeDiscuss.id ?: 0L)
                bundle.putBoolean("PARAMS_TYPE", viewModel.isManager)
                val intent = Intent(this@ChatSettingActivity, SingleFmActivity::class.java)
                intent.putExtra("PARAMS_NAME", ChatNoticeListFragment::class.java.name)
                intent.putExtra("PARAMS_BUNDLE", bundle)
                startActivityForResult(intent, 37)
            }
            withChildView(if ((noticeInfo.total ?: 0) > 0) contentView else null)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            render()
        }
    }

    /**
     * 项目成员部分的构造
     */
    private fun buildOnlineItem(): ChatSettingItem {
        val viewOnline = RecyclerView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setMargin(
                this@ChatSettingActivity.resources.getDimension(R.dimen.margin_15dp).toInt(), 0,
                this@ChatSettingActivity.resources.getDimension(R.dimen.margin_15dp).toInt(), 0
            )
            // Six columns with scrolling turned off in both directions, so the grid lays out at
            // full height inside the setting item.
            layoutManager = object : GridLayoutManager(this@ChatSettingActivity, 6) {
                override fun canScrollHorizontally(): Boolean = false
                override fun canScrollVertically(): Boolean = false
            }
            adapter = this@ChatSettingActivity.adapter
        }
        return ChatSettingItem.FACTORY.create(this).apply {
            // One-to-one chats get neither a title nor a detail. Group chats start at one online
            // member of the filtered size until the socket reply updates it.
            withTitleAndEntrance(
                if (!viewModel.isOneToOneTalk()) getString(R.string.chat_setting_online) else null,
                if (!viewModel.isOneToOneTalk()) {
                    String.format(
                        getString(R.string.chat_online_person),
                        1,
                        viewModel.chatMembers.filterNot { it.id == 33L }.size
                    )
                } else null
            )
            // Opens the member list for the current discussion.
            withOnClick {
                startActivity(
                    Intent(this@ChatSettingActivity, ProjectMemberActivity::class.java)
                        .putExtra("PARAMS_BEAN", viewModel.themeDiscuss as Parcelable)
                )
            }
            withChildView(viewOnline)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            render()
        }
    }

    /**
     * 昵称
     */
    private fun bindNickname() {
        // Shows the nickname row, and its dialog is prefilled with the current nickname. Empty
        // input only shows a tip; otherwise the view model saves the name, and only its callback
        // updates the member and the label.
        findViewById<ConstraintLayout>(R.id.cl_nickname).show()
        findViewById<TextView>(R.id.tv_nickname).text = getNickname()
        findViewById<ConstraintLayout>(R.id.cl_nickname).setOnClickListener {
            showInputDialog(
                getString(R.string.edit_nickname),
                getString(R.string.project_character_name_text),
                getNickname() ?: ""
            ) {
                if (it.isNotEmpty()) {
                    viewModel.updateThemeName(it) {
                        viewModel.currentMember?.name = it
                        findViewById<TextView>(R.id.tv_nickname).text = it
                    }
                } else showMessage(getString(R.string.blank_tips))
            }
        }
    }

    /** 群内昵称，没有则取用户名 */
    private fun getNickname(): String? = viewModel.currentMember?.name ?: userInfo?.userName

    private fun bindDoNotDisturb() {
        // Checked when remindType is 1. A click requests the opposite state, and the box flips
        // only in the success callback, so it mirrors the server.
        val view = findViewById<AppCompatCheckedTextView>(R.id.cbNotDisturb)
        view.isChecked = viewModel.themeDiscuss.remindType == 1
        view.setOnClickListener {
            val isChecked = view.isChecked
            viewModel.requestModifyRemindType(!isChecked) { view.isChecked = !isChecked }
        }
    }

    private fun bindTopSwitch() {
        // Same pattern for pinning: checked when isTop is 1, and it flips only after
        // setMakeTopType succeeds.
        val view = findViewById<AppCompatCheckedTextView>(R.id.cbMakeTop)
        view.isChecked = viewModel.themeDiscuss.isTop == 1
        view.setOnClickListener {
            val isChecked = view.isChecked
            viewModel.setMakeTopType(!isChecked) { view.isChecked = !isChecked }
        }
    }

    /**
     * 群聊话题、讨论组
     */
    private fun bindRoomName() {
        // Estimates how many characters fit: screen width minus 25dp, minus 100 px with the edit
        // icon or 220 px without, divided by text size. For example, 1005 px, the icon shown and a
        // 45 px text size give 20, so names over 14 characters keep 14 and end with "...  ".
        val tvRoomName = findViewById<TagTextView>(R.id.tvRoomName)
        val screenWidth = UIUtil.getScreenWidth(this)
        val width = screenWidth - resources.getDimension(R.dimen.margin_25dp)
        val ivEditVisible = findViewById<AppCompatImageView>(R.id.ivEditRoomName).isVisible
        val editWidth = if (ivEditVisible) 100 else 220
        val fontWidth = ((width - editWidth) / tvRoomName.textSize).roundToInt()
        // Multi-person chats show the trimmed name with a tag, using the dept text and layout for
        // group chats and the full variant otherwise; other chats show the plain name.
        if (viewModel.isMultiTalk()) {
            val lengthTake = if (viewModel.themeDiscuss.themeName?.length ?: 0 > fontWidth - 6) {
                viewModel.themeDiscuss.themeName?.substring(0, fontWidth - 6) + "...  "
            } else (viewModel.themeDiscuss.themeName ?: "") + " "

            val tagText =
                getString(if (viewModel.isGroupTalk()) R.string.dept else R.string.full)
            val tagLayout =
                if (viewModel.isGroupTalk()) R.layout.layout_tag_dept else R.layout.layout_tag_full
            tvRoomName.setTags(
                lengthTake, arrayListOf(
                    DialogItem(tagText, tagLayout)
                )
            )
        } else tvRoomName.setText(viewModel.themeDiscuss.themeName)
    }

    /**
     * 群聊话题、讨论组
     */
    private fun bindRoomHead() {
        val ivRoomHead = findViewById<TextImageView>(R.id.ivRoomHead)
        // Head image is drawn from the profile, the name and the talk type; tapping it opens a
        // one-photo album only for managers, with request 35.
        ivRoomHead.loadAllTypeProfile(
            viewModel.themeDiscuss.profile,
            viewModel.themeDiscuss.themeName,
            viewModel.themeDiscuss.talkType
        )
        ivRoomHead.setOnClickListener {
            if (viewModel.isManager) EasyPhotos.createAlbum(this, false, GlideImageEngine.singleton)
                .setCount(1).start(35)
        }
    }

    /**
     * 退出群聊
     */
    private fun initQuitButton() {
        // The button shows only in meeting chats. Managers of a managed meeting dissolve the room,
        // and everyone else exits it; both close this screen on success.
        findViewById<AppCompatTextView>(R.id.tvQuitGroup).apply {
            if (viewModel.isMeetingTalk()) {
                show()
                text =
                    if (viewModel.isManagedMeeting()) resources.getString(R.string.dissolve_group)
                    else resources.getString(R.string.org_quit)
            } else hide()
            setOnClickListener {
                if (viewModel.isManagedMeeting()) viewModel.dissolveTheme { finish() }
                else viewModel.exitProject { finish() }
            }
        }
    }

    /**
     * 群聊编辑群聊标题
     */
    private fun initRoomNameEdit() {
        val ivEditRoomName = findViewById<AppCompatImageView>(R.id.ivEditRoomName)
        // Only managed meetings can rename the room. The dialog refuses empty input, and the new
        // name is stored locally and redrawn only in updateNotice's success callback.
        if (viewModel.isManagedMeeting()) ivEditRoomName.show()
        else ivEditRoomName.hide()

        ivEditRoomName.setOnClickListener {
            showInputDialog(
                resources.getString(R.string.modify_group_name),
                getString(R.string.project_character_name_text),
                viewModel.themeDiscuss.themeName ?: "",
                true
            ) { newRoomName ->
                viewModel.updateNotice(viewModel.themeDiscuss.id, newRoomName) {
                    viewModel.themeDiscuss.themeName = newRoomName
                    bindRoomName()
                }
            }
        }
    }

    /** 输入框弹窗 */
    private fun showInputDialog(
        title: String,
        hint: String,
        content: String,
        checkNotEmpty: Boolean = false,
        onConfirm: (String) -> Unit
    ) {
        // Input is capped at 20 characters and selected in full on show. The confirm listener
        // passes the text to onConfirm, and the button handlers themselves are empty.
        val dialog = InputDialogFragment.newInstance()
        dialog.setTitle(title)
        dialog.setConfirmListener { onConfirm(it) }
        dialog.setCancelButton(resources.getString(R.string.cancel)) { }
        dialog.setMaxLength(20)
        dialog.setHint(hint)
        dialog.setAutoFocus(true)
        dialog.setSelectAllOnShow(true)
        dialog.setContent(content)
        dialog.setCheckNotEmpty(checkNotEmpty)
        dialog.setConfirmButton(resources.getString(R.string.submit)) { }
        dialog.showDialog(supportFragmentManager)
    }

    /**
     * 群成员 功能 部分构造
     */
    private fun buildMembersItem(): ChatSettingItem {
        // Horizontal row with one view per menu option; each gets weight 1 and width 0, so the
        // options share the width equally.
        val linearLayout = LinearLayoutCompat(this)
        linearLayout.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        linearLayout.orientation = LinearLayoutCompat.HORIZONTAL

        viewModel.menuOptions.forEach {
            linearLayout.addView(createFunctionView(it, linearLayout))
        }

        return ChatSettingItem.FACTORY.create(this).apply {
            withTitleAndEntrance(getString(R.string.chat_setting_member))
            withChildView(linearLayout)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            render()
        }
    }

    private fun createFunctionView(
        option: Triple<Int, String, Boolean>,
        parent: ViewGroup
    ): View {
        return LayoutInflater.from(this).inflate(R.layout.item_setting_operate, parent, false).also {
            val params = LinearLayoutCompat.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.weight = 1F
            it.layoutParams = params

            // Only options whose third value is true get a label, a 35dp icon and a tag set to
            // their icon id; the others keep a null tag, so tapping them matches no branch.
            if (option.third) {
                it.findViewById<AppCompatTextView>(R.id.tvUserName).text = option.second
                it.findViewById<TextImageView>(R.id.ivUserHead).layoutParams = LinearLayoutCompat.LayoutParams(
                    it.resources.getDimension(R.dimen.margin_35dp).toInt(),
                    it.resources.getDimension(R.dimen.margin_35dp).toInt()
                )
                it.findViewById<TextImageView>(R.id.ivUserHead).setImageResource(option.first)
                it.tag = option.first
            }
            // Dispatches on the icon id stored in the tag: favorites opens the favorites screen,
            // assets only shows an unsupported toast, and the two file icons open the group file
            // screen in mode 1 or mode 2.
            it.setOnClickListener { view ->
                when (view.tag) {
                    R.drawable.icon_function_favorites -> {
                        startActivity(
                            Intent(this, FavoritesActivity::class.java)
                                .putExtra("PARAMS_BEAN", viewModel.themeDiscuss as Parcelable)
                        )
                    }
                    R.drawable.icon_function_assets -> {
                        Toast.makeText(
                            this,
                            getString(R.string.this_feature_is_not_supported),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // the group-files option is tagged with the icon buildMenuOptions gives it
                    R.drawable.custom_setting_icon_file -> {
                        ProjectGroupFileFragment.start(this, viewModel.themeDiscuss, 1)
                    }
                    R.drawable.icon_function_share_file -> {
                        ProjectGroupFileFragment.start(this, viewModel.themeDiscuss, 2)
                    }
                }
            }
        }
    }

    /** 上传参数，id 为 -1 时 fileKey 带上文件后缀 */
    private fun buildUploadParams(file: GoFile?, dir: String): Map<String, Any?> {
        // With id -1 the key becomes the file key, a dot, and extractAfterLastDot of the file
        // name. With a null file, every entry except dir and custom is null.
        val fileKey = if (file?.id == -1) {
            "${file.fileKey}.${file.fileName.extractAfterLastDot()}"
        } else file?.fileKey
        return mapOf(
            "dir" to dir,
            "fileKey" to fileKey,
            "fileName" to file?.fileName,
            "fileSize" to file?.fileSize,
            "custom" to "file_upload"
        )
    }

    /**
     * 查询成员在线状态
     */
    private fun syncMembers() {
        // Sends every chat member's account, without the id-33 filter, with null accounts as empty
        // strings; the own account falls back to an empty string too.
        val members = arrayListOf<String>().apply {
            viewModel.chatMembers.forEach {
                add(it.userAccount ?: "")
            }
        }
        imHelper.queryOnlineUsers(members, userInfo?.account ?: "")
    }

    companion object {
        /**
         * Gives outside code access to this activity's view model.
         */
        fun getViewModel(activity: ChatSettingActivity): ChatSettingViewModel = activity.viewModel
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued status messages and the handler itself, so socket callbacks arriving after
        // destroy send nothing.
        statusHandler?.removeCallbacksAndMessages(null)
        statusHandler = null
        // The socket helper is a singleton; it must not keep this activity as its listener.
        if (imHelper.listener === this) imHelper.setListener(null)
    }

}
