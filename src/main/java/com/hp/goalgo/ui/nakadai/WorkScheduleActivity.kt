/*
 * Hosts a web page in a WebView and gives that page a JavaScript bridge for location, Wi-Fi BSSID,
 * login token, account, camera capture and navigation into approval screens. initData configures
 * the WebView and the location client. It then loads the URL directly, or, when channel is set,
 * loads the URL that viewModel.fetchMessage returns. Camera results are stored as Base64 in
 * base64Detail, and location fixes are stored in latLng; the page reads both later through getter
 * calls instead of receiving callbacks. openApprovalPage posts a Message to MessageHandler, which
 * fetches a resource id and then starts StartApprovalActivity. Links whose host differs from the
 * loaded page's host leave the WebView through an ACTION_VIEW intent.
 */
package com.hp.goalgo.ui.nakadai

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.model.LatLng
import com.hp.approval.model.entity.ApprovalEvent
import com.hp.approval.ui.activity.StartApprovalActivity
import com.hp.common.interceptor.LoginTokenInterceptor
import com.hp.common.model.entity.RemovePending
import com.hp.common.ui.base.GoActivity
import com.hp.common.widget.RichTextView
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.util2.BitmapDecoder
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.ui.main.message.MessageType
import com.hp.goalgo.viewmodel.ApprovalMessageViewModel
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class WorkScheduleActivity : GoActivity<ApprovalMessageViewModel>() {

    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult to tell the camera
     * capture and the camera permission request apart.
     */
    private val captureRequestCode = 0x01
    val permissionRequestCode = 0x02

    /**
     * Only startPositioning starts this client; the listener stops it after each non-null fix, and
     * onDestroy stops it.
     */
    private val locationClient: LocationClient = LocationClient(this)
    /**
     * Read lazily from the launching intent; when channel is true this value goes to fetchMessage
     * instead of being loaded as a page.
     */
    private val url by lazy { intent?.getStringExtra("PARAMS_EDIT") }
    private val type by lazy { intent?.getIntExtra("PARAMS_TYPE", 0) }
    private val title by lazy { intent?.getStringExtra("PARAMS_ANY") }
    private val channel by lazy { intent.getBooleanExtra("PARAMS_BOOL", false) }
    private val mainCardsBean by lazy { intent?.getParcelableExtra<MainCardBean>("PARAMS_BEAN") }

    private val locationReceiver = LocationReceiver()
    /**
     * Host of the last URL given to loadPage, compared case-insensitively in
     * shouldOverrideUrlLoading; null when loadPage got a null URL.
     */
    private var pageHost: String? = null
    /**
     * Stays null until the first fix, so getLatitude and getLongitude return the text "null" to
     * the page before then.
     */
    var latLng: LatLng? = null
    val userInfo: UserInfo? by lazy { UserSession.getInstance().userInfo2 }
    /**
     * Null until a capture succeeds; each later capture overwrites it, and the page polls it
     * through getBase64Detail.
     */
    var base64Detail: String? = null
        private set

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData(bundle: Bundle?) {
        // Only type 1 shows the toolbar; the default of 0 leaves it as the layout declares it.
        if (type?.equals(1)!!) {
            show(findViewById<View>(R.id.commonToolbar))
        }
        initWebView()
        if (channel) {
            // On success the page loads the URL carried by the fetched message; on failure the
            // activity closes.
            viewModel.fetchMessage(url, { loadPage(it.url) }, { finish() })
        } else {
            loadPage(url)
        }

    }

    private fun initLocation() {
        // BD09ll coordinates, high-accuracy mode with GPS and address lookup; the options are set
        // before the listener is registered.
        LocationClientOption().apply {
            setOpenGps(true)
            setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
            setCoorType("BD09ll")
            setIsNeedAddress(true)
            setNeedNewVersionRgc(true)
        }.apply {
            locationClient.locOption = this
        }
        locationClient.registerLocationListener(locationReceiver)
    }

    private fun initWebView() {
        findViewById<RichTextView>(R.id.workScheduleWebView).apply {
            webViewClient = mWebViewClient
            webChromeClient = mWebChromeClient
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // Page script reaches the JsBridge methods under the name NakadaiJs.
            addJavascriptInterface(JsBridge(), "NakadaiJs")
            // Swallow long clicks on the page
            setOnLongClickListener { true }
            settings.apply {
                javaScriptEnabled = true//表示支持js
                useWideViewPort = true //将图片调整到适合webview的大小
                setSupportZoom(true)// 缩放
                builtInZoomControls = true // 缩放缩小
                displayZoomControls = true
                allowFileAccess = true // 允许访问文件
                textZoom = 100          // 设置文本缩放倍数，默认为 100
                cacheMode = WebSettings.LOAD_NO_CACHE //不使用缓存
                javaScriptCanOpenWindowsAutomatically = true//支持通过JS打开新窗口
                loadsImagesAutomatically = true//支持自动加载图片
                defaultTextEncodingName = "utf-8"//设置编码格式
                domStorageEnabled = true // 启用或禁用 DOM 缓存
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                loadWithOverviewMode = true
                useWideViewPort = true
                displayZoomControls = true
                setSupportZoom(true)
            }
        }
        // Only configures the location client; nothing is requested until the page calls
        // startPositioning.
        initLocation()
    }

    private fun loadPage(url: String?) {
        // The host is recorded before loading so that the first link the page follows is already
        // judged against it.
        pageHost = url?.let { Uri.parse(it).host }
        findViewById<RichTextView>(R.id.workScheduleWebView).loadUrl(url)
    }

    fun launchCamera() {
        try {
            // With no activity able to handle the capture intent nothing starts and no message is
            // shown.
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).takeIf {
                it.resolveActivity(packageManager) != null
            }?.run {
                startActivityForResult(this, captureRequestCode)
            }
        } catch (e: Exception) {
            e.message?.takeIf { it.isNotEmpty() }?.let {
                ToastUtils.show(this, it)
            }
        }
    }

    override fun onToolbarReady(toolbar: Toolbar, titleView: AppCompatTextView?) {
        super.onToolbarReady(toolbar, titleView)
        toolbar.title = title
        toolbar.setNavigationIcon(R.drawable.aw_selector_toolbar_back_black_white)
        toolbar.setNavigationOnClickListener {
            // Only the toolbar arrow posts this RemovePending event; the system back button
            // finishes without it.
            RxBus.getBus().post(
                RemovePending(
                    0,
                    3,
                    MessageType.CHAN_DAO_TASK.code?.toString()!!
                )
            )
            finish()
        }
    }

    override fun getLayoutContent(): Any = R.layout.activity_work_schedule

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == captureRequestCode) {
            try {
                (data?.extras?.get("data") as Bitmap).apply {
                    base64Detail = BitmapDecoder.toBase64(viewModel.compressBitmap(this))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onBackPressed() {
        // Walks back through the WebView history first and finishes only when there is none.
        findViewById<RichTextView>(R.id.workScheduleWebView).takeIf {
            it.canGoBack()
        }?.run {
            goBack()
        } ?: finish()
    }

    override fun onDestroy() {
        findViewById<LinearLayout>(R.id.webLayout)?.removeAllViews()
        // Drops any queued openApprovalPage message so no approval screen is started after the
        // activity is gone.
        messageHandler.removeCallbacksAndMessages(null)
        locationClient.unRegisterLocationListener(locationReceiver)
        locationClient.stop()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // A grant answering permissionRequestCode opens the camera; a denial shows a toast only
        // when the system says a rationale should be shown, otherwise nothing happens.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == permissionRequestCode) {
                launchCamera()
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                activity4,
                Manifest.permission.CAMERA
            )
        ) {
            ToastUtils.show(this, "需要相机权限才能拍照")
        }
    }

    /**
     * Methods called by page script; goBack wraps its view work in runOnUiThread, and the rest
     * touch no views directly.
     */
    inner class JsBridge {

        @JavascriptInterface
        fun backPressed() {
            finish()
        }

        @JavascriptInterface
        fun getLatitude(): String {
            return latLng?.latitude.toString()
        }

        @JavascriptInterface
        fun getLongitude(): String {
            return latLng?.longitude.toString()
        }

        @JavascriptInterface
        fun openCamera() {
            // Either permission check passing is enough; otherwise the request result arrives in
            // onRequestPermissionsResult, which launches the camera on grant.
            if (ContextCompat.checkSelfPermission(
                    this@WorkScheduleActivity,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED ||
                PermissionChecker.checkSelfPermission(
                    this@WorkScheduleActivity,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                launchCamera()
            } else {
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    permissionRequestCode
                )
            }
        }

        @JavascriptInterface
        fun getBase64Detail(): String? {
            return base64Detail
        }

        @JavascriptInterface
        fun startPositioning() {
            locationClient.start()
        }

        @JavascriptInterface
        fun getMac(): String? {
            // Returns the BSSID of the current connection only while Wi-Fi is enabled, and null
            // when it is off.
            val manager = (application.getSystemService(Context.WIFI_SERVICE) as WifiManager)
            return manager.takeIf {
                it.isWifiEnabled
            }?.run {
                connectionInfo.bssid
            }
        }

        @JavascriptInterface
        fun goBack() {
            runOnUiThread {
                findViewById<RichTextView>(R.id.workScheduleWebView).takeIf {
                    it.canGoBack()
                }?.run {
                    goBack()
                }
            }
        }

        @JavascriptInterface
        fun getToken(): String? {
            return LoginTokenInterceptor.loginToken
        }

        @JavascriptInterface
        fun getUserAccount(): String? {
            return userInfo?.account
        }

        @JavascriptInterface
        fun toApprovalDetail(id: String) {
            try {
                // An id that is not a number throws in toLong and shows the tips_data string as a
                // toast.
                PageRouter.openApprovalDetail(this@WorkScheduleActivity, -1, id.toLong())
            } catch (e: Exception) {
                getString(R.string.tips_data).takeIf {
                    it.isNotEmpty()
                }?.let {
                    ToastUtils.show(this@WorkScheduleActivity, it)
                }
            }
        }

        @JavascriptInterface
        fun openApprovalPage(key: String, time: String) {
            // The third slash-separated segment of key must be a number, e.g. "a/b/42" gives 42,
            // which becomes PARAMS_ID.
            key.split("/")[2].apply {
                try {
                    // Parsed once just to validate, so a non-numeric segment reaches the catch
                    // before anything is posted.
                    toLong()
                    messageHandler.sendMessage(
                        Message.obtain().apply {
                            Bundle().apply {
                                putLong("PARAMS_ID", toLong())
                                putString("PARAMS_ANY", key)
                                putString("PARAMS_TIME", time)
                            }.run {
                                data = this
                            }
                        }
                    )
                } catch (e: java.lang.Exception) {
                    getString(R.string.tips_data).takeIf {
                        it.isNotEmpty()
                    }?.let {
                        ToastUtils.show(this@WorkScheduleActivity, it)
                    }
                }
            }
        }


    }

    var messageHandler = MessageHandler()
        private set

    /**
     * Handler() binds to the looper of the thread that builds the activity, so handleMessage runs
     * there, not on the bridge caller's thread.
     */
    inner class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            msg.data.run {
                val id = getLong("PARAMS_ID")
                val key = getString("PARAMS_ANY") ?: ""
                val time = getString("PARAMS_TIME")
                // The fetched string becomes the event content; modelIds and modelNames are null
                // when no PARAMS_BEAN was passed in.
                viewModel.fetchResourceId(id) { s ->
                    startActivity(Intent(this@WorkScheduleActivity, StartApprovalActivity::class.java).apply {
                        putExtra(
                            "PARAMS_BEAN",
                            ApprovalEvent(
                                modelIds = mainCardsBean?.id, modelNames = mainCardsBean?.name,
                                resourceId = id, content = s
                            )
                        )
                        putExtra("PARAMS_APPROVAL_WORK_SCHEDULE", key)
                        putExtra("PARAMS_TIME", time)
                    })
                }

            }
        }
    }

    inner class LocationReceiver : BDAbstractLocationListener() {
        @SuppressLint("SetTextI18n")
        override fun onReceiveLocation(location: BDLocation?) {
            // A null fix is ignored and the client keeps running until a real fix arrives or
            // onDestroy stops it.
            location ?: return
            latLng = LatLng(location.latitude, location.longitude)
            // Stopping after one fix means each startPositioning call yields a single update to
            // latLng.
            locationClient.stop()
        }
    }

    private val mWebViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            show(findViewById<ProgressBar>(R.id.progressBar))
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            hide(findViewById<ProgressBar>(R.id.progressBar))
        }

        // With pageHost "a", a link to host "A" loads in place because the match ignores case,
        // while host "b" opens externally; hostless URLs always load in place. Every branch
        // returns true, so the WebView's own handling never runs.
        override fun shouldOverrideUrlLoading(view: WebView?, url1: String?): Boolean {
            val host = url1?.let { Uri.parse(it).host }
            if (host != null && !host.equals(pageHost, true)) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url1)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returns true even when no activity handles the link, so the page stays where it
                // is.
                return true
            }
            view?.loadUrl(url1)
            return true
        }
    }
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        // Only sets the bar's value; onPageStarted and onPageFinished control whether it is
        // visible.
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            findViewById<ProgressBar>(R.id.progressBar).apply {
                progress = newProgress
            }
        }
    }
}
