/*
 * Lets the user change their sex. The current value from the PARAMS_BEAN extra preselects a radio
 * button, and the highlight menu is enabled only after the selection changes. Tapping the menu
 * sends the choice through modifyUserInfo and finishes with a toast.
 */
package com.hp.okr.ui.main.user

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.ui.base.GoActivity
import com.hp.common.ui.base.list.TextItemBean
import com.hp.core.util.toastFinish
import com.hp.okr.R
import com.hp.okr.viewmodel.UserViewModel

class UserSexSelectedActivity : GoActivity<UserViewModel>() {


    private val itemBean by lazy { intent.getParcelableExtra<TextItemBean>("PARAMS_BEAN") }
    private val centerTitle by lazy { intent.getIntExtra("PARAMS_TITLE", 0) }

    override fun onHighlightMenuClicked(menuView: AppCompatTextView?) {

        // The man button maps to "0"; any other state, including no button checked, sends "1".
        val sex= if (findViewById<RadioButton>(R.id.rbMan).isChecked) "0" else "1"
        viewModel.modifyUserInfo("sex",sex,{
            toastFinish(R.string.text_user_sex_change_success)
        })
    }

    override fun getLayoutContent(): Any {
        return R.layout.activity_user_sex
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.tvHighLightMenu).isEnabled = false
        // With no PARAMS_BEAN extra, no title is set, nothing is preselected and the listener is
        // never attached, so the menu stays disabled.
        itemBean?.let {
            setCenterTitleRes(centerTitle)
            if (it.value == getString(R.string.text_user_sex_of_man))
                findViewById<RadioButton>(R.id.rbMan).isChecked = true
            else
                findViewById<RadioButton>(R.id.rbWoman).isChecked = true

            findViewById<RadioGroup>(R.id.rgSexSelected).setOnCheckedChangeListener { _, _ ->
                findViewById<AppCompatTextView>(R.id.tvHighLightMenu).isEnabled = true

            }
        }
    }
}
