/*
 * Drives the task list screen: it switches the header and the embedded child fragment between the
 * current user's own view and a selected owner, and it runs a slide-in filter popup.
 * showTaskBelong sets isMineTab and places either a LevelMemberFragment or a routed task fragment
 * into llFragmentLayout. loadTasks later sends filter maps to whichever of the two is active.
 * Filter state lives in filterParams, which applyFilter rebuilds from defaults or from the popup's
 * controls, and bindFilterView reads it back to restore the popup. Teams and levelType arrive
 * asynchronously from the view model and decide which filter sections the popup shows.
 */
package com.hp.goalgo.ui.main.task

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hp.common.event.CountHolder
import com.hp.common.model.entity.TaskBelongBean
import com.hp.common.model.entity.UpdateUserNameEvent
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util.loadUserImgForDefault
import com.hp.common.util.loadUserInfoText
import com.hp.core.common.GlideApp
import com.hp.core.rxbus.RxBus
import com.hp.core.util.ViewUtils
import com.hp.core.util.getColorRes
import com.hp.core.util.inflateFromActivity
import com.hp.core.util.inflateFromFragment
import com.hp.core.widget.TextImageView
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.ui.main.MainTabActivity
import com.hp.goalgo.viewmodel.TaskHomeViewModel
import com.hp.goalgo.widget.ToggleRadioButton
import com.hp.task.ui.views.LevelNumberView
import kit.android.dimens.dpToPx

/**
 * The base class supplies viewModel, hostActivity, the toolbar callbacks and the
 * loadData/initViews hooks used below.
 */
class TaskListFragment : BaseToolbarFragment<TaskHomeViewModel>(toolbarMode = 3) {

    /**
     * Created anew on every showFilterPopup; the reset and filter buttons dismiss it, so they work
     * only once a popup has been shown.
     */
    private lateinit var popupWindow: PopupWindow
    /**
     * Kept so the dismiss listener can cancel a running dim animation before restoring full alpha;
     * otherwise later animation frames could dim the window again after dismissal.
     */
    private var alphaAnimator: ValueAnimator? = null
    /**
     * Refilled by the loadTeams callback in the mine tab and passed to the popup, which builds one
     * radio button per team.
     */
    private val teams: MutableList<TeamInfo> = mutableListOf()
    /**
     * Null until applyFilter first runs; after that it holds the keys star, status, flag,
     * ascriptionType, enterpriseId and keyword.
     */
    private var filterParams: MutableMap<String, Any?>? = null

    /**
     * After showTaskBelong, at most one of these two is non-null: contentFragment in the mine tab,
     * childFragment otherwise. loadTasks and CountHolder events are routed by which one is set.
     */
    private var childFragment: Fragment? = null
    private var contentFragment: LevelMemberFragment? = null

    /**
     * Comes from the priority config's setType, defaulting to 0. Outside the mine tab, 1 shows the
     * level number picker, 0 shows the star checkboxes, and any other value hides both.
     */
    private var levelType = 0
    /**
     * Index into the team list of the checked belong radio button, or -1 for none. It works
     * because each radio button's id is set to its index.
     */
    private var selectedTeamIndex = -1

    //用户信息
    val userInfo: UserInfo? by lazy { UserSession.getInstance().getUserInfo2() }

    /**
     * Invoked by onRightClick; a right click before setPendingAction has run throws
     * UninitializedPropertyAccessException, because the property is lateinit.
     */
    private lateinit var doAction: () -> Unit

    fun setPendingAction(action: () -> Unit) {
        doAction = action
    }

    override fun getLayout(): Any = R.layout.fragment_task_list

    /**
     * Gives the toolbar a transparent background, a 12sp white title and no navigation icon.
     */
    override fun onToolbarReady(toolbar: Toolbar, title: AppCompatTextView?) {
        toolbar.setBackgroundColor(hostActivity.getColorRes(android.R.color.transparent))
        title?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        title?.setTextColor(ContextCompat.getColor(hostActivity, R.color.white))
        toolbar.navigationIcon = null
        toolbar.setTitleTextColor(ContextCompat.getColor(hostActivity, R.color.text_black_primary))
    }

