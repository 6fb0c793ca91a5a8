/*
 * Checks and requests runtime permissions through the AndroidX compat helpers.
 */
package com.zenletor.file.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {
    /**
     * check whether has unauthorized permission
     */
    fun hasMissingPermission(context: Context, vararg permissions: String): Boolean {
        // This is true as soon as any one permission is not granted. With no permissions passed,
        // it is false.
        return permissions.any {
            ContextCompat.checkSelfPermission(
                context, it
            ) != PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * request permissions
     */
    fun requestPermissions(
        activity: Activity, requestCode: Int, vararg requestPermission: String
    ) {
        // Below API 23, permissions are granted at install, so nothing is requested and no result
        // callback follows.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            ActivityCompat.requestPermissions(activity, requestPermission, requestCode)
        }
    }
}
