/*
 * Runs the account login screen, where a user signs in with a phone number or email, or through
 * WeChat authorization. initData clears the stored session, sets up notification channels and
 * Huawei push, wires the input views, starts observing the view model and registers this activity
 * through WXEntryActivity.onCodeGet. A valid account goes to viewModel.createUserInfo, and the
 * userInfo observer then opens the password or registration screen. For a WeChat login it calls
 * loadHasBusiness instead, and the hasBusiness observer routes onward and closes this screen. A
 * WeChat authorization code comes back through onCodeGet, which logs in directly when the server
 * returns a password.
 */
package com.hp.goalgo.ui.login

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import com.hp.common.ui.DeviceBrand
import com.hp.common.ui.base.GoActivity
import com.hp.core.common.manager.LauncherConfig
import com.hp.core.util2.Logger
import com.hp.core.util2.ToastUtils
import com.hp.core.util.ViewUtils
import com.hp.core.util.isEmail
import com.hp.core.util.isPhone
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.ext.routeAfterLogin
import com.hp.goalgo.helper.InstalledAppChecker
import com.hp.goalgo.repository.api.StringCallback
import com.hp.goalgo.ui.push.PushHuaweiGetToken
import com.hp.goalgo.viewmodel.UserViewModel
import com.hp.goalgo.wxapi.WXEntryActivity
import com.hp.goalgo.wxapi.userinfo.WxUserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.jetbrains.anko.startActivity

/**
 * Implements StringCallback so the WeChat code can be delivered to onCodeGet after
 * WXEntryActivity.onCodeGet(this) registers it.
 */
class LoginAccountActivity : GoActivity<UserViewModel>(), StringCallback {
    /**
     * Set only on Huawei devices in initPushAndChannels, so it stays null elsewhere and onDestroy
     * then skips unregistering.
     */
    private var pushReceiver: PushHuaweiGetToken.MyReceiver? = null
    /**
     * Vertical scroll applied to the needMove layout so the login button stays above the keyboard;
     * it is reset to 0 once the keyboard is judged hidden.
     */
    private var keyboardOffset = 0

    override fun getLayoutContent(): Any = R.layout.activity_login_account

    override fun onDestroy() {
        // Unregisters the receiver registered in initPushAndChannels before the activity is torn
        // down.
        pushReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    override fun initData(bundle: Bundle?) {
        initImmersionBar()
        // Any previous session is cleared on every entry to this screen, before any login starts.
        UserSession.getInstance().clearSession()
        LauncherConfig.getInstance().state = true

        initPushAndChannels()
        initView()
        observeViewModel()
        val contentView = findViewById<RelativeLayout>(R.id.contentView)
        val ivLogin = findViewById<AppCompatButton>(R.id.ivLogin)
        adjustForKeyboard(contentView, ivLogin)
        //微信登录回调
        WXEntryActivity.onCodeGet(this)
    }

    /**
     * 键盘弹出时上移内容，使目标视图不被遮挡
     */
    private fun adjustForKeyboard(root: View, bottomView: View) {
        // Runs on every global layout pass, so it fires again each time the keyboard opens or
        // closes.
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val heightDiff = Rect()
            root.getWindowVisibleDisplayFrame(heightDiff)
            val rootView = root.rootView
            // A gap of more than 150 px between the root view height and the visible frame counts
            // as an open keyboard. For example, 2000 and 1200 leave a gap of 800, while a smaller
            // strip such as a navigation bar stays under the limit.
            if (rootView.height - heightDiff.bottom > 150) { // 如果键盘弹出
                val coords = IntArray(2)
                // 得到目标视图底部的Y坐标
                bottomView.getLocationInWindow(coords)
                // Window Y of the button's bottom edge, compared with the visible frame bottom,
                // which is in the same window coordinates.
                val editTextBottomY = coords[1] + bottomView.height
                // 得到键盘弹出的Y坐标
                val keyboardTopY = heightDiff.bottom

                // 计算需要向上滚动的距离，这里多加20px的间隙
                val scrollOffset = editTextBottomY - keyboardTopY + 20
                // Example: button bottom 1300 and keyboard top 1200 give 1300 - 1200 + 20 = 120 px
                // added to the offset.
                keyboardOffset += scrollOffset
            } else {
                // 恢复原来的位置
                keyboardOffset = 0
            }
            // A negative total means the button already sits clear of the keyboard, so no scroll
            // is applied.
            if (keyboardOffset >= 0) {
                val needMove = findViewById<LinearLayout>(R.id.needMove)
                needMove.scrollTo(0, keyboardOffset)
            }
        }
    }

