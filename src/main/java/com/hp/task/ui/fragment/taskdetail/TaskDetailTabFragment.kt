/*
 * Shows one task's details: a header whose title fades in as the app bar collapses, a schedule
 * view whose callbacks run task actions, and a pager of tabs with a matching indicator and a
 * bottom operator view. Start-up runs in a fixed order: initViews calls observeLiveData, which
 * asks the view model to load the task forms and only then registers the observers and pushes the
 * fragment arguments into the view model to load the detail. Each non-null value of
 * taskDetailLiveData rebinds the header and either builds the pager on the first value or just
 * updates the operator view. After a successful action, the callback posts a changed copy of the
 * detail back into the same live data, so the screen rebinds itself. When the host is
 * TaskDetailTabActivity, the fragment also tells it about drawer actions and the operator view's
 * height.
 */
package com.hp.task.ui.fragment.taskdetail

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.math.MathUtils
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.hp.common.model.entity.GroupRoomData
import com.hp.common.model.entity.SendMessageEntity
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.model.entity.TaskDetail
import com.hp.task.ui.activity.TaskDetailTabActivity
import com.hp.task.ui.activity.TaskRelationOkrActivity
import com.hp.task.ui.fragment.taskdetail.support.TaskOperatorView
import com.hp.task.ui.views.TaskScheduleView
import com.hp.task.viewmodel.TabConfig
import com.hp.task.viewmodel.TaskDetailViewModel
import com.hp.task.widget.TaskDetailTabIndicator
import com.hp.task.widget.TaskDetailTabTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

class TaskDetailTabFragment : BaseToolbarFragment<TaskDetailViewModel>() {
    /**
     * Is a nullable Long: it is null when the fragment has no arguments bundle, and -1 when the
     * bundle lacks the key; the value is handed to the view model and to TabConfig as it stands.
     */
    private val taskId by lazy {
        arguments?.getLong("PARAMS_ID", -1)
    }
    /**
     * Is null both when the key is missing and when -1 was stored; the !! means a fragment created
     * without arguments fails on first access.
     */
    private val taskListType by lazy {
        arguments!!.getInt("PARAMS_TYPE", -1).takeIf { it != -1 }
    }
    /**
     * Defaults to true and is passed to TaskScheduleView.bindTaskDetail with every detail.
     */
    private val canShare by lazy {
        arguments!!.getBoolean("PARAMS_ANY", true)
    }
    /**
     * Copied into the view model's enabled flag in loadInitialData before the detail is loaded.
     */
    private val isBelongMineTab by lazy {
        arguments!!.getBoolean("task_is_mine_tab", true)
    }

    /**
     * Handed to TabConfig.setDefaultTab; the pager then opens on config.getDefaultIndex(), so this
     * value passes through TabConfig before it becomes a page index.
     */
    private val defaultTab by lazy { arguments!!.getInt("PARAMS_CUSTOM", 0) }

    /**
     * Gesture state written only by the scroll view's touch listener: down and last positions come
     * from ACTION_DOWN and ACTION_MOVE, and the deltas are computed on ACTION_UP.
     */
    private var scrollDeltaX = 0f
    private var scrollDeltaY = 0f
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f

