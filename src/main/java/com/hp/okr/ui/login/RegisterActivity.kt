/*
 * Drives the registration verification step for the account stored in UserSession: it shows that
 * account, requests a code through UserViewModel and checks the six-digit code the user enters.
 * The resend countdown is held in UserSession under tag, so setupCountdown resumes any countdown
 * already stored for that key and its listener redraws tvValidate on each tick. On success it
 * opens UserInfoInitActivity, passing the optional intent extra along, then cancels the countdown
 * and re-enables the button. A layout listener scrolls needMove so ivNext stays above the soft
 * keyboard.
 */
package com.hp.okr.ui.login

import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager

import com.hp.common.ui.base.GoActivity
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.onClick
import com.hp.core.util.getColorRes
import com.hp.core.util.textString
import com.hp.core.util.hide
import com.hp.core.util.ioMain
import com.hp.core.util.isPhone
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.viewmodel.UserViewModel
import com.hp.okr.wxapi.model.entity.WXUserInfoEntity

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_register.*

import org.jetbrains.anko.startActivity

import java.util.concurrent.TimeUnit
import com.hp.core.util.CLICK_INTERVAL

/**
 * 注册页面
 */
class RegisterActivity : GoActivity<UserViewModel>() {


    /**
     * Combines the class name with the account, so each account keeps its own countdown entry in
     * UserSession.
     */
    private val tag by lazy { RegisterActivity::class.java.simpleName + mAccount }

    /**
     * Yields null when the intent has no "PARAMS_BEAN" extra, which selects the plain branch in
     * submitRegistration.
     */
    private val wxUserInfo by lazy { intent.getSerializableExtra("PARAMS_BEAN") as WXUserInfoEntity? }

    private val mAccount by lazy { UserSession.getInstance().account }

    override fun getLayoutContent(): Any = R.layout.activity_register

    /**
     * Pairs with setOnCountdownListener in setupCountdown, clearing the listener on the shared
     * session when this screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        UserSession.getInstance().clearListener()
    }

    /**
     * setupViews runs first so ivNext is disabled and tvValidate's click is bound before
     * setupCountdown may update the button.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initImmersionBar()
        setupViews()
        setupCountdown()
        contentView.bindKeyboardLayout(ivNext)
    }

    override fun initView() {
        super.initView()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) //隐藏状态栏
    }

    /**
     * Scrolls the content so that [view] stays above the soft keyboard.
     */
    private fun View.bindKeyboardLayout(view: View) {
        viewTreeObserver.addOnGlobalLayoutListener {
            val visibleBounds = Rect()
            getWindowVisibleDisplayFrame(visibleBounds)
            // Example: root height 2000 and visible bottom 1200 give 800, above 150, so the
            // keyboard counts as shown; if ivNext ends at 1300, overlap is 100 and scrollOffset
            // grows by 120, added to the previous value rather than replacing it.
            val heightDiff = rootView
                .height - visibleBounds.bottom
            if (heightDiff > 150) { // more than 150 pixels hidden, the keyboard is probably shown
                val offset = IntArray(2)
                view.getLocationInWindow(offset)
                val overlap = offset[1] + view.height - visibleBounds.bottom
                scrollOffset += overlap + 20
            } else {
                scrollOffset = 0
            }
            // A negative offset, where the button already clears the keyboard, is not applied.
            if (scrollOffset >= 0) {
                needMove.scrollTo(0, scrollOffset)
            }
        }
    }

    /**
     * Kept between layout callbacks and reset to 0 once the keyboard is judged hidden.
     */
    var scrollOffset: Int = 0

    /**
     * 设置控件
     */
    private fun setupViews() {
        // Phone accounts get a "+86 " prefix; the span colours from index 4 to length minus 2, so
        // with a 20-character text characters 4 to 17 are highlighted.
        val description = getString(
            R.string.verify_desc,
            if (mAccount.isPhone()) "+86 $mAccount" else mAccount
        )
        val spannableString = SpannableString(description)
        spannableString.setSpan(
            ForegroundColorSpan(getColorRes(R.color.colorPrimary)),
            4, spannableString.length - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvAccountInfo.text = spannableString
        back.setOnClickListener {
            finish()
        }
        // Next is enabled only for exactly six characters; any edit also clears and hides the
        // previous error.
        etVerification.addTextChangedListener(afterTextChanged = {
            ivNext.isEnabled = !(it.isNullOrEmpty() || it.length != 6)
            errorMessage.text = ""
            errorMessage.hide()
        })

        tvValidate.onClick(CLICK_INTERVAL) {
            sendVerificationCode()
        }
        // Starts disabled because the code field begins empty.
        ivNext.isEnabled = false
        ivNext.onClick(CLICK_INTERVAL) {
            submitRegistration()
        }
    }

    /**
     * 获取验证码
     */
    private fun sendVerificationCode() {
        viewModel.checkAccount(
            0,
            mAccount,
            { code ->
                val message = getString(R.string.reset_psw_sending)
                if (!message.isNullOrEmpty()) {
                    ToastUtils.show(this, message)
                }
                // Starts a 60-tick countdown under tag, which the listener from setupCountdown
                // turns into button text.
                UserSession.getInstance().startCountdown(60, tag = tag)
            })
    }

    /**
     * 提交注册
     */
    private fun submitRegistration() {
        val verificationCode = etVerification.textString().trim()
        // The first callback runs on success and the second receives the error text shown under
        // the field.
        viewModel.verifyAccountCode(verificationCode, mAccount, {
            if (wxUserInfo != null) {
                startActivity<UserInfoInitActivity>("PARAMS_BEAN" to wxUserInfo)
            } else {
                startActivity<UserInfoInitActivity>()
            }
            UserSession.getInstance().cancelCountdown(tag)
            // After 50 ms, delivered through ioMain, the resend button is restored to its enabled
            // state.
            Observable.timer(50, TimeUnit.MILLISECONDS)
                .ioMain()
                .subscribe { updateValidateButton(true) }
        }, {
            errorMessage.text = it
            errorMessage.show()
        })
    }

    /**
     * 监听验证码回调事件
     */
    private fun setupCountdown() {
        // Passes whatever the session holds for tag, so reopening the screen continues a countdown
        // started earlier.
        UserSession.getInstance().startCountdown(
            UserSession.getInstance().countdowns[tag], tag = tag
        )
        UserSession.getInstance().setOnCountdownListener(object :
            UserSession.CountdownListener {
            override fun onTick(untilTickCount: Long) {
                updateValidateButton(false, untilTickCount)
            }

            override fun onFinish() {
                updateValidateButton(true, 0)
            }
        })
    }

    /**
     * 重置get验证码button
     */
    private fun updateValidateButton(enable: Boolean, untilTickCount: Long = 0) {
        // Enabled shows the get-code label; disabled shows the remaining count formatted into the
        // expiry text.
        tvValidate.isEnabled = enable
        if (tvValidate.isEnabled) {
            tvValidate.text = resources.getString(R.string.verify_get_validate)
        } else {
            tvValidate.text =
                resources.getString(R.string.verify_validate_expire_second, "$untilTickCount")
        }
    }
}
