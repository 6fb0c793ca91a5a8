/*
 * Receives files shared from other apps and passes their local file paths to the contact picker,
 * or sends the user to the login screen when the stored login time is out of range. initView
 * starts the IM service and records a screen state from loginIsValid. initData then asks for
 * storage, phone and location permissions; both outcomes run handleShareIntent, and only a grant
 * starts location tracking first. handleShareIntent turns SEND or SEND_MULTIPLE stream URIs into
 * paths with UriPathResolver, opens ShareContactActivity and finishes; any other outcome shows a
 * toast. loginIsValid is lazy, so it is computed once for each activity instance and reused.
 */
package com.hp.goalgo.ui.systemshare

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager
import com.hp.baidumapsdemo.location.LocationTracker
import com.hp.common.ui.base.GoActivity
import com.hp.core.common.app.AppStatusTracker
import com.hp.core.util.askPermissions
import com.hp.core.util2.ToastUtils
import com.hp.core.util2.UriPathResolver
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.service.ImService
import com.hp.goalgo.ui.login.LoginAccountActivity
import com.hp.goalgo.ui.main.message.messagelist.ShareContactActivity
import org.jetbrains.anko.startActivity

class SystemShareActivity : GoActivity() {

    /**
     * Spread into askPermissions; a denial does not block sharing, it only skips starting location
     * tracking.
     */
    private var permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
    )

    // The login counts as valid when the last login lies within the past 30 days
    private val loginIsValid by lazy {
        val lastLoginTime = UserSession.getInstance().lastLoginTime
        // Math.abs also counts a stored time that lies ahead of the clock. The range is 1 to
        // 2,592,000,000 ms, so a difference of exactly 0 fails. A lastLoginTime of 0 gives the
        // whole current epoch time as the difference, which falls outside the range.
        val time = Math.abs(System.currentTimeMillis() - lastLoginTime)
        time in (1L..30L * 24 * 60 * 60 * 1000)
    }

    override fun initView() {
        super.initView()
        startService(Intent(this, ImService::class.java))
        // Writes 1 when loginIsValid holds and 0 otherwise; this is the first read of the lazy
        // value.
        AppStatusTracker.getInstance().setScreenState(if (loginIsValid) 1 else 0)
    }

    override fun shouldUseImmersionBar() = false

    override fun getLayoutContent(): Any = R.layout.activity_system_share

    override fun initData(bundle: Bundle?) {
        // Both callbacks end in handleShareIntent, so the share is handled whether or not the
        // permissions are granted.
        askPermissions(
            this,
            *permissions,
            onGranted = {
                LocationTracker.getInstance().startLocation(this)
                handleShareIntent()
            },
            onDenied = { handleShareIntent() }
        )

        //异形屏兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets the window draw into the display cutout area on API 28 and above.
            val lp = window?.attributes
            if (lp != null) {
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            // Assigning the attributes back to the window is what applies the changed cutout mode.
            window?.attributes = lp
        }
    }

    private fun handleShareIntent() {
        val isLoggedIn = loginIsValid
        if (isLoggedIn) {
            // A single SEND reads one URI from EXTRA_STREAM; a null path falls through to the
            // error toast.
            if (Intent.ACTION_SEND == intent.action && intent.type != null) {
                val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                UriPathResolver.getPath(this, uri)?.let {
                    ShareContactActivity.launcher(this, arrayListOf(it))
                    finish()
                    return
                }
            } else if (Intent.ACTION_SEND_MULTIPLE == intent.action && intent.type != null) {
                // A missing list extra makes uris null, so the list stays empty and the error
                // toast follows.
                val uris = getStreamList(intent)
                val list = arrayListOf<String>()
                // URIs that resolve to no path are skipped, and the check below tests the
                // resolved path list.
                uris?.forEach { uri ->
                    UriPathResolver.getPath(this, uri as Uri)?.let { list.add(it) }
                }
                if (list.isNotEmpty()) {
                    ShareContactActivity.launcher(this, list)
                    finish()
                    return
                }
            }
            // Reached when the action is neither SEND nor SEND_MULTIPLE, the type is null, or no
            // path resolved.
            val errorMsg = "文件分享异常"
            if (errorMsg.isNotEmpty()) {
                ToastUtils.show(this, errorMsg)
            }
            finish()
        } else {
            val loginMsg = "您暂未登录，请登录后进行分享"
            if (loginMsg.isNotEmpty()) {
                ToastUtils.show(this, loginMsg)
            }
            // Unlike the error branch, this branch does not call finish, so the activity stays
            // under the login screen.
            openLogin()
        }
    }

    private fun openLogin() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
        )
        startActivity<LoginAccountActivity>()
    }

    /**
     * 获取多个文件信息
     */
    fun getStreamList(intent: Intent): ArrayList<Parcelable>? {
        // Returns null when the intent has no list under EXTRA_STREAM.
        return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
    }
}
