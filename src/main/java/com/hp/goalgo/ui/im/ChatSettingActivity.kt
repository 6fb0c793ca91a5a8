/*
 * Shows and edits the settings of one chat room: header, room name and avatar, do-not-disturb and
 * pin toggles, a quit button, and then, once members have loaded, a group-apps row, a member grid
 * and a notice section. All room data is read from and changed through ChatSettingViewModel, which
 * initView fills from the launching intent. When member loading finishes, the activity becomes the
 * shared WebSocketHelper's listener and asks which member accounts are online. Socket callbacks
 * are turned into Handler messages, and OnlineCountHandler writes the "online / total" text onto
 * the member item. Changing the avatar runs through request codes 35 (pick), 36 (crop, upload, URL
 * lookup) and then modifyGroupHead, and the notice list returns through 37.
 */
package com.hp.goalgo.ui.im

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
import com.hp.common.api.GoFileRepository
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
import com.hp.core.common.app.SettingKeys
import com.hp.core.rxbus.Priority
import com.hp.core.rxbus.RxBus
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.applySchedulers
import com.hp.core.util.hide
import com.hp.core.util.ignoreErrorRequestWith
import com.hp.core.util.isVisible
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.recycler.BaseRecyclerAdapter
import com.hp.core.widget.recycler.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.fragment.dialog.edit.EditInputDialog
import com.hp.goalgo.model.entity.ChatNoticeInfo
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.ui.main.favorites.FavoritesActivity
import com.hp.goalgo.ui.main.message.workgroupmembers.ProjectMemberActivity
import com.hp.goalgo.ui.views.ChatSettingItem
import com.hp.goalgo.viewmodel.ChatSettingViewModel
import com.hp.goalgo.widget.ImageCropActivity
import com.hp.task.ui.activity.ProjectGroupFileFragment
import com.huantansheng.easyphotos.models.album.entity.Photo
import net.lucode.hackware.magicindicator.buildins.UIUtil
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID
import kotlin.math.roundToInt
import view.DialogItem
import view.TagTextView

/**
 * Implements SocketListener so WebSocketHelper delivers messages here. Socket callbacks never
 * touch views directly: they post to handler, whose handleMessage runs on the looper of the thread
 * that built the activity.
 */
class ChatSettingActivity : GoActivity<ChatSettingViewModel>(), SocketListener {

    /**
     * Shared singleton. onSocketReady sets its listener to this activity and onDestroy swaps in
     * IdleSocketListener.
     */
    private val socketHelper = WebSocketHelper.getInstance()
    val userInfo: UserInfo? by lazy { AppConfig.getUserInfo() }
    /**
     * The same instance is bound to the member grid's RecyclerView in buildMembersItem.
     */
    val adapter: BaseRecyclerAdapter<ChatMember, BaseViewHolder> by lazy {
        ChatMemberAdapter(this)
    }
    /**
     * A queryOnlineUser reply sets this value outright, and each userOnlineOrOffline push moves it
     * by one. For example, a reply listing 3 users gives 3, and one member then going offline
     * gives 2.
     */
    private var onlineCount = 0
    /**
     * Nullable so onDestroy can drop it; every send uses ?., so socket callbacks after destroy
     * post nothing.
     */
    private var handler: OnlineCountHandler? = OnlineCountHandler()

    override fun getLayoutContent(): Any = R.layout.activity_chat_setting

    override fun onToolbarReady(toolbar: Toolbar, toolbarTitle: AppCompatTextView?) {
        super.onToolbarReady(toolbar, toolbarTitle)

        // Open chats and other chats get different toolbar titles.
        toolbar.title = if (viewModel.isOpenChat())
            resources.getString(R.string.my_make_conversation_open)
        else
            resources.getString(R.string.my_make_conversation_close)
        toolbar.setNavigationIcon(R.drawable.ic_back_white)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Fills the list that buildAppsItem reads later, so it has to run before setupContent.
        viewModel.initToolbarItems()
        setupContent()
    }

