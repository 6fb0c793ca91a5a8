/*
 * Shows an agreement screen whose toolbar title is picked from the integer extra "PARAMS_TYPE". 0
 * gives the privacy agreement title, 1 gives the user agreement title, and any other value falls
 * back to the privacy title. The body text is set in initData from a string resource.
 */
package com.hp.goalgo.ui.login

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.hp.common.ui.base.GoActivity
import com.hp.goalgo.R
import com.hp.goalgo.viewmodel.UserViewModel

class AgreementActivity: GoActivity<UserViewModel>(toolbarType = 1) {

    /**
     * Read lazily so the intent is only accessed once the activity exists. A missing extra gives
     * 0, which shows the privacy agreement.
     */
    val type by lazy {
        intent.getIntExtra("PARAMS_TYPE", 0)
    }

    override fun getLayoutContent(): Any? {
        return R.layout.activity_agreement
    }

    override fun onToolbarReady(toolbar: Toolbar, tvTitle: AppCompatTextView?) {
        super.onToolbarReady(toolbar, tvTitle)
        // Tapping the navigation arrow goes through the normal back-press handling, so it behaves
        // the same as the system back key.
        toolbar.setNavigationOnClickListener { activity.onBackPressed() }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left)
        val type = type
        toolbar.title = when (type) {
            0 -> {
                "隐私协议"
            }
            1 -> {
                "用户协议"
            }
            else -> {
                "隐私协议"
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.tvAgreement).text = when (type) {
            0 -> {
                getString(R.string.register_hint)
            }
            else -> {
                getString(R.string.register_hint)
            }
        }
    }


}
