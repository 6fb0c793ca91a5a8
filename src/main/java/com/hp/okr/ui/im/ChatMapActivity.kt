/*
 * Lets a chat user either view a location shared in a message or pick a location to send, on a
 * Baidu map. The PARAMS_TYPE extra picks the mode: 0 shows the message's place with its distance
 * and a navigation action, 1 shows a list of places that follows the map center and keyword
 * search. Setup runs initMap and then initFunctionBar, and each accepted location update calls
 * initFunctionContent to wire up that mode's bottom view. All reverse-geocoding results from the
 * one GeoCoder arrive in onGetReverseGeoCodeResult, which either refills the pick list or fills
 * the detail view. Sending snapshots the map and returns the chosen PoiInfo as a MapBean result.
 */
package com.hp.okr.ui.im

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdate
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.UiSettings
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.baidu.mapapi.utils.DistanceUtil
import com.hp.common.ui.base.EmptyViewModel
import com.hp.common.ui.base.GoActivity
import com.hp.common.ui.DialogItem
import com.hp.common.util.showBottomDialog
import com.hp.common.util2.WeakCache
import com.hp.common.model.entity.ChatMessage
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.okr.R
import com.hp.okr.model.entity.MapBean
import com.hp.okr.ui.adapter.ChatMapAdapter
import com.hp.okr.ui.adapter.MapItemClickListener

import kotlinx.android.synthetic.main.activity_chat_map.*

import device.network.state.util.core.NetworkUtils

import java.math.BigDecimal

/**
 * The activity is itself the listener for reverse geocoding, map status, button clicks and list
 * item clicks, so all of these callbacks land here. The bottom views are inflated with a null
 * parent, which is why InflateParams is suppressed.
 */
