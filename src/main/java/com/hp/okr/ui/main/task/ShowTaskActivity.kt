/*
 * Shows one task list fragment, chosen by the integer type in the intent, and lets the user filter
 * it from a side popup. Tapping the filter icon asks the view model for team info, and each list
 * it emits builds a new popup. The popup's fields are prefilled from filterParams, which
 * setFilterParams rebuilds. Both of the popup's buttons then pass that map to the current fragment
 * through TaskRouter.filterTasks. While the popup is open, the window is dimmed by an alpha
 * animation, and full alpha is restored on dismiss.
 */
package com.hp.okr.ui.main.task

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.isNullOrEmpty
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.textString
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.model.entity.TeamInfo
import com.hp.okr.viewmodel.TeamInfoViewModel
import com.hp.okr.widget.ToggleRadioButton
import kotlinx.android.synthetic.main.activity_show_task.*
import kotlinx.android.synthetic.main.layout_task_list_filter.view.*
import org.jetbrains.anko.dip

class ShowTaskActivity : GoActivity<TeamInfoViewModel>() {

    private lateinit var popupWindow: PopupWindow
    private var alphaAnimator: ValueAnimator? = null

    /**
     * Index of the chosen team in the last team list, or -1 for no team; it carries over between
     * popups so the next popup can re-check the same row.
     */
    private var selectedPosition: Int = -1

    lateinit var currentFragment: Fragment

    private lateinit var filterParams: Map<String, Any?>

    override fun getLayoutContent(): Any = R.layout.activity_show_task

