/*
 * Lets a user who arrived with WeChat user info enter a phone number or email, then sends them to
 * binding or registration. initData starts three things: a keyboard watcher, the click and text
 * listeners, and an observer on the view model's user info. The confirm button stays disabled
 * while the input is empty. A valid account is passed to createUserInfo, and the observer then
 * opens BindWeChatActivity or RegisterActivity. While the soft keyboard is open, needMove is
 * scrolled so the confirm button stays above it.
 */
package com.hp.goalgo.ui.login

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.addTextChangedListener
import com.hp.core.util.gone
import com.hp.core.util.inputText
import com.hp.core.util.isEmail
import com.hp.core.util.isPhone
import com.hp.core.util.nonNullText
import com.hp.core.util.setThrottledClickListener
import com.hp.core.util.visible
import com.hp.goalgo.R
import com.hp.goalgo.viewmodel.UserViewModel
import com.hp.goalgo.wxapi.model.entity.WXUserInfoEntity
import kotlinx.android.synthetic.main.actiivty_check_account.*
import org.jetbrains.anko.startActivity

class CheckAccountActivity : GoActivity<UserViewModel>() {

    /**
     * Read on first use; the cast fails if the starting Intent has no WXUserInfoEntity under this
     * key.
     */
    private val wxUserInfo: WXUserInfoEntity by lazy {
        intent.getSerializableExtra("PARAMS_BEAN") as WXUserInfoEntity
    }

    override fun shouldUseImmersionBar(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun getLayoutContent(): Any = R.layout.actiivty_check_account

    override fun initData(savedInstanceState: Bundle?) {
        watchKeyboardLayout(contentView, ivSure)

        initImmersionBar()
        onclick()
        observeUserInfo()
    }

    /**
     * Grows on every layout pass while the keyboard is open and returns to 0 when it closes.
     */
    private var scrollOffset = 0
    private fun watchKeyboardLayout(contentView: View, button: View) {
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                contentView.getWindowVisibleDisplayFrame(r)
                // Root height 1920 with visible bottom 1200 gives 720, which is above 150 and so
                // counts as an open keyboard.
                val heightDiff = contentView.rootView.height - r.bottom
                if (heightDiff > 150) { // 键盘出现了，heightDiff就是键盘的高度
                    val location = IntArray(2)
                    button.getLocationInWindow(location) // 其中location[0]是x值，location[1]是y值

                    // 按钮底部距离键盘顶部的距离，就是需要滚动的距离
                    val moveHeight = location[1] + button.height - r.bottom
                    scrollOffset += (moveHeight + 20)
                } else { // 键盘收起了
                    scrollOffset = 0
                }
                // A negative offset, meaning the button is already visible, leaves the scroll
                // position unchanged.
                if (scrollOffset >= 0) {
                    needMove.scrollTo(0, scrollOffset) // 所以真正滚动的距离
                }
            }
        })
    }

    private fun observeUserInfo() {
        viewModel.getUserInfo().observe(this, Observer {
            // A null value or any other registerState falls through to registration.
            if (it != null && it.registerState == 1) {// 已注册过，跳转绑定微信页面
                startActivity<BindWeChatActivity>("PARAMS_BEAN" to wxUserInfo, "PARAMS_TITLE" to it.account)
            } else {// 未注册,跳转注册页面
                startActivity<RegisterActivity>("PARAMS_BEAN" to wxUserInfo)
            }
        })
    }

    /**
     *  获取如果输入框不为空，则返回true
     */
    private fun isAccountNotEmpty(): Boolean {
        return etAccount.inputText().length > 0
    }

    private fun onclick() {
        back.setOnClickListener {
            finish()
        }
        ivSure.apply {
            isEnabled = false
            setThrottledClickListener(5000L, getString(R.string.please_input_account)) {
                val account = etAccount.nonNullText.trim()
                val isPhone = account.isPhone()

                val isEmail = account.isEmail()
                // Input that is neither a phone number nor an email shows the error and sends
                // nothing to the view model.
                if (isPhone || isEmail) {
                    // 0: phone, 1: other account type
                    viewModel.createUserInfo(account, if (isPhone) 0 else 1)
                } else {
                    errorMsg.text = resources.getString(R.string.error_msg_hint)
                    errorMsg.visible()
                }
            }
        }


        // Each edit updates the button state and hides any earlier validation error.
        etAccount.addTextChangedListener {
            ivSure.isEnabled = isAccountNotEmpty()
            errorMsg.gone()
            errorMsg.text = ""
        }
    }
}
