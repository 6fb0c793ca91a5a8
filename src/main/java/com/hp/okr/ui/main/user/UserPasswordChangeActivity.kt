/*
 * Lets the user set a new password by typing it twice, then sends its MD5 hash through
 * UserViewModel.verifyPassword. initData wires everything up. setupListeners attaches the
 * visibility toggles, the text watchers that clear the error and refresh the button, and the click
 * handler. observeKeyboardScroll moves the form so the next button stays above the soft keyboard.
 * A click runs the pattern check, then validateAndSubmit, then requestPasswordChange; a step that
 * fails writes its reason into the shared errorMessage view and stops.
 */
package com.hp.okr.ui.main.user

import android.graphics.Rect
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.gyf.barlibrary.ImmersionBar
import com.hp.common.ui.base.GoActivity
import com.hp.core.common.manager.ActivityStack
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.onClick
import com.hp.core.util.getColorRes
import com.hp.core.util.textString
import com.hp.core.util.hide
import com.hp.core.util.matchRegex
import com.hp.core.util.show
import com.hp.core.util.toMD5
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.viewmodel.UserViewModel

class UserPasswordChangeActivity : GoActivity<UserViewModel>() {


    /**
     * Vertical scroll in pixels applied to the needMove layout. It grows on each layout pass while
     * the keyboard is open and goes back to 0 when the keyboard closes.
     */
    var scrollOffset = 0

