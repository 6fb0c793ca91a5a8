package com.hp.okr.ui.login

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.clicks
import com.hp.core.util.hideView
import com.hp.core.util.inputText
import com.hp.core.util.isEmail
import com.hp.core.util.isPhone
import com.hp.core.util.nullableText
import com.hp.core.util.showView
import com.hp.core.util.toMD5
import com.hp.core.util.watchText
import com.hp.okr.R
import com.hp.okr.extensions.routeAfterLogin
import com.hp.okr.viewmodel.UserViewModel
import com.hp.okr.wxapi.model.entity.WXUserInfoEntity
import kotlinx.android.synthetic.main.activity_bind_wechat.*

class BindWeChatActivity : GoActivity<UserViewModel>(isShowToolbar = false) {

    private val wxUserInfo by lazy { intent.getSerializableExtra("PARAMS_BEAN") as WXUserInfoEntity }

    private val mobile by lazy { intent.getStringExtra("PARAMS_TITLE") }

    override fun initView() {
        super.initView()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun getLayoutRes(): Any = R.layout.activity_bind_wechat

    override fun initData(savedInstanceState: Bundle?) {
        etUserName.setText(mobile)
        etUserName.isEnabled = false
        initListeners()
        observeResults()
    }

    private fun observeResults() {
        viewModel.userInfo.observe(this@BindWeChatActivity, Observer {

            if (it != null) {
                viewModel.loadHasBusiness(mobile, it.id)
            }
        })

        viewModel.hasBusiness.observe(this@BindWeChatActivity, Observer {
            routeAfterLogin(it)
            finish()
        })
    }


    private fun submitBind() {
        val account = etUserName.nullableText.trim()

        val isPhoneValid = account.isPhone
        val isEmailValid = account.isEmail

        if (!isPhoneValid && !isEmailValid) {
            errorMsgUser.text = resources.getString(R.string.account_alert1)
            errorMsgUser.showView()
            return
        }
        val pwd1 = toMD5(etPassword.inputText)

        viewModel.bindWeChat(account, pwd1, wxUserInfo.unionid, wxUserInfo.nickname) {
            errorMsgPwd.text = it
            errorMsgPwd.showView()
        }
    }

    private fun isFormValid(): Boolean {
        val account = etUserName.inputText.length
        return account > 0 && etPassword.inputText.length > 0
    }

    private fun initListeners() {
        back.setOnClickListener {
            finish()
        }

        ivSure.clicks {
            submitBind()
        }

        etUserName.watchText(afterTextChanged = {
            ivSure.isEnabled = isFormValid()
            errorMsgUser.hideView()
            errorMsgUser.text = ""
        })
        etPassword.watchText(afterTextChanged = {
            ivSure.isEnabled = isFormValid()
            errorMsgPwd.hideView()
            errorMsgPwd.text = ""
        })
        cbShow.setOnCheckedChangeListener { _, isChecked ->
            etPassword.transformationMethod = if (isChecked) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            etPassword.setSelection(etPassword.nullableText.length)
        }

    }
}
