/*
 * Collects a username and password to finish setting up an account, optionally tied to WeChat
 * profile data passed in the intent. The name is prefilled from the session, restricted while
 * typing, and checked together with the password when the confirm button is tapped; the password
 * is MD5-hashed before the view model registers it. A registration result arrives as userInfo,
 * which triggers a business-data lookup. The answer to that lookup routes the user onward and
 * closes this screen.
 */
package com.hp.goalgo.ui.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.WindowManager
import android.widget.CompoundButton

import androidx.lifecycle.Observer

import com.hp.common.ui.base.GoActivity
import com.hp.core.util.addTextChanged
import com.hp.core.util.hide
import com.hp.core.util.matchPattern
import com.hp.core.util.setOnClick
import com.hp.core.util.show
import com.hp.core.util.textOf
import com.hp.core.util.toMD5
import com.hp.goalgo.R
import com.hp.goalgo.ext.routeAfterLogin
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.viewmodel.UserViewModel
import com.hp.goalgo.wxapi.model.entity.WXUserInfoEntity
import kotlinx.android.synthetic.main.activity_init_user_info.*
import org.jetbrains.anko.startActivity

class UserInfoInitActivity:GoActivity<UserViewModel>(){

    /**
     * Read lazily from the "PARAMS_BEAN" extra; when it is null, the confirm button uses plain
     * registration instead of WeChat registration.
     */
    private val wxUserInfo:WXUserInfoEntity? by lazy {
        intent.getSerializableExtra("PARAMS_BEAN") as WXUserInfoEntity?
    }

    /**
     * The confirm button is enabled only while both flags are true, and the text watchers keep
     * them updated.
     */
    private var userNameFilled = false
    private var passwordFilled = false

    override fun initView() {
        super.initView()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun getLayoutContent(): Any = R.layout.activity_init_user_info

    /**
     * System back returns to LoginAccountActivity, while the on-screen back control only finishes
     * this screen.
     */
    override fun onBackPressed() {
        startActivity<LoginAccountActivity>()
        finish()
    }

    /**
     * Views and listeners are wired before the LiveData observers are attached.
     */
    override fun initData(bundle: Bundle?) {
        initImmersionBar()
        initViews()
        observeViewModel()
    }

    private fun initViews(){

        //初始赋值用户名
        val userName = UserSession.get().userName
        etUserName.setText(userName)
        // A name taken from the session locks the field and counts as filled, but the button stays
        // disabled until a password is typed.
        if(userName.isNotEmpty()){
            etUserName.setShowClearButton(false)
            etUserName.isEnabled = false
            userNameFilled = true
        }
        //bind events
        back.setOnClickListener {
            finish()
        }
        bindInputWatchers()

        //初始化对比密码是否可见
        cbShow.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            etPassword.transformationMethod = if(isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            // Keeps the cursor at the end of the text after the display mode is switched.
            etPassword.setSelection(etPassword.textOf().length)
        }

        etPassword.addTextChangedListener(object :TextWatcher{

            override fun afterTextChanged(p0: Editable?) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                errorMessage.hide()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        //只输入汉字、字母、数字
        etUserName.addTextChangedListener(object :TextWatcher{

            // Holds the text from before the latest edit, so an invalid edit can be rolled back.
            private var previousText = etUserName.text.toString().trim()
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                errorMessage.hide()
                this.previousText = p0.toString()
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Detaching first stops the restoring setText from calling this watcher again.
                etUserName.removeTextChangedListener(this)
                etUserName.matchPattern("^[\\u4e00-\\u9fa5A-Za-z0-9]{0,16}\$")?:kotlin.run {
                    etUserName.setText(previousText)
                    // Puts the cursor where the rejected edit began; for example, typing "!" at
                    // index 3 of "abc" restores "abc" with the cursor at 3.
                    etUserName.setSelection(p1)
                }
                etUserName.addTextChangedListener(this)
            }
        })
        // Disabled at start; only bindInputWatchers turns it on.
        ivSure.isEnabled =false

        ivSure.setOnClick{
            // Unlike the typing filter, which allows an empty field, submission needs 1 to 16
            // characters; a null result counts as no match.
            val userName = etUserName.matchPattern("^[\\u4e00-\\u9fa5A-Za-z0-9]{1,16}\$")
            val password = etPassword.matchPattern("(?![\\\\\\\\d]+\$)(?![a-zA-Z]+\$)(?![^\\\\\\\\da-zA-Z]+\$).{8,20}")

            // The name is checked first, so only one error message is shown at a time.
            when{
                userName == null ->{
                    errorMessage.text = ivSure.resources.getString(R.string.username_input_error_hint)

                    errorMessage.show()
                    return@setOnClick
                }

                password == null ->{
                    errorMessage.text = ivSure.resources.getString(R.string.password_hint)

                    errorMessage.show()
                    return@setOnClick
                }

            }

                 // return@let yields a non-null Unit, so the plain register branch runs only when
                 // wxUserInfo is null; both calls show any error text passed to their callback.
                 wxUserInfo?.let {
                     //加入微信用户注册
                     viewModel.registerWithWechat(
                         UserSession.get().account,
                         userName!!,
                         password!!.toMD5(),
                         it.unionid,nickname = it.nickname
                     ){
                         errorMessage.text = it
                         errorMessage.show()
                     }
                     return@let
                 }?:kotlin.run {
                     //注册
                     viewModel.register(
                         UserSession.get().account,
                         userName!!,
                         password!!.toMD5()
                     ){
                         errorMessage.text = it
                         errorMessage.show()
                     }
                 }
        }
    }

    private fun observeViewModel(){
        // A null userInfo is ignored; otherwise the account and user id start the business-data
        // load.
        viewModel.userInfo.observe(this, Observer {
            //拿到用户信息后加载该账户的业务数据
            if(null != it){
               viewModel.loadHasBusiness(UserSession.get().account,it.id)
            }
        })

        // Every hasBusiness value routes onward and finishes this screen.
        viewModel.hasBusiness.observe(this, Observer {
            routeAfterLogin(it)
            finish()
        })
    }

    private fun bindInputWatchers(){
        etUserName.addTextChanged {
            userNameFilled = !it.isNullOrEmpty()
            // Both fields must be non-empty for the button to be enabled.
            ivSure.isEnabled = passwordFilled&&userNameFilled
        }

        etPassword.addTextChanged {
            passwordFilled = !it.isNullOrEmpty()
            ivSure.isEnabled = passwordFilled&&userNameFilled
        }
    }
}