    override fun onRightClick() {
        doAction.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * applyFilter() resets filterParams to defaults, so enterpriseId is null at this point:
     * null.toString() gives "null", and toLongOrNull of that returns null. In the mine tab,
     * pull-to-refresh reloads labels; otherwise the container is emptied.
     */
    override fun loadData() {
        applyFilter()
        val enterpriseId = filterParams?.get("enterpriseId").toString().toLongOrNull()
        if (isMineTab) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
                viewModel.loadLabels(enterpriseId)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.llFragmentLayout).removeAllViews()
        }
    }

    /**
     * observeEvents runs first so the RxBus subscriptions exist before the header is filled in.
     * The add button passes 101 in the mine tab and 102 otherwise.
     */
    @SuppressLint("CommitTransaction", "SetTextI18n")
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        observeEvents()
        initClickListeners()
        val fabAddTask = view.findViewById<FloatingActionButton>(R.id.fabAddTask)
        ViewUtils.setClickListeners(this, fabAddTask) { v ->
            when (v) {
                fabAddTask -> PageRouter.selectTaskAttach(hostActivity, if (isMineTab) 101 else 102)
            }
        }
        // The screen starts in the mine tab.
        showTaskBelong(null)
    }

    /**
     * True only after showTaskBelong(null). It chooses the add-task code, the popup sections, the
     * refresh behaviour and which child fragment receives filters.
     */
    private var isMineTab: Boolean = false

    /**
     * The existing filterParams map is emptied but kept, so bindFilterView shows nothing checked
     * until applyFilter runs again. A null bean shows the current user's tasks; a bean shows the
     * tasks of the owner it describes.
     */
    @SuppressLint("SetTextI18n")
    fun showTaskBelong(taskBelongBean: TaskBelongBean?, child: Boolean = false) {
        if (filterParams?.isNotEmpty() == true) {
            filterParams?.clear()
        }

        if (taskBelongBean == null) {
            isMineTab = true
            contentFragment = LevelMemberFragment.newInstance(child)
            childFragment = null

            // Asynchronous; the team list is replaced only when the callback arrives, and a null
            // result leaves it empty.
            viewModel.loadTeams { list ->
                teams.clear()
                list?.let { teams.addAll(it) }
            }

            val topBar = requireView().findViewById<AppCompatTextView>(R.id.enterTitle)
            topBar.text = getString(R.string.task_assign_to_me)
            ViewUtils.showAll(this, requireView().findViewById<TextImageView>(R.id.user_profile), requireView().findViewById<AppCompatTextView>(R.id.subTitle))
            ViewUtils.hideAll(this, requireView().findViewById<View>(R.id.dividerLine), requireView().findViewById<AppCompatImageView>(R.id.imgLogo))

            val avatar = requireView().findViewById<TextImageView>(R.id.user_profile)
            loadUserInfoText(avatar, userInfo?.profile, userInfo?.userName)

            val subTitle = requireView().findViewById<AppCompatTextView>(R.id.subTitle)
            subTitle.text = getString(R.string.task_view_list)
            // replace swaps out any fragment already in llFragmentLayout. commit is asynchronous,
            // so the new fragment is not attached right away.
            val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.llFragmentLayout, contentFragment ?: LevelMemberFragment.newInstance(child))
            transaction.commit()

        } else {
            isMineTab = false
            taskBelongBean.mineTab = false
            // 0 shows a name with the department as subtitle, 3 shows department and company, 2
            // shows only the company, and any other type shows the company with a logo loaded
            // asynchronously.
            when (taskBelongBean.belongType) {
                0 -> {
                    val userName = taskBelongBean.userName
                    // For type 0 the name is cut at its first '(': "ABC(X)" becomes "ABC", and a
                    // name without '(' is used whole. A null userName throws here because of !!.
                    val name: String? = if (userName!!.contains('(')) {
                        userName.substring(0, userName.indexOf('('))
                    } else {
                        taskBelongBean.userName
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.enterTitle).text = String.format(getString(R.string.who_task), name)
                    requireView().findViewById<AppCompatTextView>(R.id.subTitle).text = taskBelongBean.deptName
                    ViewUtils.showAll(this, requireView().findViewById<AppCompatTextView>(R.id.subTitle), requireView().findViewById<TextImageView>(R.id.user_profile))
                    ViewUtils.show(requireView().findViewById(R.id.imgLogo))
                    loadUserInfoText(requireView().findViewById(R.id.user_profile), taskBelongBean.userProfile, name)
                }

                3 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.enterTitle).text = taskBelongBean.deptName
                    requireView().findViewById<AppCompatTextView>(R.id.subTitle).text = taskBelongBean.companyName
                    ViewUtils.showAll(this, requireView().findViewById<AppCompatTextView>(R.id.subTitle))
                    loadUserImgForDefault(requireView().findViewById<TextImageView>(R.id.user_profile), taskBelongBean.userProfile, R.mipmap.ic_dept)
                }

                2 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.enterTitle).text = taskBelongBean.companyName
                    ViewUtils.hideAll(this, requireView().findViewById<AppCompatTextView>(R.id.subTitle))
                    loadUserImgForDefault(requireView().findViewById<TextImageView>(R.id.user_profile), taskBelongBean.userProfile, R.mipmap.ic_company)
                }

                else -> {
                    requireView().findViewById<AppCompatTextView>(R.id.enterTitle).text = taskBelongBean.companyName
                    ViewUtils.hideAll(this, requireView().findViewById<AppCompatTextView>(R.id.subTitle), requireView().findViewById<TextImageView>(R.id.user_profile))
                    ViewUtils.hide(requireView().findViewById(R.id.imgLogo))

                    // The logo URL arrives asynchronously and Glide loads it into imgLogo, with
                    // ic_enterprise as the placeholder.
                    viewModel.loadTeamName(taskBelongBean.companyId) {
                        GlideApp.with(hostActivity)
                                .load(it)
                                .X(R.mipmap.ic_enterprise)
                                .apply(RequestOptions.m0())
                                .into(requireView().findViewById<AppCompatImageView>(R.id.imgLogo))
                    }
                }
            }
            // levelType is updated only when this callback runs, so a popup opened before then
            // uses the previous value.
            viewModel.loadTaskPriorityConfig(taskBelongBean.companyId, null, null, null) {
                setLevelType(it?.setType ?: 0)
            }
            ViewUtils.hide(requireView().findViewById<View>(R.id.dividerLine))
            // Clears the child back stack completely before the new task fragment replaces the old
            // one.
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // Pull-to-refresh is turned off outside the mine tab; loadData attaches its refresh
            // listener only in the mine tab.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = false
            childFragment = PageRouter.getTaskFragment(0, taskBelongBean)
            contentFragment = null
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.llFragmentLayout, childFragment ?: PageRouter.getTaskFragment(0, taskBelongBean))
            transaction.commit()
        }

    }

    /**
     * Tapping the title toggles the filter icon and the host's belong menu. The cast means the
     * host activity must be a MainTabActivity, or a ClassCastException is thrown.
     */
    private fun initClickListeners() {
        val ivFilterMenu = requireView().findViewById<AppCompatImageView>(R.id.ivFilterMenu)
        val enterTitle = requireView().findViewById<AppCompatTextView>(R.id.enterTitle)
        ViewUtils.setClickListeners(this, ivFilterMenu, enterTitle) { v ->
            when (v) {
                ivFilterMenu -> showFilterPopup(teams)
                enterTitle -> {
                    toggleFilterView(enterTitle)
                    (activity as MainTabActivity).toggleBelongMenu()
                }
            }
        }
        val fabAddTask = requireView().findViewById<FloatingActionButton>(R.id.fabAddTask)
        ViewUtils.setDebounceClickListener(fabAddTask) {
            PageRouter.selectTaskAttach(hostActivity, if (isMineTab) 101 else 102)
        }
        showTaskBelong(null)
    }


    /**
     * Rebuilds the popup from the current filterParams. The defaults (status [-4], null stars,
     * empty keyword) leave every box unchecked. Status codes map to boxes as 0 not started, 1
     * running, 2 completed and 4 freeze.
     */
    private fun bindFilterView(teamList: List<TeamInfo>?, filterView: View) {
        if (isMineTab) {
            ViewUtils.show(filterView.findViewById<LinearLayoutCompat>(R.id.llStarLayout))
            ViewUtils.show(filterView.findViewById<LinearLayoutCompat>(R.id.llLevel))
        } else {
            ViewUtils.show(filterView.findViewById<LinearLayoutCompat>(R.id.llBelongLayout))
            filterView.findViewById<LinearLayoutCompat>(R.id.llLevel).visibility = if (levelType == 1) VISIBLE else GONE
            filterView.findViewById<LinearLayoutCompat>(R.id.llStarLayout).visibility = if (levelType == 0) VISIBLE else GONE
        }
        val status = filterParams?.get("status") as? List<*>
        val star = filterParams?.get("star") as? List<*>
        filterView.findViewById<AppCompatCheckBox>(R.id.notStartedBtn).isChecked = status?.contains(0) == true
        filterView.findViewById<AppCompatCheckBox>(R.id.runningBtn).isChecked = status?.contains(1) == true
        filterView.findViewById<AppCompatCheckBox>(R.id.completedBtn).isChecked = status?.contains(2) == true
        filterView.findViewById<AppCompatCheckBox>(R.id.freezeBtn).isChecked = status?.contains(4) == true

        filterView.findViewById<AppCompatCheckBox>(R.id.starOne).isChecked = star?.contains(1) == true
        filterView.findViewById<AppCompatCheckBox>(R.id.starTwo).isChecked = star?.contains(2) == true
        filterView.findViewById<AppCompatCheckBox>(R.id.starThree).isChecked = star?.contains(3) == true
        filterView.findViewById<AppCompatCheckBox>(R.id.starFour).isChecked = star?.contains(4) == true
        filterView.findViewById<AppCompatCheckBox>(R.id.starFive).isChecked = star?.contains(5) == true
        filterView.findViewById<AppCompatCheckBox>(R.id.starSix).isChecked = star?.contains(6) == true

        // The same star list also drives the level picker, so whichever section is visible shows
        // the last chosen values.
        filterView.findViewById<LevelNumberView>(R.id.levelNumber).checkNumber = filterParams?.get("star") as? List<Int>

        val etSearch = filterView.findViewById<AppCompatEditText>(R.id.etSearch)
        val keyword = filterParams?.get("keyword") as? String
        etSearch.setText(keyword)
        // Puts the cursor after the restored keyword, or at 0 when there is none.
        etSearch.setSelection(keyword?.length ?: 0)

        // This overwrites the freeze box set from status 4 above, so in the end it reflects only
        // flag == 1.
        filterView.findViewById<AppCompatCheckBox>(R.id.freezeBtn).isChecked = filterParams?.get("flag") as? Int == 1

        teamList?.forEachIndexed { index, team ->
            val radioButton = inflateFromFragment(this@TaskListFragment, R.layout.record_item_radio_button) as ToggleRadioButton
            radioButton.apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dpToPx(30))
                text = team.name
                // The id equals the list index so that checkedRadioButtonId can later index
                // teamList directly.
                id = index
                isChecked = selectedTeamIndex == index
            }
            filterView.findViewById<RadioGroup>(R.id.rgBelong).addView(radioButton)
        }

        setFilterViewClick(filterView, filterView, teamList)
    }

    /**
     * Both subscriptions are registered with this fragment as owner. The name change reloads the
     * avatar only while the title shows the mine-tab text. Count updates reach only
     * contentFragment, so they are ignored outside the mine tab.
     */
    private fun observeEvents() {
        /** 修改了用户名称 */
        RxBus.getInstance().subscribe(this@TaskListFragment, UpdateUserNameEvent::class.java, {
            if (requireView().findViewById<AppCompatTextView>(R.id.enterTitle).text == getString(R.string.task_assign_to_me)) {
                val avatar = requireView().findViewById<TextImageView>(R.id.user_profile)
                loadUserInfoText(avatar, userInfo?.profile, userInfo?.userName)
            }
        })

        RxBus.getInstance().subscribe(this@TaskListFragment, CountHolder::class.java, {
            contentFragment?.updateCount(it.value)
        })
    }

    /**
     * Returns the live map rather than a copy; it is null until applyFilter has run.
     */
    fun getFilterParams(): Map<String, Any?>? {
        return filterParams
    }

    /**
     * Calls updateCount(1) on the mine-tab content; it does nothing when contentFragment is null.
     */
    fun refreshTasks() {
        contentFragment?.updateCount(1)
    }

    /**
     * Marks the filter icon selected when statuses, flag, team, enterprise or keyword differ from
     * their defaults; stars alone do not mark it. An empty or null status list is stored as [-4].
     * For example, statuses [1] with no other changes gives a selected icon and the status [1].
     */
    private fun applyFilter(
        selectedStars: List<Int>? = null,
        selectedStatuses: List<Int>? = null,
        selectedFlag: Int = 0,
        ascriptionType: Int? = -1,
        enterpriseId: Long? = null,
        keyword: String? = null
    ) = requireView().findViewById<AppCompatImageView>(R.id.ivFilterMenu).run {
        isSelected = false
        if (!isNullOrEmpty(selectedStatuses) || selectedFlag != 0
                || ascriptionType != -1 || enterpriseId != null || !keyword.isNullOrEmpty()
        ) {
            isSelected = true
        }
        filterParams = mutableMapOf(
                "star" to selectedStars,
                "status" to if (isNullOrEmpty(selectedStatuses)) listOf(-4) else selectedStatuses,
                "flag" to selectedFlag,
                "ascriptionType" to ascriptionType,
                "enterpriseId" to enterpriseId,
                "keyword" to keyword
        )
    }

    /**
     * Each button click first resets filterParams to defaults. Reset keeps those defaults and
     * clears the controls, while filter builds a new map from the controls. Both then dismiss the
     * popup and reload tasks with the resulting map.
     */
    private fun setFilterViewClick(popupView: View, filterView: View, teamList: List<TeamInfo>?) {
        val resetBtn = popupView.findViewById<AppCompatTextView>(R.id.resetBtn)
        val filterBtn = popupView.findViewById<AppCompatTextView>(R.id.filterBtn)
        ViewUtils.setClickListeners(this, resetBtn, filterBtn) { btn ->
            applyFilter()
            when (btn) {
                popupView.findViewById<AppCompatTextView>(R.id.resetBtn) -> {
                    popupView.findViewById<AppCompatEditText>(R.id.etSearch).setText("")
                    popupView.findViewById<AppCompatCheckBox>(R.id.notStartedBtn).isChecked = false
                    popupView.findViewById<AppCompatCheckBox>(R.id.runningBtn).isChecked = false
                    popupView.findViewById<AppCompatCheckBox>(R.id.completedBtn).isChecked = false
                    popupView.findViewById<AppCompatCheckBox>(R.id.freezeBtn).isChecked = false
                    popupView.findViewById<AppCompatCheckBox>(R.id.starOne).isChecked = false
                    popupView.findViewById<AppCompatCheckBox>(R.id.starTwo).isChecked = false
                    popupView.findViewById<AppCompatCheckBox>(R.id.starThree).isChecked = false
                    popupView.findViewById<AppCompatCheckBox>(R.id.starFour).isChecked = false
                    popupView.findViewById<AppCompatCheckBox>(R.id.starFive).isChecked = false
                    popupView.findViewById<AppCompatCheckBox>(R.id.starSix).isChecked = false
                    popupView.findViewById<LevelNumberView>(R.id.levelNumber).checkNumber = null
                    popupView.findViewById<RadioGroup>(R.id.rgBelong).clearCheck()
                    selectedTeamIndex = -1
                }
                filterView.findViewById<AppCompatTextView>(R.id.filterBtn) -> {
                    val etSearch = popupView.findViewById<AppCompatEditText>(R.id.etSearch)
                    val keyword = ViewUtils.getTextTrimmed(etSearch)
                    val selectedStatuses = mutableListOf<Int>().apply {
                        if (popupView.findViewById<AppCompatCheckBox>(R.id.notStartedBtn).isChecked) add(0)
                        if (popupView.findViewById<AppCompatCheckBox>(R.id.runningBtn).isChecked) add(1)
                        if (popupView.findViewById<AppCompatCheckBox>(R.id.completedBtn).isChecked) add(2)
                        if (popupView.findViewById<AppCompatCheckBox>(R.id.freezeBtn).isChecked) add(4)
                    }
                    val selectedStars = mutableListOf<Int>().apply {
                        if (popupView.findViewById<AppCompatCheckBox>(R.id.starOne).isChecked) add(1)
                        if (popupView.findViewById<AppCompatCheckBox>(R.id.starTwo).isChecked) add(2)
                        if (popupView.findViewById<AppCompatCheckBox>(R.id.starThree).isChecked) add(3)
                        if (popupView.findViewById<AppCompatCheckBox>(R.id.starFour).isChecked) add(4)
                        if (popupView.findViewById<AppCompatCheckBox>(R.id.starFive).isChecked) add(5)
                        if (popupView.findViewById<AppCompatCheckBox>(R.id.starSix).isChecked) add(6)
                    }
                    // The level picker's values are used when its section is visible, otherwise
                    // the star checkboxes; this matches the levelType rule in bindFilterView.
                    val starList = if (popupView.findViewById<LinearLayoutCompat>(R.id.llLevel).visibility == VISIBLE) {
                        popupView.findViewById<LevelNumberView>(R.id.levelNumber).checkedNum
                    } else {
                        selectedStars
                    }
                    val selectedFlag = if (popupView.findViewById<AppCompatCheckBox>(R.id.freezeBtn).isChecked) 1 else 0
                    // -1 when no radio button is checked, which leaves enterpriseId null and
                    // ascriptionType at -1.
                    selectedTeamIndex = popupView.findViewById<RadioGroup>(R.id.rgBelong).checkedRadioButtonId
                    val enterpriseId = if (selectedTeamIndex != -1) {
                        teamList?.get(popupView.findViewById<RadioGroup>(R.id.rgBelong).checkedRadioButtonId)?.id
                    } else null
                    // With a team chosen, ascriptionType is that team's status; this makes
                    // applyFilter mark the icon as selected.
                    val ascriptionType =
                            if (enterpriseId != null) teamList?.get(popupView.findViewById<RadioGroup>(R.id.rgBelong).checkedRadioButtonId)?.status else -1
                    applyFilter(starList, selectedStatuses, selectedFlag, ascriptionType, enterpriseId, keyword)
                }
            }
            popupWindow.dismiss()
            // Never null here, because applyFilter has just assigned the map.
            val filterParams = getFilterParams() ?: mutableMapOf()
            loadTasks(filterParams)
        }
    }

    /**
     * The attributes object is assigned back to the window so that the new alpha takes effect.
     */
    private fun setWindowAlpha(alpha: Float) {
        hostActivity.window.attributes = hostActivity.window.attributes.apply { this.alpha = alpha }
    }

    /**
     * Only dims: a target of 1 or more does nothing. With 0.6, alpha goes from 1 to 0.6 over 360
     * ms.
     */
    private fun animateWindowAlpha(targetAlpha: Float) {
        if (targetAlpha >= 1f) return
        alphaAnimator = ValueAnimator.ofFloat(1f, targetAlpha).apply {
            addUpdateListener { setWindowAlpha(it.animatedValue as Float) }
            duration = 360
            start()
        }
    }

    /**
     * A fresh view is inflated and bound on every open, so the popup always reflects the current
     * filterParams. The popup is focusable so the search field can take input, and it is anchored
     * at the end edge of the content root at full height.
     */
    private fun showFilterPopup(teamList: List<TeamInfo>) {
        val popupView = inflateFromActivity(hostActivity, R.layout.popup_filter)
        bindFilterView(teamList, popupView)
        popupWindow = PopupWindow(popupView, WRAP_CONTENT, MATCH_PARENT, true)
        popupWindow.run {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.WHITE))
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            animationStyle = R.style.popup_window_right_anim
            // Cancelling first stops a dim animation that is still running from overriding the
            // restored alpha of 1.
            setOnDismissListener { alphaAnimator?.cancel(); setWindowAlpha(1.0f) }
        }
        val parent = hostActivity.findViewById<View>(android.R.id.content) as? ViewGroup
        popupWindow.showAtLocation(parent?.getChildAt(0), Gravity.END, 0, 0)
        animateWindowAlpha(0.6f)
    }

    /**
     * The new value only affects the next popup that is built.
     */
    fun setLevelType(levelType: Int) {
        this.levelType = levelType
    }

    fun toggleEnterTitle() {
        toggleFilterView(requireView().findViewById(R.id.enterTitle))
    }

    /**
     * A tag of "0" becomes "1", which shows the filter icon with the up arrow. Any other tag,
     * including null, becomes "0", which hides the icon with the down arrow.
     */
    private fun toggleFilterView(enterTitle: AppCompatTextView) {
        if (enterTitle.tag == "0") {
            enterTitle.tag = "1"
            ViewUtils.show(requireView().findViewById<AppCompatImageView>(R.id.ivFilterMenu))
            ViewUtils.setBackgroundRes(enterTitle, R.mipmap.ic_mine_task_arrow_up)
        } else {
            enterTitle.tag = "0"
            ViewUtils.hide(requireView().findViewById<AppCompatImageView>(R.id.ivFilterMenu))
            ViewUtils.setBackgroundRes(enterTitle, R.mipmap.ic_mine_task_arrow)
        }
    }

    /**
     * In the mine tab filters go to contentFragment; otherwise the router applies them to
     * childFragment. If the matching fragment is null, nothing happens.
     */
    fun loadTasks(filterParams: Map<String, Any?>) {
        if (isMineTab) {
            contentFragment?.filterMembers(filterParams)
        } else {
            childFragment?.let { f ->
                filterParams.let {
                    PageRouter.filterTasks(f, it)
                }
            }
        }
    }
}