    private fun setupContent() {
        // Open chats have no header block (avatar, name, organization).
        findViewById<ConstraintLayout>(R.id.headLayout).visibility = if (viewModel.isOpenChat()) View.GONE else View.VISIBLE
        if (viewModel.isManager2()) {
            findViewById<AppCompatImageView>(R.id.ivEditHead).show()
        } else {
            findViewById<AppCompatImageView>(R.id.ivEditHead).hide()
        }
        setupEditRoomNameButton()
        setupQuitButton()
        setupRoomHead()
        setupRoomName()
        setupNotDisturbToggle()
        setupTopToggle()
        val belongOrg = viewModel.getThemeDiscuss().belongOrg
        // Project chats show only the organization; other chats show "org-themeName". Visibility
        // depends only on belongOrg, so a null belongOrg hides the view even when a theme name
        // exists.
        findViewById<AppCompatTextView>(R.id.tvOrganization).text = if (viewModel.isProjectChat()) {
            belongOrg
        } else {
            belongOrg + "-" + viewModel.getThemeDiscuss().themeName
        }
        findViewById<AppCompatTextView>(R.id.tvOrganization).visibility = if (belongOrg.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Runs after members and notice info load. Sections are appended in this order: apps,
        // members, notice. The member and notice items are stored in the view model so the handler
        // and onActivityResult can reach them later. The socket is hooked up last because
        // pushMemberAccounts sends the account list that has just loaded.
        viewModel.loadMembers { noticeInfo ->
            val settingLayout = findViewById<LinearLayoutCompat>(R.id.llSettingDataLayout)
            settingLayout.addView(buildAppsItem())
            viewModel.setMuteItem(buildMembersItem())
            settingLayout.addView(viewModel.getMuteItem())
            viewModel.setNoticeItem(buildNoticeItem(noticeInfo))
            settingLayout.addView(viewModel.getNoticeItem())
            setupNickname()
            observeMemberChanges()
            onSocketReady()
        }
    }

    private fun setupEditRoomNameButton() {
        val ivEditRoomName = findViewById<AppCompatImageView>(R.id.ivEditRoomName)
        // The pencil is visible only to users who can modify the group, but the click listener is
        // attached in both cases.
        if (viewModel.canModifyGroup()) ivEditRoomName.show() else ivEditRoomName.hide()
        ivEditRoomName.setOnClickListener {
            // The dialog is prefilled by roomNameOf, meaning the caller's own member name or
            // account user name, not the room's theme name.
            showEditDialog("修改群名称", "群名称", roomNameOf()) {
                viewModel.modifyGroupName(it)
            }
        }
    }

    private fun setupQuitButton() {
        val tvQuitGroup = findViewById<AppCompatTextView>(R.id.tvQuitGroup)
        // Only normal groups show this button. Users who can modify the group see "destroy",
        // others see "quit", and both clicks go to quitGroup, which decides what to do.
        if (viewModel.isNormalGroup()) {
            tvQuitGroup.show()
            tvQuitGroup.text = if (viewModel.canModifyGroup())
                tvQuitGroup.resources.getString(R.string.my_destroy_group)
            else
                tvQuitGroup.resources.getString(R.string.my_quit_group)
        } else {
            tvQuitGroup.hide()
        }
        tvQuitGroup.setOnClickListener {
            viewModel.quitGroup()
        }
    }

    private fun setupRoomHead() {
        val ivRoomHead = findViewById<TextImageView>(R.id.ivRoomHead)
        ivRoomHead.loadAllTypeProfile(viewModel.getThemeDiscuss().profile, viewModel.getThemeDiscuss().themeName, viewModel.getThemeDiscuss().talkType)
        ivRoomHead.setOnClickListener {
            // Only users who can modify the group may pick a new avatar. Request code 35 is
            // handled in onActivityResult.
            if (viewModel.canModifyGroup()) {
                viewModel.pickRoomHead(this, 35)
            }
        }
    }

    private fun setupRoomName() {
        val tvRoomName = findViewById<TagTextView>(R.id.tvRoomName)
        val roomNameWidth = UIUtil.getScreenWidth(this) - resources.getDimension(R.dimen.spacing_huge)
        // Converts the free width into a character budget. For example, a 1080px screen minus a
        // 32px spacing_huge gives 1048. With the edit icon visible, 100 is subtracted, leaving
        // 948. Dividing by a 40px textSize gives 23.7, which rounds to 24 characters.
        val teamMakeWidth = ((roomNameWidth - (if (findViewById<AppCompatImageView>(R.id.ivEditRoomName).isVisible()) 100 else 220)) / tvRoomName.textSize).roundToInt()
        if (viewModel.isGroupChat()) { //群聊
            // Names longer than budget minus 6 are cut to that many characters and followed by
            // "...  ", which leaves room for the tag. With a budget of 24, a 30-character name
            // keeps 18 characters.
            val splitName = if ((viewModel.getThemeDiscuss().themeName?.length
                            ?: 0) > (teamMakeWidth - 6)) "${viewModel.getThemeDiscuss().themeName?.substring(
                        0,
                        teamMakeWidth - 6
                    )}...  "
            else "${viewModel.getThemeDiscuss().themeName} "
            val teamTag = ArrayList<DialogItem>().apply {
                // Adds one tag: "部门" with the sign layout for team chats, or "全员" with the team
                // layout for other group chats.
                add(DialogItem(if (viewModel.isTeamChat()) "部门" else "全员", if (viewModel.isTeamChat()) R.layout.layout_sign_tag else R.layout.layout_team_tag))
            }
            tvRoomName.setTextWithTags(splitName, teamTag)
        } else {
            tvRoomName.text = viewModel.getThemeDiscuss().themeName
        }
    }

    private fun setupNickname() {
        val clNickname = findViewById<ConstraintLayout>(R.id.cl_nickname)
        clNickname.show()
        val tvNickname = findViewById<TextView>(R.id.tv_nickname)
        tvNickname.text = roomNameOf()
        findViewById<ConstraintLayout>(R.id.cl_nickname).setOnClickListener {
            // The row text changes only in nickName's success callback, so a failed save leaves
            // the old name on screen.
            showEditDialog("群备注名", "请输入备注", roomNameOf()) { newName ->
                viewModel.nickName(newName) {
                    findViewById<TextView>(R.id.tv_nickname).text = newName
                }
            }
        }
    }

    private fun setupNotDisturbToggle() {
        val cbNotDisturb = findViewById<AppCompatCheckedTextView>(R.id.cbNotDisturb)
        // A remindType of 1 means do-not-disturb is on.
        cbNotDisturb.isChecked = viewModel.getThemeDiscuss().remindType == 1

        cbNotDisturb.setOnClickListener {
            // A CheckedTextView does not toggle itself on click. The check state flips only when
            // alertRemindType runs its callback.
            viewModel.alertRemindType { cbNotDisturb.isChecked = !cbNotDisturb.isChecked }
        }
    }

    private fun setupTopToggle() {
        val cbMakeTop = findViewById<AppCompatCheckedTextView>(R.id.cbMakeTop)
        cbMakeTop.isChecked = viewModel.getThemeDiscuss().isTop == 1
        cbMakeTop.setOnClickListener {
            // Passes the state from before the click; the view flips only after updateTop calls
            // back.
            viewModel.updateTop(cbMakeTop.isChecked) { cbMakeTop.isChecked = !cbMakeTop.isChecked }
        }
    }

    private fun buildAppsItem(): ChatSettingItem {
        // A horizontal row in which every toolbar item gets an equal-weight cell.
        val appsLayout = LinearLayoutCompat(this).apply {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).let {
                layoutParams = it
                orientation = LinearLayoutCompat.HORIZONTAL
            }
        }

        viewModel.getToolbarItems().forEach {
            appsLayout.addView(buildAppIconView(it, appsLayout))
        }

        return ChatSettingItem.FACTORY.create(this).apply {
            withTitleAndEntrance("群应用")
            withChildView(appsLayout)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            render()
        }
    }

    /**
     * The Triple holds the icon resource, the label and a show flag. The icon, label and tag are
     * filled only when the flag is true. An unflagged cell keeps a null tag, so its clicks fall to
     * the empty else branch.
     */
    private fun buildAppIconView(t: Triple<Int, String, Boolean>, parent: ViewGroup): View {
        val content = LayoutInflater.from(this).inflate(R.layout.layout_chat_setting_apps, parent, false).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply { weight = 1f }
        }
        if (t.third) {
            content.findViewById<AppCompatTextView>(R.id.tvUserName).text = t.second
            content.findViewById<TextImageView>(R.id.ivUserHead).apply {
                layoutParams = LinearLayoutCompat.LayoutParams(resources.getDimension(R.dimen.image_icon_size).toInt(), resources.getDimension(R.dimen.image_icon_size).toInt())
            }
            content.findViewById<TextImageView>(R.id.ivUserHead).setImageResource(t.first)
            content.tag = t.first
        }
        content.setOnClickListener {
            // Dispatch uses the drawable id stored as the tag. Files and conference open the same
            // fragment with modes 1 and 2.
            when (it.tag) {
                R.drawable.ic_chat_collect -> {
                    startActivity(Intent(this, FavoritesActivity::class.java).putExtra("PARAMS_BEAN", viewModel.getThemeDiscuss() as Parcelable))
                }
                R.drawable.ic_chat_file -> {
                    ProjectGroupFileFragment.start(this, viewModel.getThemeDiscuss(), 1)
                }
                R.drawable.ic_chat_conference -> {
                    ProjectGroupFileFragment.start(this, viewModel.getThemeDiscuss(), 2)
                }
                R.drawable.ic_chat_agenda -> {
                    Toast.makeText(this, "暂不支持该功能", Toast.LENGTH_SHORT).show()
                }
                else -> { }
            }
        }
        return content
    }

    private fun buildMembersItem(): ChatSettingItem {

        return ChatSettingItem.FACTORY.create(this).apply {
            val membersList = RecyclerView(this@ChatSettingActivity).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setMargin(resources.getDimension(R.dimen.spacing_large).toInt(), 0, resources.getDimension(R.dimen.spacing_large).toInt(), 0)
                // Six columns with scrolling disabled, so the grid lays out at full height inside
                // the outer settings layout.
                layoutManager = object : GridLayoutManager(this@ChatSettingActivity, 6) {
                    override fun canScrollVertically() = false
                    override fun canScrollHorizontally() = false
                }
                adapter = this@ChatSettingActivity.adapter
            }
            // Open chats get no title or count. The "1人在线" text is a placeholder until the handler
            // writes the real count. The total leaves out members whose id is 33, as the handler
            // and finish also do.
            withTitleAndEntrance(if (viewModel.isOpenChat()) null else "群成员", if (viewModel.isOpenChat()) null else "1人在线 共" + viewModel.getMembers().filter { i -> i.id != 33L }.size + "人")
            withOnClick {
                startActivity(Intent(this@ChatSettingActivity, ProjectMemberActivity::class.java).apply { putExtra("PARAMS_BEAN", viewModel.getThemeDiscuss() as Parcelable) })
            }
            withChildView(membersList)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            render()
        }
    }

    private fun observeMemberChanges() {
        // Any member-set change sends a fresh online query, so the count tracks the current member
        // list.
        RxBus.getInstance().subscribe(this, ChatMemberSetChange::class.java) { pushMemberAccounts() }
    }

    private fun buildNoticeItem(noticeData: ChatNoticeInfo): ChatSettingItem {
        val noticeContent = AppCompatTextView(this@ChatSettingActivity).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textSize = 13f
            setTextColor(ContextCompat.getColor(this@ChatSettingActivity, R.color.text_gray_dark))
            setMargin(16, 0, 16, 0)
            text = k.b.a.a(noticeData.model?.content ?: "").i1().b1()
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
        }
        return ChatSettingItem.FACTORY.create(this).apply {
            // Shows "共N则" when total is positive, otherwise "暂无公告". A null total counts as 0.
            withTitleAndEntrance("群公告", if ((noticeData.total ?: 0) > 0) "共${noticeData.total}则" else "暂无公告")
            withOnClick {
                // Opens ChatNoticeListFragment inside SingleFmActivity with the room id (0 if
                // null) and the manager flag. The result comes back as request 37.
                val bundle = Bundle().apply {
                    putLong("PARAMS_ID", viewModel.getThemeDiscuss().id ?: 0L)
                    putBoolean("PARAMS_TYPE", viewModel.isManager2())
                }
                val intent = Intent(this@ChatSettingActivity, SingleFmActivity::class.java)
                intent.putExtra("PARAMS_NAME", ChatNoticeListFragment::class.java.name)
                intent.putExtra("PARAMS_BUNDLE", bundle)
                startActivityForResult(intent, 37)
            }
            // The notice preview is attached only when at least one notice exists.
            withChildView(if ((noticeData.total ?: 0) <= 0) null else noticeContent)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            render()
        }
    }

    private fun pushMemberAccounts() {
        val accounts = arrayListOf<String>()
        // Members without an account are sent as empty strings, so the list size always matches
        // the member count.
        viewModel.getMembers().forEach { accounts.add(it.userAccount ?: "") }
        // The caller's own account goes as the second argument, or an empty string when no user
        // info is stored.
        socketHelper.queryOnlineUsers(accounts, userInfo?.account ?: "")
    }

    // 组装文件上传参数
    private fun buildUploadParams(file: GoFile?, dirStr: String): Map<String, Any?> {
        // When id is not -1 the fileKey is used unchanged. Otherwise the fileKey is joined by a
        // dot to what extractAfterLastDot returns for fileName. This "fileKey" entry is what the
        // avatar URL lookup later queries.
        val key = if (file?.id != -1) file?.fileKey
        else "${file.fileKey}.${file.fileName.extractAfterLastDot()}"
        return mapOf(
                Pair("dir", dirStr),
                Pair("fileKey", key),
                Pair("fileName", file?.fileName),
                Pair("fileSize", file?.fileSize),
                Pair("custom", "file_upload")
        )
    }

    /**
     * Input is capped at 20 characters. Confirmed text reaches onConfirm through
     * setOnConfirmListener, so the positive button's own handler stays empty. No caller passes
     * multiLine, so it is always false here.
     */
    private fun showEditDialog(title: String, hint: String, content: String?, multiLine: Boolean = false, onConfirm: (String) -> Unit) {
        val dialog = EditInputDialog.newInstance()
        dialog.setTitle(title)
        dialog.setOnConfirmListener { text -> onConfirm(text) }
        dialog.setNegativeButton(resources.getString(R.string.cancel)) {}
        dialog.setMaxLength(20)
        dialog.setHint(hint)
        dialog.setShowClearIcon(true)
        dialog.setAutoShowKeyboard(true)
        dialog.setContent(content)
        dialog.setMultiLine(multiLine)
        dialog.setPositiveButton(resources.getString(R.string.confirm)) {}
        dialog.showDialog(supportFragmentManager)
    }

    override fun initView() {
        super.initView()
        // Every later getThemeDiscuss and isXxx check reads what this loads from the intent.
        viewModel.initFromIntent(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                35 -> { // 选好的群头像图片
                    val photos: ArrayList<Photo>? = data?.getParcelableArrayListExtra("keyOfEasyPhotosResult")
                    if (photos.isNullOrEmpty()) return
                    // Only the first picked photo goes on to cropping, as request 36. An empty
                    // pick stops here.
                    ImageCropActivity.start(this, photos[0].path, 36)
                }
                36 -> { // 裁剪后的群头像，上传后取回地址
                    val imagePath = data?.getStringExtra("crop_image_path")
                    if (imagePath.isNullOrBlank()) return
                    val file = File(imagePath)
                    // A random UUID becomes the upload's fileKey, so each crop uploads under a new
                    // key.
                    val goFile = GoFile(null, file.path, "meetingFile", UUID.randomUUID().toString(), file.name, null, null, null, null, null, null, null)
                    val params = buildUploadParams(goFile, "meetingFile")
                    val fileList = mutableListOf<GoFile>().also { it.add(goFile) }
                    // Uploads the file, then looks up its URL by the same fileKey and hands the
                    // result to modifyGroupHead. An upload error shows a message and hides the
                    // loading popup. The second, empty lambda means lookup errors do nothing
                    // visible.
                    d.g.a.h.a.a(GoFileRepository.getInstance().uploadFiles("meetingFile", fileList).applySchedulers(), this)
                        .doOnSubscribe { showLoadingPopup() }
                        .doOnError {
                            showMessage("操作失败，请检测网络是否可用")
                            dismissLoadingPopup()
                        }
                        .z {
                            val ossHost = "http://gateway.example:31380/tools/"
                            d.g.a.h.a.a(GoFileRepository.getInstance().queryFile("${ossHost}/oss/get/url?dir=meetingFile&fileName=${params["fileKey"]}").applySchedulers(), this)
                        }.ignoreErrorRequestWith({ viewModel.modifyGroupHead(it) }, {})
                }
                37 -> { // 群公告列表返回
                    val listNoticeContent: ChatNoticeInfo? = data?.getParcelableExtra("PARAMS_NOTICE")
                    // The old notice item is removed and the new one is appended at the end. If no
                    // notice info comes back, the view model still holds the old item, which is
                    // added again.
                    findViewById<LinearLayoutCompat>(R.id.llSettingDataLayout).removeView(viewModel.getNoticeItem())
                    listNoticeContent?.run { viewModel.setNoticeItem(buildNoticeItem(this)) }
                    findViewById<LinearLayoutCompat>(R.id.llSettingDataLayout).addView(viewModel.getNoticeItem())
                }
            }
        }
    }


    override fun onMessage(msg: String) {
        // Three handles are acted on. Any other handle is ignored.
        val message = SocketMessageEntity(JSONObject(msg))
        when (message.handle) {
            "userOnlineOrOffline" -> {  // 单个用户的在线离线推送
                val userData = UserData(JSONObject(message.customContent ?: ""))
                // Pushes for accounts outside the room's mucPersonRelations are dropped, so other
                // rooms' users do not change the count.
                if (!(viewModel.getThemeDiscuss().mucPersonRelations?.map { it.userAccount } ?: emptyList()).contains(userData.userAccount)) return
                onlineCount = if (userData.userOnlineStatus == 1) onlineCount + 1 else onlineCount - 1
                val obtainMessage = Message.obtain()
                obtainMessage.what = 0
                obtainMessage.arg1 = onlineCount
                handler?.sendMessage(obtainMessage)
            }
            "queryOnlineUser" -> {  // 在线用户查询结果
                // onlineUsers arrives as a string holding a JSON array. Its length replaces the
                // running count.
                val onlineUsers = JSONArray(JSONObject(message.customContent ?: "").optString("onlineUsers"))
                val showMessage = Message.obtain()
                showMessage.what = 1
                onlineCount = onlineUsers.length()
                showMessage.arg1 = onlineCount
                handler?.sendMessage(showMessage)
            }
            //单点登录，踢出Socket
            "kickOutSession" -> {
                val result = if (message.customContent != null) Gson().fromJson(message.customContent, SocketKickOut::class.java) else null
                // Only a kick-out naming this connection's own token posts the configured Priority
                // event.
                if (result?.kickOutToken == WebSocketHelper.getInstance().getToken()) {
                    RxBus.getInstance().post(Priority(AppConfig.getConfigValue<Int>(SettingKeys.ConfigKey.SINGLE_LOGIN_OUT_SOCKET)!!))
                }
            }
        }
    }

    override fun onError(error: Exception?) {
        // Errors and closes both send what=2, which makes the handler show the fixed "1人在线"
        // fallback.
        val showMessage = Message.obtain()
        showMessage.what = 2
        handler?.sendMessage(showMessage)
    }

    override fun onClose() {
        val showMessage = Message.obtain()
        showMessage.what = 2
        handler?.sendMessage(showMessage)
    }

    private fun onSocketReady() {
        // Registers for callbacks before querying, so the reply to the query reaches onMessage.
        socketHelper.setListener(this)
        pushMemberAccounts()
    }

    override fun finish() {
        // Results are returned only when the caller is a member. The member list is then written
        // back to the discussion, leaving out id 33.
        if (viewModel.getSelfMember() != null) {
            viewModel.getThemeDiscuss().mucPersonRelations = viewModel.getMembers().filter { it.id != 33L }
            setResult(Activity.RESULT_OK, Intent().putExtra("PARAMS_ANY", viewModel.getThemeDiscuss() as Parcelable).putExtra("PARAMS_BEAN", viewModel.getSelfMember() as Parcelable))
        }

        // Posted on every exit, including when no result was set.
        RxBus.getInstance().post(RefreshEventEntity())
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending count updates are discarded, and nulling the handler makes later callbacks
        // no-ops.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        // The helper is shared, so it is given a do-nothing listener instead of keeping a
        // reference to this destroyed activity.
        socketHelper.setListener(IdleSocketListener)
    }

    private object IdleSocketListener : SocketListener {
        override fun onMessage(msg: String) {}
        override fun onError(error: Exception?) {}
        override fun onClose() {}
    }

    @SuppressLint("HandlerLeak")
    inner class OnlineCountHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val allCount = viewModel.getMembers().filter { it.id != 33L }.size

            when (msg.what) {
                1, 0 -> {
                    val onlineCount = msg.arg1
                    viewModel.getMuteItem()?.setRightText("$onlineCount"+"人在线，共"+"$allCount"+"人")
                }
                else -> viewModel.getMuteItem()?.setRightText("1人在线，共"+"$allCount"+"人")
            }
        }
    }

    /**
     * Prefers the caller's member name in this room and falls back to the account's user name. It
     * is null when neither exists.
     */
    private fun roomNameOf() = viewModel.getSelfMember()?.name ?: userInfo?.userName
}
