package com.hp.goalgo.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.Toast

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.hp.approval.ui.ApprovalMainFragment
import com.hp.common.event.CounterHolder
import com.hp.common.event.ObjectHolder
import com.hp.common.util2.BadgeHelper
import com.hp.common.model.entity.JumpToTask
import com.hp.common.model.entity.NotifyCount
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.model.entity.SearchData
import com.hp.common.model.entity.SmackStatus
import com.hp.common.model.entity.SocketKickOut
import com.hp.common.model.entity.SocketMessageEntity
import com.hp.common.selector.ConfigStore
import com.hp.common.socket.SocketListener
import com.hp.common.socket.WebSocketHelper
import com.hp.common.ui.DeviceBrand
import com.hp.common.ui.adapter.FragmentListPagerAdapter
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.loadUserInfo
import com.hp.common.util.showCustomCommonDialog
import com.hp.common.util.startDeveloping
import com.hp.common.widget.OrganizationalDropView
import com.hp.core.common.app.AppConfig
import com.hp.core.common.config.ConfigKey
import com.hp.core.common.manager.ActivityStack
import com.hp.core.util2.Logger
import com.hp.core.rxbus.Priority
import com.hp.core.rxbus.RxBus
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.askPermissions
import com.hp.core.util.bindSimpleLoadState
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.ioMain
import com.hp.core.util.visible
import com.hp.goalgo.R
import com.hp.goalgo.app.Destroyer
import com.hp.goalgo.common.manager.GoUserManager
import com.hp.goalgo.im.ImManager
import com.hp.goalgo.model.entity.ChatMucInfo
import com.hp.goalgo.model.entity.Placeholder
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.model.entity.WorkUnreadHolder
import com.hp.goalgo.repository.api.Refreshable
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.service.ImService
import com.hp.goalgo.ui.login.LoginAccountActivity
import com.hp.goalgo.ui.main.appbar.team.activity.TeamActivity
import com.hp.goalgo.ui.main.enterprise.CreateEnterpriseActivity
import com.hp.goalgo.ui.main.enterprise.EnterpriseManagerActivity
import com.hp.goalgo.ui.main.project.LaunchThemeDiscussActivity
import com.hp.goalgo.ui.main.task.TaskFragment
import com.hp.goalgo.ui.main.user.AboutFragment
import com.hp.goalgo.ui.main.user.LoginTrackActivity
import com.hp.goalgo.ui.main.user.UserSettingActivity
import com.hp.goalgo.ui.main.addmenu.AddMenuSheet
import com.hp.goalgo.ui.main.work.NewWorkFragment
import com.hp.goalgo.ui.other.activity.ZBarScannerActivity
import com.hp.goalgo.ui.push.PushHuaweiGetToken
import com.hp.goalgo.ui.push.PushMessageDispatcher
import com.hp.goalgo.ui.push.PushMessageHandler
import com.hp.goalgo.ui.splash.SplashActivity
import com.hp.goalgo.viewmodel.ChatViewModel
import com.hp.goalgo.viewmodel.EnterpriseTreeViewModel
import com.hp.goalgo.viewmodel.UserViewModel
import com.hp.report.ui.activity.CreateWorkReportActivity
import com.hp.report.ui.fragment.ReportFragment
import com.hp.task.component.Navigator
import com.hp.task.datetime.TaskFormCache
import com.hp.task.ui.activity.CreateWorkPlanActivity
import com.tencent.bugly.beta.Beta
import com.umeng.message.PushAgent

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

import kotlinx.android.synthetic.main.activity_home_tab.*

import org.jetbrains.anko.startActivity

import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import kotlin.concurrent.thread

import org.json.JSONObject

/**
 * Hosts the four main pages in a ViewPager driven by the bottom RadioGroup. It also listens to the
 * web socket for kick-out messages and reacts to RxBus events for logout, badges and refreshes.
 */
class MainTabActivity : GoActivity<EnterpriseTreeViewModel>(pageType = 2), RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, ViewPager.OnPageChangeListener, SocketListener, Refreshable {