    /**
     * 创建通知渠道
     */
    private fun createNotificationChannel(channelId: String) {
        //适配 8.0 通知通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            Logger.e("notificationChannel =${notificationManager.getNotificationChannel(channelId)}")
            // Returns early when the channel already exists, so the settings below apply only the
            // first time a channel is created.
            if (notificationManager.getNotificationChannel(channelId) != null) {
                return
            }
            // 用户可以看到的通知渠道的名字
            val name = channelId
            //   NotificationManager重要性 : 紧急()
            val importance = NotificationManager.IMPORTANCE_HIGH
            // The channel ID doubles as the user-visible name.
            val notificationChannel  = NotificationChannel(channelId, name, importance)
            // 配置通知渠道的属性
            // 设置通知出现时震动不需要震动可以传入空或者不调用该方法
            val def = longArrayOf(0, 100, 80, 120)
            // 震动的模式自定义
            notificationChannel.vibrationPattern = def
            // 设置是否显示震动
            notificationChannel.enableVibration(true)
            // 设置通知指灯颜色
            notificationChannel.lightColor = Color.RED
            // 设置是否显示通知指示灯
            notificationChannel.enableLights(true)
            //获取响铃的Uri
            val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            //获取音频属性
            val audioAttributes =
                Notification.AUDIO_ATTRIBUTES_DEFAULT
            notificationChannel.setSound(alarmSound, audioAttributes)//设置发送通知栏的响铃以及属性.
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }


    /**
     * 创建通知渠道，华为设备上初始化推送并注册推送广播
     */
    private fun initPushAndChannels() {
        // Two separate channels let chat and work notifications each carry their own
        // user-controlled settings.
        createNotificationChannel("沟通消息_Chatting")  //聊天通道
        createNotificationChannel("工作通知_Work")     //工作通道
        // Push setup and the "push_tag" broadcast receiver are only set up on Huawei devices.
        if (DeviceBrand.isHuawei()) {
            PushHuaweiGetToken.initPush(this)
            pushReceiver = PushHuaweiGetToken.MyReceiver()
            val filter = IntentFilter()
            filter.addAction("push_tag")
            registerReceiver(pushReceiver, filter)
        }
    }


