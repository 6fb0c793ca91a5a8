/*
 * Runs a task screen that shows either the signed-in user's own list or the tasks of a chosen
 * person, department or company, plus a slide-in filter popup that edits the query for whatever
 * list is shown. loadBelong swaps the header views and the child fragment: a null bean switches to
 * root mode with a LevelMemberFragment, and a bean switches to non-root mode with a fragment from
 * TaskRouter. The popup reads and writes the shared filterParams map through bindFilterView and
 * saveFilterParams. reloadWithParams then passes the map to listFragment in root mode, or to
 * currentFragment through TaskRouter otherwise. isRootTab, levelMode and selectedTeamIndex carry
 * state from header loading into popup building, so the popup rows only match the target once
 * loadBelong and its priority-config callback have run.
 */
package com.hp.okr.ui.main.task

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.request.RequestOptions
import com.hp.common.event.CountHolder
import com.hp.common.model.entity.TaskBelongBean
import com.hp.common.model.entity.UpdateUserNameEvent
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util.loadUserInfoText
import com.bumptech.glide.Glide
import com.hp.core.rxbus.RxBus
import com.hp.core.util.getColorRes
import com.hp.core.util.inflate
import com.hp.core.widget.TextImageView
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.session.UserSession
import com.hp.okr.model.entity.TeamInfo
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.ui.main.MainTabActivity
import com.hp.okr.viewmodel.TaskHomeViewModel
import com.hp.okr.widget.ToggleRadioButton
import com.hp.task.ui.views.LevelNumberView
import org.jetbrains.anko.dip
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util.textString

class TaskFilterFragment : BaseToolbarFragment<TaskHomeViewModel>(menuMode = 3) {

    /**
     * Read from the session on first access and then cached for the fragment's lifetime, so later
     * header refreshes reuse that same object.
     */
    val userInfo: UserInfo? by lazy {
        UserSession.getInstance().userInfo
    }
    /**
     * Reassigned each time showFilterPopup runs; the filter buttons dismiss it, and they only
     * exist inside a shown popup.
     */
    private lateinit var popupWindow: PopupWindow
    /**
     * Drives the background dimming; the dismiss listener cancels it before restoring full alpha,
     * so a running animation cannot overwrite the restore.
     */
    private var alphaAnimator: ValueAnimator? = null
    private lateinit var doAction: () -> Unit
    /**
     * Null until the first saveFilterParams call, and replaced by a new map on every save;
     * loadBelong empties it whenever the target changes.
     */
    private var filterParams: MutableMap<String, Any?>? = null
    private var selectedStatuses: MutableList<Int>? = null
    /**
     * The routed task fragment in non-root mode; set to null when switching to root mode.
     */
    private var currentFragment: Fragment? = null
    /**
     * Index into teams of the checked belong radio button, or -1 for none; because radio ids equal
     * team indices, it is compared directly with those ids.
     */
    private var selectedTeamIndex = -1
    /**
     * Refilled by the team load in root mode and handed to the popup when the filter icon is
     * tapped.
     */
    private var teams: MutableList<TeamInfo> = mutableListOf()
    /**
     * Root-mode list fragment; set to null in non-root mode, so CountHolder events and
     * selectDefaultTab are ignored there.
     */
    private var listFragment: LevelMemberFragment? = null

