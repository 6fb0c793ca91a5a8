/*
 * Shows the signed-in user's account settings: an avatar and a list of rows for name, sex, phone,
 * email, password and WeChat, built once from the session user and drawn by a RecyclerAdapter
 * whose row clicks all go through onItemClicked. Edits hand off to other screens or bottom dialogs
 * and come back through onActivityResult, where the avatar path runs album pick, crop, upload, URL
 * lookup and then viewModel.updateHead. WeChat binding goes from sendWeChatAuth to the oResult
 * callback and viewModel.bindWeChat. The viewModel's weChatUserInfo LiveData then writes the
 * nickname into the WeChat row. initData sets up the status bar, then runs initViews, then
 * observeWeChatUser.
 */
package com.hp.goalgo.ui.main.user

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.barlibrary.ImmersionBar
import com.hp.common.api.GoFileRepository
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.DialogItem
import com.hp.common.ui.base.GoActivity
import com.hp.common.ui.base.list.TextItemBean
import com.hp.common.ui.base.list.TextItemListBuilder
import com.hp.common.util.extractAfterLastDot
import com.hp.common.util.showBottomDialog
import com.hp.common.util.showCommonDialog
import com.hp.core.imageengine.GlideImageEngine
import com.hp.core.util2.Logger
import com.hp.core.util.getColorRes
import com.hp.core.util.gone
import com.hp.core.util.ioMain
import com.hp.core.util.loadAvatar
import com.hp.core.util.requestWith
import com.hp.core.util.show
import com.hp.core.util.toastAndFinish
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.RecyclerAdapter
import com.hp.core.widget.adapter.RecyclerViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.event.wechat.callback.WeChatCodeCallback
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.ui.other.activity.SingleLineEditActivity
import com.hp.goalgo.helper.InstalledAppChecker
import com.hp.goalgo.viewmodel.UserProfileChangeViewModel
import com.hp.goalgo.widget.ImageCropActivity
import com.hp.goalgo.wxapi.WXEntryActivity
import com.hp.goalgo.wxapi.userinfo.WxUserInfo
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_user_info.*
import org.jetbrains.anko.startActivity
import rx.http.response.binding.bindBaseHttpResponseCode
import java.io.File
import java.util.UUID

class UserSettingActivity : GoActivity<UserProfileChangeViewModel>(), WeChatCodeCallback {

    /**
     * Id of the avatar dialog's "modify head" choice; showHeadPickerDialog matches the dialog's
     * returned id against this and restoreHeadId.
     */
    private var modifyHeadId = 0
    private val restoreHeadId = 1
    /**
     * Request code for the unbind-WeChat phone check; onActivityResult pairs it with result code
     * 4112 to clear the WeChat name.
     */
    private val verifyMobileRequestCode = 0x101

    /**
     * Read from the session on first access and kept after that, so later session changes are not
     * seen here.
     */
    val userInfo: UserInfo? by lazy {
        UserSession.getInstance().userInfo
    }

    /**
     * Built once on first use. If the session has no user, buildItems returns an empty list, and
     * setWeChatName and the row updates find nothing to change.
     */
    private val list: List<TextItemBean> by lazy {
        buildItems(TextItemListBuilder.getInstance())
    }

    private val adapter: RecyclerAdapter<TextItemBean, RecyclerViewHolder> by lazy {
        object : RecyclerAdapter<TextItemBean, RecyclerViewHolder>(R.layout.layout_item_with_title, list) {
            override fun convert(holder: RecyclerViewHolder, item: TextItemBean) {
                // Picks the binder by item.type: 0 is a plain label, 1 a centred label, and 2 and
                // 3 a title/value row with an optional arrow. Every row from buildItems passes 3.
                when (item.type) {
                    0 -> bindPlainLabelRow(item, holder)
                    1 -> bindCenterLabel(item, holder)
                    2,
                    3 -> bindTitledValueRow(item, holder)
                }
                // Each bind replaces the click listener, so a recycled view always dispatches the
                // item it currently shows.
                holder.itemView.setOnClickListener {
                    onItemClicked(item)
                }
            }
        }
    }

