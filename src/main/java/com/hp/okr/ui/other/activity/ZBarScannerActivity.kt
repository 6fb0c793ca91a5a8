/*
 * QR and barcode scanner screen that passes the scanned contents to the view model's sendFeedback
 * and then closes. The ZBar view is configured once in initData with this activity as its result
 * handler. The camera is started in onResume and stopped in onPause, so it only runs while the
 * screen is in the foreground. A network hint is toggled at start, and the status bar colour
 * follows the toolbar background.
 */
package com.hp.okr.ui.other.activity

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
import com.hp.okr.R
import com.hp.okr.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_zbar_scanner.*
import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView

class ZBarScannerActivity : GoActivity<UserViewModel>(0, R.string.qr_code), ZBarScannerView.ResultHandler {
    override fun initData(bundle: Bundle?) {
        scannerView.apply {
            setAutoFocus(true)
            setSquareViewFinder(true)
            setBorderColor(this@ZBarScannerActivity.getColorRes(R.color.colorPrimary))
            setLaserColor(this@ZBarScannerActivity.getColorRes(R.color.colorPrimary))
            setLaserEnabled(true)
            setResultHandler(this@ZBarScannerActivity)
        }

        // the hint is only shown while there is no network
        if (device.network.state.util.core.NetworkUtils.isAvailable()) tvInternet.hide() else tvInternet.show()
    }

    override fun getLayoutContent(): Any = R.layout.activity_zbar_scanner

    override fun onPause() {
        super.onPause()
        scannerView.stopCamera()
    }

    override fun onResume() {
        super.onResume()
        scannerView.apply {
            // The handler is set again before startCamera on every resume, so scanning keeps
            // working after the screen comes back from the background.
            setResultHandler(this@ZBarScannerActivity)
            startCamera()
        }
    }

    /**
     * Called by the scanner view when a code is decoded. It logs the contents and barcode format,
     * sends the contents, and finishes without waiting for the request, so the toast in the
     * callback appears while the activity is closing.
     */
    override fun handleResult(rawResult: Result) {
        Logger.d(rawResult.contents)
        Logger.d(rawResult.barcodeFormat.name)
        viewModel.sendFeedback(rawResult.contents) { ToastUtils.show(this@ZBarScannerActivity, R.string.scene_add_friend_got_request) }
        scannerView.resumeCameraPreview(this@ZBarScannerActivity)
        finish()
    }

    override fun applyImmersionBarToToolbar(toolbar: Toolbar?) {
        // Uses the toolbar's solid background colour for the status bar when that background is a
        // ColorDrawable, and colorAccent otherwise. The 0.2 alpha applies only where dark status
        // bar text is unsupported.
        val statusDrawable = toolbar?.background as? ColorDrawable

        ImmersionBar.with(this)
                .statusBarColorInt(statusDrawable?.color ?: getColorRes(R.color.colorAccent))
                .fitsSystemWindows(true)
                .statusBarAlpha(if (ImmersionBar.isSupportStatusBarDarkFont()) 0.0f else 0.2f)
                .navigationBarColor(R.color.navigation_bar_color)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init()
    }
}