    /**
     * Switches header and content to a new target: null selects root mode with the personal list,
     * and a bean picks the header layout from bean.belongType and a routed task fragment.
     */
    @SuppressLint("SetTextI18n")
    fun loadBelong(bean: TaskBelongBean?, service: Boolean = false) {
        // Filters never carry over from one target to the next.
        if (filterParams?.isNotEmpty() == true) {
            filterParams?.clear()
        }
        if (bean == null) {
            isRootTab = true
            // A fresh list fragment is made on every root load, with the service flag passed
            // through.
            listFragment = LevelMemberFragment.newInstance(service)
            currentFragment = null
            // Pull-to-refresh is only enabled in root mode; loadData attaches its listener only in
            // that mode.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = true
            // The callback replaces the team list; a null result leaves it empty.
            viewModel.loadTeams { list ->
                teams.clear()
                if (list != null) teams.addAll(list)
            }
            requireView().findViewById<AppCompatTextView>(R.id.enterTitle).apply {
                text = getString(R.string.my_tab)
            }
            show(requireView().findViewById<TextImageView>(R.id.user_profile), requireView().findViewById<AppCompatTextView>(R.id.subTitle))
            hide(requireView().findViewById<View>(R.id.dividerLine), requireView().findViewById<AppCompatImageView>(R.id.imgLogo))
            requireView().findViewById<TextImageView>(R.id.user_profile).loadUserInfoText(
                userInfo?.profile,
                userInfo?.userName
            )
            requireView().findViewById<AppCompatTextView>(R.id.subTitle).apply { text = getString(R.string.okr_personal_plan) }
            childFragmentManager.beginTransaction().apply {
                replace(R.id.fragmentContainerView, listFragment ?: LevelMemberFragment.newInstance(service))
                commit()
            }
        } else {
            isRootTab = false
            // Mutates the caller's bean, not a copy.
            bean.isMineTab = false
            // Type 0 shows a person's name, department and avatar; 3 shows the department with the
            // company as subtitle; 2 and every other value show only the company name and logo.
            when (bean.belongType) {
                0 -> {
                    // the user name may carry a suffix in parentheses, which is not shown
                    getString(R.string.who_task).format(
                        if (bean.userName!!.contains('(')) {
                            // For a name such as "ab(c)", indexOf finds 2 and substring(0, 2)
                            // gives "ab"; any space before the bracket is kept. userName must be
                            // non-null here, or the !! throws.
                            bean.userName!!.substring(
                                0,
                                bean.userName!!.indexOf("(")
                            )
                        } else {
                            bean.userName
                        }
                    ).apply {
                        requireView().findViewById<AppCompatTextView>(R.id.enterTitle).text = this
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.subTitle).apply { text = bean.deptName }
                    show(requireView().findViewById<AppCompatTextView>(R.id.subTitle), requireView().findViewById<TextImageView>(R.id.user_profile))
                    hide(requireView().findViewById<AppCompatImageView>(R.id.imgLogo))

                    // The same trimming is repeated so the avatar text matches the title.
                    requireView().findViewById<TextImageView>(R.id.user_profile).loadUserInfoText(
                        bean.userProfile,
                        if (bean.userName!!.contains('(')) {
                            bean.userName!!.substring(
                                0,
                                bean.userName!!.indexOf("(")
                            )
                        } else {
                            bean.userName
                        }
                    )
                }

                3 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.enterTitle).apply {
                        text = bean.deptName
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.subTitle).apply {
                        text = bean.companyName
                    }
                    show(requireView().findViewById<AppCompatTextView>(R.id.subTitle), requireView().findViewById<AppCompatImageView>(R.id.imgLogo))
                    hide(requireView().findViewById<TextImageView>(R.id.user_profile))

                    // The logo arrives asynchronously; the placeholder shows until Glide loads the
                    // URL into the image view.
                    viewModel.loadTeamName(bean.companyId) { url ->
                        Glide.with(hostActivity).load(url)
                            .placeholder(R.drawable.icon_team_group)
                            .apply(RequestOptions.circleCropTransform())
                            .into(requireView().findViewById<AppCompatImageView>(R.id.imgLogo))
                    }
                }

                2 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.enterTitle).apply {
                        text = bean.companyName
                    }
                    hide(requireView().findViewById<AppCompatTextView>(R.id.subTitle), requireView().findViewById<TextImageView>(R.id.user_profile))
                    show(requireView().findViewById<AppCompatImageView>(R.id.imgLogo))
                    viewModel.loadTeamName(bean.companyId) { url ->
                        Glide.with(hostActivity).load(url).placeholder(R.drawable.icon_company)
                            .apply(RequestOptions.circleCropTransform())
                            .into(requireView().findViewById<AppCompatImageView>(R.id.imgLogo))
                    }
                }

                else -> {
                    requireView().findViewById<AppCompatTextView>(R.id.enterTitle).apply {
                        text = bean.companyName
                    }
                    hide(requireView().findViewById<AppCompatTextView>(R.id.subTitle), requireView().findViewById<TextImageView>(R.id.user_profile))
                    show(requireView().findViewById<AppCompatImageView>(R.id.imgLogo))
                    viewModel.loadTeamName(bean.companyId) { url ->
                        Glide.with(hostActivity).load(url).placeholder(R.drawable.icon_company)
                            .apply(RequestOptions.circleCropTransform())
                            .into(requireView().findViewById<AppCompatImageView>(R.id.imgLogo))
                    }
                }
            }

            // The config's setType decides whether the popup shows the star row (0) or the
            // level-number row (1); a null config counts as 0. Until this callback runs, a popup
            // uses the previous levelMode.
            viewModel.loadPriorityConfig(bean.companyId, null, null, null) {
                setLevelMode(it?.setType ?: 0)
            }

            val dividerLine = requireView().findViewById<View>(R.id.dividerLine)

            show(dividerLine)
            // Clears the child back stack before the new fragment is put in place.
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            val layout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            // Refresh is disabled in non-root mode.
            layout.isEnabled = false
            currentFragment = TaskRouter.getTaskFragment(
                0,
                bean
            )

            // Cleared so the calls meant only for root mode become no-ops.
            listFragment = null
            childFragmentManager.beginTransaction().apply {
                replace(
                    R.id.fragmentContainerView,
                    currentFragment ?: TaskRouter.getTaskFragment(
                        0,
                        bean
                    )
                )
                commit()
            }
        }
    }

    /**
     * False until initViews runs loadBelong(null).
     */
    private var isRootTab = false

    override fun getLayout(): Any = R.layout.fragment_filter_layout

    /**
     * Makes the toolbar transparent with no navigation icon, and restyles the company line as
     * small gray text.
     */
    override fun onToolbarReady(toolbar: Toolbar, txtCompanyName: AppCompatTextView?) {
        toolbar.setBackgroundColor(hostActivity.getColorRes(android.R.color.transparent))
        txtCompanyName?.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ContextCompat.getColor(hostActivity, R.color.skin_gray_color_0))
        }
        toolbar.navigationIcon = null
        toolbar.setTitleTextColor(ContextCompat.getColor(hostActivity, R.color.skin_font_color_0))
    }

    /**
     * saveFilterParams() runs with defaults first, which resets the map and unselects the filter
     * icon, so enterpriseId is null here and the refresh listener passes null.
     */
    override fun loadData() {
        saveFilterParams()
        val enterId = filterParams?.get("enterpriseId")?.toString()?.toLongOrNull()
        if (isRootTab) {
            val layout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            layout.setOnRefreshListener {
                viewModel.loadTaskLabels(enterId)
            }
        } else {
            // In non-root mode the extra fragment layout is emptied.
            requireView().findViewById<LinearLayout>(R.id.llFragmentLayout).removeAllViews()
        }
    }

    /**
     * Events and listeners are wired before the first root load; initClickListeners also calls
     * loadBelong(null), so the root load runs twice here.
     */
    override fun initViews(view: View, bundle: Bundle?) {
        subscribeEvents()
        observeStatusList()
        initClickListeners()
        loadBelong(null)
    }

    override fun onRightClick() {
        // Does nothing unless doAction has been assigned, which avoids the lateinit access
        // exception.
        if (::doAction.isInitialized) doAction()
    }

    private fun subscribeEvents() {
        RxBus.getInstance().subscribe(this, UpdateUserNameEvent::class.java) {
            // The title text shows whether the root header is visible; only then is the avatar
            // refreshed from userInfo.
            if (requireView().findViewById<AppCompatTextView>(R.id.enterTitle).text ==
                getString(R.string.my_tab)
            ) {
                requireView().findViewById<TextImageView>(R.id.user_profile).loadUserInfoText(
                    userInfo?.profile,
                    userInfo?.userName
                )
            }
        }

        RxBus.getInstance().subscribe(this, CountHolder::class.java) {
            // Forwards the count value as a tab selection, only in root mode.
            listFragment?.selectTab(it.value)
        }
    }

    private fun observeStatusList() {
        // Copies the type ids into selectedStatuses in place; while that list is null, both calls
        // do nothing.
        viewModel.loadTypeIds { ids ->
            selectedStatuses?.clear()
            if (ids != null) selectedStatuses?.addAll(ids)
        }
    }

    private fun initClickListeners() {
        // One listener serves both views and branches on which one was clicked.
        onClick(requireView().findViewById<AppCompatImageView>(R.id.ivFilterMenu), requireView().findViewById<AppCompatTextView>(R.id.enterTitle))
        {
            when (it) {
                requireView().findViewById<AppCompatImageView>(R.id.ivFilterMenu) -> {
                    showFilterPopup(teams)
                }

                requireView().findViewById<AppCompatTextView>(R.id.enterTitle) -> {
                    // Flips the title's tag state and then opens the activity's drop-down; the
                    // cast throws if the host is not MainTabActivity.
                    toggleFilterIcon(requireView().findViewById(R.id.enterTitle))
                    (activity as MainTabActivity).openDrop()
                }
            }
        }

        loadBelong(null)
    }

    /**
     * Fills a freshly inflated popup from filterParams. Root mode hides the star and level rows;
     * non-root mode hides the belong row and shows the level row for levelMode 1 or the star row
     * for 0, so any other value hides both.
     */
    private fun bindFilterView(teams: List<TeamInfo>?, view: View) {

        if (isRootTab) {
            hide(view.findViewById<LinearLayoutCompat>(R.id.llStarLayout), view.findViewById<LinearLayoutCompat>(R.id.llLevel))
        } else {
            val llBelongLayout = view.findViewById<LinearLayoutCompat>(R.id.llBelongLayout)
            hide(llBelongLayout)

            val levelLayout = view.findViewById<LinearLayoutCompat>(R.id.llLevel)
            levelLayout.visibility = if (levelMode == 1) View.VISIBLE else View.GONE

            val starLayout = view.findViewById<LinearLayoutCompat>(R.id.llStarLayout)
            starLayout.visibility = if (levelMode == 0) View.VISIBLE else View.GONE
        }

        // After a save with no status, the list holds only -4, which matches none of 0, 1, 2 or 4,
        // so all four boxes start unchecked.
        val statuses = filterParams?.get("status") as? List<Int>
        view.findViewById<CheckBox>(R.id.notStartedBtn).isChecked = statuses?.contains(0) == true
        view.findViewById<CheckBox>(R.id.runningBtn).isChecked = statuses?.contains(1) == true
        view.findViewById<CheckBox>(R.id.completedBtn).isChecked = statuses?.contains(2) == true
        // This value is overwritten at the flag check below, so the freeze box finally follows
        // "flag", not status 4.
        view.findViewById<CheckBox>(R.id.freezeBtn).isChecked = statuses?.contains(4) == true

        val levels = filterParams?.get("star") as? List<Int>
        view.findViewById<CheckBox>(R.id.starOne).isChecked = levels?.contains(1) == true
        view.findViewById<CheckBox>(R.id.starTwo).isChecked = levels?.contains(2) == true
        view.findViewById<CheckBox>(R.id.starThree).isChecked = levels?.contains(3) == true
        view.findViewById<CheckBox>(R.id.starFour).isChecked = levels?.contains(4) == true
        view.findViewById<CheckBox>(R.id.starFive).isChecked = levels?.contains(5) == true
        view.findViewById<CheckBox>(R.id.starSix).isChecked = levels?.contains(6) == true
        val levelNumberView = view.findViewById<LevelNumberView>(R.id.levelNumber)
        // The same "star" list feeds both the star boxes and the level-number view, since
        // filtering saves whichever of them was visible.
        levelNumberView.setCheckNumber(filterParams?.get("star") as? List<Int>)

        val etSearch = view.findViewById<EditText>(R.id.etSearch)
        val key = filterParams?.get("keyword") as? String
        etSearch.setText(key)
        // Puts the cursor at the end of the restored keyword, or at 0 when there is none.
        etSearch.setSelection(key?.length ?: 0)

        val freezeCheckBox = view.findViewById<CheckBox>(R.id.freezeBtn)

        val flag = filterParams?.get("flag") as? Int
        freezeCheckBox.isChecked = flag == 1

        // each team gets a radio button whose id is the team's index
        teams?.forEachIndexed { index, team ->
            (inflate(R.layout.view_belong_layout) as ToggleRadioButton).apply {
                this.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.dip(30)
                )
                this.text = team.name
                // The id is the team's index, so checkedRadioButtonId maps straight back into
                // teams later. The view is new on each popup, so the ids never clash with earlier
                // ones.
                this.id = index
                this.isChecked = selectedTeamIndex == index
                view.findViewById<RadioGroup>(R.id.rgBelong).addView(this)
            }
        }

        // The popup root is passed as both the search view and the content view.
        setFilterViewClick(view, view, teams)
    }

    /**
     * Both buttons first reset filterParams to defaults. Reset then clears the controls and leaves
     * the defaults. Filter collects the controls into a new map. Both paths then dismiss the popup
     * and reload the list.
     */
    private fun setFilterViewClick(
        view: View,
        contentView: View,
        teams: List<TeamInfo>?
    ) {
        onClick(view.findViewById<AppCompatTextView>(R.id.resetBtn), contentView.findViewById<AppCompatTextView>(R.id.filterBtn))
        {
            // For reset this default map is the final result, which also unselects the filter
            // icon.
            saveFilterParams()
            when (it) {
                view.findViewById<AppCompatTextView>(R.id.resetBtn) -> {
                    view.findViewById<AppCompatEditText>(R.id.etSearch).setText("")
                    clearChecks(
                        view.findViewById<AppCompatCheckBox>(
                            R.id.notStartedBtn
                        ),
                        view.findViewById<AppCompatCheckBox>(
                            R.id.runningBtn
                        ),
                        view.findViewById<AppCompatCheckBox>(
                            R.id.completedBtn
                        ),
                        view.findViewById<AppCompatCheckBox>(
                            R.id.freezeBtn
                        ),
                        view.findViewById<AppCompatCheckBox>(
                            R.id.starOne
                        ),
                        view.findViewById<AppCompatCheckBox>(
                            R.id.starTwo
                        ),
                        view.findViewById<AppCompatCheckBox>(
                            R.id.starThree
                        ),
                        view.findViewById<AppCompatCheckBox>(
                            R.id.starFour
                        ),
                        view.findViewById<AppCompatCheckBox>(
                            R.id.starFive
                        ),
                        view.findViewById<AppCompatCheckBox>(
                            R.id.starSix
                        )
                    )
                    view.findViewById<LevelNumberView>(R.id.levelNumber).setCheckNumber(null)
                    view.findViewById<RadioGroup>(R.id.rgBelong).clearCheck()

                    // Ensures no team is preselected the next time the popup opens.
                    selectedTeamIndex = -1
                }

                contentView.findViewById<AppCompatTextView>(R.id.filterBtn) -> {
                    val searchText = view.findViewById<AppCompatEditText>(
                            R.id.etSearch
                        ).textString()

                    // Status codes follow the boxes: not started 0, running 1, completed 2 and
                    // freeze 4. A checked freeze box therefore adds 4 here and also sets flag to
                    // 1.
                    val statuses = arrayListOf<Int>()
                    val levels = arrayListOf<Int>()

                    if (view.findViewById<CheckBox>(R.id.notStartedBtn).isChecked) {
                        statuses.add(0)
                    }
                    if (view.findViewById<CheckBox>(R.id.runningBtn).isChecked) {
                        statuses.add(1)
                    }
                    if (view.findViewById<CheckBox>(R.id.completedBtn).isChecked) {
                        statuses.add(2)
                    }
                    if (view.findViewById<CheckBox>(R.id.freezeBtn).isChecked) {
                        statuses.add(4)
                    }
                    if (view.findViewById<CheckBox>(R.id.starOne).isChecked) {
                        levels.add(1)
                    }
                    if (view.findViewById<CheckBox>(R.id.starTwo).isChecked) {
                        levels.add(2)
                    }
                    if (view.findViewById<CheckBox>(R.id.starThree).isChecked) {
                        levels.add(3)
                    }
                    if (view.findViewById<CheckBox>(R.id.starFour).isChecked) {
                        levels.add(4)
                    }
                    if (view.findViewById<CheckBox>(R.id.starFive).isChecked) {
                        levels.add(5)
                    }
                    if (view.findViewById<CheckBox>(R.id.starSix).isChecked) {
                        levels.add(6)
                    }

                    val levelLayout = view.findViewById<LinearLayoutCompat>(R.id.llLevel)
                    // The level-number view's picks are used when its row is visible; otherwise
                    // the star boxes are used, which also applies in root mode, where both rows
                    // are hidden.
                    var star = if (levelLayout.visibility == View.VISIBLE)
                        view.findViewById<LevelNumberView>(R.id.levelNumber)
                            .checkedNum
                    else levels

                    val freeze = if (view.findViewById<AppCompatCheckBox>(
                            R.id.freezeBtn
                        ).isChecked
                    ) 1 else 0
                    val rgBelong = view.findViewById<RadioGroup>(R.id.rgBelong)

                    // -1 when no team is checked.
                    selectedTeamIndex = rgBelong.checkedRadioButtonId

                    // Example: checking the third team, with id 7 and type 1, gives enterpriseId 7
                    // and ascriptionType 1. With no team, or a team whose id is null,
                    // ascriptionType stays -1.
                    var qyId: Long? = if (selectedTeamIndex != -1)
                        teams?.get(rgBelong.checkedRadioButtonId)?.id
                    else null

                    var belongType: Int? = if (qyId != null) teams?.get(
                        rgBelong.checkedRadioButtonId
                    )?.type else -1

                    saveFilterParams(
                        star,
                        statuses,
                        freeze,
                        belongType,
                        qyId,
                        searchText
                    )
                }
            }
            // Dismissing fires the listener set in showFilterPopup, which restores full window
            // alpha.
            popupWindow.dismiss()
            // The map is never null right after a save, so the empty-map fallback is not reached
            // on this path.
            reloadWithParams(getFilterParams() ?: mutableMapOf())
        }
    }

    private fun clearChecks(vararg boxes: AppCompatCheckBox) {
        for (box in boxes) {
            box.isChecked = false
        }
    }

    /**
     * Replaces filterParams with a new map and marks the filter icon selected when any filter is
     * active. Star levels alone never select the icon: for example, only star 3 checked leaves it
     * unselected, while a keyword "a" selects it. A null creator also counts as active.
     */
    private fun saveFilterParams(
        levels: List<Int>? = null,
        statuses: List<Int>? = null,
        freeze: Int = 0,
        creator: Int? = -1,
        enterId: Long? = null,
        searchText: String? = null
    ) {
        val filterImg = requireView().findViewById<AppCompatImageView>(R.id.ivFilterMenu)
        filterImg.isSelected = false
        if (!statuses.isNullOrEmpty() || freeze != 0 || creator == null || creator != -1 || enterId != null || searchText?.isNotEmpty() == true) {
            filterImg.isSelected = true
        }
        filterParams = mutableMapOf(
            "star" to levels,
            "status" to if (statuses.isNullOrEmpty()) {
                // -4 stands for "no status chosen"; bindFilterView then checks none of the status
                // boxes.
                listOf(-4)
            } else statuses,
            "flag" to freeze,
            "ascriptionType" to creator,
            "enterpriseId" to enterId,
            "keyword" to searchText
        )
    }

    /**
     * Builds a new popup view on every open, binds the current filters into it, and shows it
     * focusable at the end edge, full height, while the window behind it dims.
     */
    private fun showFilterPopup(
        teams: List<TeamInfo>?
    ) {
        hostActivity.apply {
            val view = inflate(R.layout.view_filter_layout)

            bindFilterView(teams, view)
            popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true).apply {
                isOutsideTouchable = true
                setBackgroundDrawable(ColorDrawable(Color.WHITE))
                // Lets the search field bring up the keyboard, and the popup resizes to make room
                // for it.
                inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                animationStyle = R.style.PopupAnimation
                setOnDismissListener { alphaAnimator?.cancel(); applyWindowAlpha(1f) }
            }
            val rootView = this.findViewById<View>(android.R.id.content) as? ViewGroup
            // Anchors to the first child of the activity's content view, with gravity END and no
            // offset.
            popupWindow.showAtLocation(rootView?.getChildAt(0), Gravity.END, 0, 0)
            animateBackgroundAlpha(0.6f)
        }
    }

    /**
     * Animates window alpha from 1 down to the target over 360 ms; a target of 1 or more does
     * nothing, since there would be nothing to dim.
     */
    private fun animateBackgroundAlpha(alpha: Float) {
        if (alpha >= 1f) return
        alphaAnimator = ValueAnimator.ofFloat(1f, alpha).apply {
            addUpdateListener { animation ->
                val value = animation?.animatedValue as Float
                applyWindowAlpha(value)
            }
            duration = 360
            start()
        }
    }

    /**
     * The attributes are assigned back to the window so the changed alpha takes effect.
     */
    private fun applyWindowAlpha(alpha: Float) {
        val window = hostActivity.window
        val layoutParams = window.attributes
        layoutParams.alpha = alpha
        window.attributes = layoutParams
    }

    /**
     * Toggles between tag "1" (filter icon hidden, selected background) and tag "0" (icon shown,
     * normal background). Any tag other than "0", including none, takes the second branch.
     */
    private fun toggleFilterIcon(textView: AppCompatTextView) {
        if (textView.tag == "0") {
            textView.tag = "1"
            hide(requireView().findViewById<AppCompatImageView>(R.id.ivFilterMenu))
            textView.setBackgroundResource(R.drawable.btn_bg_okr_filter_s)
        } else {
            textView.tag = "0"
            show(requireView().findViewById<AppCompatImageView>(R.id.ivFilterMenu))
            textView.setBackgroundResource(R.drawable.btn_bg_okr_filter)
        }
    }

    /**
     * Null until the first save.
     */
    fun getFilterParams() = filterParams

    fun selectDefaultTab() {
        // Tab 1 is chosen, in root mode only.
        listFragment?.selectTab(1)
    }

    /**
     * Loads the chosen target, then flips the title state back after the drop-down selection.
     */
    fun showBelong(taskBelongBean: TaskBelongBean) {
        loadBelong(taskBelongBean)
        toggleFilterIcon(requireView().findViewById<AppCompatTextView>(R.id.enterTitle))
    }

    fun resetFilterIcon() {
        toggleFilterIcon(requireView().findViewById(R.id.enterTitle))
    }

    /**
     * In non-root mode the routed fragment gets the params through TaskRouter; in root mode they
     * go to the list fragment. If the matching fragment is null, nothing happens.
     */
    fun reloadWithParams(params: MutableMap<String, Any?>) {
        if (!isRootTab) {
            currentFragment?.let {
                TaskRouter.filterTasks(it, params)
            }
        } else {
            listFragment?.reloadWithParams(params)
        }
    }

    /**
     * 0 shows star boxes and 1 shows the level-number view in the popup; set from the priority
     * config in loadBelong.
     */
    private var levelMode = 0

    fun setLevelMode(state: Int) {
        levelMode = state
    }
}
