/*
 * Single-line text editor screen, launched for a result, whose behaviour is picked by an integer
 * type taken from the launching intent. The launcher helpers pack the type, a TextItemBean, a
 * title string resource and optionally a Parcelable into extras, and lazy properties read them
 * back. initData styles the status bar, fills the field from the bean and then wires the
 * completion button. That button validates the text and either saves it through the view model or
 * hands it back to the caller.
 */
package com.hp.okr.ui.other.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.gyf.barlibrary.ImmersionBar
import com.hp.common.ui.base.GoActivity
import com.hp.common.ui.base.list.TextItemBean
import com.hp.core.util.getColorRes
import com.hp.core.util.textString
import com.hp.core.util.isEmail
import com.hp.core.util.isPhone
import com.hp.core.util.matchRegex
import com.hp.core.util.toastFinish
import com.hp.core.util2.ToastUtils
import com.hp.okr.R
import com.hp.okr.helper.EmojiInputFilter
import com.hp.okr.model.entity.TeamInfo
import com.hp.okr.viewmodel.SingleLineEditViewModel
import kotlinx.android.synthetic.main.activity_single_line_edit.*
import org.jetbrains.anko.internals.AnkoInternals

class SingleLineEditActivity : GoActivity<SingleLineEditViewModel>() {

    companion object SingleLineEditLauncher {
        /**
         * Starts this screen with request code 1001, which the caller's onActivityResult receives.
         * type selects the completion branch, and title is a string resource id shown as the page
         * title.
         */
        fun start(context: Activity, type: Int, itemData: TextItemBean, title: Int) {
            AnkoInternals.internalStartActivityForResult(context, SingleLineEditActivity::class.java, 1001,
                    arrayOf("PARAMS_TYPE" to type, "PARAMS_BEAN" to itemData, "PARAMS_TITLE" to title))
        }

        /**
         * Same as start, but also passes a Parcelable under PARAMS_ANY, which only the rename
         * branch (type 2, expecting a TeamInfo) reads back.
         */
        fun startWithAny(context: Activity, type: Int, itemData: TextItemBean, title: Int, any: Parcelable) {
            AnkoInternals.internalStartActivityForResult(context, SingleLineEditActivity::class.java, 1001, arrayOf("PARAMS_TYPE" to type,
                    "PARAMS_BEAN" to itemData, "PARAMS_TITLE" to title, "PARAMS_ANY" to any))
        }
    }

    override fun shouldUseImmersionBar() = false

    override fun getLayoutContent(): Any = R.layout.activity_single_line_edit

    override fun onToolbarReady(toolbar: Toolbar, tvTitle: AppCompatTextView?) {
        toolbar.setBackgroundColor(getColorRes(R.color.ultraD))
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { finish() }
    }

    /**
     * -1 marks a missing type, and initStatusBar finishes the screen in that case.
     */
    private val editType by lazy { intent.getIntExtra("PARAMS_TYPE", -1) }
    private val centerTitle by lazy { intent.getIntExtra("PARAMS_TITLE", 0) }
    private val itemBean by lazy { intent.getParcelableExtra<TextItemBean>("PARAMS_BEAN") }
    private val any by lazy { intent.getParcelableExtra<Parcelable>("PARAMS_ANY") }

    /**
     * Set from the field on every completion tap before dispatch. Because it is lateinit, reading
     * it before the first tap would throw.
     */
    private lateinit var content: String

    override fun initData(bundle: Bundle?) {
        initStatusBar()

        initViews()

        bindCompleteClick()
    }

    private fun bindCompleteClick() {
        completed.setOnClickListener {
            content = etContent.textString()
            // the edit type passed in by the caller decides how the input is handled
            when (editType) {
                0 -> validateAndSave(content)
                1 -> saveName(content)
                2 -> handleUpdateTeamName(content)
                // Any type other than 0 to 3 leaves the tap with no effect.
                3 -> returnResult(content)
            }

        }
    }

    private fun initViews() {
        val bean = itemBean


        pageTitle.text = getString(centerTitle)

        val text = etContent.apply {
            setBackgroundResource(R.drawable.shape_info_edit_bg)
            hint = bean.hintValue
            setText(bean.value)
            // Moves the cursor to the end of the prefilled value, so a 5-character value puts the
            // cursor at index 5.
            setSelection(etContent.textString().length)
        }

        val filters = arrayOf<InputFilter>(EmojiInputFilter())
        // The emoji filter is always applied. A valueMaxLength of -1 means no length cap, while a
        // value such as 20 yields [EmojiInputFilter, LengthFilter(20)] and rejects typing past 20
        // characters.
        text.filters = if (bean.valueMaxLength != -1) filters + InputFilter.LengthFilter(bean.valueMaxLength) else filters


    }

    private fun initStatusBar() = ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.navigation_bar_color)
            .statusBarColor(R.color.ultraD)
            .init().also {
                // Runs after the bar setup. A missing type requests finish, but initData still
                // goes on to build the views and bind the button.
                if (editType == -1)
                    finish()
            }


    /**
     * 更新用户信息
     * */
    private fun validateAndSave(input: String) {
        val key: String
        // itemId picks the field: 1 is the username, 3 the phone number and 4 the email. Any other
        // id returns silently without a request, and each branch shows its error toast and stops
        // when validation fails.
        when (itemBean.itemId) {
            1 -> {
                // Accepts 1 to 16 characters drawn from the CJK unified ideograph range, ASCII
                // letters and digits. A 17-letter name, or one containing a space, fails.
                if (!input.matchRegex("^[\\u4e00-\\u9fa5A-Za-z0-9]{1,16}$")) {
                    ToastUtils.show(this, R.string.scene_login_signup_username_incorrect)
                    return
                }
                key = "username"
            }
            3 -> {
                if (!input.isPhone()) {
                    ToastUtils.show(this, R.string.input_right_phone_error_hint)
                    return
                }
                key = "phoneNumber"
            }
            4 -> {
                if (!input.isEmail()) {
                    ToastUtils.show(this, R.string.input_right_email_error_hint)
                    return
                }
                key = "email"
            }
            else -> return
        }

        // key names the field to change. On success the callback shows a toast and closes the
        // screen through toastFinish.
        viewModel.modifyUserInfo(key, input) {
            toastFinish(R.string.scene_modify_success)
        }
    }

    /**
     * 创建团队
     */
    private fun saveName(name: String) = viewModel.createTeam(name) { toastFinish(R.string.scene_modify_success) }

    /**
     * 更新团队名
     */
    private fun handleUpdateTeamName(name: String) {
        (any as? TeamInfo)?.let {
            // Only runs when the extra is a TeamInfo; otherwise the tap does nothing. On success
            // the same object gets the new name and is returned under PARAMS_BEAN with RESULT_OK,
            // so the caller can update its copy.
            viewModel.renameTeam(it.id, name) {
                it.name = name
                val intent = Intent().putExtra("PARAMS_BEAN", it)
                setResult(Activity.RESULT_OK, intent)
                toastFinish(R.string.scene_modify_success)
            }
        }
    }

    private fun returnResult(input: String) {

        // Item id 0 requires the text to be a phone number or an email, while other ids return any
        // text unchecked.
        if (itemBean.itemId == 0 && !input.isPhone() && !input.isEmail()) {
            ToastUtils.show(this, R.string.please_enter_correct_email_or_phone)
            return
        }

        val intent = Intent().putExtra("PARAMS_ANY", input)
        // The item id itself is used as the result code, so the caller tells items apart by
        // resultCode rather than by RESULT_OK.
        setResult(itemBean.itemId, intent)
        finish()
    }

}