    /**
     * 账号输入和登录按钮
     */
    private fun initView() {
        val etAccount = findViewById<MaterialEditText>(R.id.etAccount)
        // Any edit clears and hides the error text. When the text is exactly one character long,
        // the font size drops to 14.
        ViewUtils.addTextWatcher(etAccount, { s: CharSequence?, start: Int, before: Int, count: Int ->
            val errorMessage = findViewById<TextView>(R.id.errorMessage)
            errorMessage.text = ""
            ViewUtils.hideView(errorMessage)
            if (s?.length == 1) {
                val etAccount = findViewById<MaterialEditText>(R.id.etAccount)
                etAccount.textSize = 14f
            }
        }, null) { s: Editable? ->
            if (s != null) {
                if (s.isNotEmpty()) {
                    val etAccount = findViewById<MaterialEditText>(R.id.etAccount)
                    // Shorter accounts use the larger font. For example, 10 characters give 18 and
                    // 15 or more give 14.
                    etAccount.textSize = if (s.length < 15) 18f else 14f
                }
                val ivLogin = findViewById<AppCompatButton>(R.id.ivLogin)
                // The login button is enabled only while the field is non-empty.
                ivLogin.isEnabled = s.isNotEmpty()
            }
        }
        val ivLogin = findViewById<AppCompatButton>(R.id.ivLogin)
        // The button starts disabled, because no text has been typed yet.
        ivLogin.isEnabled = false
        // Clicks are throttled with a 5000 ms interval, and the given message string is passed
        // along.
        ViewUtils.setThrottledClick(
            ivLogin,
            5000L,
            getString(R.string.alert_button_message_in_5_seconds_err)
        ) {
            // 处理输入
            val etAccount = findViewById<MaterialEditText>(R.id.etAccount)
            val text = ViewUtils.getText(etAccount).trim()
            val isPhone = text.isPhone()
            val isEmail = text.isEmail()
            if (isPhone || isEmail) {
                // The phone check wins, so text that passes both checks is sent as type 0. Email
                // is type 1.
                val accountType = if (isPhone) 0 else 1
                viewModel.createUserInfo(text, accountType)

            } else {
                //输入错误提示
                val errorMessage = findViewById<TextView>(R.id.errorMessage)
                errorMessage.text = ivLogin.resources.getString(R.string.error_account)
                ViewUtils.showView(errorMessage)
            }
        }
        val btn = findViewById<AppCompatButton>(R.id.btnWeChatLogin)
        // The WeChat button is looked up as nullable, so the click handler is wired only if the
        // layout contains it.
        btn?.let {
            ViewUtils.setClick(btn) {
                // 检查微信是否已安装
                if (InstalledAppChecker.isWeChatInstalled(this)) {
                    sendWeChatAuthRequest()
                } else {
                    // 如果未安装微信，给予用户提示
                    val t = Toast.makeText(
                        this,
                        "您还未安装微信客户端",
                        Toast.LENGTH_SHORT
                    )
                    t.show()
                }
            }
        }
        val llAgreement = findViewById<LinearLayout>(R.id.llAgreement)
        ViewUtils.setClick(llAgreement) {
            // Opens the agreement screen with PARAMS_TYPE set to 0.
            startActivity<AgreementActivity>("PARAMS_TYPE" to 0)
        }
    }

    /**
     * 发送微信登录请求
     */
    private fun sendWeChatAuthRequest() {
        val api = WXAPIFactory.createWXAPI(
            this, "YOUR_WECHAT_APP_ID", true
        )
        val req = SendAuth.Req()
        // The snsapi_userinfo scope asks for access to the user's profile, and the state value is
        // returned with the authorization response.
        req.scope = "snsapi_userinfo"
        req.state = "goalgo_wechat"
        api.sendReq(req)
    }

    /**
     * 观察 ViewModel 数据
     */
    private fun observeViewModel() {
        viewModel.userInfo.observe(this, Observer { user ->
            if (user.isWeChatLogin) {
                viewModel.loadHasBusiness(user.account, user.id)
            } else {
                // An account with registerState 1 goes to password entry. Any other state, or a
                // null user, goes to registration.
                if (user != null && user.registerState == 1) {
                    startActivity<LoginPasswordActivity>()
                } else {
                    startActivity<RegisterActivity>()
                }
            }
        })

        viewModel.hasBusiness.observe(this, Observer { has ->
            routeAfterLogin(this, has)

            // The login screen is finished after routing, so Back does not return to it.
            finish()
        })
    }

    /**
     * 微信授权回调，有密码时直接登录，否则进入账号校验页
     */
    override fun onCodeGet(code: String) {
        // An empty code is ignored, and no login request is made.
        if (code.length > 0) {
            viewModel.weChatLogin(code) { wxUserInfo: WxUserInfo? ->
                val systemUserInfo = wxUserInfo?.systemUserInfo
                val password = systemUserInfo?.password
                // A direct password login happens only when the WeChat info, its system user and
                // that user's password are all present. Otherwise CheckAccountActivity receives
                // the WeChat info, which may be null.
                if (wxUserInfo != null && systemUserInfo != null && password != null) {
                    viewModel.loginWithPassword(
                        systemUserInfo.account,
                        password,
                        null, wxUserInfo.nickname
                    ) { error: String? ->
                        error?.let {
                            // Only a non-empty error is shown, so a null or empty error stays
                            // silent.
                            if (it.isNotEmpty())
                                ToastUtils.show(this, error)
                        }
                    }
                }else {
                    startActivity<CheckAccountActivity>("PARAMS_BEAN" to wxUserInfo)
                }
            }
        }
    }

    override fun initWindow() {
        super.initWindow()
        // Adds the fullscreen flag after the base window setup has run.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

}
