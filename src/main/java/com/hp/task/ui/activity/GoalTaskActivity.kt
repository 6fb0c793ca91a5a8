/*
 * Shows one goal's page: a collapsing header, a toolbar with the goal's logo, name and progress,
 * and four swipeable task lists whose tab headers carry per-status counts. Setup runs in a fixed
 * order: click handlers and the toolbar first, then the pager and its tabs, then the detail
 * request and event subscriptions. Goal details come from the presenter's goalDetail LiveData and
 * are rebound on each load. An RxBus IntHolder event with value 0 reloads the details and the
 * visible page. Sharing is gated by a flag that one presenter callback sets, and goes either to
 * chosen members or to chosen group rooms.
 */
package com.hp.task.ui.activity

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.math.MathUtils
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.hp.common.model.entity.GoalData
import com.hp.common.model.entity.GroupRoomData
import com.hp.common.model.entity.OkrDetailEdit
import com.hp.common.model.entity.SendMessageEntity
import com.hp.common.model.entity.ToTypeOfTaskPageInfo
import com.hp.common.event.IntHolder
import com.hp.common.ui.DialogItem
import com.hp.common.ui.adapter.FragmentListPagerAdapter
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.showBottomDialog
import com.hp.core.rxbus.RxBus
import com.hp.core.util2.Logger
import com.hp.core.widget.GrowthNumberView
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.datetime.MemberPickerFactory
import com.hp.task.goaltree.GoalTreeFragment
import com.hp.task.goaltree.TypesOfTaskListFragment
import com.hp.task.ui.views.GoalTaskToolbarView
import com.hp.task.viewmodel.TaskPresenter
import org.jetbrains.anko.startActivity
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.hp.core.util.onClick

class GoalTaskActivity : GoActivity<TaskPresenter>() {

    /**
     * Tab headers in pager order (all, done, in progress, delayed), so a list index is also a page
     * index; null until initTabViews runs, and updateTabStyles does nothing before then.
     */
    private var tabViews: List<View>? = null

    /**
     * Highlights the header at selectedIndex and resets the rest; plain text tabs and
     * GrowthNumberView tabs use different colors for the selected state, and any other view type
     * is left as it is.
     */
    private fun updateTabStyles(selectedIndex: Int) {
        tabViews?.forEachIndexed { index, view ->
            val isSelected = index == selectedIndex
            when (view) {
                is AppCompatTextView -> {
                    if (isSelected) {
                        view.typeface = Typeface.DEFAULT_BOLD
                        view.setTextColor(ContextCompat.getColor(this, R.color.color_4285f4))
                    } else {
                        view.typeface = Typeface.DEFAULT
                        view.setTextColor(ContextCompat.getColor(this, R.color.color_70707a))
                    }
                }

                is GrowthNumberView -> {
                    if (isSelected) {
                        view.setTopTv(color = ContextCompat.getColor(this, R.color.color_191f25), typeface = Typeface.DEFAULT_BOLD)
                    } else {
                        view.setTopTv(color = ContextCompat.getColor(this, R.color.color_70707a), typeface = Typeface.DEFAULT)
                    }
                }
            }
        }
    }
    /**
     * Stays false until the operation-button callback finds the entry with code 110, so a share
     * tap before that callback arrives only shows the no-permission toast.
     */
    private var hasSharePermission = false // 是否有分享权限
    /**
     * Touch points for the scroll view's listener; the deltas are only recomputed on ACTION_UP.
     */
    private var downX = 0f
    private var downY = 0f
    private var moveX = 0f
    private var moveY = 0f
    private var deltaX: Float = 0f
    private var deltaY: Float = 0f
    /**
     * Lazy, so the intent is read on first use; the cast throws if the activity was started
     * without the "PARAMS_BEAN" extra that start puts in.
     */
    private val requestParam by lazy { intent.getSerializableExtra("PARAMS_BEAN") as ToTypeOfTaskPageInfo }

    /**
     * Carries the logo loaded off the main thread back to the toolbar; bindGoalData replaces its
     * observer on each bind.
     */
    val drawableLiveData = MutableLiveData<Drawable?>()

    override fun getLayoutContent() = R.layout.task_activity_goal_task

    override fun initData(savedInstanceState: Bundle?) {

        initImmersionBarWithColor(Color.WHITE)

        // Returning true consumes the event. The comparison uses the deltas stored at the last
        // ACTION_UP, so during a gesture it reflects the previous finished gesture, and before any
        // gesture both are 0 and the result is true.
        findViewById<NestedScrollView>(R.id.scrollView).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    moveX = event.x
                    moveY = event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    moveX = event.x
                    moveY = event.y
                }

