/*
 * Requests the location and storage permissions once per process and offers a settings dialog when
 * the device has location switched off. requestPermissions collects each permission not yet
 * granted and may show the dialog while doing so. It then asks the system for all missing
 * permissions in a single request; dialog buttons either close the calling activity or open
 * location settings.
 */
package com.hp.baidumapsdemo.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper {

    /**
     * Set on the first call on Android 6.0 and above. After that, requestPermissions returns at
     * once, even if the user denied permissions earlier.
     */
    private var permissionRequested = false

    /**
     * 判断 GPS 是否开启，GPS 或者网络定位开启一个就认为是开启的
     * @param activity
     * @return true 表示开启
     */
    private fun isLocationEnabled(activity: Activity): Boolean {
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 获取 GPS 是否可用
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // 获取网络定位是否可用
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Either provider counts, so a device with only network location on passes and gets no
        // dialog.
        return gps || network
    }

    /**
     * 跳转GPS设置
     */
    private fun openLocationSettings(activity: Activity) = activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))

    @SuppressLint("ObsoleteSdkInt")
    fun requestPermissions(context: Activity) {
        // Build.VERSION_CODES.M == 23 表示6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionRequested) {
                return
            }
            // Set before any check runs, so a call that finds everything already granted also uses
            // up the single attempt.
            permissionRequested = true

            val permissions = arrayOf(
                Manifest.permission.ACCESS_NETWORK_STATE,//网络状态
                Manifest.permission.WRITE_EXTERNAL_STORAGE,  //写入权限
                Manifest.permission.READ_EXTERNAL_STORAGE,//读取外部存储权限
                Manifest.permission.ACCESS_COARSE_LOCATION,  //普通地图定位
                Manifest.permission.ACCESS_FINE_LOCATION,    //精确地图定位
                Manifest.permission.ACCESS_WIFI_STATE,   //wifi定位
                Manifest.permission.FOREGROUND_SERVICE,   //前台服务权限
                Manifest.permission.ACCESS_BACKGROUND_LOCATION     //后台定位权限
            )
            val applyList = ArrayList<String>()
            for (p in permissions) {
                val result = ContextCompat.checkSelfPermission(context, p)
                if (result != PackageManager.PERMISSION_GRANTED) {
                    applyList.add(p)
                    // This is checked at the first missing permission. With location off, one dialog
                    // is shown however many permissions are missing.
                    if (applyList.size == 1 && !isLocationEnabled(context)) {
                        val builder = AlertDialog.Builder(context)
                        builder.setTitle("提示")
                        builder.setMessage("Tasklet不能确定你的位置,你可以通过以下操作提高Tasklet的定位精确度:在位置设置中打开GPS和无线网络？")
                        builder.setNegativeButton("取消", CancelClickListener(context))
                        builder.setPositiveButton("去设置", SettingsClickListener(context))
                        builder.create().show()
                    }
                }
            }
            if (!applyList.isEmpty()) {
                // Uses request code 0, and the answer goes to the activity's own permission-result
                // callback. Nothing is requested when all eight permissions are already granted.
                ActivityCompat.requestPermissions(context, applyList.toTypedArray(), 0)
            }
        }
    }

    /**
     * Cancelling the location dialog also finishes the calling activity, not just the dialog.
     */
    private class CancelClickListener(private val activity: Activity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            activity.finish()
        }
    }

    /**
     * Opens the system location settings page and leaves the calling activity open underneath.
     */
    private class SettingsClickListener(private val activity: Activity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            openLocationSettings(activity)
        }
    }
}
