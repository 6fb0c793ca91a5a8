/*
 * Lets the user edit one multi-line text value passed in by a caller and, for edit type 0, save it
 * as a team's target through the view model. A caller opens it with the companion start, passing a
 * type, a TextItemBean that supplies hint, initial value and optional length limit, a title string
 * resource and an extra Parcelable. initData reads these from the intent and closes the screen
 * when no type was given. The highlight menu triggers the save. On success the edited TeamInfo
 * goes back under "PARAMS_BEAN" with RESULT_OK.
 */
package com.hp.goalgo.ui.other.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.ui.base.GoActivity
import com.hp.common.ui.base.list.TextItemBean
import com.hp.core.util.addTextWatcher
import com.hp.core.util.inputText
import com.hp.core.util.textString
import com.hp.core.util.toastAndFinish
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.viewmodel.TeamViewModel
import kotlinx.android.synthetic.main.activity_multi_line_edit.*

class MultiLineEditActivity : GoActivity<TeamViewModel>() {

    // Assigned only in onHighlightMenuClicked, so reading it earlier throws.
    private lateinit var content: String

    override fun getLayoutContent(): Any = R.layout.activity_multi_line_edit

    // The -1 default marks a missing extra, which makes initData finish at once.
    private val editTypeLazy = lazy {
        intent.getIntExtra("PARAMS_TYPE", -1)
    }

    private val editType by editTypeLazy

    private val itemBeanLazy = lazy {
        intent.getParcelableExtra<TextItemBean>("PARAMS_BEAN")
    }
    private val itemBean by itemBeanLazy

    // Only a TeamInfo here is acted on when saving; any other type makes the save do nothing.
    private val anyLazy = lazy {
        intent.getParcelableExtra<Parcelable>("PARAMS_ANY")
    }
    private val any by anyLazy

    private val centerTitleLazy = lazy {
        intent.getIntExtra("PARAMS_TITLE", 0)
    }
    private val centerTitle by centerTitleLazy


    override fun initData(bundle: Bundle?) {
        if (editType == -1) {
            finish()
            return
        }
        // Stays disabled until the first text change, so saving untouched prefilled text is not
        // possible.
        tvHighLightMenu.isEnabled = false

        val item = this.itemBean
        setCenterTitleRes(centerTitle)
        etContent.apply {
            hint = item.hintValue
            setText(item.value)
            // Puts the cursor after the prefilled text.
            setSelection(etContent.textString().length)
            // -1 means no limit; a value of 50 caps input at 50 characters.
            if (item.valueMaxLength != -1) {
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(item.valueMaxLength))
                maxCharacters = item.valueMaxLength
            }
            addTextWatcher {
                // Clearing the field disables saving again.
                tvHighLightMenu.isEnabled = it == null || it.isNotEmpty()
            }
        }

    }

    override fun onHighlightMenuClicked(view: AppCompatTextView) {
        content = etContent.inputText()
        // 更新团队目标
        if (editType == 0) handleUpdateTeamTarget(content)
    }

    //更新团队目标
    private fun handleUpdateTeamTarget(content: String) {
        (any as? TeamInfo)?.let {
            // The callback sets teamTarget on the same TeamInfo and returns it to the caller.
            viewModel.sendTeamNotice(it.id, content) {
                //更新请求成功
                if (editType == 0) {
                    (any as? TeamInfo)?.let { info ->
                        info.teamTarget = content
                        val result = Intent().run {
                            putExtra("PARAMS_BEAN", info)
                        }
                        setResult(Activity.RESULT_OK, result)
                    }
                }
                toastAndFinish(R.string.tip_operate_success)
            }
        }
    }

    companion object {

        /**
         * @param context 发起启动的界面
         * @param type 编辑类型
         * @param itemData [type] 对应的数据体
         * @param title 中间标题栏的文字 res id
         * @param any 任意数据体，用来传递额外的数据
         */
        fun start(context: Activity, type: Int, itemData: TextItemBean, @StringRes title: Int, any: Parcelable) {
            // The caller matches the returned result by request code 1002.
            k.a.a.g.a.d(context, MultiLineEditActivity::class.java, 1002,
                    arrayOf<Pair<String, Any?>>(
                            "PARAMS_TYPE" to type,
                            "PARAMS_BEAN" to itemData,
                            "PARAMS_TITLE" to title,
                            "PARAMS_ANY" to any))
        }
    }
}