                MotionEvent.ACTION_UP -> {
                    deltaX = abs(moveX - downX)
                    deltaY = abs(moveY - downY)
                }
            }
            return@setOnTouchListener deltaX >= deltaY
        }
        // The pager must have its adapter before initDataAndEvents, since an IntHolder event calls
        // refreshCurrentFragment, which reads the adapter.
        initClickListeners()
        initViewPager()
        initDataAndEvents()
    }

    private fun initDataAndEvents() {
        requestGoalDetail()
        viewModel.goalDetail.observe(this) { goal ->
            bindGoalData(goal)
        }
        // Only value 0 triggers a reload; other values are ignored here.
        RxBus.getInstance().subscribe(this, IntHolder::class.java) {
            if (it.value == 0) {
                requestGoalDetail()
                refreshCurrentFragment()
            }
        }

        // The operation list may be null or lack code 110; in both cases the share flag and the
        // toolbar progress control keep their current state.
        viewModel.loadOperationButtons(requestParam.typeId, 3, requestParam.mainId) { data ->
            data?.let {
                val ops = it.firstOrNull { it.code == 110 } ?: return@let
                hasSharePermission = ops.use
                findViewById<GoalTaskToolbarView>(R.id.gtLayout).setProgressEnabled(ops.use)

            }
        }
    }

    private fun initClickListeners() {
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }

        findViewById<AppCompatImageView>(R.id.ivShare).onClick {
            showShareDialog()
        }

        // Fades in the collapsed title twice as fast as the header scrolls: with totalScrollRange
        // 200, an offset of -50 gives 50/200*2 = 0.5, and any offset of -100 or beyond is clamped
        // to 1.0.
        findViewById<AppBarLayout>(R.id.taskAppBar).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                findViewById<AppCompatTextView>(R.id.tvTaskName).alpha = MathUtils.clamp(abs(verticalOffset.toFloat()) / appBarLayout.totalScrollRange * 2, 0.0f, 1.0f)
            })

        setupToolbar()
    }

    private fun initViewPager() {
        initTabViews()
        val goalId = requestParam.id

        // Order must match tabViews and getTabIndex: the tree first, then the lists for statuses
        // 2, 6 and 3.
        val fragments = listOf(
            GoalTreeFragment.newInstance(requestParam),
            TypesOfTaskListFragment.newInstance(2, goalId),
            TypesOfTaskListFragment.newInstance(6, goalId),
            TypesOfTaskListFragment.newInstance(3, goalId)
        )

        findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = FragmentListPagerAdapter(fragments, supportFragmentManager)
            // Keeps all four pages alive so switching tabs does not recreate them.
            offscreenPageLimit = 3
            // currentItem is set before the page listener is added, so the initial tab is styled
            // here by hand; a missing status counts as 0 and opens the tree page.
            currentItem = getTabIndex(requestParam.status ?: 0).also {
                updateTabStyles(it)
            }

            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    updateTabStyles(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

    }

    /**
     * Maps a requested status to its page; any unlisted status, such as 5, opens page 3.
     */
    private fun getTabIndex(status: Int): Int {
        return when (status) {
            0 -> 0 // 全部
            2 -> 1 // 已完成
            6 -> 2 // 进行中
            3 -> 3 // 已延期
            else -> 3 // 默认
        }
    }

    private fun initTabViews() {
        tabViews = listOf(
            findViewById<AppCompatTextView>(R.id.tvAll),
            findViewById<GrowthNumberView>(R.id.growthViewComplete),
            findViewById<GrowthNumberView>(R.id.growthViewDoing),
            findViewById<GrowthNumberView>(R.id.growthViewDelay)
        )

        // Jumps without animation; if the page changes, onPageSelected restyles the same tab
        // again, which gives the same result.
        tabViews!!.forEachIndexed { index, view ->
            view.onClick {
                updateTabStyles(index)
                findViewById<ViewPager>(R.id.viewPager).setCurrentItem(index, false)
            }
        }
    }

    private fun bindGoalData(goal: GoalData) {
        findViewById<AppCompatTextView>(R.id.tvTaskName).text = goal.name

        // Drops the observer bound to the previous goal so a reload does not stack observers that
        // rebind stale data.
        drawableLiveData.removeObservers(this)
        if (!goal.logo.isNullOrEmpty()) {
            lifecycleScope.launch {
                var drawable: Drawable? = null
                // Glide's submit().get() blocks until the 40x40 image is ready, so it runs on the
                // IO dispatcher; a failure is only logged and leaves drawable null, so the toolbar
                // is still bound without a logo.
                withContext(Dispatchers.IO) {
                    try {
                        drawable = Glide.with(this@GoalTaskActivity).load(goal.logo).submit(40, 40).get()
                    } catch (e: Exception) {
                        Logger.e(e.message.toString())
                    }
                }
                drawableLiveData.value = drawable
            }
            drawableLiveData.observe(this){drawable->
                findViewById<GoalTaskToolbarView>(R.id.gtLayout).bindGoal(goal,goal.ascriptionType, drawable)
            }
        } else {
            findViewById<GoalTaskToolbarView>(R.id.gtLayout).bindGoal(goal,goal.ascriptionType, null)
        }
        goal?.let {
            // A missing count object or field shows as "0"; the change values are passed as
            // returned, null included.
            val nowTaskCount = it.count?.finishCount?.toString() ?: "0"
            val runTaskCount = it.count?.unfinishCount?.toString() ?: "0"
            val overTaskCount = it.count?.delayCount?.toString() ?: "0"

            findViewById<GrowthNumberView>(R.id.growthViewComplete).apply {
                setCenterTv(nowTaskCount)
                setBottomTv(it.statisticsPanel?.finishChangeValue())
            }
            findViewById<GrowthNumberView>(R.id.growthViewDoing).apply {
                setCenterTv(runTaskCount)
                setBottomTv(it.statisticsPanel?.processingChangeValue())
            }
            findViewById<GrowthNumberView>(R.id.growthViewDelay).apply {
                setCenterTv(overTaskCount)
                setBottomTv(it.statisticsPanel?.delayedChangeValue())
            }
        }

    }


    private fun refreshCurrentFragment() {
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val currentIndex = viewPager.currentItem

        // Asks the adapter for the item at the current index and refreshes it only if it is one of
        // the two known fragment types.
        val currentFragment = (viewPager.adapter as FragmentStatePagerAdapter).getItem(currentIndex)
        when (currentFragment) {
            is GoalTreeFragment -> currentFragment.onRefresh()
            is TypesOfTaskListFragment -> currentFragment.onRefresh()
        }

    }

    private fun requestGoalDetail() {
        // The result arrives via goalDetail, which initDataAndEvents observes.
        viewModel.loadGoalData(requestParam.typeId, requestParam.type)
    }

    private fun setupToolbar() {
        findViewById<GoalTaskToolbarView>(R.id.gtLayout).bindListeners(
            onDetailClick = {
                if (viewModel.goalDetail.value?.isTask() == true) {
                    TaskDetailTabActivity.start(this@GoalTaskActivity, requestParam.typeId)
                } else {
                    GoalOkrDetailActivity.launch(this@GoalTaskActivity, requestParam.typeId, requestParam.mainId)
                }
            }, setProcess = {
                val updateData = OkrDetailEdit(requestParam)
                updateData.process = it
                viewModel.updateOkr(updateData, {
                    showMessage(getString(R.string.task_edit_process_success))
                }) {}
            }
        )
    }


    /**
     * Target id and mainId come from requestParam through with; type 0 is used for members and 1
     * for group rooms.
     */
    private fun shareGoal(name: String, type: Int, toTypeIds: List<Long>) {
        with(requestParam) { viewModel.saveTypeRelation(id, mainId, name, type, toTypeIds) { Toast.makeText(this@GoalTaskActivity, getString(R.string.task_goal_share_success), Toast.LENGTH_SHORT).show() } }
    }

    private fun showShareDialog() {
        if (!hasSharePermission) {
            Toast.makeText(this, getString(R.string.task_no_share_permission), Toast.LENGTH_SHORT).show()
            return

        }
        arrayOf(
            DialogItem(getString(R.string.task_goal_share_person)),
            DialogItem(getString(R.string.task_goal_share_group))
        ).apply {
            // With no goal loaded the dialog is not shown at all.
            val goal = viewModel.goalDetail.value ?: return
            goal?.run {
                this@GoalTaskActivity.showBottomDialog(this@apply) { index ->
                    when (index) {
                        0 -> {
                            Navigator.selectTeamMembers(
                                this@GoalTaskActivity, MemberPickerFactory.buildMemberPicker(
                                    getString(R.string.task_goal_select_share_person),
                                    teamId,
                                    false, true, null
                                )
                            ) {
                                // A null selection shares with an empty id list.
                                shareGoal(goal.name ?: "", 0, it.orEmpty().map { member -> member.id })
                            }
                        }

                        1 -> Navigator.selectTeamCombine(this@GoalTaskActivity, goal.teamId) {
                            // A null leader name falls back to a fixed placeholder text in the
                            // message.
                            val sendMsg =
                                "${this@run.leaderName ?: "未知"}${getString(R.string.de)}【工作计划】"
                            val evaluateEntity = SendMessageEntity(
                                this@GoalTaskActivity.requestParam.id,
                                sendMsg,
                                this@run.name,
                                "workPlan",
                                ascriptionId = this@run.ascriptionId,
                                ascriptionType = "org",
                                ascriptionName = this@run.ascriptionName,
                                mainId = this@GoalTaskActivity.requestParam.mainId,
                                targetId = this@GoalTaskActivity.requestParam.typeId,
                                groupRoomList = it?.groupRoomList.orEmpty().map { roomData ->
                                    GroupRoomData(
                                        muc = roomData.muc,
                                        id = roomData.id,
                                        subject = roomData.subject
                                    )
                                },
                            )
                            // The message entity is posted on RxBus before the relation is saved;
                            // both use the same room list, and rooms with a null id are dropped
                            // from the saved ids.
                            RxBus.getInstance().post(evaluateEntity)
                            shareGoal(goal.name ?: "", 1, it?.groupRoomList.orEmpty().mapNotNull { room -> room.id })
                        }
                    }


                }
            }

        }

    }

    companion object {
        /**
         * Passes the parameters under the same key that requestParam reads.
         */
        fun start(context: Context, requestParam: ToTypeOfTaskPageInfo) {
            context.startActivity<GoalTaskActivity>("PARAMS_BEAN" to requestParam)
        }
    }
}
