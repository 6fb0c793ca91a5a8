/*
 * Receives WeChat OpenSDK callbacks and passes the authorization code from a successful response
 * to a listener stored statically by onCodeGet, which must be set before the callback arrives.
 * onCreate builds the API object and hands the launching intent to handleIntent, which calls
 * onResp here. A null response returns early without finishing the activity.
 */
package com.hp.okr.wxapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hp.core.util2.ToastUtils
import com.hp.okr.R
import com.hp.okr.network.api.ResultCallback
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信回调处理
 */
class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    companion object {
        /**
         * Static, so it outlives each activity instance until setCodeLisenter replaces it or
         * clears it with null.
         */
        private var codeListener: ResultCallback? = null
        fun onCodeGet(onWxCodeListener: ResultCallback) {
            setCodeLisenter(onWxCodeListener)
        }

        fun setCodeLisenter(listener: ResultCallback?) {
            codeListener = listener
        }
    }

    lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }


    override fun onResp(baseReq: BaseResp?) {
        if (baseReq == null) {
            return
        }
        when (baseReq.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                //0 成功
                try {
                    // Throws unless the response is a SendAuth.Resp; the catch then shows a
                    // failure toast and skips finish.
                    val code = (baseReq as SendAuth.Resp).code
                    codeListener?.onResult(code)
                    finish()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    ToastUtils.show(this, R.string.login_by_wx_fail)
                }

            }
            // Cancel and denial both show the not-authorized message and close.
            BaseResp.ErrCode.ERR_USER_CANCEL//      用户取消
                , BaseResp.ErrCode.ERR_AUTH_DENIED//用户拒绝授权
            -> {
                ToastUtils.show(this, R.string.not_authorized)
                finish()
            }
            else -> finish()
        }
    }
}
