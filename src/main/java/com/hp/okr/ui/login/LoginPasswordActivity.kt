/*
 * Password step of sign-in: it shows the session's account, takes a password, hashes it with MD5
 * and hands it to the view model's login. initData builds the views, subscribes to the view model
 * and installs a keyboard listener. The login flow runs through two LiveData values: userInfo
 * triggers loadHasBusiness, and the hasBusiness result picks the next screen before this one
 * closes. A message passed back by login is shown under the field, and the submit button is
 * enabled again.
 */
package com.hp.okr.ui.login

import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.hp.common.ui.base.GoActivity
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.textString
import com.hp.core.util.hide
import com.hp.core.util.isPhone
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util.toMD5
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.extensions.loginStartActivity
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.viewmodel.UserViewModel

class LoginPasswordActivity : GoActivity<UserViewModel>() {

    /**
     * Adds up across layout passes while the keyboard is visible and drops back to 0 once it is
     * hidden.
     */
    private var scrollOffset = 0
    /**
     * Read from UserSession once on first use. The same value is then used for display, login and
     * loadHasBusiness.
     */
    private val accountLazy by lazy { UserSession.getInstance().account }
    /**
     * Kept so that onDestroy can detach the same watcher instance.
     */
    private var passwordWatcher: TextWatcher? = null


    // Scrolls the form up while the soft keyboard covers the anchor view.
    private fun adjustForKeyboard(layout: View, anchor: View) {
        layout.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            layout.getWindowVisibleDisplayFrame(frame)

            // The keyboard counts as open when more than 150 px below the visible frame is
            // covered. For example, a 2000 px root with the frame ending at 1200 leaves 800 px
            // covered.
            if (layout.rootView.height - frame.bottom > 150) {
                val anchorLocation = IntArray(2)
                anchor.getLocationInWindow(anchorLocation)
                // How far the anchor's bottom edge sits below the visible area. An anchor at y
                // 1150 that is 100 px tall, with the frame ending at 1200, gives 50, so 70 is
                // added with the 20 px margin.
                val offset = anchorLocation[1] + anchor.height - frame.bottom
                scrollOffset += offset + 20
            } else {
                scrollOffset = 0
            }

            // A negative total means the anchor is already visible, so the container keeps its
            // current scroll.
            if (scrollOffset >= 0) {
                findViewById<LinearLayout>(R.id.needMove).scrollTo(0, scrollOffset)
            }
        }
    }

    private fun initViews() {
        // Phone numbers are shown with the country code prefix.
        val account = if (accountLazy.isPhone()) "+86 $accountLazy" else accountLazy
        val content = resources.getString(R.string.a04_002_text_tip_account, account)
        val spannableString = SpannableString(content)
        findViewById<AppCompatTextView>(R.id.tvAccountInfo).text = spannableString

        // Any edit clears and hides the previous error. Submit is enabled only while the field
        // holds text.
        passwordWatcher = findViewById<MaterialEditText>(R.id.etPassword).addTextChangedListener { editable ->
            findViewById<TextView>(R.id.errorMessage).text = ""
            findViewById<TextView>(R.id.errorMessage).hide()
            editable?.let {
                findViewById<Button>(R.id.ivSure).isEnabled = editable.isNotEmpty()
            }
        }

        findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            finish()
        }

        // When checked, the password shows as plain text. Resetting the selection afterwards puts
        // the cursor back at the end of the text.
        findViewById<CheckBox>(R.id.cbShow).setOnCheckedChangeListener { _, isChecked ->
            val transformationMethod = if (isChecked)
                HideReturnsTransformationMethod.getInstance()
            else PasswordTransformationMethod.getInstance()
            findViewById<MaterialEditText>(R.id.etPassword).apply {
                this.transformationMethod = transformationMethod
                setSelection(this@LoginPasswordActivity.findViewById<MaterialEditText>(R.id.etPassword).textString().length)
            }
        }

        findViewById<AppCompatTextView>(R.id.tvForgetPassword).onClick {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this@LoginPasswordActivity, ForgetPasswordActivity::class.java, arrayOf())
        }

        findViewById<Button>(R.id.ivSure).apply {
            // Starts disabled until the watcher sees a non-empty password.
            isEnabled = false
            onClick(action = LoginSubmitAction(this, this@LoginPasswordActivity))
        }
    }

    private fun observeViewModel() {
        // userInfo is the first link of the login chain. Its id, together with the account, is
        // used to ask whether a business exists.
        viewModel.userInfo.observe(this, Observer<UserInfo> { userInfo ->
            userInfo?.let {
                viewModel.loadHasBusiness(accountLazy, userInfo.id)
            }
        })

        // The hasBusiness value decides the destination screen. Finishing here keeps Back from
        // returning to the password form.
        viewModel.hasBusiness.observe(this, Observer {
            loginStartActivity(it)
            finish()
        })
    }

    override fun initView() {
        super.initView()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun getLayoutContent(): Any {
        return R.layout.a04_layout_login_8_password
    }

    override fun onDestroy() {
        if (passwordWatcher != null) {
            findViewById<MaterialEditText>(R.id.etPassword).removeTextChangedListener(passwordWatcher!!)
        }
        super.onDestroy()
    }

    /**
     * The views must exist before the observers and the keyboard listener find them by id.
     */
    override fun initData(data: Bundle?) {
        initImmersionBar()
        initViews()
        observeViewModel()
        adjustForKeyboard(findViewById(R.id.contentView),findViewById(R.id.ivSure))
    }

    /**
     * A click handler written as a function object, so it holds on to both the button and the
     * activity.
     */
    private class LoginSubmitAction(
        val button: Button,
        val activity: LoginPasswordActivity
    ) : (Button) -> Unit {


        override fun invoke(clicked: Button) {
            // Disabled to block repeat submits until the login callback enables it again.
            button.isEnabled = false
            val pwd = activity.findViewById<MaterialEditText>(R.id.etPassword).textString().toMD5()
            // Any message login passes to the lambda is shown as the error text.
            activity.viewModel.login(activity.accountLazy, pwd) {
                activity.findViewById<TextView>(R.id.errorMessage).text = it
                activity.findViewById<TextView>(R.id.errorMessage).show()
                button.isEnabled = true
            }
        }
    }
}
