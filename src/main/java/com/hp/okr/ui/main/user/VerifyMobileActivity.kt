/*
 * Verifies the signed-in account with a code before continuing a flow chosen by the PARAMS_TYPE
 * extra: 1 opens the password change screen, 2 unbinds WeChat, and any other value finishes.
 * Sending a code calls checkAccount and starts a 60-unit countdown in UserSession, keyed by tag.
 * setupCountdown resumes any countdown stored under that key and mirrors ticks onto the validate
 * button. Submitting calls verifyAccountCode. On success it stores the send time as loginEndTime,
 * navigates, and cancels the countdown. A global layout listener scrolls needMove so the next
 * button stays above the soft keyboard.
 */
package com.hp.okr.ui.main.user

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
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import com.gyf.barlibrary.ImmersionBar
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.hide
import com.hp.core.util.ioMain
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util.textString
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.viewmodel.UserViewModel

import io.reactivex.Observable

import org.jetbrains.anko.startActivity

import java.util.concurrent.TimeUnit

class VerifyMobileActivity : GoActivity<UserViewModel>() {
    private val mAccount: String by lazy { UserSession.instance.account }
    /**
     * The key joins UserPasswordChangeActivity's simple name with the account, so each account has
     * its own countdown and send time.
     */
    private val tag: String by lazy {
        UserPasswordChangeActivity::class.java.simpleName + mAccount
    }
    /**
     * Holds the time from this instance's last checkAccount callback. submitVerification falls
     * back to sentTimes when it is null.
     */
    private var countdown: Long? = null

