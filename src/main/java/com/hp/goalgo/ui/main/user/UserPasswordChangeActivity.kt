/*
 * Lets the user set a new password by typing it twice. Text listeners on both fields clear the
 * error line and enable the next button only while both fields are non-blank. Tapping the button
 * first runs a pattern check on the new password. If that passes, validateAndSubmit checks for
 * blanks and equality before changePassword sends the MD5 hash through the view model. A global
 * layout listener scrolls the content up while the soft keyboard covers the button, keeping the
 * distance in scrollOffset.
 */
package com.hp.goalgo.ui.main.user

import android.graphics.Rect
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.gyf.barlibrary.ImmersionBar
import com.hp.common.ui.base.GoActivity
import com.hp.core.common.manager.ActivityStack
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.inputText
import com.hp.core.util.matchRegex
import com.hp.core.util.onClick
import com.hp.core.util.setTextChangedListener
import com.hp.core.util.show
import com.hp.core.util.textContent
import com.hp.core.util.toMD5
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.viewmodel.UserViewModel

class UserPasswordChangeActivity : GoActivity<UserViewModel>() {

    /**
     * Read from the session's refreshTime on first use, falling back to -1 when it is null. The
     * value is sent as userId when the password is reset.
     */
    private val mVerificationId: Long by lazy { UserSession.getSession().refreshTime ?: -1L }

    /**
     * The scroll distance applied to needMove. It grows on each layout pass while the keyboard is
     * judged open and is reset to 0 once the keyboard is judged closed.
     */
    var scrollOffset = 0

    /**
     * 切换密码可见性
     */
    private fun MaterialEditText.setPasswordVisible(visible: Boolean) {
        // A visible password uses HideReturnsTransformationMethod, and a hidden one uses the
        // password mask.
        transformationMethod = if (visible)
            HideReturnsTransformationMethod.getInstance()
        else
            PasswordTransformationMethod.getInstance()

        val length = this.textContent().length
        // 将光标移动到末尾
        this.setSelection(length)
    }

    /**
     * 处理两次密码输入框输入状态改变
     */
    private fun onPasswordTextChanged() {
        // Any edit clears and hides an earlier error before the button state is recalculated.
        val tvErrorMessage  = findViewById<TextView>(R.id.errorMessage)
        tvErrorMessage.text = ""
        tvErrorMessage.hide()

        val ivNext = findViewById<Button>(R.id.ivNext)
        val newPassword = findViewById<MaterialEditText>(R.id.etNewPwd)
        val againPassword  = findViewById<MaterialEditText>(R.id.etAgainPwd)

        // Whitespace-only input counts as empty, so the button stays disabled until both fields
        // hold non-blank text.
        ivNext.isEnabled = newPassword.inputText().isNotBlank() && againPassword.inputText().isNotBlank()
    }

    /**
     * 软键盘弹出时上移布局，使按钮保持可见
     */
    private fun keepInputVisibleOnKeyboard(b:View,c:View){
        //布局监听器
        b.viewTreeObserver.addOnGlobalLayoutListener {
            //监听页面布局变化，用于判断软键盘的弹起和收回
            //创建一个rect 用来接收可见窗口的大小
            val rect = Rect()
            b.getWindowVisibleDisplayFrame(rect)

            // This is the height of the window hidden below the visible frame. For example, a root
            // height of 2000 with a visible bottom of 1200 gives 800, which is above the 150
            // threshold, so the keyboard is treated as open.
            val heightDiff = b.rootView.height - rect.bottom
            if (heightDiff > 150){

                val location = IntArray(2)
                // These are the button's window coordinates. With its top at 1100, a height of 100
                // and a visible bottom of 1200, the next step adds 1100 + 100 − 1200 + 20 = 20 to
                // the offset. A button well above the visible bottom adds a negative amount.
                c.getLocationInWindow(location)
                //控件在窗口中的位置+控件高度-可见区域底部+20，累加到滑动距离
                scrollOffset += (location[1] + c.height-rect.bottom + 20)
            }else{
                scrollOffset = 0
            }
            // A negative total skips the scrollTo call, so needMove keeps its current scroll
            // position.
            if (scrollOffset >= 0){
                val needMove = findViewById<LinearLayout>(R.id.needMove)
                needMove.scrollTo(0, scrollOffset)
            }
        }
    }

