/*
 * Runs the verification-code step of registration for the account held in UserSession. initData
 * builds the views, resumes any countdown stored for this account, and adds a layout listener that
 * scrolls the form above the soft keyboard. Tapping the validate text requests a code and starts a
 * 60-second countdown. Its ticks and its finish set the validate button's text and enabled state.
 * A six-character code enables the next button, which verifies the code and cancels the countdown
 * on success, or shows the error text on failure.
 */
package com.hp.goalgo.ui.login

import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.hp.common.ui.base.GoActivity
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.ioMain
import com.hp.core.util.isPhone
import com.hp.core.util.readText
import com.hp.core.util.setClickListener
import com.hp.core.util.show
import com.hp.core.util.watchText
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.viewmodel.UserViewModel
import com.hp.goalgo.wxapi.model.entity.WXUserInfoEntity

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

class RegisterActivity : GoActivity<UserViewModel>() {
    /**
     * Appending the account keys countdown state per account, so initCountdown looks up that
     * account's entry in countdowns.
     */
    private val tag: String by lazy { RegisterActivity::class.java.simpleName + mAccount }
    /**
     * Null when the starting intent has no "PARAMS_BEAN" extra; verifyAndRegister branches on
     * that.
     */
    private val wxUserInfo: WXUserInfoEntity? by lazy { intent.getSerializableExtra("PARAMS_BEAN") as WXUserInfoEntity? }

    private val mAccount: String by lazy { UserSession.getInstance().account }
    /**
     * Scroll distance applied to the needMove layout; it grows on each layout pass while the
     * keyboard is up and resets to 0 when it hides.
     */
    var keyboardOffset = 0

    override fun getLayoutContent(): Any = R.layout.activity_register

    override fun initWindow() {
        super.initWindow()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initImmersionBar()
        initView()
        initCountdown()
        val mainLayout: View = findViewById<RelativeLayout>(R.id.contentView)
        val inputLayout: View = findViewById<Button>(R.id.ivNext)
        adjustForKeyboard(mainLayout, inputLayout)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The listener registered in initCountdown updates this activity's views, so it is cleared
        // when the activity is destroyed.
        UserSession.getInstance().clearCountdownListener()
    }

    private fun initCountdown() {
        // Resumes with the value stored under this tag in countdowns, before the listener that
        // will receive its ticks is set.
        UserSession.getInstance().startCountdown(
            UserSession.getInstance().countdowns[tag],
            tag
        )
        UserSession.getInstance().setOnCountdownListener(object : UserSession.CountdownListener {
            override fun onCountdownFinished() {
                updateValidateButton(true)
            }

            override fun onCountdownTick(secondsRemaining: Long) {
                updateValidateButton(false, secondsRemaining)
            }
        })
    }

    private fun adjustForKeyboard(root: View, inputLayout: View) {
        root.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                root.getWindowVisibleDisplayFrame(r)

                // Height hidden below the visible frame; more than 150 px is taken as the keyboard
                // being open.
                val heightDiff = root.rootView.height - r.bottom
                if (heightDiff > 150) {  // 如果高度差超过150，认为软键盘已经显示
                    val location = IntArray(2)
                    inputLayout.getLocationInWindow(location)
                    val buttonBottomY = location[1] + inputLayout.height
                    // Example: a 2000 px root with visible bottom 1200 gives heightDiff 800; if
                    // the next button ends at 1300 in the window, overlap is 100 and the offset
                    // grows by 120, the extra 20 px leaving a margin.
                    val overlap = buttonBottomY - r.bottom
                    keyboardOffset += overlap + 20
                } else {
                    // 软键盘已经隐藏，恢复原位
                    keyboardOffset = 0
                }
                // A negative offset is not applied, so the layout keeps its last scroll position.
                if (keyboardOffset >= 0) {
                    findViewById<LinearLayout>(R.id.needMove).scrollTo(0, keyboardOffset)
                }
            }
        })
    }

    /**
     * Disabled means a countdown is running, so the text shows the remaining seconds; enabled
     * restores the plain label, and remainingTime is then unused.
     */
    private fun updateValidateButton(enable: Boolean, remainingTime: Long = 0L) {
        findViewById<AppCompatTextView>(R.id.tvValidate).isEnabled = enable
        if (!findViewById<AppCompatTextView>(R.id.tvValidate).isEnabled) {
            findViewById<AppCompatTextView>(R.id.tvValidate).text =
                resources.getString(R.string.validate_code_second, remainingTime.toString())
        } else {
            findViewById<AppCompatTextView>(R.id.tvValidate).text =
                resources.getString(R.string.validate_code)
        }
    }

    private fun initView() {
        val accountString =
            resources.getString(
                R.string.verification_code_account,
                if (mAccount.isPhone) "+86 $mAccount" else mAccount
            )
        val accountStringSpannable = SpannableString(accountString)
        // Colours from index 4 up to two characters before the end, so it relies on the resource
        // text having exactly four characters before the account and two after it.
        accountStringSpannable.setSpan(
            ForegroundColorSpan(getColorRes(this, R.color.ud_primary)),
            4,
            accountStringSpannable.length - 2,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvAccountInfo).text = accountStringSpannable
        findViewById<AppCompatImageView>(R.id.back).setOnClickListener { finish() }
        val etVerification = findViewById<MaterialEditText>(R.id.etVerification)
        etVerification.watchText {
            // Only exactly six characters enable the next button; any edit also clears and hides
            // the previous error.
            findViewById<Button>(R.id.ivNext).isEnabled =
                it?.length == 6
            findViewById<TextView>(R.id.errorMessage).text = ""
            findViewById<TextView>(R.id.errorMessage).hide()
        }
        findViewById<AppCompatTextView>(R.id.tvValidate).setClickListener { sendVerificationCode() }
        findViewById<Button>(R.id.ivNext).apply {
            isEnabled = false
            setClickListener {
                verifyAndRegister()
            }
        }
    }

    private fun sendVerificationCode() {
        viewModel.queryUserId(0, mAccount) {
            val message = "验证码已发送"
            if (message.isNotEmpty()) {
                ToastUtils.showToast(this, message)
            }
            // The countdown starts only inside the callback passed to queryUserId, after the
            // toast.
            UserSession.getInstance().startCountdown(60L, tag)
        }
    }

    private fun verifyAndRegister() {
        val etVerification = findViewById<MaterialEditText>(R.id.etVerification)
        val verificationCode = etVerification.readText()
        viewModel.verifyCode(verificationCode, mAccount, {
            // wxUserInfo, when present, is passed on under the same "PARAMS_BEAN" key it was read
            // from.
            if (wxUserInfo != null) {
                k.a.a.g.a.c(this, UserInfoInitActivity::class.java, arrayOf("PARAMS_BEAN" to wxUserInfo))
            } else {
                k.a.a.g.a.c(this, UserInfoInitActivity::class.java, arrayOf())
            }
            // The countdown is cancelled first. The button is then re-enabled after a 50 ms RxJava
            // timer rather than directly.
            UserSession.getInstance().cancelCountdown(tag)
            Observable.timer(50, TimeUnit.MILLISECONDS)
                .ioMain()
                .subscribe {
                    updateValidateButton(true)
                }
        }, {
            // The failure callback's message stays visible until the code input changes.
            findViewById<TextView>(R.id.errorMessage).text = it
            findViewById<TextView>(R.id.errorMessage).show()
        })
    }
}
