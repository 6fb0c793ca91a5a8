/*
 * Links a third-party account, read as a WXUserInfoEntity from "PARAMS_BEAN", to a login account
 * that is prefilled from "PARAMS_TITLE" and locked. On submit, the account must pass the phone or
 * email check. The password is then hashed with MD5 and sent to viewModel.bindWeChat together with
 * the unionid and nickname. Errors from that call are shown under the password field. After that,
 * LiveData drives the flow: a non-null userInfo triggers loadHasBusiness, and the hasBusiness
 * value decides where loginStartActivity goes before this screen finishes.
 */
package com.hp.okr.ui.login

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.onClick
import com.hp.core.util.hide
import com.hp.core.util.textString
import com.hp.core.util.isEmail
import com.hp.core.util.isPhone
import com.hp.core.util.show
import com.hp.core.util.toMD5
import androidx.core.widget.addTextChangedListener
import com.hp.okr.R
import com.hp.okr.extensions.loginStartActivity
import com.hp.okr.viewmodel.UserViewModel
import com.hp.okr.wxapi.model.entity.WXUserInfoEntity
import kotlinx.android.synthetic.main.activity_bind_wechat.*

class BindWeChatActivity : GoActivity<UserViewModel>() {

    // The extra must be a WXUserInfoEntity, because the non-null cast throws otherwise. It is
    // first read in submitBind.
    private val wxUserInfo by lazy { intent.getSerializableExtra("PARAMS_BEAN") as WXUserInfoEntity }

    private val mobile by lazy { intent.getStringExtra("PARAMS_TITLE") }

    override fun initView() {
        super.initView()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun getLayoutContent(): Any = R.layout.activity_bind_wechat

    override fun initData(savedInstanceState: Bundle?) {
        // This runs before initListeners attaches the text watchers, so the prefill does not
        // itself update ivSure's enabled state.
        etUserName.setText(mobile)
        etUserName.isEnabled = false
        initListeners()
        observeResults()
    }

    private fun observeResults() {
        viewModel.userInfo.observe(this@BindWeChatActivity, Observer {

            // A null userInfo is ignored, so loadHasBusiness only runs with a real user id.
            if (it != null) {
                viewModel.loadHasBusiness(mobile, it.id)
            }
        })

        viewModel.hasBusiness.observe(this@BindWeChatActivity, Observer {
            // loginStartActivity picks the next screen from the hasBusiness value, and finish
            // removes this screen from the back stack.
            loginStartActivity(it)
            finish()
        })
    }


    private fun submitBind() {
        val account = etUserName.textString().trim()

        val isPhoneValid = account.isPhone()
        val isEmailValid = account.isEmail()

        // For example, "abc" fails both checks, so an error appears under the account field and no
        // bind request is sent.
        if (!isPhoneValid && !isEmailValid) {
            errorMsgUser.text = resources.getString(R.string.account_alert1)
            errorMsgUser.show()
            return
        }
        // The password is neither trimmed nor checked here; only its MD5 hash is sent.
        val passwordMd5 = etPassword.textString().toMD5()

        // The lambda receives an error message and shows it under the password field.
        viewModel.bindWeChat(account, passwordMd5, wxUserInfo.unionid, wxUserInfo.nickname) {
            errorMsgPwd.text = it
            errorMsgPwd.show()
        }
    }

    // This checks only that both fields are non-empty, and the account is not trimmed. So "  "
    // enables the button here but fails the format check in submitBind.
    private fun isFormValid(): Boolean {
        val account = etUserName.textString().length
        return account > 0 && etPassword.textString().length > 0
    }

    private fun initListeners() {
        back.setOnClickListener {
            finish()
        }

        ivSure.onClick {
            submitBind()
        }

        // Every edit recomputes the submit button's state and clears this field's error.
        etUserName.addTextChangedListener(afterTextChanged = {
            ivSure.isEnabled = isFormValid()
            errorMsgUser.hide()
            errorMsgUser.text = ""
        })
        etPassword.addTextChangedListener(afterTextChanged = {
            ivSure.isEnabled = isFormValid()
            errorMsgPwd.hide()
            errorMsgPwd.text = ""
        })
        cbShow.setOnCheckedChangeListener { _, isChecked ->
            etPassword.transformationMethod = if (isChecked) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            // After the transformation method is swapped, this places the caret back at the end of
            // the text.
            etPassword.setSelection(etPassword.textString().length)
        }

    }
}