    // 绑定事件
    private fun bindListeners() {
        // 新密码可见性监听
        findViewById<CheckBox>(R.id.cbNewPwd).setOnCheckedChangeListener { _, isChecked ->
            findViewById<MaterialEditText>(R.id.etNewPwd).setPasswordVisible(isChecked)
        }

        // 重新输入密码可见性监听
        findViewById<CheckBox>(R.id.cbAgainPwd).setOnCheckedChangeListener { _, isChecked ->
            findViewById<MaterialEditText>(R.id.etAgainPwd).setPasswordVisible(isChecked)
        }

        // 新密码输入框文本改变监听
        findViewById<MaterialEditText>(R.id.etNewPwd).setTextChangedListener {
            onPasswordTextChanged()
        }

        // 重新输入密码输入框文本改变监听
        findViewById<MaterialEditText>(R.id.etAgainPwd).setTextChangedListener {
            onPasswordTextChanged()
        }

        findViewById<Button>(R.id.ivNext).onClick {
            val etNewPwd        = findViewById<MaterialEditText>(R.id.etNewPwd)
            // A null result from matchRegex is treated as a failed check and shows the error
            // string. Any other result goes on to validateAndSubmit.
            val check = etNewPwd.matchRegex("(?![\\\\\\\\d]+\$)(?![a-zA-Z]+\$)(?![^\\\\\\\\da-zA-Z]+\$).{8,20}")
            // 下一步按钮的点击事件
            if (check == null) {
                findViewById<TextView>(R.id.errorMessage).show()
                findViewById<TextView>(R.id.errorMessage).text = getString(2131755590)
            } else {
                validateAndSubmit()
            }
        }
    }

    // 修改密码
    private fun changePassword(password1:String) {
        // Only the MD5 hash of the password is passed to resetPassword, with mVerificationId as
        // the user id. On success a toast is shown, VerifyMobileActivity is finished through
        // ActivityStack, and this screen closes. On failure, the message passed to failed replaces
        // the error text.
        viewModel.resetPassword(userId = mVerificationId,
            newPassword = password1.toMD5(),
            success = {
                val tip = "修改成功"
                if (tip.isNotEmpty()) {
                    ToastUtils.showToast(this, tip)
                }
                ActivityStack.getLazyInstance().finishActivity(VerifyMobileActivity::class.java)
                finish()
            }, failed = {
                findViewById<TextView>(R.id.errorMessage).text = it
                findViewById<TextView>(R.id.errorMessage).show()
            }
        )
    }

    /**
     * 校验并提交密码
     */
    private fun validateAndSubmit() {
        val etNewPwd        = findViewById<MaterialEditText>(R.id.etNewPwd)
        val password1        = etNewPwd.inputText()
        val againPwd        = findViewById<MaterialEditText>(R.id.etAgainPwd)
        val password2        = againPwd.inputText()
        val errorMessage    = findViewById<TextView>(R.id.errorMessage)

        // The blank check runs first, so an empty field reports that error rather than a mismatch.
        // The second check is plain string equality of the two inputs.
        if (password1.isBlank() || password2.isBlank()) {
            errorMessage.show()
            errorMessage.text = "密码不能为空"
            return
        }

        if (password1 != password2) {
            errorMessage.show()
            errorMessage.text = "两次密码输入不一致"
            return
        }

        changePassword(password1)
    }

    override fun onToolbarReady(toolbar: Toolbar, tvExit: AppCompatTextView?) {
        tvExit?.setTextColor(getColorRes(this, 2131099685))
        toolbar.setNavigationIcon(2131231190)
        toolbar.title = "修改密码"
        toolbar.setNavigationOnClickListener { finish() }
        // Drawable alpha ranges from 0 to 255, so a value of 1 leaves the toolbar background
        // almost fully transparent.
        toolbar.background.alpha = 1
    }

    override fun getLayoutRes(): Any {
        return 2131492953
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Status bar and navigation bar styling is applied here directly, with dark status bar
        // text, because shouldUseImmersionBar returns false.
        ImmersionBar.with(this).statusBarDarkFont(true)
            .navigationBarColor(2131099977)
            .statusBarColor(R.color.upsdk_category_button_select_pressed).init()

        bindListeners()
        val rv:RelativeLayout = findViewById(R.id.contentView)
        val btn:Button = findViewById<Button>(R.id.ivNext)
        // The layout listener watches contentView and scrolls needMove so that the ivNext button
        // stays above the keyboard.
        keepInputVisibleOnKeyboard(rv,btn)
    }

    override fun shouldUseImmersionBar(): Boolean {
        return false
    }

}
