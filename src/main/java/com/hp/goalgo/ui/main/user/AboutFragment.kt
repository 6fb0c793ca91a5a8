/*
 * Shows an about screen: loadData fills the app name and version label from the package manager,
 * and initViews makes the history label open SingleFmActivity with LevelMemberFragment's class
 * name as an extra.
 */
package com.hp.goalgo.ui.main.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.ViewUtils
import com.hp.goalgo.R

class AboutFragment : BaseToolbarFragment(titleResId = R.string.about_me) {

    override fun getLayout(): Any {
        return R.layout.fragment_about
    }

    override fun loadData() {
        // If either package lookup throws, the exception is swallowed and the labels keep whatever
        // the layout set.
        try {
            val packageManager = hostActivity.packageManager
            val packageInfo = packageManager.getPackageInfo(hostActivity.packageName, 0)
            val applicationInfo = packageManager.getApplicationInfo(hostActivity.packageName, 0)
            requireView().findViewById<TextView>(R.id.tvAppName)
                .text = packageManager.getApplicationLabel(applicationInfo)
            // The version reads as a fixed current-version prefix, then "V", then versionName; for
            // example, versionName 2.3.1 gives "…V2.3.1".
            requireView().findViewById<TextView>(R.id.tvAppVersion)
                .text = "当前版本：V${packageInfo.versionName}"
        } catch (e: Exception) {

        }

    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {

        ViewUtils.onClick(requireView().findViewById<TextView>(R.id.tvAppHistory)) {
            val context: Context = hostActivity
            val intent = Intent(context, SingleFmActivity::class.java)
            // The fragment is passed by its fully qualified class name, and the bundle extra is
            // put explicitly as null.
            intent.putExtra("PARAMS_NAME", LevelMemberFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", null as Bundle?)
            context.startActivity(intent)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
