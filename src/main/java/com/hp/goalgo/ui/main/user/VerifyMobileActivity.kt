/*
 * Verifies the signed-in account with a code before either a password change (type 1) or a WeChat
 * unbind (type 2). Requesting a code records a sent time on the instance and in a companion map
 * keyed by tag, and starts a 60-step countdown in UserSession. bindCountdown restarts the session
 * countdown for that tag and drives the resend label through a listener that onDestroy clears. A
 * successful verification acts only when a sent time is known: it stores that time as the session
 * refresh time, routes by type and cancels the countdown. A global layout listener scrolls the
 * form up when the keyboard covers the next button.
 */
package com.hp.goalgo.ui.main.user

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import com.gyf.barlibrary.ImmersionBar
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.ViewUtils
import com.hp.core.util.ioMain
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.viewmodel.UserViewModel

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_user_verify_mobile.*

import org.jetbrains.anko.startActivity

import java.util.concurrent.TimeUnit

class VerifyMobileActivity : GoActivity<UserViewModel>() {

    /**
     * Used only in the prompt text; verification itself goes by mAccount.
     */
    val mobile by lazy { intent.getStringExtra("PARAMS_BEAN") }
    private val mAccount by lazy { UserSession.getInstance().account }
    /**
     * Joins UserPasswordChangeActivity's simple name with the account, so countdowns and sent
     * times are per account, whichever type opened the screen.
     */
    private val tag by lazy { "${UserPasswordChangeActivity::class.java.simpleName}$mAccount" }
    private var sentTime: Long? = null

    /**
     * Outlives each activity instance, so a code requested on an earlier visit still satisfies the
     * sent-time check in submitCode for the same tag.
     */
    companion object {
        private val sentTimes = mutableMapOf<String, Long?>()
    }
    /**
     * Defaults to 0 when the extra is missing, and onToolbarReady then finishes the screen.
     */
    val type by lazy { intent.getIntExtra("PARAMS_TYPE", 0) }
    @SuppressLint("SetTextI18n")
    private fun initViews() {
        this.tvMobile.text = "请验证账号 $mobile"

        ViewUtils.onClick(tvValidate) { requestVerifyCode() }

        etVerification.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                errorMessage.text = ""
                ViewUtils.hide(errorMessage)
                // The next button is enabled only while the field holds non-whitespace text.
                if (s.isNullOrBlank()) {
                    ivNext.isEnabled = false
                } else {
                    ivNext.isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        ViewUtils.onClick(this.ivNext) {
            submitCode(ViewUtils.textOf(etVerification))
        }
    }

    private fun requestVerifyCode() {
        // The callback's value is taken as the sent time.
        viewModel.queryUserId(1, mAccount) {
            sentTime = it
            sentTimes[tag] = sentTime
            UserSession.getInstance().startCountdown(60, tag)
        }
    }

    private fun submitCode(code: String) {
        viewModel.verifyCode(code, mAccount, {
            // Success is acted on only after a code was requested for this account, because only
            // requestVerifyCode records the sent time.
            (sentTime ?: sentTimes[tag])?.let {
                UserSession.getInstance().refreshTime = it
                // Any type other than 1 or 2 navigates nowhere, but the countdown is still
                // cancelled below.
                when (type) {
                    1 -> {
                        startActivity<UserPasswordChangeActivity>()
                    }
                    2 -> {
                        unBind()
                    }
                }

                UserSession.getInstance().cancelCountdown(tag)
                // After the countdown is cancelled, a 50 ms timer re-enables the resend label with
                // a count of 0.
                Observable.timer(50, TimeUnit.MILLISECONDS).ioMain().subscribe {
                    updateValidateButton(true, 0)
                }

            }
        }, { message ->
            errorMessage.text = message
            ViewUtils.show(errorMessage)
        })
    }


    /**
     * When enabled, the count is ignored and the reset text is shown; otherwise the count is
     * formatted into the get-code string, so a tick of 42 shows that string with "42".
     */
    private fun updateValidateButton(enabled: Boolean, count: Long) {
        tvValidate.isEnabled = enabled
        if (tvValidate.isEnabled) {
            tvValidate?.text = resources.getString(R.string.reset_verification_code_text_verification_code)
        } else {

            tvValidate?.text = resources.getString(R.string.get_verification_code, count.toString())
        }
    }

    private fun bindCountdown() {
        val session = UserSession.getInstance()
        session.startCountdown(session.countdowns[tag], tag)
        session.setOnCountdownListener(object : UserSession.CountdownListener {

            override fun onCountdownFinished() {
                updateValidateButton(true, 0)
            }

            override fun onCountdownTick(millis: Long) {
                updateValidateButton(false, millis)
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the listener registered in bindCountdown, which refers to this activity's views.
        UserSession.getInstance().clearCountdownListener()
    }

    override fun getLayoutContent(): Any {
        return R.layout.activity_user_verify_mobile
    }

    override fun shouldUseImmersionBar(): Boolean {
        return false
    }

    override fun initData(savedInstanceState: Bundle?) {

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.upsdk_category_button_select_pressed)
                .init()

        initViews()
        bindCountdown()
        var contentView = findViewById<RelativeLayout>(R.id.contentView)
        var ivNext = findViewById<Button>((R.id.ivNext))
        listenKeyboard(contentView, ivNext)

    }

    /**
     * Kept across layout callbacks, so it accumulates while the keyboard stays open.
     */
    var scrollOffset = 0;
    private fun listenKeyboard(root: View, sliceView: View) {

        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val visibleRect = Rect()
                root.getWindowVisibleDisplayFrame(visibleRect)
                val screenHeight = root.rootView.height

                // The keyboard counts as open when the root view's height exceeds the visible
                // bottom by more than 150. For example, 2000 − 1200 = 800 counts as open.
                val heightDiff = screenHeight - visibleRect.bottom
                if (heightDiff > 150) { // 150 是一个阈值，用于识别是否打开了键盘

                    val location = IntArray(2)
                    sliceView.getLocationInWindow(location)
                    // This is how far the button's bottom lies below the visible area. For
                    // example, top 1300 plus height 100 minus 1200 gives 200, so the offset grows
                    // by 220. Each later layout pass adds its own h again.
                    var h = location[1] + sliceView.height - visibleRect.bottom
                    scrollOffset += h + 20
                } else {

                    // When the keyboard closes, the offset resets and the next scroll returns the
                    // form to the top.
                    scrollOffset = 0
                }
                // A negative offset skips scrolling entirely.
                if (scrollOffset >= 0) {
                    val needMovedView = findViewById<LinearLayout>(R.id.needMove)
                    needMovedView.scrollTo(0, scrollOffset)
                }
            }
        })
    }

    private fun unBind() {
        val user = UserSession.getInstance().userInfo2
        // Nothing happens without userInfo2. On success, the screen returns result 4112 and
        // finishes.
        user?.run {
            viewModel.unbindWeChat(id) {
                setResult(4112)
                finish()
            }
        }
    }

    override fun onToolbarReady(toolbar: Toolbar, tvToolbarTitle: AppCompatTextView?) {
        // The type sets both the toolbar title and the button text.
        var title = when (type) {
            1 -> {
                ivNext.setText("下一步")
                "修改密码"
            }
            2 -> {
                ivNext.setText("确定")
                "解绑"
            }
            else -> {
                finish()
                ""
            }
        }
        toolbar.title = title
        // An alpha of 1 on the 0–255 scale makes the toolbar background nearly transparent.
        toolbar.background.alpha = 1
    }
}
