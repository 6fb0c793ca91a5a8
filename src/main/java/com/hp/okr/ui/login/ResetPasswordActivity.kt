/*
 * Lets the user set a new password for the account kept in UserSession, shown at the top with a
 * +86 prefix when it is a phone number. A tap on the confirm button checks the password format. A
 * valid password is hashed and sent through UserViewModel.bindAccount, and success then calls
 * loadHasBusiness. The hasBusiness observer moves on to the next screen and closes this one. A
 * global layout listener scrolls the needMove container so the confirm button stays above the soft
 * keyboard.
 */
package com.hp.okr.ui.login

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
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.hp.common.ui.base.GoActivity
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.textString
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.isPhone
import com.hp.core.util.matchRegex
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util.toMD5
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.okr.R
import com.hp.okr.extensions.loginStartActivity
import com.hp.okr.session.UserSession
import com.hp.okr.viewmodel.UserViewModel
import org.jetbrains.anko.startActivity

class ResetPasswordActivity : GoActivity<UserViewModel>() {

    /**
     * Falls back to -1 when the session holds no login start time, and this value is sent as the
     * first argument of bindAccount.
     */
    private val mVerificationId: Long by lazy {
        UserSession.getInstance().loginStartTime ?: -1L
    }
    private val mAccount: String by lazy {
        UserSession.getInstance().account
    }

    /**
     * Builds up over layout passes while the keyboard is open and goes back to 0 once it closes.
     */
    var scrollOffset = 0

    override fun initView() {
        super.initView()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun getLayoutContent(): Any = R.layout.activity_reset

    /**
     * System back opens LoginPasswordActivity before finishing, while the back icon only finishes.
     */
    override fun onBackPressed() {
        startActivity<LoginPasswordActivity>()
        finish()
    }

    override fun initData(savedInstanceState: Bundle?) {
        initImmersionBar()
        initViews()
        // The result observer is registered before any click handler can start a reset, so no
        // hasBusiness value is missed.
        observeResetResult()

        // 这些是用来监听输入框是否收起的
        val rootLayout = findViewById<RelativeLayout>(R.id.contentView)
        val sureButton = findViewById<Button>(R.id.ivSure)

        setupKeyboardListener(rootLayout, sureButton)
    }

    // 用来监听键盘是否收起的
    private fun setupKeyboardListener(rootLayout: View, sureButton: View) {
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                rootLayout.getWindowVisibleDisplayFrame(rect)
                val screenHeight = rootLayout.rootView.height

                // Treats more than 150 px between the root view's height and the visible frame's
                // bottom as an open keyboard: with a height of 2000 and a bottom of 1200 the gap
                // is 800.
                if (screenHeight - rect.bottom > 150) { // 键盘展开

                    // 计算滚动距离
                    val locations = IntArray(2)
                    sureButton.getLocationInWindow(locations) // 获取按钮的坐标
                    // The button's bottom in the window minus the visible bottom. With a top of
                    // 1500, a height of 100 and a bottom of 1200 this is 400, so the offset grows
                    // by 420. On the next pass the scrolled button ends at 1180, giving -20 + 20 =
                    // 0, so the offset settles.
                    val distance = locations[1] + sureButton.height - rect.bottom

                    scrollOffset += distance + 20

                } else {
                    // 键盘收起
                    scrollOffset = 0
                }

                // 执行滚动
                if (scrollOffset >= 0) {
                    findViewById<LinearLayout>(R.id.needMove).scrollTo(0, scrollOffset)
                }
            }
        })
    }

    private fun observeResetResult() {
        viewModel.hasBusiness.observe(this, Observer {
            loginStartActivity(it)

            finish()
        })
    }

    private fun initViews() {
        val displayAccount = if (mAccount.isPhone()) {
            "+86 $mAccount"
        } else {
            mAccount
        }

        val spanText = SpannableString(
            getString(R.string.sign_status_decrpition, displayAccount)
        ).apply {
            // Colours from index 4 to the end, so the formatted string must be at least 4
            // characters long or setSpan throws.
            setSpan(ForegroundColorSpan(getColorRes(R.color.primary_color)), 4, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        findViewById<AppCompatTextView>(R.id.tvAccount).apply {
            text = spanText
        }

        // Each edit enables confirm only for non-blank text and hides any earlier error.
        findViewById<MaterialEditText>(R.id.etPassword).addTextChangedListener { editable ->
            findViewById<Button>(R.id.ivSure).isEnabled = editable?.isNotBlank() ?: false
            // 这里是监听输入时消除输入错误事件
            findViewById<TextView>(R.id.errorMessage).apply { hide() }
        }

        findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            finish()
        }

        findViewById<CheckBox>(R.id.cbShow).setOnCheckedChangeListener { _, checked ->
            findViewById<MaterialEditText>(R.id.etPassword).apply {
                transformationMethod = if (checked) {
                    HideReturnsTransformationMethod.getInstance()
                } else {
                    PasswordTransformationMethod.getInstance()
                }
                // Puts the cursor back at the end of the text after the visibility switch.
                setSelection(textString().length)
            }
        }

        findViewById<Button>(R.id.ivSure).apply {
            // Starts disabled until the password field holds non-blank text.
            isEnabled = false
            onClick {
                // 密码格式校验，长度8到20位
                val reg = "(?![\\d]+\$)(?![a-zA-Z]+\$)(?![^\\da-zA-Z]+\$).{8,20}"
                // A null result counts as a failed check. The lookaheads reject 8–20 character
                // passwords made only of digits, only of letters or only of other characters:
                // "abcdefgh" fails and "abcd1234" passes.
                val password = this@ResetPasswordActivity.findViewById<MaterialEditText>(R.id.etPassword).matchRegex(reg)

                if (password != null) {
                    doReset(password)
                } else {
                    this@ResetPasswordActivity.findViewById<TextView>(R.id.errorMessage).apply {
                        text = getString(R.string.invalid_password_format)
                        show()
                    }
                }
            }
        }
    }

    /**
     * The password is sent as its MD5 hash. A null success result does nothing, and a non-null one
     * calls loadHasBusiness with its id, which feeds the hasBusiness observer. A failure message
     * is shown in the error view.
     */
    private fun doReset(password: String) {
        viewModel.bindAccount(
            mVerificationId,
            mAccount,
            password.toMD5(),
            {
                it?.let {
                    viewModel.loadHasBusiness(mAccount, it.id)
                }
            }
        ) { msg ->
            findViewById<TextView>(R.id.errorMessage).apply {
                text = msg
                show()
            }
        }
    }
}