    private val session = GoUserManager.getInstance()
    private val userViewModel by lazy { ViewModelProviders.of(this).get(UserViewModel::class.java) }
    private val webSocketHelper by lazy { WebSocketHelper.getInstance() }
    private val pendingQueue = LinkedList<Any>()
    private var imBinder: ImService.ServiceBinder? = null
    private lateinit var imServiceConnection: ServiceConnection
    private var orgIds: List<Long>? = mutableListOf()
    private var searchKeyword: String = ""

    /**
     * The order here fixes the page indices 0 to 3. onCheckedChanged, onPageSelected, setTabBadge,
     * openDrop and the casts such as fragments[1] as TaskFragment all depend on it, so reordering
     * breaks those casts at runtime.
     */
    private val fragments: List<Fragment> by lazy {
        listOf(NewWorkFragment(), TaskFragment(), ApprovalMainFragment(), ReportFragment())
    }

    private val userManager by lazy { GoUserManager.getInstance() }

    /**
     * Lazy, so this is read once on first access; later changes to the stored user are not seen
     * here.
     */
    val userInfo: UserInfo? by lazy { GoUserManager.getInstance().getUserInfo() }

    private var companyId: Long? = null

    private var searchData: List<SearchData>? = null


    /**
     * A message that is not valid JSON makes JSONObject throw. Only the "kickOutSession" handle is
     * acted on.
     */
    override fun onMessage(msg: String) {
        val json = JSONObject(msg)
        val messageEntity = SocketMessageEntity(json)
        // 校验token是否被顶出
        when (messageEntity.handle) {
            "kickOutSession" -> {
                val customContent = messageEntity.customContent?.let {
                    Gson().fromJson(it, SocketKickOut::class.java)
                }
                // Only a kick-out naming this connection's token logs this device out; kick-outs
                // for other sessions are ignored. The !! throws if SINGLE_LOGIN_OUT_SOCKET has no
                // configured value.
                if (customContent?.kickOutToken == WebSocketHelper.getInstance().token) {
                    //单点登录被踢下线
                    RxBus.getBus().post(Priority(AppConfig.getConfigValue(ConfigKey.SINGLE_LOGIN_OUT_SOCKET)!! as Int))
                }
            }
            else -> {}

        }
    }

    override fun onError(ex: Exception?) {
        ex?.printStackTrace()
    }