    /**
     * Maps the collapse offset to title alpha at twice its linear rate: with a total scroll range
     * of 200, an offset of -50 gives 100/200 = 0.5, and any offset from -100 down is clamped to 1,
     * so the title is fully shown halfway through the collapse.
     */
    private val offsetListener: AppBarLayout.OnOffsetChangedListener =
        object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val nameTv = requireView().findViewById<AppCompatTextView>(R.id.tvTaskName)
                nameTv.alpha =
                    MathUtils.clamp(
                        abs(verticalOffset.toFloat()) / appBarLayout!!.totalScrollRange * 2,
                        0f,
                        1f
                    )

            }
        }

    /**
     * Parses endTime and formats executeTime; endTime must match this pattern, because
     * SimpleDateFormat.parse throws on text it cannot read.
     */
    private val dataFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA)

    /**
     * Stays empty because loading starts from initViews through observeLiveData.
     */
    override fun loadData() {
    }

    /**
     * Connects the indicator to the pager's page events, so it must run after initIndicator has
     * set the navigator, as bindTaskDetail does.
     */
    private fun setupIndicator() {
        ViewPagerHelper.bind(
            requireView().findViewById(com.hp.task.R.id.indicator),
            requireView().findViewById(com.hp.task.R.id.viewPager)
        )
    }

    private fun setTaskCompleted(isComplete: Boolean) {
        // On success, shows the server message, reports drawer action 3 to the host, patches the
        // local detail and then requests the operation buttons again. Completing sets progress to
        // 100 and the completed status. Reopening takes the server percent when one is returned
        // and sets overdue if endTime is earlier than the current clock, otherwise progressing.
        // Without an endTime the status becomes null.
        viewModel.setTaskCompleted(isComplete) { item ->
            item?.returnMessage?.let { msg ->
                if (activity != null && msg.isNotEmpty()) {
                    ToastUtils.showToast(requireActivity(), msg)
                }
            }
            if (hostActivity is TaskDetailTabActivity) {
                (hostActivity as TaskDetailTabActivity).handleDrawerAction(3)
            }
            // Copies and reassigns the detail instead of mutating it in place, so the live data
            // emits and the observers rebind. A null value stays null, and the observer ignores
            // null.
            viewModel.taskDetailLiveData.run {
                value = value?.copy()?.run {
                    var status: Int? = null
                    if (isComplete) {
                        process = 100f
                        status = TASK_STATUS_COMPLETED
                    } else {
                        item?.progress?.percent?.let { percent ->
                            process = percent.toFloat()
                        }
                        endTime?.let { end ->
                            val endDate = dataFormat.parse(end)
                            // A null parsed date counts as time 0, which always compares as
                            // earlier than now and so yields overdue.
                            status = if ((endDate?.time ?: 0L) < Date().time) {
                                TASK_STATUS_OVERDUE
                            } else {
                                TASK_STATUS_PROGRESSING
                            }
                        }
                    }
                    this.status = status
                    this
                }
            }
            viewModel.getTaskOperationBtn(2)
        }
    }

    /**
     * Ascription type 0 follows through the liable user's id and name; any other type uses the
     * ascription id and name from the detail.
     */
    private fun followTask(detail: TaskDetail) {
        val userId = detail.liableUser?.id
        val userName = detail.liableUser?.userName
        val type = detail.ascriptionType
        val ascriptionUserId = if (type == 0) userId else detail.ascriptionId
        val ascriptionUserName = if (type == 0) userName else detail.ascriptionName
        // Only the success callback changes local state; nothing here handles a failed follow.
        viewModel.followTask(type, ascriptionUserId, ascriptionUserName) {
            resources.getString(R.string.operate_success).let { msg ->
                if (activity != null && msg.isNotEmpty()) {
                    ToastUtils.showToast(requireActivity(), msg)
                }
            }
            viewModel.taskDetailLiveData.run {
                value = value?.copy()?.run {
                    // Once followId is set, the same button takes the unfollowTask branch on its
                    // next tap instead of following again.
                    followId = taskId
                    this
                }
            }
        }
    }

    /**
     * Builds a navigator in adjust mode, so the titles share the indicator's width. Tab count and
     * titles come from the same TabConfig as the pager. Tapping a title moves the pager to that
     * index, and the indicator then follows through the binding set in setupIndicator.
     */
    private fun initIndicator(config: TabConfig) {
        val indicator = requireView().findViewById<MagicIndicator>(R.id.indicator)
        val navigator = CommonNavigator(activity)
        navigator.apply {
            scrollPivotX = 0.25f
            isAdjustMode = true
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = config.getTabCount()

                override fun getIndicator(context: Context): IPagerIndicator = TaskDetailTabIndicator(context)

                override fun getTitleView(context: Context, index: Int): IPagerTitleView =
                    TaskDetailTabTitleView(context).apply {
                        setText(config.getTitle(index))
                        onClick {
                            val pager = requireView().findViewById<ViewPager>(R.id.viewPager)
                            pager.currentItem = index
                        }
                    }
            }
        }
        indicator.navigator = navigator
    }

    override fun getLayout(): Any = com.hp.task.R.layout.task_activity_detail_tab

    /**
     * When hosted by TaskDetailTabActivity, every draw pass reports the operator view's current
     * height so the activity can place its drawer button. The start-up calls follow.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        if (hostActivity is TaskDetailTabActivity) {
            val taskOperator = requireView().findViewById<TaskOperatorView>(R.id.taskOperator)
            taskOperator?.viewTreeObserver?.addOnDrawListener(object :
                ViewTreeObserver.OnDrawListener {
                override fun onDraw() {
                    // The view may already be gone when a late draw pass arrives
                    if (getView()?.findViewById<TaskOperatorView>(R.id.taskOperator) != null) {
                        (hostActivity as TaskDetailTabActivity).adjustDrawerButton(
                            getView()!!.findViewById<TaskOperatorView>(R.id.taskOperator).height
                        )
                    }
                }
            })
        }

        playCompleteSound()
        observeLiveData()
        setupScrollListener()
    }

    /**
     * Reloads with the id, type and enabled values that loadInitialData already stored in the view
     * model.
     */
    fun reloadTaskDetail() = viewModel.loadTaskDetail()

    private fun refreshAfterChange() {
        observeTaskDetailLive()
    }

    /**
     * MediaPlayer.create returns null when the player cannot be built, so the safe call skips
     * release in that case.
     */
    private fun playCompleteSound() {
        MediaPlayer.create(hostActivity, R.raw.raw_complete_task)?.release()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupScrollListener() {
        requireView().findViewById<NestedScrollView>(R.id.scrollView)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            downX = event.x
                            downY = event.y
                        }
                        MotionEvent.ACTION_MOVE -> {
                            lastX = event.x
                            lastY = event.y
                        }
                        MotionEvent.ACTION_UP -> {
                            scrollDeltaX = Math.abs(lastX - downX)
                            scrollDeltaY = Math.abs(lastY - downY)
                        }
                    }
                    if (scrollDeltaX > scrollDeltaY) {
                        return false
                    }
                    return false
                }
            })
    }

    /**
     * A pager that already has child views counts as built. The first detail creates the TabConfig
     * and the whole tab setup, and later details only refresh the operator view. Inside apply, the
     * default tab is set before getDefaultIndex is read. The adapter is set before the indicator
     * is bound, and the current tab is chosen last so that pager and indicator agree.
     */
    private fun bindTaskDetail(detail: TaskDetail) {
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        if (viewPager.childCount > 0) {
            requireView().findViewById<TaskOperatorView>(R.id.taskOperator).updateDetail(detail)
        } else {
            TabConfig(requireActivity(), taskId)
                .apply {
                    setDefaultTab(this@TaskDetailTabFragment.defaultTab)
                    setupViewPager(this, detail)
                    initIndicator(this)
                    setupIndicator()
                    setupTaskOperator(this, detail)
                    setCurrentTab(getDefaultIndex())
                }
        }
    }

    /**
     * The operator view gets the same config and pager, so its tabs match the pager's pages.
     */
    private fun setupTaskOperator(config: TabConfig, detail: TaskDetail) {
        requireView().findViewById<TaskOperatorView>(R.id.taskOperator).let {
            it.setupTabs(config, detail)
            it.bindPager(requireView().findViewById<ViewPager>(R.id.viewPager))
        }
    }

    /**
     * Runs on every detail emission, so the schedule view's listeners are rebound each time and
     * capture the latest detail.
     */
    private fun bindHeader(detail: TaskDetail) {
        requireView().findViewById<AppCompatTextView>(R.id.tvTaskName).apply {
            text = detail.name
        }

        requireView().findViewById<AppCompatImageView>(R.id.ivBack)
            .setOnClickListener {
                requireActivity().onBackPressed()
            }
        requireView().findViewById<AppBarLayout>(R.id.taskAppBar)
            .addOnOffsetChangedListener(offsetListener)
        requireView().findViewById<TaskScheduleView>(R.id.tsLayout)
            .bindTaskDetail(detail, canShare)
        bindScheduleView(detail)
    }

    /**
     * A limit of count minus one keeps every tab's fragment alive; with 4 tabs the limit is 3.
     * Using childFragmentManager makes the tab fragments children of this fragment.
     */
    private fun setupViewPager(config: TabConfig, detail: TaskDetail) {
        requireView().findViewById<ViewPager>(R.id.viewPager).run {
            offscreenPageLimit = config.getTabCount() - 1
            adapter = object : FragmentPagerAdapter(
                childFragmentManager
            ) {
                override fun getCount(): Int = config.getTabCount()

                override fun getItem(position: Int): Fragment = config.getFragment(position)
            }
            // The detail is captured when the pager is built, so this check uses the archived flag
            // from the first emission. For an archived task, the bottom bar shows only on page 0.
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    val layout = requireView().findViewById<LinearLayout>(R.id.ll_bottom)

                    if (detail.isArchived && position != 0) {
                        layout.hide()
                    } else {
                        layout.show()
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
    }

    override fun onLoadingFinished() {

    }

    override fun onLoadingStarted() {

    }

    /**
     * The forms load first, and observers and the detail request start only in its callback, so no
     * detail is bound before that load completes.
     */
    private fun observeLiveData() {
        viewModel.loadTaskForms {
            refreshAfterChange()
            loadInitialData()
        }
    }

    /**
     * Stores the fragment arguments in the view model before calling loadTaskDetail.
     */
    private fun loadInitialData() {
        viewModel.run {
            this.taskId = this@TaskDetailTabFragment.taskId
            viewType = taskListType
            enabled = isBelongMineTab
            loadTaskDetail()
        }
    }

    private fun bindScheduleView(detail: TaskDetail) {
        // Arguments are positional, so the order of the five lambdas decides which control each
        // one serves: the OKR relation, share, follow toggle, status action and progress update.
        requireView().findViewById<TaskScheduleView>(R.id.tsLayout).bindListeners(
            { v, index ->
                val way = if (index == 0) 0 else 1
                TaskRelationOkrActivity.start(
                    this,
                    detail.id,
                    way,
                    detail.supportOkr?.direct,
                    detail.supportOkr?.indirect,
                    detail.isArchived
                )
            },
            {
                // Builds a share title from the executor's name, with a fixed fallback when the
                // name is missing, and lets the user pick chats scoped by ascriptionId. The
                // message is then posted on RxBus with source "task". A null result gives null
                // room and user lists.
                detail.run {
                    val user = executeUser?.userName ?: "未知"
                    val title = user + getString(R.string.de) + "【任务】"
                    val content = name
                    Navigator.selectTeamCombine(hostActivity, ascriptionId) { result ->
                        RxBus.getInstance().post(
                            SendMessageEntity(
                                id = id,
                                title = title,
                                content = content,
                                source = "task",
                                groupRoomList = result?.groupRoomList?.map { node ->
                                    GroupRoomData(
                                        node.id,
                                        node.muc,
                                        node.subject,
                                        node.talkType
                                    )
                                },
                                userId = result?.userIdList
                            )
                        )
                    }
                }
            },
            {
                // A missing followId routes to followTask, which sets followId on
                // success.
                if (detail.followId == null) {
                    followTask(detail)
                } else {
                    unfollowTask(detail)
                }
            },
            {
                // Frozen is checked first, whatever the status; unfreezing sets flag to 0 locally.
                // For other tasks the status picks the action: accept starts, progressing
                // completes, completed reopens. Overdue completes when executeTime is set and
                // otherwise starts. Any other status does nothing.
                when {
                    detail.isFrozen -> viewModel.unfreezeTask(taskId) {
                        "操作成功".let { msg ->
                            if (activity != null && msg.isNotEmpty()) {
                                ToastUtils.showToast(requireActivity(), msg)
                            }
                        }
                        viewModel.taskDetailLiveData.run {
                            value = value?.copy()?.run {
                                flag = 0
                                this
                            }
                        }
                    }
                    detail.status == TASK_STATUS_ACCEPT -> {
                        viewModel.startTask { item ->
                            item?.returnMessage?.let { msg ->
                                if (activity != null && msg.isNotEmpty()) {
                                    ToastUtils.showToast(requireActivity(), msg)
                                }
                            }
                            if (hostActivity is TaskDetailTabActivity) {
                                (hostActivity as TaskDetailTabActivity).handleDrawerAction(3)
                            }
                            viewModel.taskDetailLiveData.run {
                                value = value?.copy()?.run {
                                    status = TASK_STATUS_PROGRESSING
                                    this
                                }
                            }
                        }
                    }
                    detail.status == TASK_STATUS_PROGRESSING -> setTaskCompleted(true)
                    detail.status == TASK_STATUS_COMPLETED -> {
                        setTaskCompleted(false)
                    }
                    detail.status == TASK_STATUS_OVERDUE -> {
                        if (detail.executeTime != null) {
                            setTaskCompleted(true)
                        } else {
                            viewModel.startTask { item ->
                                item?.returnMessage?.let { msg ->
                                    if (activity != null && msg.isNotEmpty()) {
                                        ToastUtils.showToast(requireActivity(), msg)
                                    }
                                }
                                if (hostActivity is TaskDetailTabActivity) {
                                    (hostActivity as TaskDetailTabActivity).handleDrawerAction(3)
                                }
                                viewModel.taskDetailLiveData.run {
                                    value = value?.copy()?.run {
                                        // Stamps the current time in the same pattern, so the next
                                        // tap on this overdue task takes the complete branch.
                                        executeTime = dataFormat.format(System.currentTimeMillis())
                                        this
                                    }
                                }
                            }
                        }

                    }
                }
            },
            { progress ->
                viewModel.updateTaskProgress(taskId, progress) {
                    if (hostActivity is TaskDetailTabActivity) {
                        (hostActivity as TaskDetailTabActivity).handleDrawerAction(3)
                    }
                    viewModel.taskDetailLiveData.value =
                        viewModel.taskDetailLiveData.value?.copy()?.apply {
                            this.process = progress.toFloat()
                        }
                }
            }
        )
    }

    /**
     * Sends the stored followId together with the current user's name, and shows a success toast
     * on completion.
     */
    private fun unfollowTask(detail: TaskDetail) {
        viewModel.unfollowTask(detail.followId, Navigator.getCurrentUser().userName) {
            getString(R.string.operate_success).let { msg ->
                if (activity != null && msg.isNotEmpty()) {
                    ToastUtils.showToast(requireActivity(), msg)
                }
            }
        }
    }

    private fun setCurrentTab(tab: Int) {
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        viewPager.currentItem = tab
    }

    /**
     * Observers use the fragment itself as lifecycle owner. The button observer reads whatever
     * detail is current, which can still be null.
     */
    private fun observeTaskDetailLive() {
        viewModel.taskDetailLiveData.observe(this, Observer { detail ->
            detail?.let {
                (hostActivity as? TaskDetailTabActivity)?.closeDrawer()
                bindHeader(it)
                bindTaskDetail(it)
            }
        })
        viewModel.taskOperationBtn.observe(this, Observer { data ->
            requireView().findViewById<TaskOperatorView>(R.id.taskOperator)
                .dispatchButtons(viewModel.taskDetailLiveData.value, data)
        })
    }

    /**
     * Status codes that the status action branch and setTaskCompleted compare against
     * detail.status.
     */
    companion object {
        private const val TASK_STATUS_ACCEPT = 0
        private const val TASK_STATUS_PROGRESSING = 1  //执行中
        private const val TASK_STATUS_COMPLETED = 2    //已完成
        private const val TASK_STATUS_OVERDUE = 3   //已逾期
    }
}
