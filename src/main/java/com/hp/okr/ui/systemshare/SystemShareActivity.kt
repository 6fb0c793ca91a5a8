/*
 * Receives files shared from other apps and forwards their local paths to ShareContactActivity, or
 * sends the user to log in. initData asks for storage, phone and location permissions. Whether
 * they are granted or not, it then runs handleShareIntent; location tracking starts only when they
 * are granted. handleShareIntent checks the lazily computed login validity first, then resolves
 * each EXTRA_STREAM Uri to a path with UriPathResolver. initView reports the same cached validity
 * to AppStatusTracker.
 */
package com.hp.okr.ui.systemshare

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager
import com.hp.baidumapsdemo.location.LocationTracker
import com.hp.common.ui.base.EmptyViewModel
import com.hp.common.ui.base.GoActivity
import com.hp.core.common.app.AppStatusTracker
import com.hp.core.util.askPermissions
import com.hp.core.util2.ToastUtils
import com.hp.core.util2.UriPathResolver
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.ui.login.LoginAccountActivity
import com.hp.okr.ui.main.message.messagelist.ShareContactActivity
import kotlin.math.abs

class SystemShareActivity : GoActivity<EmptyViewModel>() {

    /**
     * Requested together in initData; a denial does not block sharing, it only skips starting
     * location tracking.
     */
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )


    /**
     * 处理分享过来的数据
     * 如果传递的 intent 不合规则（type 为空），认为处理结束，跳出此处理
     */
    private fun handleShareIntent() {
        // When not logged in, shows a prompt and opens login; unlike every other branch, this one
        // does not call finish.
        if (isLoginValid()) {
            if (Intent.ACTION_SEND == intent.action && intent.type != null) {
                val parcelable = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                // A null result from UriPathResolver is reported with the file-deleted message.
                val fileName = UriPathResolver.getPathFromUri(this, parcelable)
                if (fileName != null) {
                    val mSharedFileList: ArrayList<String> = ArrayList()
                    mSharedFileList.add(fileName)
                    ShareContactActivity.start(this, mSharedFileList)
                    finish()

                } else {
                    ToastUtils.show(this, R.string.okr_file_has_delete)
                    finish()
                }


            } else if (Intent.ACTION_SEND_MULTIPLE == intent.action && intent.type != null) {
                val uris = getStreamUriList(intent)

                val pathList: ArrayList<String> = ArrayList()
                // Uris that do not resolve are dropped, and a null list from getStreamUriList
                // leaves pathList empty; e.g. three Uris with one unresolvable forward two paths.
                uris?.forEach {
                    val fileName = UriPathResolver.getPathFromUri(this, it as Uri)
                    if (fileName != null) {
                        pathList.add(fileName)
                    }
                }

                if (pathList.isNotEmpty()) {
                    ShareContactActivity.start(this, pathList)
                    finish()
                } else {
                    ToastUtils.show(this, R.string.okr_file_has_delete)
                    finish()
                }

            } else {
                // Any other action, or a missing MIME type, ends here with the same message.
                ToastUtils.show(this, R.string.okr_file_has_delete)
                finish()
            }
        } else {
                ToastUtils.show(this, R.string.okr_request_login)
                redirectToLogin()
        }
    }

    /**
     * 跳转到登录页面
     */
    private fun redirectToLogin() {
        // Forces the window out of fullscreen, then starts LoginAccountActivity with no extras.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
        )
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, LoginAccountActivity::class.java, arrayOf())
    }

    fun getStreamUriList(intent: Intent): ArrayList<Parcelable>? {
        return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
    }

    override fun initView() {
        super.initView()
        // Passes 1 when the login is valid and 0 otherwise.
        AppStatusTracker.INSTANCE.setScreenState(
            if(isLoginValid()) {
                1
            } else {
                0
            }
        )
    }

    override fun shouldUseImmersionBar(): Boolean {
        return false
    }

    override fun getLayoutContent() = R.layout.okr_activity_system_share

    override fun initData(savedInstanceState: Bundle?) {
        askPermissions(permissions, doSuccess = {
            LocationTracker.getInstance().startLocation(this@SystemShareActivity)
            handleShareIntent()
        }, doFail = {
            handleShareIntent()
        })
        // On API 28 and above, lets the window extend into the short-edge display cutout.
        if (Build.VERSION.SDK_INT >= 28){
            val attribute = window?.attributes
            attribute?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = attribute
        }
    }

    // 最近一次登录在 30 天之内视为登录有效
    private val loginIsValid:Boolean by lazy {
        // Computed once per activity instance on first access; 2592000000 ms is 30 × 86400000. abs
        // makes a stored time in the future count like one in the past. An interval of exactly 0
        // falls outside 1..2592000000, so it is invalid; e.g. a login 31 days ago gives 2678400000
        // and is also invalid.
        val lastLoginTime = UserSession.getInstance().getLastLoginTime()
        val currentTime = System.currentTimeMillis()
        val intervalTime = abs(currentTime - lastLoginTime)
        intervalTime in 1L..2592000000L
    }

    private fun isLoginValid():Boolean{
        return loginIsValid
    }
}
