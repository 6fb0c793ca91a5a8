/*
 * Keeps one shared location client that stores the latest address in AddressHolder through
 * AddressListener. startLocation first asks for permissions and then touches the lazy option,
 * whose first access builds, configures and starts the client. getAddress returns the stored text,
 * or a fallback string while it is empty.
 */
package com.hp.baidumapsdemo.location

import android.annotation.SuppressLint
import android.app.Activity
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.hp.common.R
import com.hp.core.common.app.AppConfig

class LocationTracker {

    /**
     * Runs only once, so later startLocation calls never restart or reconfigure the client. The
     * client starts right after the permission request is sent, not after the user answers it.
     */
    private val locationOption by lazy {
        client = LocationClient(AppConfig.getApplication())
        listener = AddressListener()
        client?.registerLocationListener(listener)

        val option = LocationClientOption()
        option.isOpenGps = true // 打开gps
        option.setCoorType("bd09ll") // 设置坐标类型
        option.setScanSpan(1000)
        option.setIsNeedLocationDescribe(true) //获取位置描述信息
        option.setIsNeedAddress(true) // 获取地址信息
        option.setIsNeedLocationPoiList(true) // 获取附近位置
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy //高精度模式
        client?.locOption = option
        //启动定位服务
        client?.start()
    }

    @SuppressLint("StaticFieldLeak")
    private var client: LocationClient? = null

    private var listener: AddressListener? = null

    private object InstanceHolder {
        val tracker = LocationTracker()
    }

    companion object {
        private val instance = InstanceHolder.tracker
        fun getInstance(): LocationTracker {
            return instance
        }
    }

    fun getAddress(): String {
        return if (AddressHolder.address.isEmpty()) {
            AppConfig.getApplication().getString(R.string.unknown_address)
        } else {
            AddressHolder.address
        }
    }

    fun startLocation(activity: Activity) {
        PermissionHelper.requestPermissions(activity)
        locationOption
    }

}
