/*
 * Collects a user name and password to finish sign-up, checks both against format rules, and
 * registers through UserViewModel, also passing the WeChat union id and nickname when a
 * WXUserInfoEntity came in the intent. Text watchers hide the error text while typing, revert
 * user-name edits that break the allowed pattern, and keep the confirm button disabled until both
 * fields are non-empty. A non-null userInfo value triggers loadHasBusiness, whose hasBusiness
 * result is passed to loginStartActivity before this screen finishes.
 */
package com.hp.okr.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import androidx.lifecycle.Observer
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.textString
import com.hp.core.util.hide
import com.hp.core.util.matchRegex
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util.toMD5
import com.hp.okr.R
import com.hp.okr.extensions.loginStartActivity
import com.hp.okr.session.UserSession
import com.hp.okr.viewmodel.UserViewModel
import com.hp.okr.wxapi.model.entity.WXUserInfoEntity
import com.hp.core.util.CLICK_INTERVAL
import kotlinx.android.synthetic.main.activity_user_info_init.*

/**
 * 登录-完善用户信息界面
 *
 */
class UserInfoInitActivity : GoActivity<UserViewModel>() {

    // Both are updated by bindInputWatchers, and the confirm button is enabled only while both are
    // true; userNameFilled is also preset in initViews when the session already holds a name.
    private var userNameFilled = false
    private var passwordFilled = false

    // Read from the intent on first access; null when the extra is absent, which selects the plain
    // register call on confirm.
    private val wxUserInfo: WXUserInfoEntity? by lazy {
        intent.getSerializableExtra("PARAMS_BEAN") as WXUserInfoEntity?
    }

    override fun initView() {
        super.initView()
        window.addFlags(FLAG_FULLSCREEN)
    }

    override fun getLayoutContent(): Any {
        return R.layout.activity_user_info_init
    }

    // Back press opens LoginAccountActivity and then finishes, unlike the back view, which only
    // calls finish.
    override fun onBackPressed() {
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, LoginAccountActivity::class.java, arrayOf())
        finish()
    }

    override fun initData(savedInstanceState: Bundle?) {
        initImmersionBar()
        initViews()
        observeViewModel()
    }

    private fun initViews() {
        val userName = UserSession.instance.userName
        val length = userName.length
        etUserName.setText(userName )
        // A stored name locks the field, so the user can only set a password.
        if (length > 0) {
            etUserName.setShowClearButton(false)
            etUserName.isEnabled = false

            // 已有用户名时不可修改，视为已填写
            userNameFilled = true
        }

        back.setOnClickListener { finish() }

        bindInputWatchers()

        // 显示密码
        cbShow.setOnCheckedChangeListener { button, isChecked ->
            etPassword.transformationMethod = if (isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            // Changing the transformation method resets the cursor, so it is moved back to the end
            // of the text.
            etPassword.setSelection(etPassword.textString().length)
        }

        // 输入密码时隐藏错误提示
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                errorMessage.hide()
            }
        })

        // 用户名不符合格式时恢复为修改前的内容
        etUserName.addTextChangedListener(object : TextWatcher {
            // Overwritten before every edit with the untrimmed prior text, which is what a
            // rejected edit restores.
            private var previousText: String = etUserName.text.toString().trim()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                errorMessage.hide()
                previousText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Detaching first stops the restoring setText from re-entering this watcher; it is
                // re-attached after the check, while the watchers from bindInputWatchers still see
                // the restored text.
                etUserName.removeTextChangedListener(this)

                // Allows 0 to 16 Chinese characters, letters or digits, so clearing the field is
                // accepted; typing a space or a 17th character gives a null match and restores the
                // previous text.
                etUserName.matchRegex("^[\\u4e00-\\u9fa5A-Za-z0-9]{0,16}\$") ?: let {
                    etUserName.setText(previousText)
                    // The cursor goes back to where the rejected edit began, which lies within the
                    // restored text.
                    etUserName.setSelection(start)
                }

                etUserName.addTextChangedListener(this)
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // 确定登录
        ivSure.run {
            isEnabled = false
            onClick(CLICK_INTERVAL) {
                // Unlike the typing check, submission needs at least one character; the user name
                // is tested first, so only one error message shows at a time.
                val matchedUsername = etUserName.matchRegex("^[\\u4e00-\\u9fa5A-Za-z0-9]{1,16}\$")
                // 8 to 20 characters that are not only digits, only letters or only other symbols:
                // "abcd1234" passes, "12345678" and "abcdefgh" fail.
                val matchedPassword = etPassword.matchRegex("(?![\\d]+\$)(?![a-zA-Z]+\$)(?![^\\da-zA-Z]+\$).{8,20}")

                when {
                    matchedUsername == null ->  {
                        errorMessage.text = resources.getString(R.string.lc_username_format_invalid)
                        errorMessage.show()
                        return@onClick
                    }
                    matchedPassword == null -> {
                        errorMessage.text = this.resources.getString(R.string.lc_password_format_invalid)
                        errorMessage.show()
                        return@onClick
                    }
                    else -> {
                        // With WeChat data the account is linked through its unionid and nickname;
                        // both paths send the password as its toMD5 value, and their callbacks
                        // show the returned text as an error.
                        if (wxUserInfo != null) {
                            wxUserInfo?.let {
                                viewModel.registerWithAccount(
                                        UserSession.instance.account,
                                        matchedUsername,
                                        matchedPassword.toMD5(),
                                        it.unionid,
                                        it.nickname
                                ) {
                                    errorMessage.text = it
                                    errorMessage.show()
                                }
                            }
                        } else {
                            viewModel.register(UserSession.instance.account, matchedUsername, matchedPassword.toMD5()) {
                                errorMessage.text = it
                                errorMessage.show()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun observeViewModel() {
        // Only a non-null user triggers loadHasBusiness, so navigation waits for the hasBusiness
        // result that follows.
        viewModel.userInfo.observe(this, Observer {
            it?.run {
                viewModel.loadHasBusiness(UserSession.instance.account, this.id)
            }
        })
        viewModel.hasBusiness.observe(this, Observer {
            loginStartActivity(it)
            finish()
        })
    }

    private fun bindInputWatchers() {
        etUserName.addTextChangedListener(afterTextChanged = {
            userNameFilled = it?.isNotEmpty() == true
            ivSure.isEnabled = passwordFilled && userNameFilled
        })

        etPassword.addTextChangedListener(afterTextChanged = {
            passwordFilled = it?.isNotEmpty() == true
            ivSure.isEnabled = passwordFilled && userNameFilled
        })
    }
}
