/*
 * Lets the user pick a sex from two radio buttons, preselected from the TextItemBean passed in the
 * intent. The choice is saved through the view model when the highlighted menu is tapped. The menu
 * becomes enabled only after the user changes the selection.
 */
package com.hp.goalgo.ui.main.user

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.ui.base.GoActivity
import com.hp.common.ui.base.list.TextItemBean
import com.hp.core.util.toastAndFinish
import com.hp.goalgo.R
import com.hp.goalgo.viewmodel.UserViewModel

class UserSexSelectedActivity : GoActivity<UserViewModel>() {

    private val itemBean : TextItemBean? by lazy {
        intent.getParcelableExtra("PARAMS_BEAN")
    }

    /**
     * Defaults to 0 when the intent carries no title extra.
     */
    private val centerTitle : Int by lazy {
        intent.getIntExtra("PARAMS_TITLE",0)
    }

    override fun onHighlightMenuClicked(tvHighLightMenu: AppCompatTextView) {
        // A checked rbMan maps to "0" and any other state maps to "1". The toast and finish run
        // only inside the callback given to modifyUserInfo.
        viewModel.modifyUserInfo("sex",if (findViewById<RadioButton>(R.id.rbMan).isChecked) "0" else "1"){
            toastAndFinish(2131755576)
        }
    }

    override fun getLayoutRes(): Any {
        return 2131492951
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The save menu starts disabled. If the intent has no bean, nothing is preselected, no
        // listener is attached, and the menu stays disabled.
        findViewById<AppCompatTextView>(R.id.tvHighLightMenu).isEnabled = false
        itemBean?.apply {
            setCenterTitle(this@UserSexSelectedActivity.centerTitle)
            // Any value other than "男", null included, preselects rbWoman.
            if (value == "男") {
                findViewById<RadioButton>(R.id.rbMan).isChecked = true
            } else {
                findViewById<RadioButton>(R.id.rbWoman).isChecked = true
            }

            // The listener is attached after the initial check is set, so the preselection itself
            // does not enable the menu. Only a later change does.
            findViewById<RadioGroup>(R.id.rgSexSelected).setOnCheckedChangeListener { _, _ ->
                findViewById<AppCompatTextView>(R.id.tvHighLightMenu).isEnabled = true
            }
        }
    }
}