@SuppressLint("InflateParams")
class ChatMapActivity : GoActivity<EmptyViewModel>(),
    OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener, View.OnClickListener,
    MapItemClickListener {
    //功能类型 0单个位置展示、1可选位置集合展示
    private val functionCode: Int by lazy {
        // Defaults to -1 when the extra is absent, and no branch in initFunctionBar or
        // initFunctionContent matches -1, so no bottom view is added in that case.
        intent.getIntExtra("PARAMS_TYPE", -1)
    }

    //消息实体类
    private val chatMessage: ChatMessage? by lazy {
        // Null when the extra is missing or is not a ChatMessage; later reads then fall back to
        // 0.0 coordinates and null text.
        intent.getSerializableExtra("PARAMS_BEAN") as? ChatMessage
    }

    //详情View
    private val detailView: View by lazy {
        // Attached to functionBottomView only in mode 0, and its child views are filled by
        // showLocationInfo.
        LayoutInflater.from(this).inflate(R.layout.chat_view_location_msg, null)
    }

    //查询界面
    private val searchView: View by lazy {
        // Holds the search box and the result list used in mode 1; like detailView it is inflated
        // on first use, by initFunctionBar.
        LayoutInflater.from(this).inflate(R.layout.fragment_select_location, null)
    }

    //定位
    private val locationClient: LocationClient = LocationClient(this)
    /**
     * Registered in initMap and unregistered in onDestroy. The client is stopped after each
     * accepted update and started again only by the relocate button, so this listener normally
     * acts once per start.
     */
    private val locationListener = LocationListener()
    //是否手动定位
    private var manualLocation: Boolean = false

    //查询的位置信息
    var poiInfo: PoiInfo? = null

    //地点适配器
    var mAdapter: ChatMapAdapter? = null

    //当前用户的定位信息
    var currentLatLng: LatLng? = null

    //当前用户的定位汉字描述
    private var currentAddress: String = ""

    //中心点视图坐标
    private var pCenterScreen: Point? = null

    //坐标转换
    var mGeoCoder: GeoCoder? = null

    //建议检索
    private var mSuggestionSearch: SuggestionSearch? = null

    //当前定位的城市
    var mCity: String = ""
    //poi检索结果集合
    var mPoiInfoList: MutableList<PoiInfo> = mutableListOf()

    //关键词
    var keyWord: String = ""

    /**
     * The layout supplies mapView, the buttons and functionBottomView, which are reached through
     * the synthetic imports.
     */
    override fun getLayoutContent(): Any {
        return R.layout.activity_chat_map
    }

    /**
     * initMap must run first, because in mode 0 initFunctionBar removes the touch listener that
     * initMap installs; the reverse order would leave that listener active.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initMap()
        initFunctionBar()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivLocation -> {
                //重新定位
                if (currentLatLng != null) {
                    // Marks the view as user-driven, so showLocationInfo stops re-centering on the
                    // message coordinates. The map then pans back to the last known position, that
                    // position's address is reverse geocoded, and the client is restarted for a
                    // fresh update.
                    manualLocation = true
                    val statusUpdate: MapStatusUpdate = MapStatusUpdateFactory.newLatLng(currentLatLng)
                    mapView.map.animateMapStatus(statusUpdate)
                    mGeoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(currentLatLng))
                    locationClient.start()
                }
            }
            R.id.tvBack -> {
                finish()
            }
            R.id.tvSend -> {
                // Checks connectivity before taking the snapshot, so an offline tap only shows a
                // toast and the activity stays open.
                if (!NetworkUtils.isAvailable()) {
                    getString(R.string.net_low).takeIf {
                        it.isNotEmpty()
                    }?.let {
                        ToastUtils.show(this, it)
                    }
                    return
                }
                // Snapshotting is asynchronous; the result is set and the activity finished in
                // snapshotCallback.
                mapView.map.snapshotScope(Rect(0, 0, 900, 500), snapshotCallback)
            }
        }
    }

    /**
     * Runs once the map bitmap is ready. With no selected poiInfo it only shows a toast and the
     * screen stays open. Otherwise the bitmap goes into WeakCache under the key mapPic rather than
     * into the Intent, and the coordinates, name and address travel as a MapBean under
     * PARAMS_BEAN.
     */
    private val snapshotCallback = BaiduMap.SnapshotReadyCallback { snapshot ->
        //选择的位置
        val selectLocation = poiInfo

        if (selectLocation == null) {
            getString(R.string.loc_no_location).takeIf {
                it.isNotEmpty()
            }?.let {
                ToastUtils.show(this, it)
            }
            return@SnapshotReadyCallback
        }

        WeakCache.getInstance()?.put("mapPic", snapshot)

        setResult(Activity.RESULT_OK, Intent().putExtra(
                "PARAMS_BEAN", MapBean(
                    selectLocation.location?.latitude,
                    selectLocation.location?.longitude,
                    selectLocation.name,
                    selectLocation.address
                )
            )
        )

        finish()
    }

    //地图触摸抬起时重新获取中心点位置信息
    private val mapTouchListener = BaiduMap.OnMapTouchListener { event ->
        if (event.action == MotionEvent.ACTION_UP) {
            // Acts only when the finger lifts, so a drag is geocoded once, at its end. In mode 0
            // initFunctionBar removes this listener.
            onUserMapTouch(true)
            //重新获取当前屏幕坐标
            reverseGeocodeCenter()
        }
    }

    /**
     * Map status changes are not acted on, so programmatic pans such as the one in onItemClick do
     * not re-geocode; only touch-up does.
     */
    override fun onMapStatusChange(mapStatus: MapStatus?) {

    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {

    }

    override fun onMapStatusChangeStart(mapStatus: MapStatus?) {

    }

    override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {

    }

    fun onUserMapTouch(isUserTouch: Boolean) {
    }

    /**
     * 定位监听
     */
    inner class LocationListener : BDAbstractLocationListener() {
        /**
         * Drops results whose type is not GPS, network or offline. An accepted result updates
         * currentLatLng and mCity, moves the location dot, stops the client, and then runs
         * initFunctionContent and a reverse geocode of that position.
         */
        @SuppressLint("SetTextI18n")
        override fun onReceiveLocation(location: BDLocation?) {
            if (location == null || mapView == null) {
                return
            }
            if (location.locType != BDLocation.TypeGpsLocation && location.locType != BDLocation.TypeNetWorkLocation &&
                    location.locType != BDLocation.TypeOffLineLocation) return
            val locData =
                MyLocationData.Builder()
                    .accuracy(location.radius)
                    .direction(location.direction).latitude(location.latitude)
                    .longitude(location.longitude).build()
            currentLatLng = LatLng(location.latitude, location.longitude)
            mCity = location.city ?: ""
            mapView.map.setMyLocationData(locData)
            locationClient.stop()
            //加载位置信息
            initFunctionContent()
            // In mode 0, both this request and the message-coordinate request in
            // initFunctionContent end in showLocationInfo. That method reads only the message and
            // currentLatLng, so whichever result arrives renders the same text.
            mGeoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(currentLatLng))
        }
    }

    /**
     * Configures the map, starts the location client and registers the touch, geocoder and status
     * listeners. It also sets the map to follow the user's location dot.
     */
    private fun initMap() {
        val baiduMap = mapView.map
        //地图UI设置
        val mUiSettings: UiSettings = baiduMap.uiSettings
        //开启平移手势
        mUiSettings.setScrollGesturesEnabled(true)
        //普通地图
        baiduMap.mapType = BaiduMap.MAP_TYPE_NORMAL
        //开启定位
        baiduMap.isMyLocationEnabled = true
        //隐藏缩放控件
        mapView.showZoomControls(false)
        //获取定位参数
        val option = LocationClientOption().apply {
            //Gps设置
            setOpenGps(true)
            //精度模式
            locationMode = LocationClientOption.LocationMode.Hight_Accuracy
            //坐标类型
            coorType = "BD09ll"
            //返回详细内容
            setIsNeedAddress(true)
            //启用最新反地理编码
            setNeedNewVersionRgc(true)
        }
        //设置定位参数
        locationClient.locOption = option
        //注册自定义定位服务
        locationClient.registerLocationListener(locationListener)
        //启动定位
        locationClient.start()

        //设置地图缩放大小
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15f))
        //地图触摸监听
        baiduMap.setOnMapTouchListener(mapTouchListener)
        // pCenterScreen serves only as the not-null gate in reverseGeocodeCenter.
        pCenterScreen = baiduMap.mapStatus.targetScreen
        // currentLatLng starts as the map's initial target, so it is non-null before any location
        // update and the relocate button works at once.
        currentLatLng = baiduMap.mapStatus.target
        //初始化坐标转换
        mGeoCoder = GeoCoder.newInstance()
        // Every reverse-geocode request, whether from a location update, a map touch, the message
        // coordinates, a cleared search box or the relocate button, reports back to
        // onGetReverseGeoCodeResult on this activity.
        mGeoCoder?.setOnGetGeoCodeResultListener(this)
        //地图状态监听
        baiduMap.setOnMapStatusChangeListener(this)
        //构造显示配置类
        val config = MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,
                true, null)
        // 设置跟随态
        baiduMap.setMyLocationConfiguration(config)
        ivLocation.setOnClickListener(this)
        tvBack.setOnClickListener(this)
        tvSend.setOnClickListener(this)
    }

    /**
     * 初始化功能栏
     */
    private fun initFunctionBar() {
        // Mode 0 relabels tvBack with a navigation icon, hides the send button and the center pin,
        // and drops map touch handling, so touches no longer re-geocode. Mode 1 shows the send
        // button and the search panel. Any other code leaves the bar as laid out.
        when (functionCode) {
            0 -> {
                tvBack.text = resources.getString(R.string.group_navigation)
                //导航按钮
                tvBack.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_navigation, 0, 0, 0)
                //隐藏发送按钮
                tvSend.hide()
                //隐藏定位按钮
                ivCenterLocation.hide()
                //布局添加操作视图
                functionBottomView.addView(detailView)
                //取消地图触摸监听
                mapView.map.setOnMapTouchListener(null)
            }
            1 -> {
                tvBack.text = resources.getString(R.string.cancel)
                tvBack.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                //显示发送按钮
                tvSend.show()
                //布局添加发送视图
                functionBottomView.addView(searchView)
            }
        }
    }

    /**
     * 定位完成后初始化功能视图
     */
    fun initFunctionContent() {
        // Runs on each accepted location update, so the mode 1 adapter is built with the updated
        // currentLatLng. A repeat update after the relocate button rebuilds the adapter and the
        // suggestion search.
        when (functionCode) {
            0 -> {
                //导航
                detailView.findViewById<ImageView>(R.id.ivNavigation).setOnClickListener {
                    // The dialog has a single item. Choosing it launches a baidumap marker URI
                    // built from the message coordinates, with the message text as the title and
                    // the address as the content, both URL-encoded. If no app handles the URI,
                    // startActivity throws and a toast is shown instead.
                    showBottomDialog(arrayOf(DialogItem("百度地图"))) { index ->
                        if (index == 0) {
                            try {
                                val intent = Intent().apply {
                                    data = Uri.parse(
                                        "baidumap://map/marker?" +
                                                "location=${chatMessage?.latitude},${chatMessage?.longitude}" +
                                                "&title=${Uri.encode(chatMessage?.message)}" +
                                                "&content=${Uri.encode(chatMessage?.address)}" +
                                                "&traffic=on&src=com.hp.okr"
                                    )
                                }
                                startActivity(intent)
                            } catch (e: Exception) {
                                getString(R.string.loc_map_phone).takeIf {
                                    it.isNotEmpty()
                                }?.let {
                                    ToastUtils.show(this, it)
                                }
                            }
                        }
                    }
                }
                //逆地址编码消息中的坐标
                mGeoCoder?.reverseGeoCode(
                    ReverseGeoCodeOption().location(
                        LatLng(chatMessage?.latitude ?: 0.0, chatMessage?.longitude ?: 0.0)
                    )
                )
            }
            1 -> {
                // The adapter receives the list that onGetReverseGeoCodeResult and the suggestion
                // listener clear and refill in place, together with currentLatLng.
                mAdapter = ChatMapAdapter(mPoiInfoList, currentLatLng)
                mAdapter?.listener = this
                val recycleLocation = searchView.findViewById<RecyclerView>(R.id.recycleLocation)
                recycleLocation.layoutManager = LinearLayoutManager(this)
                recycleLocation.adapter = mAdapter
                //初始化搜索
                initSearch()
            }
        }
    }

    /**
     * 初始化搜索
     */
    private fun initSearch() {
        // Releases the previous SuggestionSearch when initFunctionContent runs again after a later
        // location update. Only the newest instance is kept in mSuggestionSearch, and onDestroy
        // destroys it.
        mSuggestionSearch?.destroy()
        with(SuggestionSearch.newInstance().also { mSuggestionSearch = it }) {
            //搜索框
            searchView.findViewById<EditText>(R.id.etSearch).apply {
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(edit: Editable?) {}

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        keyWord = s.toString()
                        // Clearing the box restores the places near currentLatLng by reverse
                        // geocoding it again. Non-empty text waits until the search key is
                        // pressed.
                        if (keyWord.isEmpty()) {
                            mAdapter?.keywords = null
                            mGeoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(currentLatLng))
                        }
                    }
                })
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // A blank or whitespace-only keyword only shows a toast. Otherwise
                        // suggestions are requested within mCity, the city from the last location
                        // update, which stays empty until an update reports one. Both paths return
                        // false, so the editor action is not marked as consumed.
                        if (keyWord.trim().isEmpty()) {
                            mAdapter?.keywords = null
                            getString(R.string.work_search_input).takeIf {
                                it.isNotEmpty()
                            }?.let {
                                ToastUtils.show(this@ChatMapActivity, it)
                            }
                            return@setOnEditorActionListener false
                        }
                        //搜索
                        mAdapter?.keywords = keyWord
                        requestSuggestion(SuggestionSearchOption().keyword(keyWord).city(mCity))
                    }
                    false
                }
            }
            setOnGetSuggestionResultListener(object : OnGetSuggestionResultListener {
                override fun onGetSuggestionResult(res: SuggestionResult?) {
                    // A null suggestion list only shows a toast and leaves the current rows.
                    // Otherwise each suggestion becomes a PoiInfo named by its key, with city,
                    // district and tag joined as its address. Setting checkPosition to -1 leaves
                    // no row selected, and poiInfo keeps its earlier value until a row is clicked.
                    if (res?.allSuggestions == null) {
                        getString(R.string.loc_no_information).takeIf {
                            it.isNotEmpty()
                        }?.let {
                            ToastUtils.show(this@ChatMapActivity, it)
                        }
                        return
                    } else {
                        mPoiInfoList.clear()
                        for (info in res.allSuggestions) {
                            val poi =
                                    PoiInfo().apply {
                                        name = info.key
                                        address = info.city + info.district + info.tag
                                        location = info.pt
                                    }
                            mPoiInfoList.add(poi)
                        }
                        mAdapter?.checkPosition = -1
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            })
        }
    }

    /**
     * 反向编码当前中心坐标获取位置信息
     */
    private fun reverseGeocodeCenter() {
        //中心点未初始化
        if (pCenterScreen == null) {
            return
        }
        // Clears the adapter keyword, projects the screen center back to a LatLng and reverse
        // geocodes it; the result then rebuilds the list.
        mAdapter?.keywords = null
        //获取地图状态
        val latLng: LatLng = mapView.map.projection.fromScreenLocation(mapView.map.mapStatus.targetScreen)
        //逆地址编码
        mGeoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(latLng))
    }

    /**
     * 展示当前定位的坐标的信息
     */
    private fun showLocationInfo() {
        //关键词
        detailView.findViewById<TextView>(R.id.tvTargetName).apply {
            // Fills the detail view from the chat message, recomputing the distance from whatever
            // currentLatLng holds at the time.
            text = chatMessage?.message
        }
        //距离
        detailView.findViewById<TextView>(R.id.tvDistance).apply {
            val distance = DistanceUtil.getDistance(
                    currentLatLng,
                    LatLng(chatMessage?.latitude ?: 0.0, chatMessage?.longitude ?: 0.0)
                )
            // Under 100 shows <100m, over 1000 shows tenths of a kilometre, truncated, and
            // anything else shows whole metres. For example, 2345.6 becomes 2345 / 100 = 23, which
            // at scale 1 reads 2.3km. Exactly 1000 falls to the else branch as 1000m, and 450.7
            // gives 450m.
            text = when {
                distance < 100 -> "<100m"
                distance > 1000 -> "${BigDecimal.valueOf(distance.toLong() / 100, 1)}km"
                else -> "${distance.toInt()}m"
            }
        }
        //地址
        detailView.findViewById<TextView>(R.id.tvTargetAddress).apply {
            text = chatMessage?.address
        }
        //自动定位时自动将坐标信息展示到地图
        if (!manualLocation) {
            // Until the user taps relocate, every result clears the map down to one flag marker,
            // zooms to 19 and then animates to the message coordinates.
            addMarker(LatLng(chatMessage?.latitude ?: 0.0, chatMessage?.longitude ?: 0.0))
            mapView.map.setMapStatus(
                    MapStatusUpdateFactory.newMapStatus(
                        MapStatus.Builder().zoom(19f).build()
                    )
                )
            val statusUpdate: MapStatusUpdate = MapStatusUpdateFactory.newLatLng(
                    LatLng(
                        chatMessage?.latitude ?: 0.0,
                        chatMessage?.longitude ?: 0.0
                    )
                )
            mapView.map.animateMapStatus(statusUpdate)
        }
    }

    /**
     * 向地图添加自定义标注
     * @param position LatLng 坐标
     */
    fun addMarker(position: LatLng) {
        //地图实例
        val baiduMap = mapView.map
        //清除所有标记
        with(baiduMap) {
            // Removes every overlay first, so the map shows at most the one marker added here.
            clear()
            val markerBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.location_flag)
            //构建MarkerOption，用于在地图上添加Marker
            val option = MarkerOptions().position(position).icon(markerBitmapDescriptor)
            addOverlay(option)
        }
    }

    override fun onGetGeoCodeResult(result: GeoCodeResult?) {
        if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
            return
        }
    }

    /**
     * Null results and network errors show a toast, and other errors are dropped silently. On
     * success, the result's own address becomes a PoiInfo. Mode 1 rebuilds the list with that
     * point first, followed by the nearby POIs, while mode 0 refreshes the detail view. For
     * example, an address plus 3 nearby POIs gives 4 rows, with the address as row 0.
     */
    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        when {
            result == null || result.error == SearchResult.ERRORNO.NETWORK_ERROR
                    || result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT -> {
                getString(R.string.net_low).takeIf {
                    it.isNotEmpty()
                }?.let {
                    ToastUtils.show(this@ChatMapActivity, it)
                }
            }

            result.error == SearchResult.ERRORNO.NO_ERROR -> {
                //构造POI
                val poi =
                        PoiInfo().apply {
                            address = result.address
                            location = result.location
                            name = result.address
                        }
                //记录当前地址
                currentAddress = (result.address)
                if (functionCode == 1) {
                    mPoiInfoList.clear()
                    //未搜索时不携带搜索内容
                    poiInfo = poi
                    // poiInfo was set to the geocoded point just above, even when its address is
                    // empty and it gets no row. Send therefore uses that point until a row is
                    // clicked.
                    if (!TextUtils.isEmpty(currentAddress)) {
                        mPoiInfoList.add(poi)
                    }
                    if (result.poiList != null && result.poiList.size > 0) {
                        mPoiInfoList.addAll(result.poiList)
                    }
                    // Row 0 is the geocoded point itself whenever it has an address, which matches
                    // poiInfo.
                    mAdapter?.checkPosition = 0
                    mAdapter?.notifyDataSetChanged()
                } else {
                    //更新详情
                    showLocationInfo()
                }
            }
            else ->
                return
        }
    }

    /**
     * Makes the clicked row the location that Send returns and pans the map to it. Since only
     * touch-up re-geocodes, the pan leaves the list unchanged. A null poi is ignored.
     */
    override fun onItemClick(poi: PoiInfo?) {
        if (poi != null) {
            poiInfo = poi
            val location = poi.location
            currentAddress = poi.name
            val statusUpdate: MapStatusUpdate = MapStatusUpdateFactory.newLatLng(location)
            mapView.map.animateMapStatus(statusUpdate)
        }
    }

    /**
     * Forwards the map lifecycle before calling the superclass.
     */
    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onResume() {
        mapView.onResume()
        super.onResume()
        // Still waiting for a usable fix (e.g. after the permission dialog): ask again.
        locationClient.takeIf { it.isStarted }?.requestLocation()
    }

    /**
     * Stops and unregisters location updates and releases both search objects, then turns off the
     * location layer before destroying the map view.
     */
    override fun onDestroy() {
        //取消获取定位
        locationClient.stop()
        locationClient.unRegisterLocationListener(locationListener)
        mGeoCoder?.destroy()
        mSuggestionSearch?.destroy()
        //关闭定位图层
        mapView.map.isMyLocationEnabled = false
        mapView.onDestroy()
        super.onDestroy()
    }
}
