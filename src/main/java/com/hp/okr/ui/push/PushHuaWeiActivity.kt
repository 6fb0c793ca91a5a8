/*
 * Receives a Huawei push deep link. On each resume it cuts the payload out of the data URI,
 * URL-decodes it and routes it like the Umeng path: through SplashActivity when the tracker
 * reports -1, and through PushMessageParser in mode 2 otherwise.
 */
package com.hp.okr.ui.push

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.hp.core.common.app.AppStatusTracker
import com.hp.core.util2.Logger
import com.hp.okr.R
import com.hp.okr.ui.splash.SplashActivity
import org.jetbrains.anko.startActivity

/**
 * Description:华为推送处理
 */
class PushHuaWeiActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun onResume() {
        super.onResume()
        // This intent is only turned into an intent-scheme URI string for the log below; it is
        // never started.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("customscheme://com.huawei.pushtest/notify_remark")
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val uri: String = intent.toUri(Intent.URI_INTENT_SCHEME)
        Logger.d("PushHuaWeiActivity11", uri)
        val dataUri = this.intent.data
        if (dataUri != null) {
            val message = Uri.decode(
                (if (this.intent.data != null) this.intent.data!!.toString().substring(
                    dataUri.toString().indexOf("=", 0, false) + 1,
                    dataUri.toString().length
                ) else null)
            )
            // This runs on resume; the activity finishes on both paths (parseMessage finishes it in
            // mode 2), so the same data is handled only once.
            if (AppStatusTracker.INSTANCE.getScreenState() == -1) {
                startActivity<SplashActivity>("message" to message)
                finish()
            } else {
                PushMessageParser.parseMessage(message, this, 2)
            }
        }
    }
}