    override fun onClose() {
    }

    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                RxBus.getBus().post(NotifyCount())
                val workbench = fragments[0] as NewWorkFragment
            }
            1 -> {
                val taskList = fragments[1] as TaskFragment
            }
            2 -> {
                val approval = fragments[2]
            }
            3 -> {
                val rpt = fragments[3]
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onStateUnknown() {
        startActivity<SplashActivity>()
        finish()
    }

    /**
     * A second back press within backPressInterval leaves to the home screen. For example, a press
     * at 0 ms shows the toast, and a press at 1500 ms goes home. A press at 2500 ms instead shows
     * the toast again and restarts the window.
     */
    private var lastBackPressTime = 0L
    private val backPressInterval = 2000L

    private var pushReceiver: PushHuaweiGetToken.MyReceiver? = null

    private var mucList: CopyOnWriteArrayList<ChatMucInfo>? = null
    override fun getLayoutContent(): Any = R.layout.activity_home_tab

    @SuppressLint("ClickableViewAccessibility")
    override fun initData(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(2131099861).statusBarColor(R.color.upsdk_category_button_select_pressed).init()
        // Display cutout mode exists only from API 28. Short edges lets the window draw into the
        // cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window?.attributes
            lp?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = lp
        }
        session.setLoginTime(System.currentTimeMillis())
        initViewPager()
        Beta.checkUpgrade(false, false)
        bindImService()
        observeEvents()
        setupPush()
        setupHorizontalScroll()
        setupOrgDrop()
        loadTaskList("")

        rgNavigation.setOnCheckedChangeListener(this)
        arrayOf<View>(
                llHeader, menu_add, tvMineTeam, tvLoginTrack, tvAuthRecord, navigationView, tvAboutUs, tvCustomer, tvLoginOut, createEnterprise, enterpriseManager
        ).forEach {
            it.setOnClickListener(this)
        }
        val gesture = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {})
        rbReport.setOnTouchListener { _, event -> gesture.onTouchEvent(event) }

        // getInt returns 0 when PARAMS_INDEX is missing, so any extras without it select the first
        // page. Only index 3 also checks its radio button; other indices move the pager without
        // updating the bottom bar.
        intent?.extras?.let {
            val tabIndex = it.getInt("PARAMS_INDEX")
            container.setCurrentItem(tabIndex, false)
            if (tabIndex == 3) {
                rbReport.isChecked = true
            }
        }
        TaskFormCache.setInitialized(false)
        // The first-tab list state is applied only while the drawer is closed.
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            showMineTab()
        }


    }

    fun openDrop() {
        organization.openDrop { (fragments[1] as TaskFragment).toggleFilter() }
    }

    private fun observeEvents() {
        bindSimpleLoadState(userViewModel, this, this)

        session.getUserInfoLiveData().observe(this, Observer { info ->
            bindUserInfo(info)
        })

        RxBus.getBus().subscribe(this, JumpToTask::class.java) {
            rbTask.isChecked = true
        }
        // Each branch compares against a configured code. The cast to Int? lets a missing key
        // become null, which matches no posted value. All three codes log out; only the socket
        // case shows a toast first.
        RxBus.getBus().subscribe(this, Priority::class.java) {
            when (it.value) {
                AppConfig.getConfigValue(ConfigKey.LOGIN_KICK_OUT) as Int? -> {
                    Logger.e("------------code = ${it.value}  登录失效-----------")
                    logout()
                }
                AppConfig.getConfigValue(ConfigKey.SINGLE_LOGIN_OUT) as Int? -> {
                    Logger.e("------------code = ${it.value}  被挤下线-----------")
                    logout()
                }
                AppConfig.getConfigValue(ConfigKey.SINGLE_LOGIN_OUT_SOCKET) as Int? -> {
                    Logger.e("------------code = -911  webSocket被挤下线-----------")
                    Toast.makeText(this, "帐号已在其他地方登录，如需操作，请重新登录！", Toast.LENGTH_SHORT).show()
                    logout()
                }
            }
        }
        // A zero count sends the pager back to the first page and asks listeners to refresh.
        RxBus.getBus().subscribe(this, CounterHolder::class.java) {
            if (it.count == 0) {
                container.setCurrentItem(0, false)
                RxBus.getBus().post(RefreshEventEntity())
            }

        }
        // 102 only marks IM as connected; 0 and 101 reload the task page.
        RxBus.getBus().subscribe(this, ObjectHolder::class.java) {
            when (it.value) {
                102 -> {
                    isImConnected = true
                }
                0,
                101 -> (fragments[1] as TaskFragment).refreshTasks()
            }
        }
        RxBus.getBus().subscribe(this, WorkUnreadHolder::class.java) {
            BadgeHelper.updateBadge(this, ConfigStore.get("unReadCountAll"))
        }
        // The cached tree is cleared before loadTaskList so the next result is not mixed with old
        // entries.
        RxBus.getBus().subscribe(this, Placeholder::class.java) {
            fetchUnreadTasks { }
            viewModel.treeList.clear()
            loadTaskList("")
        }
    }

    /**
     * The IM, the web socket and the badge count (reset to 0) are all cleared before leaving. The
     * 100 ms timer delays finishing every activity and opening the login screen.
     */
    private fun logout() {
        connectIm(false)
        WebSocketHelper.getInstance().disconnect()
        ConfigStore.put("unReadCountAll", 0)
        BadgeHelper.updateBadge(this, 0)
        if (DeviceBrand.isHuawei()) {
            PushHuaweiGetToken.deleteToken(this)
        }
        Destroyer.safeAll(this)
        Thread {
            Thread.sleep(1000)
            userViewModel.clearCache()
            session.clearSession()
        }.start()
        Observable.timer(100L, TimeUnit.MILLISECONDS).ioMain().subscribeBy(
                onComplete = {
                    ActivityStack.getLazyInstance().finishAllActivities()
                    startActivity<LoginAccountActivity>()
                })
    }

    private fun requestCameraPermission() {
        askPermissions(this, arrayOf(Manifest.permission.CAMERA),
                {
                    startActivity(Intent(this.getActivity(), ZBarScannerActivity::class.java))
                },
                {
                    Toast.makeText(this, "缺少相机权限", Toast.LENGTH_SHORT).show()
                })
    }

    private fun bindUserInfo(info: UserInfo) {
        val headUrl = info.profile
        val userName = info.userName
        loadUserInfo(ivHead, this, headUrl, userName)
        tvUserName.text = userName

        val tel = info.account
        tvUserPhone?.text = tel
    }

    /**
     * The callback runs only when the result is non-empty; an empty result calls nothing.
     */
    private fun fetchUnreadTasks(callback: (Int) -> Unit) {
        viewModel.loadTaskCounts(searchKeyword, -1, Navigator.getCurrentUser().id) { array ->
            if (array.isNotEmpty()) {
                callback(array[0].count)
            }
        }
    }

    private var linearLayoutParams: ViewGroup.LayoutParams? = null

    /**
     * The IM login happens only once the service connects, and only if the user has an imAccount.
     * Clearing imBinder on disconnect turns later imBinder?. calls into no-ops.
     */
    private fun bindImService() {
        imServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                imBinder = service as? ImService.ServiceBinder
                //登录im
                session.getUserInfo()?.imAccount?.let {
                    imBinder?.login(it)
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                imBinder = null
            }
        }

        bindService(Intent(this, ImService::class.java), imServiceConnection, Context.BIND_AUTO_CREATE)
        connectIm(true)
        // -1 only reports the loss. 0 reports success and calls connectIm(true) to reload and
        // rejoin the rooms.
        RxBus.getBus().subscribe(this, SmackStatus::class.java) {
            when (it.connected) {
                -1 -> {
                    Toast.makeText(this, "聊天服务断开", Toast.LENGTH_SHORT).show()
                }
                0 -> {
                    Toast.makeText(this, "聊天服务链接成功", Toast.LENGTH_SHORT).show()
                    connectIm(true)
                }
            }
        }
    }

    /**
     * Swiping is disabled so only the bottom bar changes pages. offscreenPageLimit equal to the
     * page count keeps all four fragments alive after their first creation.
     */
    private fun initViewPager() {
        val pagerAdapter = FragmentListPagerAdapter(fragments, supportFragmentManager)
        container.canScroll = false
        container.offscreenPageLimit = pagerAdapter.count
        container.adapter = pagerAdapter
        container.addOnPageChangeListener(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.extras?.let {
            val tabIndex = it.getInt("PARAMS_INDEX")
            container.setCurrentItem(tabIndex, false)
            if (tabIndex == 3) {
                rbReport.isChecked = true
            }
        }

        // Without the extra the value is 0 and nothing happens. 1 restarts through the splash
        // screen, 2 clears the stored login time, and 3 does nothing.
        when (intent?.getIntExtra("key_main_action", 0)) {
            1 -> {
                onStateUnknown()
            }
            3 -> {
            }
            2 -> {
                session.clearLoginTime()
            }
        }
    }

    private var isImConnected = false
    /**
     * With login true, the room list is fetched, stored in mucList, and each room is joined. With
     * login false, the stored rooms are joined on a background thread, and nothing happens if no
     * list was loaded yet. In both paths it.muc!! throws for a room without a muc.
     */
    private fun connectIm(login: Boolean) {
        val chatRoom = ChatViewModel(this.application)
        val smackApiManager = ImManager.getInstance()
        //登录im
        if (login) {
            // With no IM cache both values are null, so the rooms load but none is joined.
            val (userId, mobile) = ImManager.getInstance().cache ?: Pair<Long?, String?>(null, null)
            chatRoom.loadRoomList({ rooms ->
                mucList = rooms
                // Rooms are joined only when the cached mobile is non-empty.
                if (!mobile.isNullOrEmpty()) {
                    rooms?.forEach {
                        smackApiManager.joinRoom(it.muc!!)
                    }
                }
            }, {
                showMessage(resources.getString(2131755349))
            })
        } else {
            thread(start = true) {
                mucList?.forEach {
                    smackApiManager.joinRoom(it.muc!!)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is set on every resume so this activity receives socket messages while it
        // is in front.
        webSocketHelper.setListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // The drawer is locked closed for every tab first; only the rbTool branch unlocks it, so
        // this line must stay ahead of the when.
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        when (checkedId) {
            R.id.rbTool -> {
                mainLayout.setBackgroundColor(getColorRes(this, 2131099977))
                drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                container.setCurrentItem(0, false)
                showMineTab()
            }
            R.id.rbTask -> {
                mainLayout.setBackgroundColor(getColorRes(this, 2131099802))
                container.setCurrentItem(1, false)
                showWorkTab()

            }
            R.id.rbApproval -> {
                // The department tree is reloaded each time the approval tab is chosen, before its
                // badges are observed.
                viewModel.loadDepartTree(0L, 1)
                container.setCurrentItem(2, false)
                val approvalFragment = (fragments[2] as ApprovalMainFragment)
                approvalFragment.observeTabBadges()


            }
            R.id.rbReport -> {
                container.setCurrentItem(3, false)
            }
        }
    }


    private fun showWorkTab() {
        mListViewWork?.hide()
        if (searchData != null) {
            mOutermost?.hide()
        } else {
            mListViewS.visible()
            mOutermost?.visible()
        }
    }

    private fun showMineTab() {

        mListViewS?.hide()
        mOutermost?.visible()
        mListViewWork?.visible()

    }

    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            val now = System.currentTimeMillis()
            if (now - lastBackPressTime > backPressInterval) {
                Toast.makeText(this, 2131755319, Toast.LENGTH_SHORT).show()
                lastBackPressTime = now
            } else {
                ActivityStack.getLazyInstance().backToHome(this)
            }
        }
    }

    /**
     * unbindService is called only if bindImService ran, since it throws for a connection that was
     * never bound. The receiver is unregistered only if it was registered for Huawei devices.
     */
    override fun onDestroy() {
        if (::imServiceConnection.isInitialized) {
            unbindService(imServiceConnection)
        }
        pushReceiver?.let { unregisterReceiver(it) }
        RxBus.getBus().clear()
        super.onDestroy()
    }

    private fun confirmLogout() {
        showCustomCommonDialog(content = "你是要退出吗？", onClickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.confirm -> {
                    logout()
                }
            }
        }
        )
    }

    override fun onClick(v: View?) {
        when (v) {
            llHeader -> {
                startActivity<UserSettingActivity>()
            }
            tvMineTeam -> {
                startActivity<TeamActivity>()
            }
            tvLoginTrack -> {
                startActivity<LoginTrackActivity>()
            }
            tvAuthRecord -> {
                startDeveloping(this)
            }
            tvAboutUs -> {
                val context: Context = getActivity()
                val launchIntent = Intent(context, SingleFmActivity::class.java)
                launchIntent.putExtra("PARAMS_NAME", AboutFragment::class.java.name)
                launchIntent.putExtra("PARAMS_BUNDLE", null as Bundle?)
                context.startActivity(launchIntent)
            }
            tvCustomer -> {
                startDeveloping(this)
            }
            tvLoginOut -> {
                confirmLogout()

            }
            createEnterprise -> {
                startActivity<CreateEnterpriseActivity>("PARAMS_BEAN" to 1)
            }
            enterpriseManager -> {
                startActivity<EnterpriseManagerActivity>()
            }
            menu_add -> {
                AddMenuSheet().apply {
                    setOnItemClickListener(object : AddMenuSheet.OnItemClickListener {
                        override fun onScanQrCode() {
                            requestCameraPermission()
                        }

                        override fun onCreateWorkGroup() {
                            startActivity(Intent(this@MainTabActivity, LaunchThemeDiscussActivity::class.java))
                        }

                        override fun onLaunchMeeting() {
                            PageRouter.launchMeeting(this@MainTabActivity, companyId)
                        }

                        override fun onLaunchPlan() {
                            this@MainTabActivity.startActivity<CreateWorkPlanActivity>("jumpWorkPlanList" to true)
                        }

                        override fun onLaunchApproval() {
                            PageRouter.launchApproval(this@MainTabActivity, companyId)
                        }

                        override fun onCreateTask() {
                            PageRouter.openQuickCreateTask(getActivity(), companyId)
                        }

                        override fun onWriteReport() {
                            this@MainTabActivity.startActivity<CreateWorkReportActivity>(
                                    "PARAMS_COMPANY_ID" to companyId
                            )
                        }

                    }
                    )
                }.show(supportFragmentManager, "main_tab_quick_feature")
            }
        }
    }

    /**
     * 组织架构下拉框事件监听
     */
    private fun setupOrgDrop() {
        val dropView = organization
        dropView.addChangeListener(object : OrganizationalDropView.OnDropChangeListener {
            override fun onOpen() {
            }

            override fun onClose() {
                // The selected organization ids are taken from the drop view only when it closes.
                orgIds = dropView.mCheckedHttpIds
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupHorizontalScroll() {
        linearLayoutParams = mLinearLayout.layoutParams
        // The width is the display width minus 200 px; for example, a 1080 px display gives 880.
        linearLayoutParams?.width = (windowManager.defaultDisplay.width) - 200
        mLinearLayout.layoutParams = linearLayoutParams
        // Returning false leaves normal scrolling to the view; on finger up it snaps to the
        // nearest position.
        mHorizontal?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                mHorizontal?.scrollToNearest()
            }
            false
        }
    }

    /**
     * The "push_tag" receiver is registered only on Huawei devices and is unregistered in
     * onDestroy.
     */
    private fun setupPush() {
        if (DeviceBrand.isHuawei()) {
            PushHuaweiGetToken.initPush(this)
            pushReceiver = PushHuaweiGetToken.MyReceiver()
            pushReceiver?.setListener(this)
            val intentFilter = IntentFilter()
            intentFilter.addAction("push_tag")
            registerReceiver(pushReceiver, intentFilter)
        }
        userViewModel.logout()
        PushAgent.getInstance(this).onAppStart()
        // A "message" extra that is not a String becomes null and is skipped, as is an empty one.
        val message = if (intent.hasExtra("message")) intent.getCharSequenceExtra("message") as? String else null
        if (!message.isNullOrEmpty()) {
            PushMessageDispatcher.handleMessage(message, this, 1)
        }
    }

    override fun refresh() {
        Logger.d("gettoken：更新" + PushMessageHandler.token)
        userViewModel.logout()
    }

    /**
     * 组织架构全局数据加载
     */
    private fun loadTaskList(searchName: Any) {
        // An empty account is sent when there is no user. orgIds is replaced by the result's ids,
        // which may be null.
        viewModel.loadTasks(userInfo?.account ?: "", 1, 0, searchName, 0, userInfo?.id) { dateSource ->
            viewModel.treeList.apply {
                // 组织架构排序
                if (size > 1) {
                    // Organizations are sorted by ascending id; a list of size 0 or 1 needs no
                    // sorting.
                    sortWith(compareBy { it.id })
                }
            }
            organization.treeList = viewModel.treeList
            orgIds = dateSource?.orgIds
        }

    }

    /**
     * 设置底部导航的角标，并记录未读数
     */
    fun setTabBadge(value: Int, isNotify: Boolean, position: Int) {
        when (value) {
            0 -> {
                ConfigStore.put("unReadCountTool", position)
                rbTool.setBadge(isNotify, "$position")
            }
            1 -> rbTask.setBadge(isNotify, "$position")
            2 -> rbApproval.setBadge(isNotify, "$position")
            3 -> {
                ConfigStore.put("unReadCountReport", position)
                rbReport.setBadge(isNotify, "$position")
            }
        }
        ConfigStore.put("unReadCountAll", ConfigStore.get("unReadCountTool", 0) + ConfigStore.get("unReadCountReport", 0))
    }

    /**
     * The base class skips its status bar setup because initData configures ImmersionBar itself.
     */
    override fun shouldUseImmersionBar(): Boolean {
        return false
    }
}
