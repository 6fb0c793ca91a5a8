/*
 * Hosts a web page in the X5 WebView and exposes a JavaScript bridge named NakadaiJs. Through it
 * the page reads the login token, the account, the Wi-Fi BSSID, the last location fix and the last
 * camera photo as Base64, and asks the app to navigate. initData shows the toolbar when the type
 * extra is 1, sets up the WebView, then loads the URL extra, either directly or after the view
 * model resolves it when the boolean extra is set. Location and photo take two steps: the page
 * calls startPositioning or openCamera, the result arrives later in location or imageBase64, and
 * the page reads it with a getter afterwards. Approval requests from the page go through
 * ApprovalHandler, which resolves a resource id and opens the approval form.
 */
package com.hp.okr.ui.nakadai

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.wifi.WifiInfo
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
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.model.LatLng
import com.hp.approval.model.entity.ApprovalEvent
import com.hp.approval.type.ApprovalTabType
import com.hp.approval.ui.activity.StartApprovalActivity
import com.hp.common.interceptor.LoginTokenInterceptor
import com.hp.common.model.entity.RemovePending
import com.hp.common.ui.base.GoActivity
import com.hp.common.widget.RichTextView
import com.hp.core.rxbus.RxBus
import com.hp.core.util2.BitmapDecoder
import com.hp.core.util2.ToastUtils
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.model.entity.MainCardBean
import com.hp.okr.session.UserSession
import com.hp.okr.ui.main.message.MessageType
import com.hp.okr.viewmodel.ApprovalViewModel
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.hp.core.util.hide
import com.hp.core.util.show

class WorkScheduleActivity : GoActivity<ApprovalViewModel>() {

    val userInfo by lazy { UserSession.getInstance().userInfo }
    /**
     * Start URL passed by the caller; pageHost is derived from the URL that is actually loaded,
     * which may differ from this one when channel is set.
     */
    private val url: String? by lazy { intent?.getStringExtra("PARAMS_EDIT") }
    private val type by lazy { intent?.getIntExtra("PARAMS_TYPE", 0) }
    private val title by lazy { intent?.getStringExtra("PARAMS_ANY") }
    private val channel: Boolean by lazy {
        intent.getBooleanExtra("PARAMS_BOOL", false)
    }
    /**
     * Supplies the team id and name for the approval form; both become null when the caller passed
     * no bean.
     */
    private val mainCardsBean by lazy { intent?.getParcelableExtra<MainCardBean?>("PARAMS_BEAN") }

    /**
     * Last fix written by LocationReceiver; it stays null until the first fix arrives, so the
     * bridge getters return the text "null" before then.
     */
    var location: LatLng? = null
    /**
     * Photo from the last successful capture, encoded as Base64; it is reset to null when decoding
     * fails.
     */
    var imageBase64: String? = null
    private val locationListener = LocationReceiver()
    /**
     * Host of the page loaded through loadUrl; shouldOverrideUrlLoading compares link hosts
     * against it.
     */
    private var pageHost: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData(savedInstanceState: Bundle?) {
        // A missing type extra gives 0, so the toolbar is shown only when the caller passes
        // exactly 1.
        if (type?.equals(1)!!) {
            show(findViewById<View>(R.id.commonToolbar))
        }
        // The WebView, and through initWebView the location listener, must be configured before
        // the first load so that the bridge exists when the page script runs.
        initWebView()
        if (channel) {
            // When channel is set, the view model turns the raw URL into the one to load. If that
            // fails, the activity closes instead of showing an empty page.
            viewModel.fetchAccountEffective(url, {
                loadUrl(it.url)
            }, {
                finish()
            })
        } else {
            loadUrl(url)
        }
    }

    /**
     * Built when the activity is constructed; it does not start locating until the page calls
     * startPositioning.
     */
    private val locationClient = LocationClient(this)

    private fun initLocation() {
        val option = LocationClientOption()
        option.isOpenGps = true
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        // Asks for coordinates in BD09ll, so LatLng values handed to the page are in that
        // coordinate system, not raw GPS WGS84.
        option.setCoorType("BD09ll")
        option.setIsNeedAddress(true)
        option.setNeedNewVersionRgc(true)
        locationClient.locOption = option
        locationClient.registerLocationListener(locationListener)
    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            hide(findViewById<ProgressBar>(R.id.progressBar))
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            show(findViewById<ProgressBar>(R.id.progressBar))
        }

        // Links to a host other than pageHost are handed to an outside app, and the host
        // comparison ignores case. Links on the same host, or with no parsable host, load inside
        // this WebView. Returning true in both branches means the WebView never follows a link on
        // its own.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val host = url?.let { Uri.parse(it).host }
            if (host != null && !host.equals(pageHost, true)) {
                try {
                    // When no app can handle the intent, the exception is only printed and the
                    // link is still consumed.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
            view?.loadUrl(url)
            return true
        }
    }

