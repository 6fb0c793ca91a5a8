/*
 * Hosts the main screen: a two-page pager switched by the bottom radio group, plus a side drawer
 * with the user header, a work-bench organization list and an organization tree with search.
 * initData wires everything once, and event-bus subscriptions, socket messages, push callbacks and
 * drawer clicks then drive the screen. View-model callbacks fill the drawer views, and drawer
 * selections reach the pages through the fragments list, where the code relies on NewWorkFragment
 * being at index 0 and TaskFilterFragment at index 1. The drawer handlers share selectedOrgId,
 * orgIds and searchResults. The exit dialog and the kick-out events from the event bus all end in
 * logout, and socket kickOutSession messages reach it by posting one of those events.
 */
package com.hp.okr.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import com.hp.okr.service.ImService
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.hp.common.event.CounterHolder
import com.hp.common.event.ObjectHolder
import com.hp.common.util.loadUserInfo
import com.hp.common.util.showCommonDialog
import com.hp.common.util.startDeveloping
import com.hp.common.util2.BadgeHelper
import com.hp.common.model.entity.JumpToTask
import com.hp.common.model.entity.NotifyCount
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.model.entity.SocketKickOut
import com.hp.common.model.entity.SocketMessageEntity
import com.hp.common.model.entity.UpdateUserNameEvent
import com.hp.common.model.entity.TaskBelongBean
import com.hp.common.model.entity.TreeNode
import com.hp.common.socket.SocketListener
import com.hp.common.socket.WebSocketHelper
import com.hp.common.selector.ConfigStore
import com.hp.common.ui.DeviceBrand
import com.hp.common.ui.adapter.FragmentListPagerAdapter
import com.hp.common.ui.base.GoActivity
import com.hp.core.common.manager.ActivityStack
import com.hp.core.common.app.AppConfig
import com.hp.core.common.config.ConfigKey
import com.hp.core.util.askPermissions
import com.hp.core.util.config
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.ioMain
import com.hp.core.util.bindSimpleLoadState
import com.hp.core.util.show
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util2.Logger
import com.hp.core.util.bus.LoginStateEvent
import com.hp.core.rxbus.RxBus
import com.hp.okr.GoApplication
import com.hp.okr.R
import com.hp.okr.common.manager.GoUserManager
import com.hp.okr.component.TaskRouter
import com.hp.okr.model.entity.CreateEnterprise
import com.hp.okr.model.entity.SearchData
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.model.entity.WorkUnreadWorkUnreadEntices
import com.hp.okr.network.api.OnActionListener
import com.hp.okr.ui.login.LoginAccountActivity
import com.hp.okr.ui.main.appbar.team.activity.TeamActivity
import com.hp.okr.ui.main.enterprise.CreateEnterpriseActivity
import com.hp.okr.ui.main.enterprise.EnterpriseManagerActivity
import com.hp.okr.ui.main.task.TaskFilterFragment
import com.hp.okr.ui.main.treeview.EnterpriseTree
import com.hp.okr.ui.main.treeview.WorkBenchAdapter
import com.hp.okr.ui.main.user.AboutFragment
import com.hp.okr.ui.main.user.LoginTrackActivity
import com.hp.okr.ui.main.user.UserSettingActivity
import com.hp.okr.ui.main.work.NewWorkFragment
import com.hp.okr.ui.other.activity.ZBarScannerActivity
import com.hp.okr.ui.push.PushHuaweiGetToken
import com.hp.okr.ui.push.PushMessageParser
import com.hp.okr.ui.push.PushTokenHolder
import com.hp.okr.ui.splash.SplashActivity
import com.hp.okr.viewmodel.EnterpriseTreeViewModel
import com.hp.okr.viewmodel.UserViewModel
import com.hp.okr.widget.OrganizationalDropView
import com.hp.task.common.cache.OrgCache
import com.hp.task.datetime.TaskFormCache
import com.tencent.bugly.beta.Beta
import com.umeng.message.PushAgent
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_main_tab.*
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Acts as its own listener for the bottom radio group, drawer clicks, pager paging, socket
 * callbacks and the Huawei push-token receiver, so each of those callbacks below is an override on
 * this activity.
 */
