/*
 * Shows the signed-in user's profile and lets the user edit it: avatar, username, sex, phone,
 * email, password and WeChat binding. The rows come once from the session UserInfo and are shown
 * by a RecyclerView adapter. Row clicks go to onItemClick, which opens another screen, a bottom
 * dialog or WeChat authorization. Changing the avatar is a chain through onActivityResult: album
 * pick (request 769), then crop (12320), then upload, then a URL query, then updateProfile. WeChat
 * codes come in through onResult, and the view model's systemUserInfo LiveData refreshes the
 * WeChat row.
 */
package com.hp.okr.ui.main.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.hp.common.api.GoFileManager
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.DialogItem
import com.hp.common.ui.base.GoActivity
import com.hp.common.ui.base.list.TextItemBean
import com.hp.common.ui.base.list.TextItemListBuilder
import com.hp.common.util.extractAfterLastDot
import com.hp.common.util.showBottomDialog
import com.hp.common.util.showCommonDialog
import com.hp.core.imageengine.GlideImageEngine
import com.hp.core.locale.LocaleUtil
import com.hp.core.network.response.HttpResponse
import com.hp.core.util2.Logger
import com.hp.core.rxbus.RxBus
import com.hp.core.util.getColorRes
import com.hp.core.util.getDrawableRes
import com.hp.core.util.ioMain
import com.hp.core.util.requestWith
import com.hp.core.util.toastFinish
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.helper.WeChatChecker
import com.hp.okr.model.entity.CreateEnterprise
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.network.api.ResultCallback
import com.hp.okr.ui.other.activity.SingleLineEditActivity
import com.hp.okr.viewmodel.UserProfileChangeViewModel
import com.hp.okr.widget.ImageCropActivity
import com.hp.okr.wxapi.WXEntryActivity
import com.hp.okr.wxapi.model.entity.WXUserInfoEntity
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import org.jetbrains.anko.startActivity
import java.io.File
import java.util.Locale
import java.util.UUID
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.util2.IconLoader

class UserSettingActivity : GoActivity<UserProfileChangeViewModel>(), ResultCallback {

    /**
     * Item ids for the two head-image dialog entries; showHeadOptions compares the picked position
     * against them, so they must stay 0 and 1.
     */
    private var photoOption = 0
    private val restoreOption = 1
    /**
     * Request code for the WeChat unbind verification started in handleWeChatClick, checked again
     * in onActivityResult.
     */
    private val modifyRequestCode: Int = 257
    /**
     * Read from the session once, on first access, so later session changes are not seen here; the
     * cancel branch of onActivityResult restores rows from this snapshot.
     */
    val userInfo: UserInfo? by lazy { UserSession.getInstance().getUserInfo() }

    /**
     * Built on first use, which is when setupRecyclerView reads the adapter; it is empty if the
     * session had no user info.
     */
    private val itemList: List<TextItemBean> by lazy {
        buildItems(TextItemListBuilder.create())
    }

