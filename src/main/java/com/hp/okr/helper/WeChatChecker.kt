/*
 * Reports whether a package with the hard-coded name below is installed, by scanning every package
 * returned by PackageManager.
 */
package com.hp.okr.helper

import android.content.Context
import com.hp.common.util.isNullOrEmpty

object WeChatChecker {
    fun isWeChatInstalled(context: Context): Boolean {
        val packageManager = context.packageManager
        val packages = packageManager.getInstalledPackages(0)
        // A null or empty package list yields false.
        if (!packages.isNullOrEmpty()) {
            for (i in packages.indices) {
                val packageInfo = packages[i]
                if (packageInfo.packageName == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }
}