class MainTabActivity : GoActivity<EnterpriseTreeViewModel>(), RadioGroup.OnCheckedChangeListener,
    View.OnClickListener, ViewPager.OnPageChangeListener, SocketListener, OnActionListener {

    /* 双击事件 */
    private val backPressInterval: Long = 2000
    /**
     * Time of the first back press in a pending double press. Starting at 0 makes the first press
     * always show the toast, because the current time minus 0 exceeds the 2000 ms interval.
     */
    private var lastBackPressTime: Long = 0
    private val appHelper = GoUserManager.getInstance()
    private val userViewModel: UserViewModel by lazy { ViewModelProviders.of(this).get(UserViewModel::class.java) }
    private val webSocketHelper: WebSocketHelper by lazy { WebSocketHelper.getInstance() }
    private val userManager by lazy { GoUserManager.getInstance() }
    /**
     * Lazy, so it holds whatever user GoUserManager had on first access. Later LiveData updates
     * refresh userAccount and the header, but not this value.
     */
    val userInfo: UserInfo? by lazy { GoUserManager.getInstance().getUserInfo() }
    /**
     * Filled by the user LiveData observer and read by getWorkBench, which falls back to an empty
     * account when it is null.
     */
    private  var userAccount:String? = ""
    /**
     * Last search result from the tree's search box. Once a search has run, showTaskPanel keeps
     * the outer drawer container hidden.
     */
    private var searchResults: List<SearchData>? = null
    /**
     * Organization ids returned by the last root load. Search requests are limited to them, and
     * resolveOrgId matches them against a node's departParent.
     */
    private var orgIds:List<Long>? = null
    //华为push
    private var pushReceiver: PushHuaweiGetToken.MyReceiver? = null
    private var needRefresh = false
    //im服务：连接后登录im
    private val imServiceConnection = object : ServiceConnection {
        // Logs into IM only when the binder really is an ImServiceBinder and the user has an IM
        // account. Otherwise the connection is made and nothing else happens.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            userInfo?.imAccount?.let { (service as? ImService.ImServiceBinder)?.login(it) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    override fun getLayoutContent(): Any {
        return R.layout.activity_main_tab
    }

    /**
     * 任务视图
     */
    private fun showTaskPanel() {
        // Task tab view: the work-bench list is hidden. The outer container shows again only while
        // no search result is stored.
        mListViewWork?.hide()
        if (searchResults != null) {
            mOutermost?.hide()
        }else{
            mListViewS.show()
            mOutermost?.show()
        }
    }

    /**
     * Params of mLinearLayout, whose width setupHorizontalScroll narrows to fit the screen.
     */
    private var layoutParams: ViewGroup.LayoutParams? = null
    /**
     * 工作台视图
     */
    private fun showWorkPanel() {
        //搜索列表
        mListViewS?.hide()
        //左滑
        mOutermost?.show()
        //公司列表
        mListViewWork?.show()
    }

    /**
     * Runs once from the base activity and sets everything up in order. The pager must exist
     * before the radio listener can switch pages, and the IM service is started before binding.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initData(savedInstanceState: Bundle?) {

        // The status and navigation bars are styled here directly, because shouldUseImmersionBar
        // reports false to the base class.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.common_color_ffffff)
            .statusBarColor(R.color.common_color_1875f7)
            .init()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window?.attributes
            // On API 28+ the window content may extend into display-cutout short edges. The
            // attributes are written back because editing the copy alone does not change the
            // window.
            lp?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = lp
        }

        //记录当前时间
        appHelper.setLastLoginTime(System.currentTimeMillis())
        //底部导航
        setupViewPager()
        //应用更新
        Beta.checkUpgrade(false, false)
        //消息通知
        subscribeUI()
        //推送注册
        setupPush()
        // Started and also bound, so the service keeps running after onDestroy unbinds it. Only
        // logout stops it.
        startService(Intent(this, ImService::class.java))
        bindService(Intent(this, ImService::class.java), imServiceConnection, Context.BIND_AUTO_CREATE)
        //组织架构
        setupHorizontalScroll() //左滑
        initOrganizational() //中部组织架构
        // Initial root load of the organization tree with an empty keyword and type 1.
        loadOrganization("", 1)
        rgNavigation.setOnCheckedChangeListener(this)

        val clickViews = arrayOf<View>(
            llHeader,
            menu_add,
            tvMineTeam,
            tvLoginTrack,
            tvAuthRecord,
            navigationView,
            tvAboutUs,
            tvCustomer,
            tvLoginOut,
            createEnterprise,
            enterpriseManager
        )
        for (clickView in clickViews) {
            clickView.setOnClickListener(this)
        }
        TaskFormCache.setInitialized(false)

        // The drawer normally starts closed, so the work-bench list is the panel shown at launch.
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            showWorkPanel() //菜单栏关闭
        }

        // Falls back to user id 0 when no user is cached yet.
        userViewModel.loadUserInfo(userInfo?.id ?: 0L)
    }

    /**
     * 注销
     */
    private fun logout() {
        // Teardown order: disconnect the socket, zero the stored and launcher badge counts, drop
        // the Huawei token, clear notifications and stop the IM service. Cache and user-data
        // clearing run on a plain thread after a 1 s sleep. Navigation to the login screen fires
        // after a 100 ms timer, so the login screen can appear before the data is cleared.
        WebSocketHelper.getInstance().disconnect()

        ConfigStore.put("unReadCountAll", 0)

        BadgeHelper.setBadgeCount(this, 0)

        if (DeviceBrand.isHuawei()) {
            PushHuaweiGetToken.deleteToken(this)
        }

        GoApplication.cancelNotifications(this)
        stopService(Intent(this, ImService::class.java))
        Thread {
            Thread.sleep(1000)
            userViewModel.clearCache()
            appHelper.clearUserData()
        }.start()

        Observable.timer(100, TimeUnit.MILLISECONDS).ioMain().subscribeBy(onComplete = {
            ActivityStack.instance.finishAllActivities()
            startActivity<LoginAccountActivity>()
        })
    }

    /**
     * 工作台与任务页面
     */
    private val fragments: List<Fragment> by lazy {
        // The order of this list is relied on: index 0 is cast to NewWorkFragment and index 1 to
        // TaskFilterFragment everywhere. The work page's action opens the drawer, refreshes the
        // work bench with a no-op callback and shows the work panel.
        val workFragment = NewWorkFragment()
        workFragment.setDoAction {
            drawerLayout.openDrawer(navigationView)
            getWorkBench {}
            showWorkPanel()
        }
        listOf<Fragment>(workFragment, TaskFilterFragment())
    }

    /**
     *  中部组织架构
      */
    private fun loadOrganization(keyword:Any?, type:Int) {
        // Loads the tree root. In the callback the nodes are sorted in place by
        // EnterpriseTree.type when there is more than one, which throws if any node is another
        // TreeNode type. The drop view is then refreshed, and orgIds is kept from the result for
        // later searches.
        val userAccount = userInfo?.account ?: ""
        viewModel.loadRoot(userAccount, 1, 0, keyword, 0, userInfo?.id){
            val organizationTrees = viewModel.getTreeNodes()
            if (organizationTrees.size > 1) {
                organizationTrees.sortBy {
                    (it as EnterpriseTree).type
                }
            }
            organization.updateNodes(viewModel.getTreeNodes(), type)
            organization.adapter.notifyDataSetChanged()
            orgIds = it?.orgIds
        }
    }

    /**
     * 退出登录
     */
    private fun showExitDialog() {
        val content = getString(R.string.exit_app_warn)
        // Logout runs only after the user confirms the dialog.
        showCommonDialog(content) {
            logout()
        }
    }

    /**
     * 选中的机构
     */
    private var selectedOrgId: Long? = null

    /**
     * 底部导航选中状态
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Locks the drawer closed on every tab change. Only the tool tab unlocks it again, so the
        // drawer can be swiped open on the work page alone.
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        when (checkedId) {
            R.id.rbTask -> {
                mainLayout.setBackgroundColor(getColorRes(R.color.common_color_f4f5f9))
                // Page switches are instant, not animated. Page 1 is the task filter and page 0
                // the work bench.
                container.setCurrentItem(1, false)
                showTaskPanel()
            }

            R.id.rbTool -> {
                mainLayout.setBackgroundColor(getColorRes(R.color.common_color_white))
                drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                container.setCurrentItem(0, false)
                showWorkPanel()
            }

        }
    }
    /**
     *  点击事件处理
     */
    override fun onClick(v: View?) {
        // Views are matched by identity against the clicked view. Views in clickViews without a
        // branch here do nothing when tapped.
        when (v) {
            //个人中心
            llHeader -> {
                startActivity<UserSettingActivity>()
            }
            //我的团队
            tvMineTeam ->{
                startActivity<TeamActivity>()
            }
            //登录轨迹
            tvLoginTrack -> {
                startActivity<LoginTrackActivity>()
            }
            tvAuthRecord -> {
                startDeveloping()
            }
            //关于我们
            tvAboutUs -> {
                val context: Context = this
                val aboutIntent = Intent(context, SingleFmActivity::class.java)
                // SingleFmActivity is told which fragment to host by class name, with an empty
                // argument bundle.
                aboutIntent.putExtra("PARAMS_NAME", AboutFragment::class.java.name)
                aboutIntent.putExtra("PARAMS_BUNDLE", null as Bundle?)
                context.startActivity(aboutIntent)
            }
            //客服
            tvCustomer -> {
                startDeveloping()
            }
            //退出登录
            tvLoginOut -> {
                showExitDialog()
            }
            //创建企业主体
            createEnterprise -> {
                startActivity<CreateEnterpriseActivity>("PARAMS_BEAN" to 1)
            }
            enterpriseManager -> {
                startActivity<EnterpriseManagerActivity>()
            }
            /**
             * 创建
             */
            menu_add ->{
                // Passes the organization last picked in the work-bench list, or null if none has
                // been picked.
                TaskRouter.openApprovalTrigger(this, selectedOrgId)
            }

        }
    }

    /**
     * The receiver is unregistered only when setupPush registered it, which happens on Huawei
     * devices. The socket listener added in onResume is removed here.
     */
    override fun onDestroy() {
        if (pushReceiver != null)
            unregisterReceiver(pushReceiver)
        unbindService(imServiceConnection)
        RxBus.getInstance().clear()
        webSocketHelper.removeListener(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {

        super.onNewIntent(intent)

        // Any extras switch the page. A missing PARAMS_INDEX reads as 0, which selects the work
        // bench. The radio buttons are not updated by this.
        intent?.extras?.let {
            container.setCurrentItem(it.getInt("PARAMS_INDEX"), false)
        }

        // Action 1 restarts through the splash screen, 2 forgets the stored login time, and 3 or a
        // missing value (0) does nothing.
        when (intent?.getIntExtra("key_main_action", 0)) {
            1 -> {
                onStateUnknown()
            }
            3 -> {
            }
            2 -> {
                appHelper.removeLastLoginTime()
            }
        }

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    //在界面状态发生变化时调用  滑动页面
    override fun onPageScrollStateChanged(state: Int) {
        // ViewPager scroll state 0 is idle and 1 is dragging. When scrolling settles, a
        // NotifyCount event is posted so listeners can refresh their counts.
        when (state) {
            0 -> {
                RxBus.getInstance().post(NotifyCount())
                fragments[0] as NewWorkFragment
            }

            1 -> {
                fragments[1] as TaskFilterFragment
            }
        }
    }
    /**
     * 消息通知
     */
    private fun subscribeUI() {
        // Each new user value rebinds the header, stores the account and refetches the work bench.
        // The tool-tab badge is set from the first item's count, and onSuccess is only invoked
        // with a non-null count.
        userViewModel.bindSimpleLoadState(this, this)
        appHelper.getUserInfoLiveData().observe(this, Observer { user ->
            if (user != null) {
                bindUserInfo(user)
                userAccount = user.account
                getWorkBench { count ->
                    updateUnreadBadge(0, count!! > 0, count)
                }
            }
        })
        val bus = RxBus

        //打开任务列表
        bus.getInstance().subscribe(this, JumpToTask::class.java) {
            // Checking the task radio triggers onCheckedChanged, which moves to page 1.
            rbTask.isChecked = true
        }

        //被踢下线
        bus.getInstance().subscribe(this, LoginStateEvent::class.java) { event ->
            when (event.code) {
                AppConfig.getConfigValue<Any>(ConfigKey.LOGIN_KICK_OUT) as Int? -> {
                    Logger.e("------------code = ${event.code}  登录失效-----------")
                    logout()
                }
                AppConfig.getConfigValue<Any>(ConfigKey.SINGLE_LOGIN_OUT) as Int? -> {
                    Logger.e("------------code = ${event.code}  被挤下线-----------")
                    logout()
                }
                AppConfig.getConfigValue<Any>(ConfigKey.SINGLE_LOGIN_OUT_SOCKET) as Int? -> {
                    Logger.e("------------code = -911  webSocket被挤下线-----------")
                    Toast.makeText(this, R.string.common_rongcloud_kickedByOtherClient,Toast.LENGTH_SHORT).show()
                    logout()
                }
            }
        }

        bus.getInstance().subscribe(this, CounterHolder::class.java) {
            // A zero count returns to the work page and posts a refresh event.
            if (it.count == 0) {
                container.setCurrentItem(0, false)
                RxBus.getInstance().post(RefreshEventEntity())
            }
        }

        bus.getInstance().subscribe(this, ObjectHolder::class.java) {
            when (it.value) {
                102 -> {
                    needRefresh = true
                }
                // Values 0 and 101 reload the task page with its current filter parameters, or an
                // empty map when it has none.
                0, 101 -> {
                    (fragments[1] as TaskFilterFragment).run { reloadWithParams(getFilterParams() ?: mutableMapOf()) }
                }
                else -> {
                }
            }
        }
        bus.getInstance().subscribe(this, WorkUnreadWorkUnreadEntices::class.java) {
            // Sets the launcher badge to the total that updateUnreadBadge stores.
            BadgeHelper.setBadgeCount(this, ConfigStore.get("unReadCountAll"))
        }
        bus.getInstance().subscribe(this, CreateEnterprise::class.java) {
            getWorkBench{}
            // After an enterprise is created, the work bench is refetched, and the tree nodes are
            // cleared before the root is reloaded with the event's type.
            val organizationTrees = viewModel.getTreeNodes()
            organizationTrees.clear()
            loadOrganization("", it.type)
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun setupHorizontalScroll() {
        layoutParams = mLinearLayout.layoutParams
        // The drawer content is made 200 px narrower than the screen width.
        layoutParams?.width = windowManager.defaultDisplay.width - 200
        mLinearLayout.layoutParams = layoutParams

        // On finger up the scroll view snaps to an edge. Returning false lets the scroll view
        // still handle the touch itself.
        mHorizontal?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                mHorizontal?.smoothScrollToEdge()
            }
            false
        }
    }

    /**
     * 组织架构下拉监听
     */
    private fun initOrganizational() {
        val view = organization
        // Connects the tree's drop view to the view model and to the task page. Both selection
        // callbacks forward the chosen item to TaskFilterFragment.loadBelong.
        view.addChangeListener(object : OrganizationalDropView.DropListener {
            override fun requestChildren(node: TreeNode, position: Int) {
                // Only EnterpriseTree nodes can load children. The node's own id is sent as
                // orgType, and after loading the position is expanded and the list redrawn.
                if (node is EnterpriseTree) {
                    val userAccount: String = userInfo?.account ?: ""
                    val orgId = resolveOrgId(node)
                    val orgType = node.id
                    viewModel.loadChildren(userAccount, 0, orgId, orgType, 3, node, userInfo?.id){
                        view.adapter.expandChildTree(position)
                        view.adapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onSearchItemSelected(bean: TaskBelongBean?) {
                (fragments[1] as TaskFilterFragment).loadBelong(bean)
            }

            override fun onSearch(searchContent: String) {
                val userAccount: String = userInfo?.account ?: ""
                // Searches within orgIds from the last root load. A null result is stored as-is,
                // but the adapter gets an empty list.
                viewModel.searchData(userAccount, searchContent, 1, orgIds) {
                    searchResults = it
                    view.setSearchAdapter(it.orEmpty())
                }
            }

            override fun onItemSelected(bean: TaskBelongBean?) {
                (fragments[1] as TaskFilterFragment).loadBelong(bean)
            }
        })
    }

    /**
     * Header
     */
    private fun bindUserInfo(info: UserInfo) {
        // Fills the drawer header from the stored user profile, name and account.
        ivHead.loadUserInfo(this, info.profile, info.userName)
        tvUserName.text = info.userName
        tvUserPhone?.text = info.account

    }
    /**
     * Socket处理
     */
    override fun onMessage(text: String) {
        // Parses the socket text as JSON, so malformed text throws JSONException. Only
        // kickOutSession is handled. When its token equals this connection's token, a
        // LoginStateEvent with the socket kick-out code is posted, and the subscriber in
        // subscribeUI shows the toast and logs out.
        val entity = SocketMessageEntity(JSONObject(text))
        when (entity.handle) {
            "kickOutSession" -> {
                val customContent = entity.customContent
                val kickOut: SocketKickOut? = if (customContent != null) {
                    Gson().fromJson(customContent, SocketKickOut::class.java)
                } else {
                    null
                }
                if (kickOut?.kickOutToken == WebSocketHelper.getInstance().token) {
                    val code = (AppConfig.getConfigValue<Any>(ConfigKey.SINGLE_LOGIN_OUT_SOCKET)!! as Number).toInt()
                    RxBus.getInstance().post(LoginStateEvent(code))
                }
            }
        }
    }

    /**
     * Restarts the app flow through the splash screen and closes this activity. onNewIntent action
     * 1 also leads here.
     */
    override fun onStateUnknown() {
        startActivity<SplashActivity>()
        finish()
    }

    override fun onClose() {
    }

    override fun onError(e: Exception?) {
        e?.printStackTrace()
    }

    /**
     * 底部导航角标
     * type  0:工作台，1:任务列表
     * state  是否显示角标
     * unReadCount 角标数字
     */
    fun updateUnreadBadge(type: Int, state: Boolean, unReadCount: Int) {
        // Only the tool count is stored, and the total is always copied from it, so task badges
        // never change the total. Example: (0, true, 5) stores 5 and shows "5" on the tool tab. A
        // later (1, true, 3) shows "3" on the task tab while the total stays 5.
        if (type == 0) {
            ConfigStore.put("unReadCountTool", unReadCount)
            rbTool.setBadge(state, "$unReadCount")
        } else if (type == 1) {
            rbTask.setBadge(state, "$unReadCount")
        }
        ConfigStore.put("unReadCountAll", ConfigStore.get("unReadCountTool", 0))
    }

    /**
     * 任务筛选
     */
    fun openDrop() {
        // The callback given to openDrop resets the task page's filter icon.
        organization.openDrop {
            (fragments[1] as TaskFilterFragment).resetFilterIcon()
        }
    }
    /**
     * 推送token更新
     */
    override fun onAction() {
        // Called by the Huawei push receiver registered in setupPush when the token updates. It
        // logs the token and calls userViewModel.logout.
        Logger.d("gettoken：更新${PushTokenHolder.getToken()}")
        userViewModel.logout()
    }

    /**
     * initData configures ImmersionBar itself, so this reports false to GoActivity.
     */
    override fun shouldUseImmersionBar(): Boolean {
	    return false
    }

    /**
     * 获取工作台汇总数据
     */
    private fun getWorkBench(onSuccess:(Int?) -> Unit) {
        // Fetches the work-bench list for the current account and org, and marks the item matching
        // selectedOrgId (0 when none) as selected. Each item tap reselects it, stores its id,
        // updates the work page and tool badge, and closes the drawer. The first item's profile is
        // copied into the stored user when it differs. onSuccess runs only if the first item has a
        // count.
        viewModel.fetchDataLists(userAccount ?: "",-1,OrgCache.getCurrentOrg().id) { list ->

            val currentOrgId = selectedOrgId ?: 0L
            list?.find {
                it.id == currentOrgId
            }?.select = true

            mListViewWork?.let { workView ->
                workView.config(WorkBenchAdapter(list) { id, name, dateList, workCount, workBenchAdapter ->
                    if (list != null) {
                        list.forEach { it.select = false }
                        dateList?.select = true
                    }
                    selectedOrgId = id
                    workBenchAdapter?.notifyDataSetChanged()
                    (fragments[0] as NewWorkFragment).setTeamInfo(id, dateList?.businessDataAddress, name, workCount)
                    updateUnreadBadge(0, workCount > 0, workCount)
                    //关闭左滑
                    if (drawerLayout.isDrawerOpen(GravityCompat.START))
                        drawerLayout.closeDrawer(GravityCompat.START)
                }, LinearLayoutManager(workView.context, LinearLayoutManager.VERTICAL, false), null)
            }

            val info = userManager.getUserInfo()
            if (info != null) {
                val first = list?.firstOrNull()
                if (first != null && info.profile != first.profile) {
                    info.profile = first.profile
                    userManager.saveUserInfo(info)
                    RxBus.getInstance().post(UpdateUserNameEvent())
                }
            }

            list?.firstOrNull()?.workbenchCount?.let { onSuccess(it) }
        }
    }

    private fun resolveOrgId(data: EnterpriseTree): Long? {
        // Starts from the node's own id, and any org id found as "#id#" in departParent replaces
        // it, with the last match winning. Example: departParent "#3#7#" with orgIds [7, 3]
        // matches 7, then 3, and returns 3.
        var orgId: Long? = data.id
        orgIds?.forEach {
            if (data.departParent.toString().contains("#${it}#")) {
                orgId = it
            }
        }
        return orgId
    }

    override fun onBackPressed() {
        // An open drawer consumes the back press. Otherwise two presses within 2000 ms send the
        // app home. Example: presses at 10000 and 11500 go home, while a second press at 12500
        // only shows the toast again.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
            return
        }
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > backPressInterval) {
            Toast.makeText(this, R.string.common_back_press, Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            ActivityStack.instance.backToHome(this)
        }
    }

    /**
     * The scanner opens only after the camera permission is granted. A denial shows a toast.
     */
    fun openScannerWithPermission() {
        askPermissions(
            arrayOf(Manifest.permission.CAMERA),
            {
                startActivity(Intent(this, ZBarScannerActivity::class.java))
            }, {
                Toast.makeText(this, R.string.common_permission_denied, Toast.LENGTH_SHORT).show()
            }
        )
    }

    /**
     * On Huawei devices this requests a token and registers a receiver for the "push_tag" action,
     * with this activity as its listener. Every device then calls userViewModel.logout and starts
     * the push agent. A non-empty String "message" extra from the launch intent is parsed as a
     * push message.
     */
    private fun setupPush() {
        if (DeviceBrand.isHuawei()) {
            PushHuaweiGetToken.getToken(this)
            pushReceiver = PushHuaweiGetToken.MyReceiver().apply {
                setListener(this@MainTabActivity)
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction("push_tag")
            registerReceiver(pushReceiver, intentFilter)
        }
        userViewModel.logout()
        PushAgent.getInstance(this@MainTabActivity).onAppStart()
        val message = if (intent.hasExtra("message")) intent.getCharSequenceExtra("message") as? String else null
        if (!message.isNullOrEmpty())
            PushMessageParser.parseMessage(message, this, 1)
    }

    private fun setupViewPager() {
        // Swiping is disabled, so pages change only through code. The offscreen limit equals the
        // page count, which keeps both pages attached.
        val useAdapter = FragmentListPagerAdapter(fragments, supportFragmentManager)
        container.setCanScroll(false)
        container.offscreenPageLimit = useAdapter.count
        container.adapter = useAdapter
        container.addOnPageChangeListener(this)
    }

    override fun onPageSelected(position: Int) {

    }

    /**
     * Registered on each resume and removed in onDestroy, so socket messages reach onMessage only
     * after the screen has resumed.
     */
    override fun onResume() {
        super.onResume()
        webSocketHelper.addListener(this)
    }
}
