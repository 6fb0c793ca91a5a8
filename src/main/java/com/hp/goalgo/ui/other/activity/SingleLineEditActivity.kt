/*
 * Provides a single-line text editor whose save action depends on the PARAMS_TYPE extra: type 1
 * creates a team, type 2 renames a team, type 0 validates and updates one user profile field, and
 * type 3 hands the typed text back to the caller. Callers launch it through the companion
 * starters, which pass the type, a title resource, a TextItemBean and, for type 2, a Parcelable.
 * initData uses the bean to prefill, hint and filter the field. The highlight menu stays disabled
 * until an edit leaves non-empty text, and pressing it reads the field into content and dispatches
 * on the type.
 */
package com.hp.goalgo.ui.other.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.ui.base.GoActivity
import com.hp.common.ui.base.list.TextItemBean
import com.hp.core.util.isEmail
import com.hp.core.util.isPhone
import com.hp.core.util.matchRegex
import com.hp.core.util.textContent
import com.hp.core.util.textValue
import com.hp.core.util.textWatcher
import com.hp.core.util.toastAndFinish
import com.hp.core.util2.ToastUtils
import com.hp.goalgo.R
import com.hp.goalgo.helper.EmojiFilter
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.viewmodel.SingleLineEditViewModel
import kotlinx.android.synthetic.main.activity_single_line_edit.*
import org.jetbrains.anko.startActivityForResult

/**
 * 修改用户资料、添加团队、修改团队名称、返回输入内容
 */
class SingleLineEditActivity : GoActivity<SingleLineEditViewModel>() {

    /**
     * A missing PARAMS_TYPE yields -1, which initData treats as an invalid launch and closes the
     * screen.
     */
    private val editType: Int by lazy { intent.getIntExtra("PARAMS_TYPE", -1) }
    private val centerTitle: Int by lazy { intent.getIntExtra("PARAMS_TITLE", 0) }
    /**
     * Read lazily, so it is first fetched in initData; every edit type relies on it for the
     * prefill, the length limit or the itemId.
     */
    private val itemBean: TextItemBean by lazy { intent.getParcelableExtra<TextItemBean>("PARAMS_BEAN") }
    /**
     * Only startWithAny supplies this; updateTeamName needs it to be a TeamInfo, otherwise type 2
     * does nothing.
     */
    private val any: Parcelable? by lazy { intent.getParcelableExtra<Parcelable>("PARAMS_ANY") }
    private lateinit var content: String

    override fun getLayoutContent(): Any = R.layout.activity_single_line_edit

    override fun initData(savedInstanceState: Bundle?) {
        if (-1 == editType) {
            finish()
            return
        }
        // The menu starts disabled even when a value is prefilled, so saving needs at least one
        // edit first.
        tvHighLightMenu.isEnabled = false//不可点击
        val itemBean = itemBean
        setCenterTitleRes(centerTitle)
        etContent.apply {
            hint = itemBean.hintValue
            setText(itemBean.value)
            // Places the cursor after the prefilled text.
            setSelection(etContent.textValue().length)
            val inputFilters = arrayOf<InputFilter>(EmojiFilter())
            // A valueMaxLength of -1 means no limit; for example, 20 gives the emoji filter plus a
            // 20-character length filter.
            filters = if (itemBean.valueMaxLength != -1) {
                inputFilters + InputFilter.LengthFilter(itemBean.valueMaxLength)
            } else {
                inputFilters
            }
        }

        // Enables the menu whenever the text becomes non-empty and disables it again when the
        // field is cleared.
        etContent.textWatcher { text ->
            tvHighLightMenu.isEnabled = if (text == null) true else text.length != 0
        }
    }

    override fun onHighlightMenuClicked(view: AppCompatTextView?) {
        content = etContent.textContent()
        // Types outside 0 to 3 are ignored and the screen stays open.
        when (editType) {
            1 -> saveNickname(content)
            2 -> updateTeamName(content)
            0 -> validateAndSubmit(content)
            3 -> finishWithContent(content)
        }
    }

    /**
     * 添加团队
     */
    private fun saveNickname(content: String) {
        // Calls createTeam with the typed text, then toasts and closes without setting a result.
        viewModel.createTeam(content) {  //创建Team
            toastAndFinish(R.string.submit_success)
        }
    }

    /**
     * 返回输入的内容
     */
    private fun finishWithContent(content: String) {
        // Item 0 requires a phone number or an email; other items return the text unchecked.
        if (itemBean.itemId == 0 && !content.isPhone() && !content.isEmail()) {
            ToastUtils.showResToast(this, R.string.phone_or_email_is_incorrect)
            return
        }
        val intent = Intent().putExtra("PARAMS_ANY", content)
        // The itemId is used as the result code, so the caller can tell items apart in
        // onActivityResult.
        setResult(itemBean.itemId, intent) // 返回修改的数据
        finish()
    }

    /**
     * 修改用户资料
     */
    private fun validateAndSubmit(content: String) {
        // Each supported itemId checks its own format; any other itemId returns silently and sends
        // no request.
        when (itemBean.itemId) {

            1 -> {
                // Accepts 1 to 16 Chinese characters, Latin letters or digits; for example, a name
                // containing a space, or one with 17 letters, fails.
                if (!content.matchRegex("^[\\u4e00-\\u9fa5A-Za-z0-9]{1,16}$")) { //必须为名称
                    ToastUtils.showResToast(
                        this@SingleLineEditActivity,
                        R.string.length_1_16_cant_contain
                    )
                    return
                }
            }
            3 -> {
                if (!content.isPhone()) {
                    ToastUtils.showResToast(
                        this@SingleLineEditActivity,
                        R.string.phone_is_incorrect
                    )
                    return
                }
            }
            4 -> {
                if (!content.isEmail()) {
                    ToastUtils.showResToast(
                        this@SingleLineEditActivity,
                        R.string.email_is_incorrect
                    )
                    return
                }
            }
            else -> return
        }
        // Only itemIds 1, 3 and 4 get past the check above, so this maps them to the key passed to
        // modifyUserInfo and the else branch cannot be reached.
        val key = when (itemBean.itemId) {
            1 -> "username"
            3 -> "phoneNumber"
            4 -> "email"
            else -> {
                return
            }
        }
        viewModel.modifyUserInfo(key, content) { toastAndFinish(R.string.submit_success) } //更新用户数据
    }

    /**
     * 修改团队名称
     */
    private fun updateTeamName(content: String) {
        (any as? TeamInfo)?.let {
            viewModel.renameTeam(it.id, content) {
                // Updates the local TeamInfo only inside the rename callback, then returns it as
                // PARAMS_BEAN with RESULT_OK.
                it.name = content
                val intent = Intent().putExtra("PARAMS_BEAN", it)
                setResult(Activity.RESULT_OK, intent)
                toastAndFinish(R.string.submit_success)
            }
        }
    }

    companion object {
        fun start(context: Activity, type: Int, itemData: TextItemBean, title: Int) {
            // Both starters use request code 1001, so the caller must tell results apart by
            // resultCode and extras.
            context.startActivityForResult<SingleLineEditActivity>(
                1001,
                "PARAMS_TYPE" to type,
                "PARAMS_BEAN" to itemData,
                "PARAMS_TITLE" to title
            )
        }

        fun startWithAny(context: Activity, type: Int, itemData: TextItemBean, title: Int, any: Parcelable) {
            context.startActivityForResult<SingleLineEditActivity>(
                1001,
                "PARAMS_TYPE" to type,
                "PARAMS_BEAN" to itemData,
                "PARAMS_TITLE" to title,
                "PARAMS_ANY" to any
            )
        }
    }
}
