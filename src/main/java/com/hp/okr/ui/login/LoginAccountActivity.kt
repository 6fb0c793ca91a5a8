/*
 * Drives the account login screen: the user enters a phone number or email, the login click checks
 * it and passes it to viewModel.saveAccount, and the userInfo observer then opens the password
 * screen or the register screen. A WeChat login follows a second path. sendWeChatAuthRequest asks
 * the WeChat client for authorisation, and the code that comes back reaches onResult through the
 * ResultCallback handed to WXEntryActivity.onCodeGet. onResult fetches the WeChat user and binds
 * the account. For a WeChat user, the hasBusiness result launches the next screen and closes this
 * one. initData runs the steps in order: it clears the session, sets up push, wires the views,
 * attaches the observers and then adds the keyboard scroll listener.
 */
package com.hp.okr.ui.login

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.graphics.Rect
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.hp.common.ui.DeviceBrand
import com.hp.common.ui.base.GoActivity
import com.hp.core.common.manager.LauncherConfig
import com.hp.core.locale.LocaleUtil
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.hide
import com.hp.core.util.isEmail
import com.hp.core.util.isPhone
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util.textString
import com.hp.core.util2.Logger
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.extensions.loginStartActivity
import com.hp.okr.helper.WeChatChecker
import com.hp.okr.network.api.ResultCallback
import com.hp.okr.ui.main.LanguageActivity
import com.hp.okr.ui.push.PushHuaweiGetToken
import com.hp.okr.viewmodel.UserViewModel
import com.hp.okr.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.jetbrains.anko.startActivity

class LoginAccountActivity : GoActivity<UserViewModel>(), ResultCallback {

    override fun getLayoutContent(): Any = R.layout.activity_login_account

    /**
     * Vertical scroll, in pixels, applied to the needMove layout; it is reset to 0 whenever the
     * keyboard is judged closed.
     */
    private var scrollOffset = 0
    /**
     * Non-null only after initPush registered it, which lets onDestroy unregister exactly when a
     * registration happened.
     */
    private var pushReceiver: PushHuaweiGetToken.MyReceiver? = null


