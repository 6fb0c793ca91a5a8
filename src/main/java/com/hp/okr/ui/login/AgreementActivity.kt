/*
 * Shows the text of fmt_protocol_content_txt and sets the toolbar title from the "PARAMS_TYPE" int
 * extra. A value of 1 gives the privacy_policy title, and 0 or any other value gives the
 * user_agreement title. The body text is the same in every case.
 */
package com.hp.okr.ui.login

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.hp.common.ui.base.GoActivity
import com.hp.okr.R
import com.hp.okr.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_agreement.*

class AgreementActivity : GoActivity<UserViewModel>() {

    // This defaults to 0 when the extra is missing, which selects the user agreement title.
    val type by lazy { intent.getIntExtra("PARAMS_TYPE", 0) }

    override fun getLayoutContent(): Any = R.layout.activity_agreement

    override fun initData(savedInstanceState: Bundle?) {
        tvAgreement.text = getString(R.string.fmt_protocol_content_txt)
    }


    override fun onToolbarReady(toolbar: Toolbar, titleView: AppCompatTextView?) {
        super.onToolbarReady(toolbar, titleView)
        // Tapping the navigation icon behaves like the back button.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        toolbar.setNavigationIcon(R.drawable.icon_back)
        val type = type
        toolbar.title = when (type) {
            0 -> {
                toolbar.context.getString(R.string.user_agreement)
            }
            1 -> {
                toolbar.context.getString(R.string.privacy_policy)
            }
            else -> {
                toolbar.context.getString(R.string.user_agreement)
            }
        }
    }

}