    /**
     * Every row passes 3 as its type and an id from 1 to 6, and onItemClicked switches on that id.
     * Row order matters because setWeChatName and the RESULT_CANCELED branch reach rows by
     * position.
     */
    private fun buildItems(helper: TextItemListBuilder): List<TextItemBean> {
        val user = UserSession.getInstance().userInfo ?: return emptyList()

        val nickName = TextItemBean(
            3,
            1,
            getString(R.string.title_username_setting),
            user.userName,
            getString(R.string.string_edit),
            marginTop = 16
        )
        helper.addItem(nickName)

        helper.addItem(
            TextItemBean(
                3,
                2,
                getString(R.string.title_sex_setting),
                user.getSexString()
            )
        )

        // The phone row shows its arrow, and so can be edited, only when registerType is 1.
        // onItemClicked returns early for ids 1, 3 and 4 when the arrow is hidden.
        helper.addItem(
            TextItemBean(
                3,
                3,
                getString(R.string.title_telephone_setting),
                user.phoneNumber,
                getString(R.string.binding),
                isShowArrow = user.registerType == 1
            )
        )

        // The email row is the reverse of the phone row: it can be edited only when registerType
        // is 0.
        helper.addItem(
            TextItemBean(
                3,
                4,
                getString(R.string.title_email_setting),
                user.email,
                getString(R.string.modify),
                isShowArrow = user.registerType == 0
            )
        )

        helper.addItem(
            TextItemBean(
                3,
                5,
                "修改密码",
                "******",
                "修改密码"
            )
        )

        // The WeChat row shows the bound nickname, or the "not bound" hint text when the name is
        // empty. confirmUnbindWeChat uses that value to choose between unbinding and binding.
        helper.addItem(
            TextItemBean(
                3,
                6,
                "微信账号",
                getWeChatName(),
                "未绑定",
                isShowArrow = false
            )
        )
        return helper.getItems()
    }

    private fun getWeChatName(): String {
        // Gives an empty string both when userInfo or hasWeChat is null and when hasWeChat is
        // empty.
        return userInfo?.hasWeChat?.takeIf { it.isNotEmpty() } ?: ""
    }

