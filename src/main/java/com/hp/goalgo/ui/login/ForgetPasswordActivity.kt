/*
 * Runs the forgot-password screen, where the user requests a verification code for the session
 * account and submits it. The resend button is driven by a countdown kept in UserSession under a
 * per-account tag. That tag lets a new instance resume the remaining time. The time returned when
 * a code is sent is kept both in the instance and in a companion map. On successful verification
 * that time becomes the session's expireTime before ResetPasswordActivity opens.
 */
package com.hp.goalgo.ui.login

import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

import com.hp.common.ui.base.GoActivity
import com.hp.core.util.addTextWatcher
import com.hp.core.util.getColorRes
import com.hp.core.util.gone
import com.hp.core.util.ioMain
import com.hp.core.util.isPhone
import com.hp.core.util.onClick
import com.hp.core.util.textString
import com.hp.core.util.visible
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.viewmodel.UserViewModel

import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_forget_password.*
import org.jetbrains.anko.startActivity

import java.util.concurrent.TimeUnit

class ForgetPasswordActivity : GoActivity<UserViewModel>() {

    private val mAccount by lazy {
        UserSession.getInstance().account
    }

    /**
     * Joins the class's simple name with the account, so countdowns and sent times are kept
     * separately for each account.
     */
    private val tag by lazy {
        ForgetPasswordActivity::class.java.simpleName + mAccount
    }
    /**
     * Time returned by the last send from this instance; it stays null until a code is sent here.
     */
    private var countdown: Long? = null

    companion object {
        /**
         * Lives in the companion object, so it outlives single instances and lets verifyCode fall
         * back to a send made before the activity was recreated.
         */
        private val sentTimes = mutableMapOf<String, Long?>()
    }

    /**
     * When enabled, the button shows the resend text. When disabled, it shows the countdown text
     * formatted with remainTime, which defaults to 0.
     */
    private fun setValidateState(
        validateEnable: Boolean,
        remainTime: Long = 0
    ) {
        tvValidate.isEnabled = validateEnable
        if (tvValidate.isEnabled)
            tvValidate.text = resources.getString(R.string.resend)
        else {
            tvValidate.text =
                resources.getString(R.string.reSendCountdown, remainTime.toString())
        }
    }

    var scrollOffset = 0

    /**
     * Treats a gap of more than 150 px between the root height and the visible frame bottom as an
     * open keyboard. It then shifts the scroll so targetView clears the keyboard top by 20 px.
     */
    private fun adjustScrollForKeyboard(rootView: View, targetView: View) {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                val heightDiff = rootView.rootView.height - r.bottom
                if (heightDiff > 150) { // 假设键盘可能显示
                    val location = IntArray(2)
                    targetView.getLocationInWindow(location)
                    val targetViewBottom = location[1] + targetView.height
                    val keyboardTop = r.bottom
                    //判断两个控件是否会重合，设置缓冲值20
                    val buffer = 20
                    val overlap = targetViewBottom - keyboardTop + buffer

                    // The overlap is added on each layout pass, and a negative overlap reduces the
                    // offset. For example, a target bottom of 1500 and a keyboard top of 1400 give
                    // 1500 - 1400 + 20 = 120.
                    scrollOffset += overlap
                } else {
                    scrollOffset = 0
                }
                // Negative totals are not applied, so the view is never scrolled upward past its
                // origin.
                if (scrollOffset >= 0)
                    needMove.scrollTo(0, scrollOffset)
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        initImmersionBar()
        initView2()
        initCountdown()
        adjustScrollForKeyboard(contentView, ivNext)
    }

    /**
     * Resumes the remaining time stored for this tag, which may be null when none was stored.
     * Ticks disable the button and show the seconds left, and finishing re-enables it.
     */
    private fun initCountdown() {
        val userSession = UserSession.getInstance()
        val remainTime = userSession.countdowns[tag]
        userSession.startCountdown(remainTime, tag)
        userSession.setOnCountdownListener(
            object : UserSession.CountdownListener {
                override fun onCountdownTick(remainTime: Long) {
                    setValidateState(false, remainTime)
                }

                override fun onCountdownFinished() {
                    setValidateState(true)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the listener set in initCountdown when the activity is destroyed.
        UserSession.getInstance().clearCountdownListener()
    }

    override fun getLayoutContent(): Any = R.layout.activity_forget_password

    override fun initView() {
        super.initView()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun initView2() {
        // 判断account是否为电话号码
        val displayAccount =
            if (mAccount.isPhone()) "+86 $mAccount" else mAccount
        val spannableString = SpannableString(
            getString(
                R.string.verification_text,
                displayAccount
            )
        )
        // Colours the text black from index 4 to the end of the formatted string.
        spannableString.setSpan(
            ForegroundColorSpan(getColorRes(R.color.black)),
            4,
            spannableString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvAccount.text = spannableString

        etVerification.addTextWatcher {
            // Next is enabled only when exactly six characters are entered, and every edit hides
            // the previous error.
            ivNext.isEnabled = it != null && it.length == 6
            errorMessage.text = ""
            errorMessage.gone()
        }
        tvValidate.onClick {
            sendVerificationCode()
        }
        back.setOnClickListener {
            finish()
        }

        ivNext.isEnabled = false
        ivNext.onClick {
            val code = etVerification.textString()
            verifyCode(code)
        }
    }

    private fun sendVerificationCode() {
        // The callback stores the returned time in both places, then starts a fresh 60-second
        // countdown for this tag.
        viewModel.queryUserId(
            type = 1,
            key = mAccount
        ) { time ->
            countdown = time
            sentTimes[tag] = time
            UserSession.getInstance().startCountdown(60, tag)
        }
    }

    private fun verifyCode(code: String) {
        viewModel.verifyCode(
            code = code,
            key = mAccount,
            onSuccess = {
                (countdown ?: sentTimes[tag])?.let { sent ->
                    UserSession.getInstance().run {
                        expireTime = sent
                        // 跳转到ResetPasswordActivity
                        this@ForgetPasswordActivity.startActivity<ResetPasswordActivity>()
                        cancelCountdown(tag)// 取消倒计时
                        // 延迟50毫秒
                        Observable.timer(50, TimeUnit.MILLISECONDS).ioMain().subscribe {
                            setValidateState(true)// 设置按钮状态
                        }
                    }
                }
            }, onError = {
                errorMessage.text = it
                errorMessage.visible()
            }
        )
    }
}
