/*
 * Reports whether a package named exactly "com.tencent.mm" is installed. It scans the package
 * manager's full list and stops at the first match; an empty list gives false.
 */
package com.hp.goalgo.helper

import android.content.Context
import com.hp.common.util.isNullOrEmpty

object InstalledAppChecker {

    fun isWeChatInstalled(context: Context): Boolean {
        var packageManager = context.packageManager
        var packInfo = packageManager.getInstalledPackages(0)
        if (!isNullOrEmpty(packInfo)) {
            var i = 0
            val size = packInfo.size
            while (i < size) {
                if (packInfo.get(i).packageName == "com.tencent.mm") {
                    return true
                }
                i += 1
            }
        }
        return false
    }
}
