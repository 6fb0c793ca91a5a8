/*
 * loadData reads this app's PackageInfo and fills three text views: the version name and code, the
 * first install time and the last update time. Both times are formatted as yyyy/MM/dd HH:mm in the
 * device locale. initViews does nothing, so all content depends on loadData running while the view
 * exists.
 */
package com.hp.okr.ui.main.user

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.ui.base.EmptyViewModel
import com.hp.okr.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 版本记录（关于页打开）：当前版本，以及本机首次安装和最近更新的时间。
 */
class LevelMemberFragment : BaseToolbarFragment<EmptyViewModel>(2, R.string.title_app_history) {

    override fun getLayout(): Any = R.layout.fragment_app_history

    override fun initViews(view: View, savedInstanceState: Bundle?) {
    }

    override fun loadData() {
        // When the view is gone, loading stops without filling anything.
        val root = view ?: return
        val info = hostActivity.packageManager.getPackageInfo(hostActivity.packageName, 0)
        val format = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        @Suppress("DEPRECATION")
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt() else info.versionCode
        // A null versionName is shown as an empty string.
        root.findViewById<TextView>(R.id.tvVersionInfo).text = getString(R.string.app_version_code, info.versionName ?: "", versionCode)
        root.findViewById<TextView>(R.id.tvInstallTime).text = getString(R.string.app_first_install_time, format.format(Date(info.firstInstallTime)))
        root.findViewById<TextView>(R.id.tvUpdateTime).text = getString(R.string.app_last_update_time, format.format(Date(info.lastUpdateTime)))
    }
}
