/*
 * Links a WeChat identity to an existing account by checking that account's password. The WeChat
 * user arrives as a serialized entity under "PARAMS_BEAN", and the account is prefilled, and
 * locked, from "PARAMS_TITLE". On confirm, attemptBind checks that the account is a phone number
 * or email, hashes the password and calls bindWeChat; any error text comes back through a callback
 * into errorMsgPwd. After that, control runs through the observers: a non-null userInfo starts
 * loadHasBusiness, and the hasBusiness result routes onward and closes this screen.
 */
package com.hp.goalgo.ui.login

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.afterTextChanged
import com.hp.core.util.click
import com.hp.core.util.gone
import com.hp.core.util.inputText
import com.hp.core.util.isEmail
import com.hp.core.util.isPhone
import com.hp.core.util.textString
import com.hp.core.util.toMD5
import com.hp.core.util.visible
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.goalgo.R
import com.hp.goalgo.ext.routeAfterLogin
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.viewmodel.UserViewModel
import com.hp.goalgo.wxapi.model.entity.WXUserInfoEntity

class BindWeChatActivity: GoActivity<UserViewModel>(toolbarType = 0) {

    /**
     * The caller must supply a WXUserInfoEntity under "PARAMS_BEAN". The non-null cast throws the
     * first time this property is read if it is missing. Its unionid and nickname go to
     * bindWeChat.
     */
    private val wxUserInfo by lazy {
        intent.getSerializableExtra("PARAMS_BEAN") as WXUserInfoEntity
    }

    /**
     * The same value prefills the account field and is later passed to loadHasBusiness.
     */
    private val mobile by lazy {
        intent.getStringExtra("PARAMS_TITLE")
    }

    override fun initView() {
        super.initView()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun getLayoutContent(): Any? {
        return R.layout.activity_bind_we_chat
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<MaterialEditText>(R.id.etUserName).setText(mobile)
        // Disabled so the account cannot be changed, and the bind always targets the prefilled
        // number.
        findViewById<EditText>(R.id.etUserName).isEnabled = false
        bindListeners()
        observeViewModel()
    }

    private fun bindListeners() {
        findViewById<AppCompatImageView>(R.id.back).setOnClickListener { finish() }

        findViewById<Button>(R.id.ivSure)
                .click {
                    attemptBind()
                }

        // After every edit, the confirm button is re-checked and any earlier username error is
        // hidden and cleared.
        findViewById<MaterialEditText>(R.id.etUserName).afterTextChanged {
            findViewById<Button>(R.id.ivSure).isEnabled = isInputValid()
            findViewById<TextView>(R.id.errorMsgUser).gone()
            findViewById<TextView>(R.id.errorMsgUser).text = ""
        }

        findViewById<MaterialEditText>(R.id.etPassword).afterTextChanged {
            findViewById<Button>(R.id.ivSure).isEnabled = isInputValid()
            findViewById<TextView>(R.id.errorMsgPwd).gone()
            findViewById<TextView>(R.id.errorMsgPwd).text = ""
        }

        findViewById<CheckBox>(R.id.cbShow).setOnCheckedChangeListener { _, isChecked ->
            // 显示隐藏密码
            findViewById<EditText>(R.id.etPassword).transformationMethod = if (isChecked)
                HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            // Switching the transformation method can move the cursor, so it is put back at the
            // end of the text.
            findViewById<EditText>(R.id.etPassword).setSelection(findViewById<MaterialEditText>(R.id.etPassword).textString().length)
        }
    }

    /**
     * Only checks that both fields are non-empty. The account format is checked later, in
     * attemptBind.
     */
    private fun isInputValid() = findViewById<MaterialEditText>(R.id.etUserName).inputText().length > 0 && findViewById<MaterialEditText>(R.id.etPassword).inputText().length > 0

    private fun observeViewModel() {
        // A null userInfo is ignored. A non-null one triggers loadHasBusiness with the prefilled
        // mobile and the returned user id.
        viewModel.userInfo.observe(this, Observer<UserInfo> {
            it?.run {
                viewModel.loadHasBusiness(mobile, id)
            }
        })
        viewModel.hasBusiness.observe(this, Observer<Int> {
            // Finishing after routing removes this screen, so back does not return to the bind
            // form.
            routeAfterLogin(it)
            finish()
        })
    }

    private fun attemptBind() {
        val account = findViewById<MaterialEditText>(R.id.etUserName).textString().trim()
        val isPhone = account.isPhone()
        val isEmail = account.isEmail()
        // For example, "abc" is neither a phone number nor an email, so only the username error is
        // shown and no request is sent.
        if (!isPhone && !isEmail) {
            findViewById<TextView>(R.id.errorMsgUser).text = resources.getString(R.string.username_error)
            findViewById<TextView>(R.id.errorMsgUser).visible()
        } else {
            // Only the MD5 hash of the entered password is passed on, never the plain text.
            val password = findViewById<MaterialEditText>(R.id.etPassword).inputText().toMD5()
            viewModel.bindWeChat(account, password, wxUserInfo.unionid
                    , wxUserInfo.nickname) {
                // The callback receives an error message string, which is shown under the password
                // field.
                findViewById<TextView>(R.id.errorMsgPwd).text = it
                findViewById<TextView>(R.id.errorMsgPwd).visible()
            }
        }
    }
}
