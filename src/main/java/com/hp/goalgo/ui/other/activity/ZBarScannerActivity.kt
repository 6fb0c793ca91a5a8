/*
 * Scans barcodes with a ZBar camera view and forwards each decoded text to
 * UserViewModel.submitFeedback. The activity registers itself as the result handler and starts the
 * camera preview in onResume. It stops the preview in onPause, so the camera runs only while the
 * screen is in the foreground. initData configures the square finder and laser once, and it shows
 * a no-network notice if the device is offline at that moment. Handling one scan closes the
 * screen.
 */
package com.hp.goalgo.ui.other.activity

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import com.gyf.barlibrary.ImmersionBar
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.util2.Logger
import com.hp.core.util2.ToastUtils
import com.hp.goalgo.R
import com.hp.goalgo.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_scanner_zbar.*
import lib.app.net.state.util.AppUtils
import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView

class ZBarScannerActivity : GoActivity<UserViewModel>(0, R.string.scan_qr_code), ZBarScannerView.ResultHandler {

    override fun getLayoutContent(): Any {
        return R.layout.activity_scanner_zbar
    }

    override fun onPause() {
        super.onPause()
        scannerView.stopCamera() //停止主机摄像头预览
    }

    override fun initData(savedInstanceState: Bundle?) {
        scannerView.apply {
            setAutoFocus(true) //自动对焦
            setSquareViewFinder(true)//设置为正方形ViewFinder
            setBorderColor(getColorRes(this@ZBarScannerActivity, R.color.scanner_view_finder_border_line_color)) //边框颜色
            setLaserColor(getColorRes(this@ZBarScannerActivity, R.color.scanner_view_finder_border_line_color))
            setLaserEnabled(true)
            setResultHandler(this@ZBarScannerActivity) // Register ourselves as a handler for scan results
        }
        // Connectivity is checked only here, so the notice does not change if the network state
        // changes later.
        if (AppUtils.isConnected()) {
            tvInternet.hide() //无网络时显示文字提示
        } else {
            tvInternet.show()
        }
    }

    override fun onResume() { // Register ourselves as a handler for scan results
        super.onResume()
        scannerView.apply {
            // The handler is registered again on every resume, before the preview restarts.
            setResultHandler(this@ZBarScannerActivity)
            startCamera() //启动主机摄像机预览
        }
    }

    override fun applyImmersionBarToToolbar(toolbar: Toolbar?) {
        ImmersionBar.with(this).apply {
            // Uses the toolbar's solid background colour when that background is a ColorDrawable,
            // and falls back to colorPrimary otherwise.
            statusBarColorInt((toolbar?.background as? ColorDrawable)?.color ?: getColorRes(this@ZBarScannerActivity, R.color.colorPrimary))
            fitsSystemWindows(true)
            // The status bar alpha is 0 when dark status-bar font is supported and 0.2 otherwise.
            statusBarAlpha(if (ImmersionBar.isSupportStatusBarDarkFont()) 0f else 0.2f)
            navigationBarColor(R.color.color_FF151515)
            keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            init()
        }
    }

    override fun handleResult(rawResult: Result) {
        rawResult.contents.run {
            Logger.log(this)
        } //扫码的实际内容（字符串格式）
        rawResult.barcodeFormat.name.run { //编码格式名称
            Logger.log(this)
        }

        val isLogin = "登录成功"
        // Submits the raw scanned text; the fixed message is shown as a toast only from the
        // callback.
        viewModel.submitFeedback(rawResult.contents) {
            if (isLogin.isNotEmpty()) {
                ToastUtils.showTextToast(this@ZBarScannerActivity, isLogin)
            }
        }
        scannerView.apply {
            // Resumes the preview right before finish, so scanning is not left paused by this
            // result.
            resumeCameraPreview(this@ZBarScannerActivity)
        }
        finish()
    }
}