    companion object {
        /**
         * It lives in the companion object, so send times stay across new instances of this
         * activity within the process.
         */
        private val sentTimes = mutableMapOf<String, Long?>()
    }
    /**
     * It defaults to 0 when the extra is missing, which makes onToolbarReady finish the activity.
     */
    private val type by lazy { intent.getIntExtra("PARAMS_TYPE", 0) }
    /**
     * Accumulates across layout passes while the keyboard is shown, and resets to 0 when it hides.
     */
    var scrollOffset: Int = 0
    override fun shouldUseImmersionBar() = false
    override fun initData(savedInstanceState: Bundle?) {
        ImmersionBar
            .with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.black)
            .statusBarColor(R.color.status_bar)
            .init()
        setupViews()
        // Must run after setupViews so the validate button exists before any tick updates it.
        setupCountdown()
        listenKeyboardLayout(
            rootView = findViewById<RelativeLayout>(R.id.contentView),
            anchorHeight = findViewById<Button>(R.id.ivNext)
        )

    }

    private fun listenKeyboardLayout(rootView: View, anchorHeight: View) {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                rootView.getWindowVisibleDisplayFrame(rect)
                val phoneHeight = rootView.rootView.height
                // Anything covering the bottom of the window counts as keyboard. For example, a
                // 2000 px root with visible bottom 1200 gives 800.
                val keyboardHeight = phoneHeight - rect.bottom
                //判断键盘是否弹出
                if (keyboardHeight > 150) {
                    val location = IntArray(2)
                    //获取当前View的坐标
                    anchorHeight.getLocationInWindow(location)
                    //当前View的坐标+高，就是底部Y，再减去键盘顶部坐标
                    val differHeight =
                        location[1] + anchorHeight.height - rect.bottom
                    // For example, a button bottom at 1300 over a visible bottom of 1200 gives
                    // 100, plus a 20 px margin, so 120 is added.
                    scrollOffset += (differHeight + 20)
                    //键盘弹起
                } else {
                    scrollOffset = 0
                }
                // A negative offset means the button already sits above the keyboard, so no scroll
                // is applied.
                if (scrollOffset >= 0) {
                    findViewById<LinearLayout>(com.hp.okr.R.id.needMove).scrollTo(0, scrollOffset)
                }
            }
        })
    }

    override fun onToolbarReady(toolbar: Toolbar, title: AppCompatTextView?) {
        when (type) {
            1 -> {
                findViewById<Button>(com.hp.okr.R.id.ivNext).text =
                    getString(com.hp.okr.R.string.label_next)
                toolbar.title = getString(com.hp.okr.R.string.label_password_change)
            }
            2 -> {
                findViewById<Button>(com.hp.okr.R.id.ivNext).text =
                    getString(com.hp.okr.R.string.register_next_step)
                toolbar.title = getString(com.hp.okr.R.string.second_step)
            }
            else -> {
                // Unknown types close the screen and blank the title.
                finish()
                toolbar.title = ""
            }
        }
        // Drawable alpha runs from 0 to 255, so 1 leaves the toolbar background almost fully
        // transparent.
        toolbar.background.alpha = 1
    }

    override fun getLayoutContent(): Any = R.layout.activity_verify_mobile
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the listener registered in setupCountdown.
        UserSession.instance.clearListener()
    }

    /**
     * When enabled, the button shows the send label. When disabled, it shows tip_retry_resend with
     * the remaining countdown.
     */
    private fun updateValidateButton(enable: Boolean, countdown: Long) {
        findViewById<AppCompatTextView>(com.hp.okr.R.id.tvValidate).isEnabled = enable
        if (findViewById<AppCompatTextView>(com.hp.okr.R.id.tvValidate).isEnabled) {
            findViewById<AppCompatTextView>(com.hp.okr.R.id.tvValidate).text =
                resources.getString(com.hp.okr.R.string.register_label_validate)
        } else {
            findViewById<AppCompatTextView>(com.hp.okr.R.id.tvValidate).text =
                resources.getString(
                    com.hp.okr.R.string.tip_retry_resend,
                    countdown.toString()
                )
        }
    }

    private fun setupCountdown() {
        UserSession.instance.also {
            // The stored value may be null when nothing was sent yet for this tag.
            it.startCountdown(it.countdowns[tag], tag)
            it.setOnCountdownListener(object : UserSession.CountdownListener {
                override fun onFinish() {
                    updateValidateButton(true, 0)
                }

                override fun onTick(countdown: Long) {
                    updateValidateButton(false, countdown)
                }
            })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        // Phone
        findViewById<TextView>(R.id.tvMobile).text = String.format(
            getString(com.hp.okr.R.string.verify_account),
            "${intent.getStringExtra("PARAMS_BEAN")}"
        )

        // Validate
        findViewById<AppCompatTextView>(com.hp.okr.R.id.tvValidate).onClick {
            sendVerificationCode()
        }

        // Verify Text Listener
        findViewById<MaterialEditText>(com.hp.okr.R.id.etVerification).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    findViewById<TextView>(com.hp.okr.R.id.errorMessage).text = ""
                    findViewById<TextView>(com.hp.okr.R.id.errorMessage).hide()
                    // Submitting stays disabled until the code field holds non-blank text.
                    findViewById<Button>(com.hp.okr.R.id.ivNext).isEnabled =
                        !s.isNullOrBlank()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            })

        // Submit
        findViewById<Button>(com.hp.okr.R.id.ivNext).onClick {
            submitVerification(findViewById<MaterialEditText>(com.hp.okr.R.id.etVerification).textString())
        }
    }

    private fun sendVerificationCode() {
        // Only after the server callback supplies a time is it recorded in both countdown and
        // sentTimes and a fresh countdown of 60 started.
        viewModel.checkAccount(1, mAccount) { time ->
            countdown = time
            sentTimes[tag] = time
            UserSession.instance.startCountdown(60, tag)
        }
    }

    private fun submitVerification(validateCode: String) {
        viewModel.verifyAccountCode(
            code = validateCode,
            account = mAccount,
            onSuccess = {
                (countdown ?: sentTimes[tag])?.let { endTime ->
                    UserSession.instance.loginEndTime = endTime
                    when (type) {
                        1 -> {
                            startActivity<UserPasswordChangeActivity>()
                        }
                        2 -> {
                            unBind()
                        }
                    }
                    UserSession.instance.cancelCountdown(tag)
                    // After the countdown is cancelled, a 50 ms timer on the ioMain schedulers
                    // resets the validate button to its enabled label.
                    Observable.timer(50, TimeUnit.MILLISECONDS)
                        .ioMain()
                        .subscribe {
                            updateValidateButton(true, 0)
                        }
                }
            },
            onError = {
                findViewById<TextView>(com.hp.okr.R.id.errorMessage).text = it
                findViewById<TextView>(com.hp.okr.R.id.errorMessage).show()
            }
        )
    }

    private fun unBind() {
        // With no userInfo in the session, nothing is unbound and the activity stays open.
        UserSession.instance.userInfo?.also {
            viewModel.unbindWeChat(it.id) {
                // The result code 4112 is set before finishing, once unbindWeChat reports success.
                setResult(4112)
                finish()
            }
        }
    }
}