    /**
     * Backed directly by itemList, so changing an item's value and then calling a notify method is
     * enough to redraw a row.
     */
    private val adapter: BaseQuickAdapter<TextItemBean, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<TextItemBean, BaseViewHolder>(
            R.layout.item_user_set,
            itemList
        ) {
            override fun convert(
                holder: BaseViewHolder,
                b: TextItemBean
            ) {
                // Dispatches on the item's type: 0 is a plain label, 1 a centred label, 2 and 3 a
                // title and value row; other types get no binding but still get the click
                // listener.
                when (b.type) {
                    0 -> bindLabelItem(b, holder)
                    1 -> bindCenterLabel(b, holder)
                    2, 3 -> bindValueItem(b, holder)
                }

                // Set again on every bind, so a recycled holder always calls onItemClick with the
                // item now in that position.
                holder.itemView.setOnClickListener {
                    this@UserSettingActivity.onItemClick(b)
                }
            }
        }
    }

    override fun getLayoutContent(): Int = R.layout.activity_setting_user

    /**
     * A null or empty code is ignored; a real one is exchanged by loginWithWeChat, whose result
     * reaches the screen through systemUserInfo.
     */
    override fun onResult(code: String?) {
        if (!code.isNullOrEmpty()) {
            this.viewModel.loginWithWeChat(code)
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun onToolbarReady(
        toolbar: Toolbar,
        tvCenter: AppCompatTextView?
    ) {
        // Full width plus CENTER_HORIZONTAL centres the title across the whole toolbar, and
        // adjustToolbarPadding then offsets it from the navigation button.
        if (tvCenter != null) {
            tvCenter.setLayoutParams(
                Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            adjustToolbarPadding(toolbar, tvCenter)
            tvCenter.gravity = Gravity.CENTER_HORIZONTAL
            tvCenter.text = getString(R.string.twt_15ksb0xm)
            tvCenter.setTextColor(getColorRes(R.color.text_color_title))
        }
        // The navigation button only finishes the screen; no result is set.
        toolbar.setBackgroundColor(getColorRes(R.color.background_color_default))
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha)
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }


    /**
     * RESULT_OK steps the avatar chain forward; a cancel from any launched screen resets the
     * editable rows; 4112 from the unbind flow clears the WeChat row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            // Result of the album started in showHeadOptions with count 1; the first photo's path
            // goes on to the crop screen under code 12320.
            if (requestCode == 769) {
                if (null != data) {
                    val imagePaths = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                    ImageCropActivity.start(
                        this,
                        imagePaths!![0].path, 12320
                    )
                }
            } else if (requestCode == 12320) {
                if (null != data) {
                    // The crop screen returns the path of the cropped file; a blank path ends the
                    // chain silently.
                    val imagePath = data.getStringExtra("crop_image_path")
                    if (!imagePath.isNullOrBlank()) {
                        val file = File(imagePath)
                        // A random UUID is the stored file key, so each upload gets a new key and
                        // never overwrites an earlier avatar.
                        val fileName = UUID.randomUUID().toString()
                        val goFile =
                            GoFile(
                                filePath = file.path,
                                dir = "meetingFile",
                                fileKey = fileName,
                                fileName = file.name
                            )
                        val list = mutableListOf<GoFile>()
                        list.add(goFile)
                        // The maps are built from the same single-item list, so index 0 is the
                        // uploaded avatar's key for the query below.
                        val upfileMaps = this.buildMeetingFileMaps(list)
                        // Upload, then query the file URL. Both steps run on io and deliver on
                        // main, and both are bound to this activity's lifecycle. Either failure
                        // shows the same message and ends loading.
                        val observable = GoFileManager.getInstance().uploadFiles(
                                "meetingFile",
                                list
                            ).ioMain().bindToLifecycle(this).doOnSubscribe {
                            // onLoadingStarted runs when the upload is subscribed, before any network
                            // result. On error the message is shown and loading is hidden.
                            onLoadingStarted()
                        }.doOnError {
                            showMessage(getString(R.string.ear_s24_53072))
                            onLoadingFinished()
                        }.flatMap { _: HttpResponse<Any> ->
                            val url = ("http://files.example:31547/tools//oss/get/url?dir=meetingFile&fileName="
                                    + upfileMaps[0]["fileKey"])
                            // The upload response body is ignored; only its success lets the URL
                            // query run.
                            GoFileManager.getInstance()
                                    .queryFile(url).ioMain().bindToLifecycle(this).doOnError {
                                        showMessage(getString(R.string.ear_s24_53072))
                                        onLoadingFinished()
                                    }
                        }
                        // The success handler receives the queried URL and saves it as the profile
                        // image. After the save it redraws the head, posts CreateEnterprise(1) on
                        // RxBus for other screens and ends loading. The error handler is empty
                        // because the doOnError steps above already report failures.
                        observable.requestWith({ url ->
                            this.viewModel.updateProfile(url ?: "") {
                                val userHeadImage = findViewById<TextImageView>(R.id.userHead)
                                RxBus.getInstance().post(CreateEnterprise(1))
                                IconLoader.loadUrlWithName(userHeadImage.context, url ?: "", userHeadImage, "")
                                userHeadImage.setLabel("")
                                onLoadingFinished()
                            }
                        }, {})
                    }
                }
            }
        } else if (Activity.RESULT_CANCELED == resultCode) {
            // Indices 0, 2 and 3 are the username, phone and email rows in buildItems order; sex
            // and WeChat rows keep their current values.
            itemList[0].value = userInfo?.userName
            itemList[2].value = userInfo?.phoneNumber
            itemList[3].value = userInfo?.email
            adapter.notifyDataSetChanged()
        } else if (modifyRequestCode == requestCode && 4112 == resultCode) {
            updateWeChatItem("")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The status and navigation bars are set up here, which is why shouldUseImmersionBar
        // returns false. initViews runs before observeWeChatUser, so the row from the session is
        // shown first and a later WeChat login overwrites it.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.background_color_lightest)
            .statusBarColor(R.color.background_color_default)
            .init()
        initViews()
        observeWeChatUser()
    }

    override fun shouldUseImmersionBar(): Boolean = false


    /**
     * Turns files into upload maps, skipping null entries and returning an empty list for a null
     * input. When a file's id is -1, the key gets a dot and extractAfterLastDot's result for the
     * file name appended. For example, key "k" and name "a.jpg" give "k.jpg", assuming that call
     * returns "jpg". Otherwise the key is used as is.
     */
    private fun buildMeetingFileMaps(files: List<GoFile?>?): MutableList<Map<String, Any?>> {
        val upfileMaps: MutableList<Map<String, Any?>> = ArrayList()
        if (files != null) {
            for (file in files) {
                if (file != null) {
                    val fileKey = if (file.id != null &&
                        file.id == -1
                    ) (file.fileKey + "." + file.fileName.extractAfterLastDot()) else file.fileKey
                    val item: Map<String, Any?> = mapOf(
                        "dir" to "meetingFile", "fileKey" to fileKey, "fileName" to file.fileName,
                        "fileSize" to file.fileSize, "custom" to ""
                    )
                    upfileMaps.add(item)
                }
            }
        }
        return upfileMaps
    }


    private fun buildItems(builder: TextItemListBuilder): List<TextItemBean> {
        // With no session user no rows are built, and the index-based updates elsewhere must cope
        // with an empty list.
        val userInfo = UserSession.getInstance().getUserInfo() ?: return emptyList()

        // 用户名
        builder.add(TextItemBean(
            3,
            1,
            getString(R.string.title_username_setting),
            userInfo.userName,
            getString(R.string.username_hint2_15ksb0ye),
            marginTop = 16
        ))

        // 性别
        builder.add(TextItemBean(
            3,
            2,
            getString(R.string.title_sex_setting),
            userInfo.sexString
        ))

        // 电话
        builder.add(TextItemBean(
            3,
            3,
            getString(R.string.title_telephone_setting),
            userInfo.phoneNumber,
            getString(R.string.already_bind_13lh1u52),
            isShowArrow = userInfo.registerType == 1
        ))

        // 邮箱
        builder.add(TextItemBean(
            3,
            4,
            getString(R.string.title_email_setting),
            userInfo.email,
            getString(R.string.twt_10k),
            isShowArrow = userInfo.registerType == 0
        ))

        // 修改密码
        builder.add(TextItemBean(
            3,
            5,
            getString(R.string.title_modify_password),
            "******",
            getString(R.string.title_modify_password)
        ))

        // 微信
        builder.add(TextItemBean(
            3,
            6,
            getString(R.string.title_wechat_account),
            getWeChatAccount(),
            getString(R.string.twd_do807ao),
            isShowArrow = false
        ))

        // Order matters: the indices 0, 2, 3 and 5 used in onActivityResult and updateWeChatItem
        // follow this insertion order.
        return builder.getItems()
    }

    // 提取微信账号的小函数
    private fun getWeChatAccount(): String {
        // hasWeChat holds the bound account text; null or empty both show as an empty value, which
        // handleWeChatClick reads as unbound.
        val info = userInfo
        return info?.hasWeChat?.takeIf { it.isNotEmpty() } ?: ""
    }

    private fun bindCenterLabel(item: TextItemBean, holder: BaseViewHolder) {
        val tv = holder.itemView.findViewById<AppCompatTextView>(R.id.tvCenterLabel)
        tv.text = item.title
        // 如果标题为空则隐藏
        if (item.title.isEmpty()) {
            hide(tv)
        }
        // marginTop is in dp. For example, 16 at a display density of 2.0 gives 32 pixels, and
        // toInt drops any fraction.
        if (item.marginTop > 0) {
            val lp = tv.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                item.marginTop.toFloat(),
                tv.context.resources.displayMetrics
            ).toInt()
            tv.layoutParams = lp
        }
    }


    private fun bindValueItem(item: TextItemBean, holder: BaseViewHolder) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = item.title
        val tvValue = holder.itemView.findViewById<AppCompatTextView>(R.id.tvValue)
        tvValue.hint = item.hintValue
        tvValue.text = item.value

        // 按 marginTop（dp）设置整行的上边距
        if (item.marginTop > 0) {
            val llItem = holder.itemView.findViewById<LinearLayoutCompat>(R.id.llItem)
            val lp = llItem.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                item.marginTop.toFloat(),
                llItem.context.resources.displayMetrics
            ).toInt()
            llItem.layoutParams = lp
        }
        // arrow
        val ivArrow = holder.itemView.findViewById<AppCompatImageView>(R.id.ivRightArrow)
        // The arrow doubles as the editable flag, because onItemClick returns early for rows whose
        // arrow is hidden.
        if (item.isShowArrow) {
            show(ivArrow)
        } else {
            hide(ivArrow)
        }
    }


    private fun bindLabelItem(item: TextItemBean, holder: BaseViewHolder) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvLabel).text = item.title
        val tvTitle = holder.itemView.findViewById<AppCompatTextView>(R.id.tvLabel)
        // The label is hidden for an empty title, and this bind does not show it again.
        if (item.title.isEmpty()) {
            hide(tvTitle)
        }
    }


    private fun observeWeChatUser() {
        // Bound to this activity's lifecycle, so updates stop after destroy; a null nickname
        // clears the WeChat row.
        this.viewModel.systemUserInfo.observe(
            this,
            Observer<WXUserInfoEntity> { item ->
                updateWeChatItem(item.nickname ?: "")
            }
        )
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // Reading adapter here is the first access, which builds itemList from the session.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
    }

    private fun initViews() {
        val userHeadImage = findViewById<TextImageView>(R.id.userHead)
        val imageString =
            this.viewModel.userManager.getUserInfo()?.profile ?: ""
        // The view model's user name is passed as the fallback text for the head view.
        IconLoader.loadUrlWithName(userHeadImage.context, imageString, userHeadImage, this.viewModel.userManager.userName)
        userHeadImage.setOnClickListener {
            this.showHeadOptions()
        }
        // The English locale gets its own image; every other locale uses the default one.
        findViewById<AppCompatImageView>(R.id.ivEditShow).setImageDrawable(
            getDrawableRes(
                if (LocaleUtil.getCurrentLocale() == Locale.ENGLISH) R.drawable.verify_brn_next_en else R.drawable.verify_brn_skip
            )
        )
        setupRecyclerView()
        // Registers this activity as the ResultCallback, so WeChat authorization codes reach
        // onResult.
        WXEntryActivity.onCodeGet(this)
        updateWeChatItem(userInfo?.hasWeChat ?: "")
    }

    private fun onItemClick(item: TextItemBean) {
        val titleRes = intArrayOf(
            R.string.title_username_setting,
            R.string.title_sex_setting,
            R.string.title_telephone_setting,
            R.string.title_email_setting
        )
        when (item.itemId) {
            // titleRes[item.itemId - 1] maps item ids 1, 3 and 4 to array indices 0, 2 and 3. A row
            // with its arrow hidden is read-only. For example, phone is editable only when
            // registerType is 1 and email only when it is 0.
            1, 3, 4 -> {
                if (!item.isShowArrow) {
                    return
                }
                SingleLineEditActivity.start(
                    this,
                    type = 0,
                    itemData = item,
                    title = titleRes[item.itemId - 1]
                )
                return
            }

            6 -> {
                // Without the WeChat app neither binding nor unbinding starts; only a toast is
                // shown.
                if (WeChatChecker.isWeChatInstalled(this)) {
                    handleWeChatClick(item)
                } else {
                    Toast.makeText(this, R.string.ear_wei_chat_not_installed_24443, Toast.LENGTH_SHORT).show()
                }
                return
            }

            5 -> {
                // Opens verification with type 1 for the password change; no result is awaited,
                // unlike the type 2 unbind flow.
                startActivity<VerifyMobileActivity>(
                    "PARAMS_BEAN" to userInfo?.account,
                    "PARAMS_TYPE" to 1
                )
                return
            }

            2 -> {
                this.showSexDialog()
                return
            }
            else -> return
        }
    }

    private fun updateWeChatItem(sender: String) {
        // Index 5 is the WeChat row, the sixth item added by buildItems. The list is empty when
        // the session had no user info, and then there is no row to update.
        val item = itemList.getOrNull(5) ?: return
        item.value = sender
        adapter.notifyItemChanged(5)
    }

    private fun requestWeChatAuth() {
        // The scope requests user info, and WeChat sends the state value back with the code.
        val api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "sample_wechat"
        Logger.d("收到回调1-$req")
        api.sendReq(req)
    }

    private fun showHeadOptions() {
        val items = arrayOf(
            DialogItem(
                label = this.getString(R.string.user_setting_modify_head),
                itemId = photoOption
            ),
            DialogItem(
                label = this.getString(R.string.user_setting_restore_default_head),
                itemId = restoreOption
            )
        )
        // Album picking is limited to one photo of at least 10 * 1024 = 10240 bytes, and its
        // result comes back under 769.
        showBottomDialog(items) { position ->
            if (position == photoOption) {
                val albumBuilder = EasyPhotos.createAlbum(this, false, GlideImageEngine.singleton)
                albumBuilder.setMinFileSize(10 * 1024.toLong())
                albumBuilder.setCount(1)
                albumBuilder.start(769)
            } else if (position == restoreOption) {
                // The restore path saves the literal string "null" as the profile and loads the
                // same value into the head view. On success it posts CreateEnterprise(1), the same
                // event the upload path posts.
                this.viewModel.updateProfile("null") {
                    val userHeadImage = findViewById<TextImageView>(R.id.userHead)
                    IconLoader.loadUrlWithName(userHeadImage.context, "null", userHeadImage, this@UserSettingActivity.viewModel.userManager
                            .userName)
                    RxBus.getInstance().post(CreateEnterprise(1))
                    Toast.makeText(this, R.string.ear_avatar_restored_26022, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun showSexDialog() {
        val items = arrayOf(
            DialogItem(label = this.getString(R.string.user_setting_sex_man), itemId = 0),
            DialogItem(label = this.getString(R.string.user_setting_sex_woman), itemId = 1)
        )
        showBottomDialog(items) { position ->
            this.viewModel.modifyUserInfo("sex", position.toString()) {
                toastFinish(R.string.modified_successfully_22yl8c2k)
            }
        }
    }

    private fun adjustToolbarPadding(toolbar: Toolbar, tvTitle: AppCompatTextView?) {
        // Walks child indices 0 through count. The last index has no child, so getChildAt returns
        // null and the type check skips it. If there are several image buttons, the last one's
        // width wins.
        val count = toolbar.childCount
        var index = 0
        while (true) {
            val child = toolbar.getChildAt(index)
            if (child is AppCompatImageButton && tvTitle != null) { // 右侧留出与导航按钮等宽的padding，使标题保持居中
                tvTitle.setPadding(0, 0, child.minimumWidth, 0)
            }
            if (index == count) {
                return
            } else {
                index = index + 1
            }
        }
    }

    private fun handleWeChatClick(item: TextItemBean) {
        // An empty value means no binding, so a click starts authorization; otherwise unbinding
        // needs confirmation and then verification.
        if (item.value.isNullOrBlank()) {
            requestWeChatAuth()
        } else {
            showCommonDialog(
                this.getString(R.string.unbind_wechat_warn),
                this.getString(R.string.sure_unbind),
                {}
            ) {
                // Started for result with modifyRequestCode so that onActivityResult can clear the
                // WeChat row when verification returns 4112.
                val intent = Intent(this, VerifyMobileActivity::class.java)
                intent.putExtra("PARAMS_BEAN", userInfo?.account)
                intent.putExtra("PARAMS_TYPE", 2)
                startActivityForResult(intent, modifyRequestCode)
            }
        }
    }

}