    /**
     * 监听键盘弹起高度，滚动layout
     */
    private fun observeKeyboardScroll(root: View, needMove: View) {
        // Runs on every global layout pass. The keyboard height is the root view's height minus
        // the visible frame's bottom, and anything over 150 px counts as open. Example: root
        // height 2000 and visible bottom 1200 give 800. If the button's bottom sits at 1300 in the
        // window, targetBottom is 100 and the offset grows by 120, which includes a 20 px margin.
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            root.getWindowVisibleDisplayFrame(rect)
            val screenHeight = root.rootView.height
            val keyHeight = screenHeight - rect.bottom

            if (keyHeight > 150) {
                val location = IntArray(2)
                needMove.getLocationInWindow(location)
                val targetBottom = location[1] + needMove.height - rect.bottom
                scrollOffset += targetBottom + 20
            } else {
                scrollOffset = 0
            }

            // A negative total is not applied, so the layout is never scrolled below its origin.
            if (scrollOffset >= 0) {
                findViewById<LinearLayout>(R.id.needMove).scrollTo(0, scrollOffset)
            }
        }
    }


    //切换密码可见性
    private fun applyPasswordVisibility(editText: MaterialEditText, showPassword: Boolean) {
        editText.transformationMethod = if (showPassword) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        // Puts the caret back at the end of the text after the display mode changes.
        editText.setSelection(editText.textString().length)
    }

    /**
     * 更新按钮状态
     */
    private fun updateNextButtonState() {
        // Any edit clears the previous error. The button is enabled only when both etNewPwd and
        // etAgainPwd hold non-blank text after trimming.
        findViewById<TextView>(R.id.errorMessage).apply {
            text = ""
            hide()
        }
        val nextBtn = findViewById<Button>(R.id.ivNext)
        val oldPassword = findViewById<MaterialEditText>(R.id.etNewPwd).textString().trim()
        val newPassword = findViewById<MaterialEditText>(R.id.etAgainPwd).textString().trim()
        nextBtn.isEnabled = oldPassword.isNotBlank() && newPassword.isNotBlank()
    }


    /**
     * 设置监听器
     */
    private fun setupListeners() {
        findViewById<CheckBox>(R.id.cbNewPwd).setOnCheckedChangeListener { _, isChecked ->
            applyPasswordVisibility(findViewById(R.id.etNewPwd), isChecked)
        }
        findViewById<CheckBox>(R.id.cbAgainPwd).setOnCheckedChangeListener { _, isChecked ->
            applyPasswordVisibility(findViewById(R.id.etAgainPwd), isChecked)
        }
        findViewById<MaterialEditText>(R.id.etNewPwd).addTextChangedListener { updateNextButtonState() }
        findViewById<MaterialEditText>(R.id.etAgainPwd).addTextChangedListener { updateNextButtonState() }
        findViewById<Button>(R.id.ivNext).onClick {
            val newPassword = findViewById<MaterialEditText>(R.id.etNewPwd)
            // The pattern accepts 8 to 20 characters that are not all digits, not all letters and
            // not all other symbols, so at least two of those kinds must appear. When matchRegex
            // yields null, the error text is shown and the click returns before validateAndSubmit.
            newPassword.matchRegex("(?![\\d]+\$)(?![a-zA-Z]+\$)(?![^\\da-zA-Z]+\$).{8,20}")
                ?: run {
                    findViewById<TextView>(R.id.errorMessage).apply {
                        show()
                        text = getString(R.string.text_user_password_must_be_digits)
                    }
                    return@onClick
                }
            validateAndSubmit()
        }
    }

    /**
     * 请求修改密码
     */
    private fun requestPasswordChange(newPassword: String) {
        // Sends the MD5 hash of the password together with mVerificationId. On success the toast
        // appears only for a non-empty message, VerifyMobileActivity is closed from the activity
        // stack and this screen finishes. On failure the returned message goes into the error
        // view.
        viewModel.verifyPassword(
            mVerificationId, newPassword.toMD5(),
            onSuccess = {
                val message = getString(R.string.text_user_change_pwd_success)
                if (message.isNotEmpty()) {
                    ToastUtils.show(this, message)
                }
                ActivityStack.instance.finishActivityByClass(VerifyMobileActivity::class.java)
                finish()
            },
            onError = { errorMessage ->
                findViewById<TextView>(R.id.errorMessage).apply {
                    text = errorMessage
                    show()
                }
            }
        )
    }


    /**
     * 验证并提交修改
     */
    private fun validateAndSubmit() {
        val newPassword = findViewById<MaterialEditText>(R.id.etNewPwd).textString().trim()
        val againPassword = findViewById<MaterialEditText>(R.id.etAgainPwd).textString().trim()
        val errorMessage = findViewById<TextView>(R.id.errorMessage)

        // Checks run in order: blank fields first, then a mismatch. The request is sent only when
        // both pass, and it uses the trimmed value.
        when {
            newPassword.isBlank() || againPassword.isBlank() -> {
                errorMessage.show()
                errorMessage.text = getString(R.string.text_user_password_be_can_not_empty)
            }
            newPassword != againPassword -> {
                errorMessage.show()
                errorMessage.text = getString(R.string.text_user_password_inconsistent)
            }
            else -> requestPasswordChange(newPassword)
        }
    }

    /**
     * Read once on first use from the session's loginEndTime, falling back to -1 when that is
     * null.
     */
    private val mVerificationId: Long by lazy { UserSession.getInstance().loginEndTime ?: -1L }

    override fun getLayoutContent(): Any = R.layout.activity_user_password_update

    override fun onToolbarReady(toolbar: Toolbar, titleView: AppCompatTextView?) {
        titleView?.setTextColor(getColorRes(R.color.c_ff4a4a4a))
        toolbar.setNavigationIcon(R.drawable.bg_ic_arrow_back)
        toolbar.title = toolbar.context.getString(R.string.text_user_reset_password)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Drawable alpha runs from 0 to 255, so 1 leaves the toolbar background almost fully
        // transparent.
        toolbar.background.alpha = 1
    }

    override fun initData(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(true)
            .navigationBarColor(R.color.c_ffe8e8ea)
            .statusBarColor(R.color.c_ffffffff)
            .init()

        setupListeners()
        // Scrolling follows the ivNext button so that it stays visible above the keyboard.
        observeKeyboardScroll(findViewById(R.id.contentView), findViewById(R.id.ivNext))
    }

    override fun shouldUseImmersionBar(): Boolean {
        return false
    }
}
