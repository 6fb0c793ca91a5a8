/*
 * Lets a user who arrived with WeChat profile data enter a phone number or email, then sends the
 * user on to bind that WeChat profile or to register. The profile is read lazily from the
 * "PARAMS_BEAN" intent extra and passed on under the same key. A click on ivSure checks the format
 * and calls viewModel.saveAccount; the userInfo observer then picks the next screen from the
 * result's registerState. A layout listener scrolls needMove so the button stays above the soft
 * keyboard.
 */
package com.hp.okr.ui.login

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.onClick
import com.hp.core.util.hide
import com.hp.core.util.isEmail
import com.hp.core.util.isPhone
import com.hp.core.util.show
import com.hp.core.util.textString
import androidx.core.widget.addTextChangedListener
import com.hp.okr.R
import com.hp.okr.viewmodel.UserViewModel
import com.hp.okr.wxapi.model.entity.WXUserInfoEntity
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.activity_check_account.*

class CheckAccountActivity : GoActivity<UserViewModel>() {

    // The cast is to a non-null type, so the first access fails if the extra is missing or of
    // another type.
    private val wxUserInfo: WXUserInfoEntity by lazy {
        intent.getSerializableExtra("PARAMS_BEAN") as WXUserInfoEntity
    }

    override fun getLayoutContent() = R.layout.activity_check_account

    override fun shouldUseImmersionBar() = false

    override fun initView() {
        super.initView()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private var keyboardOffset = 0

    @Suppress("SameParameterValue")
    private fun watchKeyboardLayout(contentView: View, recordCheckCodeBtn: View) {
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                contentView.getWindowVisibleDisplayFrame(r)
                // A gap over 150 px between the root height and the visible bottom is taken as an
                // open keyboard.
                val heightDiff = contentView.rootView.height - r.bottom
                if (heightDiff > 150) {
                    val location = IntArray(2)
                    recordCheckCodeBtn.getLocationInWindow(location)
                    val loginBtnY = location[1] + recordCheckCodeBtn.height
                    val offset = loginBtnY - r.bottom + 20
                    // The offset is added to the total because the button already sits higher by
                    // the current scroll. Example: with the button bottom at 1500 and the visible
                    // bottom at 1200, the first pass scrolls 320. Later, the button bottom is at
                    // 1180, so the offset adds 0 and the scroll stays 320.
                    keyboardOffset += offset

                } else { // 没有键盘弹起
                    keyboardOffset = 0
                }
                // A negative total means the button already clears the keyboard, so the scroll is
                // left as it is.
                if (keyboardOffset >= 0) {
                    val scroll = keyboardOffset
                    needMove.scrollTo(0, scroll)
                }
            }

        })
    }

    private fun observeRegisterState() {
        viewModel.userInfo.observe(this, Observer {
            // Only registerState 1 leads to binding, with the account as its title. A null or any
            // other state leads to registration.
            if (it != null && it.registerState == 1) {
                AnkoInternals.internalStartActivity(this@CheckAccountActivity,
                        BindWeChatActivity::class.java,
                        arrayOf("PARAMS_BEAN" to wxUserInfo,
                                "PARAMS_TITLE" to it.account))
            } else {
                AnkoInternals.internalStartActivity(this@CheckAccountActivity,
                        RegisterActivity::class.java,
                        arrayOf("PARAMS_BEAN" to wxUserInfo))
            }
        })
    }

    private fun hasAccountInput(): Boolean {
        return etAccount.textString().isNotEmpty()
    }

    private fun setupActions() {
        back.setOnClickListener { finish() }
        with(ivSure) {
            isEnabled = false
            onClick(5000, getString(R.string.recent_is_not_register)) {
                val account = etAccount.textString()
                val isPhone = account.trim().isPhone()
                val isEmail = account.trim().isEmail()

                // The account is trimmed before both checks and before it is saved.
                if (!isPhone && !isEmail) {
                    errorMsg.text = resources.getString(R.string.email_format_error)
                    errorMsg.show()
                } else {
                    // 0: phone number, 1: email
                    viewModel.saveAccount(account.trim(), if (isPhone) 0 else 1)
                }
            }
        }
        // Each edit clears the error, and the button is enabled only while the text is not empty.
        etAccount.addTextChangedListener {
            ivSure.isEnabled = hasAccountInput()
            errorMsg.hide()
            errorMsg.text = ""
        }
    }

    override fun initData(bundle: Bundle?) {
        watchKeyboardLayout(contentView, ivSure)
        initImmersionBar()
        setupActions()
        observeRegisterState()
    }

}