    // Scrolls the form up so the login button stays visible above the soft keyboard
    private fun adjustScrollForKeyboard(contentView: View, loginButton: View) {
        // The listener is never removed, so it recomputes the offset on every layout pass while
        // the activity lives.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                contentView.getWindowVisibleDisplayFrame(r)
                val screenHeight = contentView.rootView.height
                // Height of the root view hidden below the visible frame; more than 150 pixels is
                // treated as the keyboard being open. Example: root 2000 and r.bottom 1200 give
                // 800, so the button is checked.
                val heightDifference = screenHeight - r.bottom
                if (heightDifference > 150) {
                    val location = IntArray(2)
                    loginButton.getLocationInWindow(location)
                    val buttonBottom = location[1] + loginButton.height
                    // Amount by which the button bottom sits below the visible frame, plus a 20
                    // pixel margin. Example: button bottom 1500 and r.bottom 1200 add 320 to the
                    // offset.
                    val needed = buttonBottom - r.bottom + 20
                    scrollOffset += needed
                } else {
                    scrollOffset = 0
                }

                // A negative offset is not applied, so the last scroll position stays.
                if (scrollOffset >= 0) {
                    val needMove = findViewById<LinearLayout>(R.id.needMove)
                    needMove.scrollTo(0, scrollOffset)
                }
            }
        })
    }

    /**
     * Uses the group name as both channel id and channel name, and works only on API 26 and up,
     * where channels exist. An existing channel is left alone, so the vibration, light and sound
     * below take effect only when the channel is first created.
     */
    private fun createNotificationChannel(mGroupName: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = mGroupName
            val channelName = mGroupName
            val importance = NotificationManager.IMPORTANCE_HIGH //设置通知的重要程度
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            Logger.e("notificationChannel =" + notificationManager.getNotificationChannel(channelId))
            if (notificationManager.getNotificationChannel(channelId) == null) {
                val channel = NotificationChannel(channelId, channelName, importance)
                // Alternating wait and vibrate durations in milliseconds, starting with no delay.
                channel.vibrationPattern = longArrayOf(0, 100, 80, 120)
                channel.enableVibration(true)
                channel.lightColor = 0xFFFF0000.toInt()
                channel.enableLights(true)
                val attributes = Notification.AUDIO_ATTRIBUTES_DEFAULT
                val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                channel.setSound(uri, attributes)
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    private fun initPush() {
        createNotificationChannel("沟通消息_Chatting")
        createNotificationChannel("工作通知_Work")

        // The token request and the receiver for the "push_tag" broadcast action run only when
        // DeviceBrand.isHuawei() holds.
        if (DeviceBrand.isHuawei()) {
            PushHuaweiGetToken.getToken(this)

            pushReceiver = PushHuaweiGetToken.MyReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction("push_tag")
            registerReceiver(pushReceiver,intentFilter)
        }

    }
    private fun initViews() {
        val etAccount = findViewById<MaterialEditText>(R.id.etAccount)

        // Every edit clears and hides the error message; when the text becomes a single character,
        // the font drops to 14.
        etAccount.addTextChangedListener(onTextChanged = { s, _, _, _ ->
            val errorMessage = findViewById<TextView>(R.id.errorMessage)
            errorMessage.text = ""
            errorMessage.hide()
            if (s?.length == 1) {
                etAccount.textSize = 14f
            }
        }, afterTextChanged = { editable ->

            if (editable != null) {
                if (editable.isNotEmpty()) {
                    // Fewer than 15 characters show at 18, longer text at 14; an 11-digit phone
                    // number stays at 18 and a 20-character email drops to 14. Empty text keeps
                    // its size.
                    etAccount.textSize = if (editable.length < 15) 18f else 14f
                }
                // Enable/disable login button based on text length
                findViewById<AppCompatButton>(R.id.ivLogin).isEnabled =
                    editable.isNotEmpty()
            }
        })

        val loginButton = findViewById<AppCompatButton>(R.id.ivLogin)
        // Starts disabled; afterTextChanged enables it once the field holds any text.
        loginButton.isEnabled = false

        loginButton.onClick(
            5000,
            this.getString(R.string.not_frequent_operate)
        ) {
            val account = etAccount.textString().trim()
            // The phone check wins: a value matching both patterns is sent with type 0.
            val isPhone = account.isPhone()
            val isEmail = account.isEmail()
            if (isPhone || isEmail) {
                val type = if (isPhone) 0 else 1 // Type 0 for phone, 1 for email
                viewModel.saveAccount(account, type)
            } else {
                val errorMessage = findViewById<TextView>(R.id.errorMessage)
                errorMessage.text = loginButton.resources.getString(R.string.login_account_et_account_error)
                errorMessage.show()
            }

        }

        // WeChat Login Button
        val btnWeChatLogin: AppCompatButton? = findViewById(R.id.btnWeChatLogin)
        btnWeChatLogin?.onClick {
            // The authorisation request is sent only when the client is installed; otherwise a
            // short toast explains why nothing happens.
            if (WeChatChecker.isWeChatInstalled(this)) {
                sendWeChatAuthRequest()
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.you_have_not_installed_the_wechat_client),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }


        val llAgreement = findViewById<LinearLayout>(R.id.llAgreement)
        llAgreement.onClick {
            // AgreementActivity receives 0 under the PARAMS_TYPE key.
            startActivity<AgreementActivity>("PARAMS_TYPE" to 0)
        }

        findViewById<AppCompatTextView>(R.id.selectLanguage).onClick {
            startActivity<LanguageActivity>()
        }
    }

    private fun sendWeChatAuthRequest() {
        val wxApi: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true)
        val req = SendAuth.Req()
        // The scope requests user info; the state string travels with the request and comes back
        // with the response.
        req.scope = "snsapi_userinfo"
        req.state = "goalgo_wechat"
        wxApi.sendReq(req)
    }

    private fun observeViewModel() {
        viewModel.userInfo.observe(this, Observer { userInfo ->
            if (userInfo.isWeChatLogin) {
                viewModel.loadHasBusiness(
                    userInfo.account,
                    userInfo.id)
            } else {
                // For a non-WeChat user, registerState 1 leads to the password screen and any
                // other value to registration.
                if (userInfo.registerState == 1) {
                    startActivity<LoginPasswordActivity>()
                } else {
                    startActivity<RegisterActivity>()
                }
            }
        })

        viewModel.hasBusiness.observe(this, Observer { hasBusiness ->
            loginStartActivity(hasBusiness)
            // Finishing after the launch keeps this login screen out of the back stack.
            finish()
        })
    }

    override fun onResult(code: String?) {
        // A null or empty code is ignored, so no WeChat lookup starts.
        if (!code.isNullOrEmpty()) {
            viewModel.fetchWeChatUserInfo(code) { personInfo ->
                val systemUserInfo = personInfo?.systemUserInfo
                val password = systemUserInfo?.password
                // If the person, their system user or the password is missing,
                // CheckAccountActivity gets the possibly null personInfo instead of a bind
                // attempt.
                if (personInfo == null || systemUserInfo == null || password == null)
                {
                    startActivity<CheckAccountActivity>("PARAMS_BEAN" to personInfo)
                    return@fetchWeChatUserInfo
                }
                val account = systemUserInfo.account
                // Binds with the stored account, password and WeChat nickname; only a non-empty
                // error is shown as a toast.
                viewModel.bindWeChat(account, password, nickName = personInfo.nickname) { error ->
                    if (error != null && error.isNotEmpty()) {
                        ToastUtils.show(this, error)
                    }
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()

        val language = findViewById<AppCompatTextView>(R.id.selectLanguage)
        // Refreshed on every resume, so the label matches the locale after returning from
        // LanguageActivity.
        language.text = LocaleUtil.getCurrentLocale().displayLanguage
    }

    override fun initView() {
        super.initView()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
    override fun initData(savedInstanceState: Bundle?) {
        initImmersionBar()

        // Clear previous session data
        UserSession.getInstance().clearUserData()
        LauncherConfig.getInstance().setLauncherState(true)


        initPush()

        // Views are wired before observers attach, so results that arrive find the button and
        // error views set up.
        initViews()
        observeViewModel()
        val contentView = findViewById<RelativeLayout>(R.id.contentView)
        val loginButton = findViewById<AppCompatButton>(R.id.ivLogin)
        adjustScrollForKeyboard(contentView, loginButton)
        // Hands this activity over as the ResultCallback whose onResult takes the WeChat code.
        WXEntryActivity.onCodeGet(this)
    }

    override fun onDestroy() {
        // Unregistering only a receiver that was registered avoids the exception Android throws
        // for an unknown receiver.
        pushReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }
}
