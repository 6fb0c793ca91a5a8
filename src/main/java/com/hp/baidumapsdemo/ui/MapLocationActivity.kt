/*
 * Works in one of two modes chosen in initData. With PARAMS_LOCATION 1 and a parseable recorded
 * coordinate, it centres the map on that point, marks it, shows the recorded address and stops
 * there. Otherwise it requests permissions, starts a location client and, on the first usable fix,
 * draws the user's position and reverse-geocodes it; onGetReverseGeoCodeResult then lists nearby
 * places through PoiListAdapter, and lifting the finger from the map reverse-geocodes the new
 * centre the same way. onDestroy stops the client, unregisters its listener and destroys the
 * geocoder.
 */
package com.hp.baidumapsdemo.ui

import android.os.Bundle
import android.view.MotionEvent
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.billy.cc.core.component.CCUtil
import com.hp.baidumapsdemo.R
import com.hp.baidumapsdemo.adapter.PoiListAdapter
import com.hp.baidumapsdemo.location.PermissionHelper
import com.hp.common.model.entity.TaskCheckData
import com.hp.common.ui.base.EmptyViewModel
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.hide
import kotlinx.android.synthetic.main.activity_map_location.*

/**
 * Map screen of the "BAI_MAP_DEMO" component. PARAMS_LOCATION 1 shows the place recorded on the
 * check item; otherwise the user picks a place near the current position, and PoiListAdapter posts
 * the check item with that place on RxBus and closes the screen.
 */
class MapLocationActivity : GoActivity<EmptyViewModel>(), OnGetGeoCoderResultListener {

    private val taskId: Long? by lazy { CCUtil.getNavigateParam<Long?>(this, "PARAMS_ID", null) }
    private val index: Int? by lazy { CCUtil.getNavigateParam<Int?>(this, "PARAMS_ANY", null) }
    private val check: TaskCheckData? by lazy { CCUtil.getNavigateParam<TaskCheckData?>(this, "PARAMS_BEAN", null) }
    private val mode: Int? by lazy { CCUtil.getNavigateParam<Int?>(this, "PARAMS_TYPE", null) }
    // Any value other than 1, including the default 0, leads to picking a place instead of viewing
    // a recorded one.
    private val locationState: Int by lazy { CCUtil.getNavigateParam(this, "PARAMS_LOCATION", 0) }

    private var locationClient: LocationClient? = null
    private var geoCoder: GeoCoder? = null
    private var locationListener: BDAbstractLocationListener? = null

    override fun getLayoutContent(): Any = R.layout.activity_map_location

    override fun initData(savedInstanceState: Bundle?) {
        setCenterTitle(getString(R.string.map_select_location))
        val map = mapViewShow.map
        map.mapType = BaiduMap.MAP_TYPE_NORMAL
        // My-location only gets data in picking mode, where setMyLocationData later draws the fix.
        map.isMyLocationEnabled = true
        map.setMapStatus(MapStatusUpdateFactory.zoomTo(16f))
        mapViewShow.showZoomControls(false)

        // The adapter picks the check item (or sub item) the same way for both uses.
        val recorded = PoiListAdapter(this, emptyList(), index, check, taskId, mode).checkData?.geographicalLocationModel
        val lat = recorded?.latitude?.toDoubleOrNull()
        val lng = recorded?.longitude?.toDoubleOrNull()
        // Falls through to picking mode when the mode is 1 but the stored latitude or longitude is
        // missing or not a number, such as "" or "abc".
        if (locationState == 1 && lat != null && lng != null) {
            val point = LatLng(lat, lng)
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(point))
            map.addOverlay(MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_flag)))
            tvMapTips.text = recorded.location ?: getString(R.string.unknown_address)
            poiList.hide()
            return
        }

        PermissionHelper.requestPermissions(this)
        // Created only in picking mode, so in view mode the geocoder and client stay null and the
        // null-safe calls in onResume and onDestroy do nothing.
        geoCoder = GeoCoder.newInstance().apply { setOnGetGeoCodeResultListener(this@MapLocationActivity) }
        map.setMyLocationConfiguration(MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null))
        // Dragging the map searches around the new centre.
        map.setOnMapTouchListener { event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Looks up the map centre at the moment the finger lifts, so a tap without
                // dragging searches the same centre again.
                geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(map.mapStatus.target))
            }
        }
        locationClient = LocationClient(this).apply {
            locOption = LocationClientOption().apply {
                isOpenGps = true
                // The bd09ll coordinates of each fix are passed straight to the map and the
                // geocoder below without conversion.
                setCoorType("bd09ll")
                setIsNeedAddress(true)
            }
            registerLocationListener(object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation?) {
                    if (location == null || isFinishing) return
                    // Fixes of any other type, such as failure codes, are ignored and the client
                    // keeps running until a usable one arrives.
                    if (location.locType != BDLocation.TypeGpsLocation && location.locType != BDLocation.TypeNetWorkLocation &&
                            location.locType != BDLocation.TypeOffLineLocation) return
                    // One fix per screen: the map follows it and the places around it are listed.
                    locationClient?.stop()
                    map.setMyLocationData(MyLocationData.Builder().accuracy(location.radius)
                            .direction(location.direction).latitude(location.latitude)
                            .longitude(location.longitude).build())
                    geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(location.latitude, location.longitude)))
                }
            }.also { locationListener = it })
            start()
        }
    }

    // No forward geocoding is requested anywhere here, so this callback has nothing to do.
    override fun onGetGeoCodeResult(result: GeoCodeResult?) {
    }

    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        // A result without a location is dropped and whatever was shown before stays.
        val point = result?.location ?: return
        val address = result.address.orEmpty()
        // Without places around the point, the point itself can still be picked.
        val pois = result.poiList?.takeIf { it.isNotEmpty() } ?: listOf(PoiInfo().apply {
            name = address.ifEmpty { getString(R.string.map_current_location) }
            // Example: with no address, the point 30.5, 120.25 is shown as "30.500000,
            // 120.250000".
            this.address = address.ifEmpty { String.format("%.6f, %.6f", point.latitude, point.longitude) }
            location = point
        })
        tvMapTips.hide()
        // A new adapter per result, so each search replaces the whole list.
        poiList.adapter = PoiListAdapter(this, pois, index, check, taskId, mode)
    }

    override fun onResume() {
        super.onResume()
        mapViewShow.onResume()
        // Still waiting for a usable fix (e.g. after the permission dialog): ask again.
        locationClient?.takeIf { it.isStarted }?.requestLocation()
    }

    override fun onPause() {
        super.onPause()
        mapViewShow.onPause()
    }

    override fun onDestroy() {
        // Client, listener and geocoder are released before the map view, and super runs last.
        locationClient?.stop()
        locationListener?.let { locationClient?.unRegisterLocationListener(it) }
        geoCoder?.destroy()
        mapViewShow.onDestroy()
        super.onDestroy()
    }
}
