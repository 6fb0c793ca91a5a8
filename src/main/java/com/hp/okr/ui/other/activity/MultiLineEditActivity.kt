/*
 * Lets the user edit one multi-line text value and, for edit type 0, saves it as a team's target
 * through TeamViewModel. Launcher.start puts the edit type, a TextItemBean, a title resource and
 * any Parcelable into the intent, and the lazy properties below read them back. initData fills the
 * editor from the bean. A click on the highlight menu reads the text and dispatches on the type;
 * on success the updated TeamInfo is returned as the result and the screen finishes.
 */
package com.hp.okr.ui.other.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.ui.base.GoActivity
import com.hp.common.ui.base.list.TextItemBean
import com.hp.core.util.textString
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.toastFinish
import com.hp.core.widget.materialedittext.MaterialEditText
import com.hp.okr.R
import com.hp.okr.model.entity.TeamInfo
import com.hp.okr.viewmodel.TeamViewModel
import org.jetbrains.anko.internals.AnkoInternals

class MultiLineEditActivity : GoActivity<TeamViewModel>() {

    companion object Launcher {
        fun start(
            context: Activity,
            editType: Int,
            itemData: TextItemBean,
            centerTitle: Int,
            any: Parcelable
        ) {
            // The caller gets the result under request code 1002, and these keys must match the
            // ones the lazy properties read.
            AnkoInternals.internalStartActivityForResult(
                context,
                MultiLineEditActivity::class.java,
                1002,
                arrayOf(
                    "PARAMS_TYPE" to editType,
                    "PARAMS_BEAN" to itemData,
                    "PARAMS_TITLE" to centerTitle,
                    "PARAMS_ANY" to any
                )
            )
        }
    }

    /**
     * -1 means no type was passed, and initData then finishes at once.
     */
    private val editType: Int by lazy {
        intent.getIntExtra("PARAMS_TYPE", -1)
    }

    private val itemBean: TextItemBean by lazy {
        intent.getParcelableExtra<TextItemBean>("PARAMS_BEAN")
    }

    private val any: Parcelable by lazy {
        intent.getParcelableExtra<Parcelable>("PARAMS_ANY")
    }

    private val centerTitle: Int by lazy {
        intent.getIntExtra("PARAMS_TITLE", 0)
    }

    private lateinit var content: String
    override fun getLayoutContent(): Any = R.layout.activity_multi_line_edit

    override fun onHighlightMenuClicked(view: AppCompatTextView?) {
        content = findViewById<MaterialEditText>(R.id.etContent).textString()
        // Only type 0 has a handler, so a click with any other type does nothing.
        when (editType) {
            0 -> handleUpdateTeamTarget(content)
        }
    }

    private fun handleUpdateTeamTarget(content: String) {
        // If the extra is not a TeamInfo, no request is sent and the screen stays open.
        val teamInfo = any as? TeamInfo
        if (teamInfo != null) {
            // This runs only as the success callback of updateRoleContent. It writes the new text
            // into the same TeamInfo, returns it under PARAMS_BEAN with RESULT_OK, then shows a
            // toast and finishes.
            val scBlock: () -> Unit = {
                when (editType) {
                    0 -> {
                        val teamInfo = any as? TeamInfo
                        if (teamInfo != null) {
                            teamInfo.teamTarget = content
                            val intent = Intent().putExtra("PARAMS_BEAN", teamInfo)
                            setResult(Activity.RESULT_OK, intent)
                        }
                    }

                }
                toastFinish(R.string.operate_success)
            }
            viewModel.updateRoleContent(teamInfo.id, content, scBlock)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (editType == -1) {
            finish()
            return
        }
        // The menu starts disabled. The listener is added after setText, so prefilling does not
        // enable it; only a user edit that leaves text does.
        findViewById<AppCompatTextView>(R.id.tvHighLightMenu).isEnabled = false
        val itemBean = itemBean
        setCenterTitleRes(centerTitle)
        findViewById<MaterialEditText>(R.id.etContent).apply {
            hint = itemBean.hintValue
            setText(itemBean.value)
            setSelection(textString().length)
            // -1 means no limit. A limit of 200, say, both blocks typing past 200 characters and
            // sets the editor's counter maximum.
            if (itemBean.valueMaxLength != -1) {
                filters = arrayOf(InputFilter.LengthFilter(itemBean.valueMaxLength))
                setMaxCharacters(itemBean.valueMaxLength)
            }
            addTextChangedListener {
                this@MultiLineEditActivity.findViewById<AppCompatTextView>(R.id.tvHighLightMenu).isEnabled =
                    it == null || it.isNotEmpty()
            }
        }

    }

}
