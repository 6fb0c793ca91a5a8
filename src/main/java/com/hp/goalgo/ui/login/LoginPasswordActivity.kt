/*
 * Runs the password step of login for the account stored in the user session. Typing enables the
 * confirm button, which sends the password's MD5 to the view model's login. A non-null userInfo12
 * then triggers loadHasBusiness, and hasBusiness3 routes onward and closes the screen. A global
 * layout listener scrolls needMove so the confirm button stays above the soft keyboard.
 */
package com.hp.goalgo.ui.login

import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager

import androidx.lifecycle.Observer

import com.hp.common.ui.base.GoActivity
import com.hp.core.util.bindTextWatcher
import com.hp.core.util.editable
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.isPhone
import com.hp.core.util.setOnClickAction
import com.hp.core.util.show
import com.hp.core.util.textString
import com.hp.core.util.toMD5
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.ext.routeAfterLogin
import com.hp.goalgo.viewmodel.UserViewModel

import kotlinx.android.synthetic.main.activity_login_password.*
import org.jetbrains.anko.startActivity

class LoginPasswordActivity : GoActivity<UserViewModel>() {

    private var scrollOffset = 0
    /**
     * Kept so onDestroy can detach the same watcher that initView3 attached.
     */
    private var passwordWatcher: TextWatcher? = null

    /**
     * Read from the session once, on first use, and reused for display, login and loadHasBusiness.
     */
    private val account by lazy { UserSession.instance.account }

    override fun getLayoutContent(): Any = 2131492921
    override fun initView() {
        super.initView()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onDestroy() {
        passwordWatcher?.let { etPassword.removeTextChangedListener(it) }
        super.onDestroy()
    }

    override fun initData(savedInstanceState: Bundle?) {
        initImmersionBar()
        initView3()
        observeViewModel()
        val contentView = this.contentView
        val ivSure = this.ivSure
        listenKeyboardLayout(contentView, ivSure)
    }

    // Scrolls needMove so that focusView stays above the soft keyboard.
    private fun listenKeyboardLayout(contentView: View, focusView: View) {
        contentView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            contentView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = contentView.rootView.height
            // 获取屏幕的高度
            val keyboardHeight = screenHeight - rect.bottom
            // 输入法的高度
            val f = keyboardHeight > 150
            if (f) {
                val la = IntArray(2)
                focusView.getLocationInWindow(la)
                val y = la[1]
                // Distance the focus view's bottom lies below the visible area, e.g. bottom at
                // 1200 with rect.bottom 1000 gives 200, so scrollOffset grows by 220 including the
                // 20 px margin.
                val scrollY = y + focusView.height - rect.bottom
                scrollOffset += scrollY + 20
            } else {
                scrollOffset = 0 //恢复
            }
            // Negative offsets are not applied, so the content is never scrolled downward.
            if (scrollOffset >= 0) {
                needMove.scrollTo(0, scrollOffset)
            }
        }
    }

    private fun initView3() {
        val text = getString(
            2131755060,
            account.run { if (account.isPhone()) "+86 $account" else this })
        val tvAccount = SpannableString(text)
        // Colours from character 4 up to two characters before the end, so the formatted string
        // must place the account within that range.
        tvAccount.setSpan(
            ForegroundColorSpan(this.getColorRes(2131099728)),
            4,
            tvAccount.length - 2,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvAccountInfo.text = tvAccount

        // Each edit clears any earlier error and enables the button only while the password is
        // non-empty.
        passwordWatcher = etPassword.bindTextWatcher(afterTextChanged = {
            errorMessage.text = ""
            errorMessage.hide()
            it?.run {
                ivSure.isEnabled = isNotEmpty()
            }
        })

        back.setOnClickListener { finish() }

        cbShow.setOnCheckedChangeListener { _, isChecked ->
            etPassword.transformationMethod = if (isChecked)
                HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            // Puts the cursor back at the end after the display mode changes.
            etPassword.setSelection(etPassword.editable().length)
        }

        tvForgetPassword.setOnClickAction {
            startActivity<ForgetPasswordActivity>()
        }

        ivSure.run {
            isEnabled = false
            setOnClickAction {
                // Disabled while the request runs to block repeat taps; only the failure callback
                // shows the message and re-enables it.
                isEnabled = false
                viewModel.login(account, etPassword.textString().toMD5()) {
                    errorMessage.text = it
                    errorMessage.show()
                    isEnabled = true
                }
            }
        }
    }

    private fun observeViewModel() {
        viewModel.userInfo12.observe(this, Observer {
            // Null user info is ignored, so no business check starts.
            if (it != null) {
                viewModel.loadHasBusiness(account, it.id)
            }
        })

        viewModel.hasBusiness3.observe(this, Observer {
            routeAfterLogin(it)
            // The login screen is closed once routing has started.
            finish()
        })
    }

}