    /**
     * The super call pops the fragment transaction added in showFragment, and finish then closes
     * the activity anyway.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun initData(savedInstanceState: Bundle?) {
        val from = intent.getIntExtra("PARAMS_TYPE", -1)
        val title = intent.getStringExtra("PARAMS_TITLE")
        // With no type, nothing else runs, so filterParams stays uninitialised and no listeners
        // are set.
        if (-1 == from) {
            return
        }
        setCenterTitle(title)
        // Must run before the popup can open, because bindFilterView reads the lateinit
        // filterParams.
        setFilterParams()
        loadFragment(from)
        setupListeners()
    }

    private fun loadFragment(type: Int) {
        // Accepts types 0 to 18 inclusive; anything else throws before a fragment is made.
        if (type < 0 || type > 18) {
            throw IllegalArgumentException(getString(R.string.show_task_illegal_argument))
        }
        currentFragment = TaskRouter.getTaskFragment(type, null)
        showFragment(currentFragment, type)
    }

    private fun applyFilterToFragment(params: Map<String, Any?>) {
        TaskRouter.filterTasks(currentFragment, params)
    }

    private fun showFragment(fragment: Fragment, type: Int) {
        // The tag embeds the type, for example "task:5"; the transaction replaces whatever is in
        // nav_host_fragment.
        supportFragmentManager.beginTransaction().replace(
            R.id.nav_host_fragment, fragment, "task:${type}"
        ).addToBackStack(null).commit()
    }

    private fun setupListeners() {
        onClick(ivFilterMenu) {
            viewModel.loadTeamInfoList()
        }
        // Each emission inflates and shows a fresh popup, so each completed load opens one.
        viewModel.teamInfoList.observe(this, Observer {
            showFilterPopup(it)
        })
    }

    private fun showFilterPopup(teamInfoList: List<TeamInfo>?) {
        val contentView = inflate(R.layout.layout_task_list_filter)
        bindFilterView(teamInfoList, contentView)

        popupWindow = PopupWindow(
            contentView, WRAP_CONTENT, MATCH_PARENT, true
        ).apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            softInputMode = SOFT_INPUT_ADJUST_RESIZE
            animationStyle = R.style.PopupWindowAnimationStyle
            setOnDismissListener {
                alphaAnimator?.cancel()
                setWindowAlpha(1f)
            }
        }

        // The popup is anchored to the first child of the content root; with Gravity.END and
        // MATCH_PARENT height it fills the right edge.
        val parentView = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
        popupWindow.showAtLocation(parentView, Gravity.END, 0, 0)

        animateWindowAlpha(0.6f)
    }

    private fun bindFilterView(teamInfoList: List<TeamInfo>?, contentView: View) {
        contentView.llStarLayout.hide()
        contentView.llLevel.hide()
        // Status codes map to buttons as 0 not started, 1 running, 2 completed and 4 frozen.
        val status = filterParams["status"] as? List<Int>
        contentView.notStartedBtn.isChecked = status?.contains(0) == true
        contentView.runningBtn.isChecked = status?.contains(1) == true
        contentView.completedBtn.isChecked = status?.contains(2) == true
        contentView.freezeBtn.isChecked = status?.contains(4) == true
        val keyword = filterParams["keyword"] as? String
        contentView.etSearch.setText(keyword)
        contentView.etSearch.setSelection(keyword?.length ?: 0)
        // This overrides the line-120 value from the flag entry, which the filter button sets to 1
        // exactly when it stores status 4.
        contentView.freezeBtn.isChecked = filterParams["flag"] as Int == 1
        teamInfoList?.forEachIndexed { index, info ->
            val radioButton =
                inflate(R.layout.item_team_select)
                        as ToggleRadioButton
            radioButton.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, radioButton.context.dip(48)
            )
            radioButton.text = info.name
            // The radio button id is the team's index in the list
            radioButton.id = index
            radioButton.isChecked = selectedPosition == index
            contentView.rgBelong.addView(radioButton)
        }
        bindFilterButtons(contentView, contentView, teamInfoList)
    }

    private fun bindFilterButtons(
        popup: View,
        contentView: View,
        teamInfoList: List<TeamInfo>?
    ) {
        // Both parameters receive the same view here, so popup and contentView name the same
        // buttons.
        val resetBtn = popup.resetBtn
        val filterBtn = popup.filterBtn
        onClick(resetBtn, filterBtn) {
            // Resets the map to defaults first, so the reset branch ends with the defaults and the
            // filter branch overwrites them.
            setFilterParams()
            when {
                it == popup.resetBtn -> {
                    popup.etSearch.setText("")
                    popup.notStartedBtn.isChecked = false
                    popup.runningBtn.isChecked = false
                    popup.completedBtn.isChecked = false
                    popup.freezeBtn.isChecked = false
                    popup.rgBelong.clearCheck()
                    selectedPosition = -1
                }

                it == contentView.filterBtn -> {
                    val search = popup.etSearch.textString().trim()
                    val selectStatus = mutableListOf<Int>()
                    if (popup.notStartedBtn.isChecked) {
                        selectStatus.add(0)
                    }
                    if (popup.runningBtn.isChecked) {
                        selectStatus.add(1)
                    }
                    if (popup.completedBtn.isChecked) {
                        selectStatus.add(2)
                    }
                    if (popup.freezeBtn.isChecked) {
                        selectStatus.add(4)
                    }
                    val flag = if (popup.freezeBtn.isChecked) 1 else 0
                    // Because each radio id was set to its list index, this is the team index, or
                    // -1 when none is checked. For example, checking the third team gives 2.
                    selectedPosition = popup.rgBelong.checkedRadioButtonId

                    val teamId =
                        if (selectedPosition == -1) null else teamInfoList?.get(popup.rgBelong.checkedRadioButtonId)?.id
                    // This goes in as the freezeFlag argument, which is stored under
                    // "ascriptionType". It is -1 when no team is picked.
                    val ascriptionType =
                        if (teamId == null) -1 else teamInfoList?.get(popup.rgBelong.checkedRadioButtonId)?.type

                    setFilterParams(
                        selectStatus,
                        flag,
                        ascriptionType,
                        teamId,
                        search
                    )
                }
            }
            // Both branches close the popup and re-filter the fragment with the new map.
            popupWindow.dismiss()
            applyFilterToFragment(filterParams)
        }
    }

    private fun setWindowAlpha(alpha: Float) {
        val window = this.window
        // The attributes object is changed and then assigned back, because the window applies
        // changes only on assignment.
        window.attributes.apply {
            this.alpha = alpha
        }.let {
            window.attributes = it
        }
    }

    private fun animateWindowAlpha(targetAlpha: Float) {
        // Only dimming is animated; a target of 1 or more does nothing.
        if (targetAlpha >= 1.0f) return
        // Goes from 1 to the target over 360 ms, for example 1 to 0.6. Dismiss cancels it and sets
        // the alpha back to 1.
        alphaAnimator = ValueAnimator.ofFloat(1f, targetAlpha).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                setWindowAlpha(value)
            }
            duration = 360
            start()
        }
    }

    /**
     * All defaults together mean "no filter"; listOf(-4) is the status value used when no status
     * is chosen.
     */
    private fun setFilterParams(
        selectStatus: List<Int>? = listOf(-4),
        flag: Int = 0,
        freezeFlag: Int? = -1,
        ascriptionId: Long? = null,
        search: String? = null
    ) {
        ivFilterMenu.isSelected = false
        // The icon is marked selected if any value differs from its default. For example, only the
        // search "abc" selects it, while an empty status list does not.
        if ((selectStatus.isNullOrEmpty().not() && selectStatus != listOf(-4)) ||
            flag != 0 ||
            freezeFlag != -1 ||
            ascriptionId != null ||
            search.isNullOrEmpty().not()
        ) {
            ivFilterMenu.isSelected = true
        }
        // freezeFlag is stored as "ascriptionType" and ascriptionId as "enterpriseId"; these are
        // the keys the fragment receives.
        filterParams = mapOf(
            "status" to selectStatus,
            "flag" to flag,
            "ascriptionType" to freezeFlag,
            "enterpriseId" to ascriptionId,
            "keyword" to search
        )
    }
}
