/*
 * Shows an about screen that fills in the app's label and version from the package manager and,
 * when tvAppHistory is tapped, opens LevelMemberFragment hosted in SingleFmActivity. initViews
 * only wires that click, while loadData fills the two text views.
 */
package com.hp.okr.ui.main.user

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.ui.base.EmptyViewModel
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.onClick
import com.hp.okr.R

class AboutFragment : BaseToolbarFragment<EmptyViewModel>(2, R.string.label_about) {
    override fun getLayout(): Any = R.layout.fragment_about
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvAppHistory).onClick {
            // The fragment to open is passed by class name under PARAMS_NAME, and an explicit null
            // Bundle is sent under PARAMS_BUNDLE, so the hosted fragment gets no arguments.
            hostActivity.startActivity(
                Intent(
                    hostActivity,
                    SingleFmActivity::class.java
                ).putExtra("PARAMS_NAME", LevelMemberFragment::class.java.name)
                    .putExtra("PARAMS_BUNDLE", null as Bundle?)
            )
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadData() {
        // Any failure, such as the package lookup throwing, is swallowed, and both text views keep
        // their layout text.
        try {
            hostActivity.packageManager.also { pm ->
                val pi: PackageInfo = pm.getPackageInfo(hostActivity.packageName, 0)
                val appInfo: ApplicationInfo =
                    pm.getApplicationInfo(hostActivity.packageName, 0)
                // view is null once the fragment's view is gone, and the safe calls then skip the
                // update.
                view?.findViewById<TextView>(R.id.tvAppName)?.text = pm.getApplicationLabel(appInfo)
                // current_version is a format string, and versionName replaces its placeholder.
                view?.findViewById<TextView>(R.id.tvAppVersion)?.text=
                    String.format(getString(R.string.current_version),pi.versionName)
            }
        } catch (e: Exception) {
        }
    }
}