    private val chromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
        }
    }

    @Suppress("DEPRECATION")
    private fun initWebView() {
        findViewById<RichTextView>(R.id.workScheduleWebView).webViewClient = webViewClient
        findViewById<RichTextView>(R.id.workScheduleWebView).webChromeClient = chromeClient
        findViewById<RichTextView>(R.id.workScheduleWebView).isVerticalScrollBarEnabled = false
        findViewById<RichTextView>(R.id.workScheduleWebView).isHorizontalScrollBarEnabled = false
        findViewById<RichTextView>(R.id.workScheduleWebView).addJavascriptInterface(
            JsBridge(),
            "NakadaiJs"
        )
        // Consuming every long press stops the WebView's default long-press handling from
        // starting.
        findViewById<RichTextView>(R.id.workScheduleWebView).setOnLongClickListener { true}
        findViewById<RichTextView>(R.id.workScheduleWebView).settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = true
            allowFileAccess = true
            // Pins text scaling at 100 percent, so the system font-size setting does not reflow
            // the page.
            textZoom = 100
            // Every load goes to the network, so the page never sees stale cached content.
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"
            domStorageEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = true
            useWideViewPort = true
            displayZoomControls = true
            setSupportZoom(true)
        }
        // Registers the location listener here so it is in place before the page can call
        // startPositioning.
        initLocation()
    }

    private fun loadUrl(url: String?) {
        // Records the host before loading, so the first link click already has a host to compare
        // against.
        pageHost = url?.let { Uri.parse(it).host }
        findViewById<RichTextView>(R.id.workScheduleWebView).loadUrl(url)
    }


    private val imageCaptureRequestCode = 1
    val permissionRequestCode = 2
    var handler = ApprovalHandler()

    fun startImageCapture() {
        try {
            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // When no camera app resolves the intent, nothing happens and the page gets no
            // feedback.
            if (captureIntent.resolveActivity(packageManager) != null) {
                startActivityForResult(captureIntent, imageCaptureRequestCode)
            }
        } catch (e: Exception) {
            val message = e.message
            if (!message.isNullOrEmpty()) {
                ToastUtils.show(this@WorkScheduleActivity, message)
            }
        }
    }

    override fun onToolbarReady(toolbar: Toolbar, toolbarTitle: AppCompatTextView?) {
        super.onToolbarReady(toolbar, toolbarTitle)
        toolbar.title = title
        toolbar.setNavigationIcon(R.mipmap.arrow_left_back)
        // Before closing, posts a RemovePending event carrying the CHAN_DAO_TASK message code on
        // the RxBus, so subscribers can react to this screen being left.
        toolbar.setNavigationOnClickListener {
            RxBus.getInstance().post(
                RemovePending(
                    0,
                    3,
                    MessageType.CHAN_DAO_TASK.code?.toString()!!
                )
            )
            finish()
        }
    }

    override fun getLayoutContent() = R.layout.activity_work_schedule

    /**
     * JavascriptInterface methods are called from a WebView thread, not the UI thread. Work that
     * touches views or must run in order is therefore sent through runOnUiThread or the handler.
     */
    inner class JsBridge {

        @JavascriptInterface
        fun getToken(): String? {
            return LoginTokenInterceptor.getLoginToken()
        }

        @JavascriptInterface
        fun getLongitude(): String {
            return location?.longitude.toString()
        }

        @JavascriptInterface
        fun getUserAccount(): String? {
            return userInfo?.account
        }

        @JavascriptInterface
        fun getMac(): String? {
            // On Wi-Fi this returns the BSSID of the connected access point. With Wi-Fi disabled
            // it returns null.
            val wifiManager: WifiManager = application.getSystemService(WIFI_SERVICE) as WifiManager
            var macAdd: String? = null
            if (wifiManager.isWifiEnabled) {
                val wifiInfo: WifiInfo = wifiManager.connectionInfo
                macAdd = wifiInfo.bssid
            }
            return macAdd
        }

        @JavascriptInterface
        fun getBase64Detail(): String? {
            return imageBase64
        }

        @JavascriptInterface
        fun goBack() {
            // WebView navigation must happen on the UI thread, so the history step is posted
            // there.
            runOnUiThread {
                if (findViewById<RichTextView>(R.id.workScheduleWebView).canGoBack()) {
                    findViewById<RichTextView>(R.id.workScheduleWebView).goBack()
                }
            }
        }

        @JavascriptInterface
        fun getLatitude(): String {
            return location?.latitude.toString()
        }

        @JavascriptInterface
        fun toApprovalDetail(id: String) {
            try {
                // A non-numeric id makes toLong throw; the catch then shows the generic server
                // error toast instead of crashing the bridge call.
                TaskRouter.openApprovalDetailPage(
                    this@WorkScheduleActivity,
                    ApprovalTabType.TYPE_MINE.tabType,
                    id.toLong()
                )
            } catch (e: Exception) {
                val message = getString(R.string.error_server_unknown)
                if (!message.isNullOrEmpty()) {
                    ToastUtils.show(this@WorkScheduleActivity, message)
                }
            }

        }

        @JavascriptInterface
        fun openApprovalPage(key: String, time: String) {
            // the third path segment of the key holds the numeric id
            val id = key.split("/")[2]
            // For example, the key "/approval/42" splits into "", "approval" and "42", giving id
            // 42. A non-numeric segment lands in the catch and shows a toast.
            try {
                val longId: Long = id.toLong()
                // The message goes to ApprovalHandler, so the network call and startActivity run
                // on the thread that created the activity rather than on the bridge thread.
                handler.sendMessage(Message.obtain().apply {
                    data = Bundle().apply {
                        putLong("PARAMS_ID", longId)
                        putString("PARAMS_ANY", key)
                        putString("PARAMS_TIME", time)
                    }
                })
            } catch (e: Exception) {
                val message = getString(R.string.error_server_unknown)
                if (!message.isNullOrEmpty()) {
                    ToastUtils.show(this@WorkScheduleActivity, message)
                }
            }
        }

        @JavascriptInterface
        fun openCamera() {
            // Capture starts right away only when a camera check reports the permission as
            // granted. Otherwise permission is requested, and onRequestPermissionsResult resumes
            // the capture.
            if (ContextCompat.checkSelfPermission(
                    this@WorkScheduleActivity,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(
                    this@WorkScheduleActivity,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), permissionRequestCode)
            } else {
                startImageCapture()
            }
        }

        @JavascriptInterface
        fun backPressed() {
            finish()
        }

        @JavascriptInterface
        fun startPositioning() {
            // LocationReceiver stops the client after the first fix, so each call yields at most
            // one new value in location.
            locationClient.start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == imageCaptureRequestCode) {
            try {
                // A missing thumbnail extra makes this cast throw, which lands in the catch and
                // clears imageBase64.
                val bitmap = data?.extras?.get("data") as Bitmap //获取到照相的图片
                // The view model compresses the thumbnail before it is encoded. The page reads the
                // result later through getBase64Detail.
                imageBase64 = BitmapDecoder.toBase64(viewModel.compressBitmap(bitmap))
            } catch (e: Exception) {
                e.printStackTrace()
                imageBase64 = null
                val message = e.message
                if (!message.isNullOrEmpty()) {
                    ToastUtils.show(this@WorkScheduleActivity, message)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back first walks the page history and closes the activity only when there is none left.
        if (findViewById<RichTextView>(R.id.workScheduleWebView).canGoBack()) {
            findViewById<RichTextView>(R.id.workScheduleWebView).goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        findViewById<LinearLayout>(R.id.webLayout)?.removeAllViews()
        // Drops approval messages still queued, so the handler cannot start an approval screen
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        // Unregisters and stops the client so no fix is delivered to a destroyed activity.
        locationClient.unRegisterLocationListener(locationListener)
        locationClient.stop()
        super.onDestroy()
    }

    inner class LocationReceiver : BDAbstractLocationListener() {
        @SuppressLint("SetTextI18n")
        override fun onReceiveLocation(location: BDLocation?) {
            // A null fix is ignored, and the client keeps running until a real fix arrives.
            if (location == null) return
            this@WorkScheduleActivity.location = LatLng(location.latitude, location.longitude)
            // Stopping here limits each startPositioning call to one fix.
            locationClient.stop()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked, which matches the single permission requested in
        // openCamera. A denial leaves the page without a photo and with no message.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                permissionRequestCode -> {
                    startImageCapture()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is being built, so
     * handleMessage runs on that thread's looper.
     */
    inner class ApprovalHandler : Handler() {
        override fun handleMessage(msg: Message) {
            //处理消息
            val bundle: Bundle = msg.data
            val id: Long = bundle.getLong("PARAMS_ID")
            // A missing key becomes an empty string, so the approval form always receives non-null
            // content; the time may still be null.
            val content = bundle.getString("PARAMS_ANY") ?: ""
            val time = bundle.getString("PARAMS_TIME")
            // The approval form opens only after the view model delivers a resource id for this
            // approval id. If that fetch never calls back, nothing is opened.
            viewModel.fetchResourceId(id) {
                startActivity(
                    Intent(
                        this@WorkScheduleActivity,
                        StartApprovalActivity::class.java
                    )
                        .putExtra(
                            "PARAMS_BEAN", ApprovalEvent(
                                id,
                                ascription = mainCardsBean?.teamId,
                                ascriptionName = mainCardsBean?.teamName,
                                resourceId = it
                            )
                        )
                        .putExtra(
                            "PARAMS_APPROVAL_WORK_SCHEDULE",
                            content
                        )
                        .putExtra("PARAMS_TIME", time)
                )
            }
        }
    }

}
