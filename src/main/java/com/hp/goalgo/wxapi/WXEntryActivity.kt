/*
 * Receives WeChat Open SDK callbacks: onCreate creates an IWXAPI and passes the launching intent
 * to it with this activity as handler, which leads to onResp. A StringCallback must be registered
 * through the companion before authorization starts, because a successful SendAuth code goes only
 * to that stored listener. Denial or cancellation shows a toast and closes the activity; other
 * error codes just close it.
 */
package com.hp.goalgo.wxapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hp.core.util2.ToastUtils
import com.hp.goalgo.repository.api.StringCallback
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {


    lateinit var api: IWXAPI

    companion object {
        /**
         * Static, so it stays set across activity instances until replaced or cleared with null.
         */
        private var codeListener: StringCallback? = null
        fun onCodeGet(onWxCodeListener: StringCallback) {
            setCodeLisenter(onWxCodeListener)
        }

        fun setCodeLisenter(paramOnWXCodeListener: StringCallback?) {
            codeListener = paramOnWXCodeListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        api.handleIntent(intent, this)
    }

    override fun onResp(res: BaseResp?) {
        res?.run {
            when (res.errCode) {
                BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    "取消授权".takeIf { it.isNotEmpty() }?.also {
                        ToastUtils.show(this@WXEntryActivity, "取消授权")
                    }
                    finish()
                }
                BaseResp.ErrCode.ERR_OK -> {
                    try {
                        // A non-auth response makes this cast throw; the catch then shows a toast
                        // but leaves the activity open.
                        val code = (res as SendAuth.Resp).code
                        codeListener?.onResult(code)
                        finish()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        "授权异常".takeIf { it.isNotEmpty() }?.also {
                            ToastUtils.show(this@WXEntryActivity, "授权异常")
                        }
                    }
                }
                else -> finish()
            }

        }

    }

    override fun onReq(req: BaseReq?) {

    }
}