    private fun bindCenterLabel(item: TextItemBean, holder: RecyclerViewHolder) {
        val tvLabel = holder.itemView.findViewById<TextView>(R.id.tvCenterLabel)
        tvLabel.text = item.title
        if (item.title.isEmpty()) {
            tvLabel.gone()
        }
        // marginTop is in dp and is converted to pixels for the layout params; for example 16 dp
        // at density 2.0 gives a 32 px top margin.
        if (item.marginTop > 0) {
            val params = tvLabel.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                item.marginTop.toFloat(),
                tvLabel.context.resources.displayMetrics
            ).toInt()
            tvLabel.layoutParams = params
        }
    }

    private fun bindTitledValueRow(item: TextItemBean, holder: RecyclerViewHolder) {
        val tvLabel = holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle)
        tvLabel.text = item.title
        val tvRightText = holder.itemView.findViewById<AppCompatTextView>(R.id.tvValue)
        tvRightText.hint = item.hintValue
        tvRightText.text = item.value
        // Same dp-to-pixel step as the centred label, but the margin goes on the whole llItem
        // container, so the gap falls above the row rather than inside it.
        if (item.marginTop > 0) {
            val layoutItem = holder.itemView.findViewById<LinearLayoutCompat>(R.id.llItem)
            val params = layoutItem.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                item.marginTop.toFloat(),
                layoutItem.context.resources.displayMetrics
            ).toInt()
            layoutItem.layoutParams = params
        }
        val ivRightArrow = holder.itemView.findViewById<AppCompatImageView>(R.id.ivRightArrow)
        if (item.isShowArrow) {
            ivRightArrow.show()
        } else {
            ivRightArrow.gone()
        }
    }

    private fun bindPlainLabelRow(item: TextItemBean, holder: RecyclerViewHolder) {
        val tvLabel = holder.itemView.findViewById<AppCompatTextView>(R.id.tvLabel)
        tvLabel.text = item.title
        if (item.title.isEmpty()) {
            tvLabel.gone()
        }
    }

    private fun observeWeChatUser() {
        // Each WeChat user update from the viewModel goes into the WeChat row; a null nickname
        // becomes an empty string.
        val observer = Observer<WxUserInfo> {
            setWeChatName(it.nickname.orEmpty())
        }
        viewModel.weChatUserInfo.observe(this, observer)
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )
    }


    private fun initViews() {
        val userHead = findViewById<TextImageView>(R.id.userHead)
        val url = viewModel.userSession.userInfo?.profile ?: ""
        userHead.loadAvatar(url, viewModel.userSession.userName)
        userHead.setOnClickListener {
            showHeadPickerDialog()
        }
        setupRecyclerView()
        // Passes this activity, as its WeChatCodeCallback, to WXEntryActivity so the auth code
        // from sendWeChatAuth can come back through oResult.
        WXEntryActivity.onCodeGet(this)
        // Fills the WeChat row from the session value before any viewModel update comes in.
        setWeChatName(getWeChatName())
    }

    private fun onItemClicked(item: TextItemBean) {
        // 根据点击条目的 itemId 进行相应的操作
        val editTextTitle = intArrayOf(R.string.title_username_setting, R.string.title_sex_setting, R.string.title_telephone_setting, R.string.title_email_setting)
        when (item.itemId) {
            1, 3, 4 -> {
                if (!item.isShowArrow) return
                SingleLineEditActivity.start(this, 0, item, editTextTitle[item.itemId - 1])
            }
            2 -> {
                showSexPicker()
            }
            // The password row opens VerifyMobileActivity with the user's phone and type 1; the
            // unbind path passes type 2.
            5 -> {
                startActivity<VerifyMobileActivity>(
                    "PARAMS_BEAN" to userInfo?.phoneNumber,
                    "PARAMS_TYPE" to 1
                )
            }
            // WeChat binding and unbinding both need the WeChat client, so without it only a toast
            // is shown.
            6 -> {
                val isWeChatInstalled = InstalledAppChecker.isWeChatInstalled(this)
                if (isWeChatInstalled) {
                    confirmUnbindWeChat(item)
                } else {
                    Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun setWeChatName(name: String) {
        // Relies on the WeChat row being at position 5, the sixth row added in buildItems. It does
        // nothing when the list is shorter, for example when it is empty because there is no user.
        val item = list.getOrNull(5) ?: return
        item.value = name
        adapter.notifyItemChanged(5)
    }

    private fun sendWeChatAuth() {
        // Sends an OAuth request with the userinfo scope. The reply arrives through
        // WXEntryActivity, which calls oResult with the code.
        val wx = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "goalgo_wechat"
        Logger.debug("收到回调1-" + req)
        wx.sendReq(req)
    }

    private fun showHeadPickerDialog() {
        showBottomDialog(
            this,
            DialogItem(getString(R.string.user_setting_modify_head), modifyHeadId),
            DialogItem(getString(R.string.user_setting_restore_default_head), restoreHeadId)
        ) {
            when (it) {
                modifyHeadId -> {
                    // Opens the album for exactly one photo of at least 10240 bytes. The result
                    // comes back to onActivityResult under request code 769.
                    EasyPhotos.createAlbum(this, false, GlideImageEngine.obtain())
                        .setMinFileSize(10240)
                        .setCount(1)
                        .start(769)
                }
                restoreHeadId -> {
                    // Restoring the default sends the string "null" as the head value and reloads
                    // the avatar with that same string and the user name.
                    viewModel.updateHead("null") {
                        val userHead = findViewById<TextImageView>(R.id.userHead)
                        userHead.loadAvatar("null", viewModel.userSession.userName)
                        Toast.makeText(this, R.string.string_modify_head_success, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun showSexPicker() {
        showBottomDialog(
            this,
            DialogItem(getString(R.string.user_setting_sex_man), 0),
            DialogItem(getString(R.string.user_setting_sex_woman), 1)
        ) {
            // The chosen dialog id, 0 or 1, is sent as the "sex" value. On success the activity
            // shows a toast and closes, so the list is not refreshed here.
            viewModel.updateUserInfo("sex", it.toString()) {
                toastAndFinish(R.string.string_set_success)
            }
        }
    }

    /**
     * Sets the title's right padding to the minimum width of each image button in the toolbar, so
     * a full-width centred title is offset to match that button. The loop runs up to childCount,
     * where getChildAt gives null and the type check skips it.
     */
    private fun setToolbarPadding(toolbar: Toolbar, textView: AppCompatTextView?) {
        val index = toolbar.childCount
        for (i in 0..index) {
            val view = toolbar.getChildAt(i)
            if (view is AppCompatImageButton && textView != null) {
                textView.setPadding(0, 0, view.minimumWidth, 0)
            }
        }
    }

    private fun confirmUnbindWeChat(item: TextItemBean) {
        // A non-blank WeChat name means it is bound. Confirming the dialog sends the user to phone
        // verification with type 2 before unbinding; with no name, WeChat authorization starts
        // instead.
        if (item.value?.isNotBlank() == true) {
            showCommonDialog(
                this,
                "解绑微信后将无法继续使用它登录该目标推进器账号？",
                "确认解绑", {
                }, {
                    val intent = Intent(this, VerifyMobileActivity::class.java)
                    intent.putExtra("PARAMS_BEAN", userInfo?.phoneNumber)
                    intent.putExtra("PARAMS_TYPE", 2)
                    startActivityForResult(intent, verifyMobileRequestCode)
                }
            )
        } else {
            sendWeChatAuth()
        }
    }

    /**
     * Ignores empty codes; any other code goes to viewModel.bindWeChat, whose result reaches the
     * row through the weChatUserInfo observer.
     */
    override fun oResult(code: String) {
        if (code.isNotEmpty()) {
            viewModel.bindWeChat(code)
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun onToolbarReady(toolbar: Toolbar, textView: AppCompatTextView?) {
        textView?.let {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the title spans the toolbar and
            // centres its text across it.
            it.layoutParams = Toolbar.LayoutParams(-1, -2)
            setToolbarPadding(toolbar, it)
            it.gravity = Gravity.CENTER_HORIZONTAL
            it.text = getString(R.string.setting)
            it.setTextColor(getColorRes(R.color.white))
        }
        toolbar.setBackgroundColor(getColorRes(R.color.upsdk_category_button_select_pressed))
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun getLayoutId() = R.layout.activity_user_info

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only RESULT_OK runs the photo and crop steps. RESULT_CANCELED from any request resets
        // the editable rows, and any other result code is checked for the unbind case.
        if (RESULT_OK == resultCode) {
            when (requestCode) {
                769 -> {
                    intent?.let {
                        val resultPhotos = it.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                        // The picker was started with a count of 1, so only the first photo is
                        // read. Its path goes to the crop screen under request code 12320.
                        val path = resultPhotos!![0].path // 原图或裁剪图路径

                        ImageCropActivity.start(this, path, 12320)
                    }
                }
                12320 -> {
                    intent?.let {
                        val cropImagePath = it.getStringExtra("crop_image_path")
                        if (cropImagePath?.isNotBlank() == true) {
                            val file = File(cropImagePath)

                            // A random UUID serves as the upload's file key, so each crop upload
                            // gets its own key.
                            val uuid = UUID.randomUUID().toString()

                            val fileKey = uuid

                            val fileName = file.name

                            val data = GoFile(path = file.path, dir = "meetingFile", fileKey = fileKey, fileName = fileName)

                            val dataList = listOf(data)

                            // Turns files into upload maps. When a file's id is -1 the key gets
                            // the name's extension added, so key "abc" with a name ending ".jpg"
                            // gives "abc.jpg"; otherwise the key is used as is. Only the first
                            // map's fileKey is read below.
                            fun buildFileMaps(files: List<GoFile?>?): List<Map<String, Any?>> {
                                return files.orEmpty().filterNotNull().map { file ->
                                    val realFileKey = when (file.id) {
                                        -1 -> "${file.fileKey}.${file.fileName.extractAfterLastDot()}"
                                        else -> file.fileKey
                                    }
                                    mapOf(
                                        "dir" to "meetingFile",
                                        "fileKey" to realFileKey,
                                        "fileName" to file.fileName,
                                        "fileSize" to file.fileSize,
                                        "custom" to ""
                                    )
                                }
                            }

                            // The upload shows the progress popup when subscribed and hides it
                            // with a toast on error. After that, flatMap asks for the stored
                            // file's URL using the same key.
                            GoFileRepository.getInstance().uploadFiles("meetingFile", dataList)
                                .ioMain()
                                .bindBaseHttpResponseCode(this)
                                .doOnSubscribe {
                                    showPop()
                                }.doOnError {
                                    toast(getString(R.string.net_error_hint))
                                    dismissPop()
                                }.flatMap {
                                    val url = "http://files.example:31380/tools//oss/get/url?dir=meetingFile&fileName=${buildFileMaps(dataList)[0]["fileKey"]}"
                                    return@flatMap GoFileRepository.getInstance().queryFile(url).ioMain().bindBaseHttpResponseCode(this)
                                }
                                .requestWith(
                                    {
                                        // The URL from the lookup becomes the new head, or an
                                        // empty string if none came back. The avatar loads with an
                                        // empty label, and the popup closes only after updateHead
                                        // succeeds.
                                        viewModel.updateHead(it ?: "") {
                                            val userHead = findViewById<TextImageView>(R.id.userHead)
                                            userHead.loadAvatar(it ?: "", "")
                                            userHead.setLabel("")
                                            dismissPop()
                                        }
                                    }, {
                                })
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Puts back the session's name, phone and email into rows 0, 2 and 3, undoing any
            // values left by an edit screen, then redraws the whole list.
            list[0].value = userInfo?.userName
            list[2].value = userInfo?.phoneNumber
            list[3].value = userInfo?.email
            adapter.notifyDataSetChanged()
        } else if (verifyMobileRequestCode == requestCode && 4112 == resultCode) {
            // 解绑微信
            setWeChatName("")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.navigation_bar_color)
            .statusBarColor(R.color.upsdk_category_button_select_pressed)
            .init()

        initViews()
        observeWeChatUser()
    }

    /**
     * Returns false because initData sets up ImmersionBar directly.
     */
    override fun shouldUseImmersionBar(): Boolean {
        return false
    }
}
