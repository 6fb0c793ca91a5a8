/*
 * Lets the user set a new password for the account held in UserSession. Typing a password enables
 * the confirm button. Tapping it checks the text against a pattern, hashes it and sends it through
 * the view model's bindAccount together with the session's expireTime value. On success,
 * loadHasBusiness is called, and its result arrives through the hasBusiness observer, which routes
 * onward and closes the screen. A pattern mismatch or a failed request shows its text in
 * errorMessage, and a layout listener scrolls the content so the confirm button stays above the
 * soft keyboard.
 */
package com.hp.goalgo.ui.login

import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.isPhone
import com.hp.core.util.matchRegex
import com.hp.core.util.onClick
import com.hp.core.util.onTextChanged
import com.hp.core.util.show
import com.hp.core.util.textOf
import com.hp.core.util.toMD5
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.ext.routeAfterLogin
import com.hp.goalgo.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_reset_password.*
import org.jetbrains.anko.startActivity

class ResetPasswordActivity : GoActivity<UserViewModel>() {

    /**
     * Falls back to -1 when the session has no expireTime, so bindAccount always receives a
     * non-null Long.
     */
    private val mVerificationId by lazy { UserSession.getInstance().expireTime ?: -1L }

    private val mAccount by lazy { UserSession.getInstance().account }

    /**
     * Running scroll amount for needMove. It grows by each measured overlap while the keyboard is
     * up and goes back to 0 when the keyboard is hidden.
     */
    var scrollOffset = 0

    override fun getLayoutContent(): Any = R.layout.activity_reset_password

    override fun onBackPressed() {
        startActivity<LoginPasswordActivity>()
        finish()
    }

    override fun initWindow() {
        super.initWindow()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initImmersionBar()
        initView()

        // The observer is registered here, before any submit can happen, so the hasBusiness result
        // triggered by submitReset is not missed.
        observeResetResult()
        keepVisibleAboveKeyboard(contentView, ivSure)
    }

    /**
     * Runs on every layout pass. Example: root height 2000 and visible bottom 1200 give a
     * difference of 800, so the keyboard counts as shown. A button at y 1150 with height 100
     * overlaps by 50, and scrollOffset grows by 70.
     */
    private fun keepVisibleAboveKeyboard(rootView: View, stickyView: View) {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                val heightDiff: Int = rootView.rootView.height - r.bottom
                // A large hidden area below the visible frame means the soft keyboard is shown
                if (heightDiff > 150) {
                    val location = IntArray(2)
                    stickyView.getLocationInWindow(location)
                    val offset: Int = location[1] + stickyView.height - r.bottom
                    scrollOffset += offset + 20
                } else {
                    scrollOffset = 0
                }
                // A negative offset, when the button already sits well above the keyboard, leaves
                // the current scroll as it is.
                if (scrollOffset >= 0) {
                    needMove.scrollTo(0, scrollOffset)
                }
            }
        })
    }

  private fun observeResetResult() {
    viewModel.hasBusiness.observe(this, Observer<Int> {
        routeAfterLogin(this, it)
        finish()
    })
  }

    private fun initView() {
        val tips = getString(R.string.changePasswordText,
            if (mAccount.isPhone()) "+86 $mAccount" else mAccount)
        val spannableString = SpannableString(tips)

        // Colours the text from index 4 to the end. For a phone number, that index 4 range starts
        // right after the "+86 " prefix when the account comes first in the string.
        spannableString.setSpan(ForegroundColorSpan(getColorRes(this, R.color.translucent76)),
            4, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvAccount.text = spannableString

        etPassword.onTextChanged { text ->
            ivSure.isEnabled = !(text.isNullOrBlank())
            hide(errorMessage)
        }

        back.setOnClickListener {
            this.finish()
        }

        cbShow.setOnCheckedChangeListener { _, isChecked ->
            etPassword.transformationMethod = if (
                isChecked) HideReturnsTransformationMethod.getInstance()
            else PasswordTransformationMethod.getInstance()

            // Moves the cursor back to the end of the text after the transformation is swapped.
            etPassword.setSelection(etPassword.textOf().length)
        }

        // The button stays disabled until the text watcher sees non-blank input.
        ivSure.isEnabled = false
        ivSure.onClick {
            // matchRegex yields the text when it matches and null otherwise. A null result shows
            // the password warning instead of submitting.
            etPassword.matchRegex("(?![\\\\\\\\d]+$)(?![a-zA-Z]+$)(?![^\\\\\\\\da-zA-Z]+$).{8,20}")?.let {
                submitReset(it)
            } ?: run {
                errorMessage.text = getString(R.string.passwordWarining)
                show(errorMessage)
            }
        }
    }

    private fun submitReset(password: String) {
        // The password is sent only as its MD5 hash. A null success result is ignored, so no
        // follow-up request is made and no navigation happens.
        viewModel.bindAccount(
            mVerificationId,
            mAccount,
            password.toMD5(),
            onSuccess = {
                it?.let {
                    viewModel.loadHasBusiness(mAccount, it.id)
                }
            },
            onFailed = {
                errorMessage.text = it
                show(errorMessage)
            })
    }
}
