/*
 * Runs the verification step of password recovery for the account held in UserSession, which is
 * shown highlighted on screen. Tapping the validate text asks the view model to send a code and
 * starts a 60-second countdown in UserSession under a per-account tag. The countdown listener set
 * in bindCountdown drives the button's enabled state and label. A correct six-digit code opens
 * ResetPasswordActivity, and failures are shown in errorMessage. A global layout listener scrolls
 * the form so the next button stays above the soft keyboard.
 */
package com.hp.okr.ui.login

import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import com.hp.common.ui.base.GoActivity
import com.hp.core.locale.LocaleUtil
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.ioMain
import com.hp.core.util.isPhone
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util.textString
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.viewmodel.UserViewModel
import io.reactivex.Observable
import kotlinx.android.synthetic.main.layout_activity_forget_password.*
import org.jetbrains.anko.startActivity
import java.util.Locale
import java.util.concurrent.TimeUnit

class ForgetPasswordActivity : GoActivity<UserViewModel>() {
    /**
     * Joins the class name with the account, so countdowns and send times are kept apart for each
     * account.
     */
    private val tag: String by lazy { ForgetPasswordActivity::class.java.simpleName + mAccount }

    private val mAccount by lazy { UserSession.getInstance().account }

    var scrollOffset: Int = 0

    private var sentTime: Long? = null

    companion object {
        /**
         * Lives in the companion object, so recorded send times outlast this activity instance and
         * serve as a fallback when sentTime is null.
         */
        private val sentTimes = mutableMapOf<String, Long?>()
    }

    override fun getLayoutContent(): Any = R.layout.layout_activity_forget_password

    override fun initView() {
        super.initView()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the countdown listener from the shared UserSession so it no longer calls into
        // this finished activity.
        UserSession.getInstance().clearListener()
    }

    override fun initData(savedInstanceState: Bundle?) {
        initImmersionBar()
        setupViews()
        bindCountdown()
        // Runs after setupViews, so the views it measures are already set up.
        adjustScrollForKeyboard(contentView, ivNext)
    }

    /**
     * Runs on every global layout pass. The visible frame's bottom is compared with the root
     * height to tell whether the keyboard is open.
     */
    private fun adjustScrollForKeyboard(contentView: View, scrollViewChild: View) {
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                contentView.getWindowVisibleDisplayFrame(r)
                val screenHeight = contentView.rootView.height
                // 判断键盘是否弹出
                val keypadHeight = screenHeight - r.bottom

                // A gap of more than 150 pixels counts as the keyboard being open; smaller gaps
                // reset the offset.
                if (keypadHeight > 150) {
                    val location = IntArray(2)
                    scrollViewChild.getLocationInWindow(location)
                    // Gives how far the child's bottom edge falls below the visible area. For
                    // example, r.bottom 1200 and a child bottom at 1300 give 100, so the offset
                    // grows by 120.
                    val scrollY = location[1] + scrollViewChild.height - r.bottom

                    scrollOffset += (scrollY + 20) // 额外偏移
                } else {
                    scrollOffset = 0 // 键盘收起重置
                }
                //去掉负数
                if (scrollOffset >= 0)
                    // Negative offsets are skipped, so the view is never scrolled upward past its
                    // top.
                    needMove.scrollTo(0, scrollOffset)
            }
        })
    }

    /**
     * While disabled, the label shows the seconds left. Enabling restores the plain send label,
     * and the seconds value is then ignored.
     */
    private fun setValidateState(isEnable: Boolean, seconds: Long) {
        tvValidate.isEnabled = isEnable
        if (tvValidate.isEnabled) {
            tvValidate.text = resources.getString(R.string.user_validate_code)
        } else {
            tvValidate.text = resources.getString(R.string.user_validate_code_send, seconds.toString())
        }
    }

    private fun setupViews() {
        // Phone numbers get a "+86 " prefix; any other account is shown as it is.
        val fullAccount = if (mAccount.isPhone()) "+86 $mAccount" else mAccount
        val htmlContent = getString(R.string.user_13, fullAccount)
        val spannableString = SpannableString(htmlContent)
        // 高亮显示账号部分
        val colorSpan = ForegroundColorSpan(getColorRes(R.color.FFFFBB00))
        val startIndex: Int
        // The highlight starts at 4 for any locale other than English and at 17 for English. It
        // always runs to the end of the text.
        if (LocaleUtil.getCurrentLocale() != Locale.ENGLISH) {
            startIndex = 4
        } else
            startIndex = 17
        spannableString.setSpan(
            colorSpan,
            startIndex,
            spannableString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvAccount.text = spannableString

        tvValidate.apply {
            onClick { sendVerificationCode() }
        }

        back.setOnClickListener { finish() }

        ivNext.apply {
            isEnabled = false
            onClick { submitVerificationCode(etVerification.textString()) }
        }

        etVerification.addTextChangedListener { s ->
            ivNext.isEnabled = s?.length == 6
            errorMessage.apply {
                text = ""
                hide()
            }
        }
    }


    private fun bindCountdown() {
        UserSession.getInstance().apply {
            // Resumes from any countdown value already stored for this tag, so reopening the
            // screen keeps the remaining time.
            startCountdown(countdowns[tag], tag)
            setOnCountdownListener(object : UserSession.CountdownListener {
                override fun onFinish() {
                    setValidateState(true, 0)
                }

                override fun onTick(timeLeft: Long) {
                    setValidateState(false, timeLeft)
                }
            })
        }
    }

    private fun sendVerificationCode() {
        viewModel.checkAccount(1, mAccount) {
            sentTime = it
            sentTimes[tag] = it
            // Starts only from the success callback, so a failed request leaves the button
            // enabled.
            UserSession.getInstance().startCountdown(60, tag)
        }
    }

    private fun submitVerificationCode(code: String) {
        // The first lambda handles success and the second receives the error text.
        viewModel.verifyAccountCode(code, mAccount, {
            // Without a code sent for this account, a successful verification does nothing.
            (sentTime ?: sentTimes[tag])?.let {
                UserSession.getInstance().apply {
                    loginStartTime = it
                    this@ForgetPasswordActivity.startActivity<ResetPasswordActivity>()
                    cancelCountdown(tag)
                    // Resets the validate button 50 ms later, after the countdown is cancelled and
                    // the next screen has been started.
                    Observable.timer(50, TimeUnit.MILLISECONDS).ioMain().subscribe {
                        setValidateState(true, 0)
                    }
                }
            }
        }, {
            errorMessage.apply {
                text = it
                show()
            }
        })
    }
}
