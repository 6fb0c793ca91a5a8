/*
 * Shows one task-list fragment picked by an integer type from the launching intent, and lets the
 * user filter it through a popup that slides in from the right. initData reads the type and title,
 * seeds filterParams with defaults, adds the fragment and wires the filter icon. Tapping the icon
 * asks the view model for team info, and each teamInfoList2 emission builds a new popup whose
 * controls are restored from filterParams and selectedIndex. Reset or Filter rewrites
 * filterParams, updates the icon, dismisses the popup and hands the map to the current fragment
 * through PageRouter.
 */
package com.hp.goalgo.ui.main.task

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.isNullOrEmpty
import com.hp.core.util.getTextString
import com.hp.core.util.hide
import com.hp.core.util.inflateFromActivity
import com.hp.core.util.setClickListeners
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.viewmodel.TeamInfoViewModel
import com.hp.goalgo.widget.ToggleRadioButton
import org.jetbrains.anko.dip

class ShowTaskActivity() : GoActivity<TeamInfoViewModel>() {

    /**
     * A new popup is built on every team-info emission; this field holds only the latest one,
     * which the click handler dismisses.
     */
    private lateinit var popupWindow: PopupWindow
    /**
     * Id of the checked team radio button, which equals its index in the teams list, or -1 when
     * none is checked; it is kept between popups so the choice is shown again.
     */
    private var selectedIndex: Int = -1
    /**
     * Last applied filter; bindFilterView reads it to restore the form, and it is the map sent to
     * the fragment.
     */
    private lateinit var filterParams: Map<String, Any?>
    lateinit var currentFragment: Fragment


    /** 初始化 Fragment **/
    private fun showFragment(type: Int) {
        // Types 0 through 18 inclusive are accepted; any other value throws before a fragment is
        // created.
        if (type !in 0..18) {
            throw IllegalArgumentException(getString(R.string.type_is_out_of_range))
        }
        currentFragment = PageRouter.getTaskFragment(type, null)
        replaceFragment(currentFragment, type)
    }


    private fun replaceFragment(fragment: Fragment, type: Int) {
        // The fragment is added, not replaced, under a tag such as "task:3" for type 3, and the
        // transaction goes on the back stack.
        supportFragmentManager.beginTransaction()
            .add(R.id.flPageStub, fragment, "task:$type")
            .apply { addToBackStack(null) }
            .commit()
    }


    private fun initFilterMenu() {
        val filterMenu = findViewById<AppCompatImageView>(R.id.ivFilterMenu)
        // The click only requests data; the popup itself is opened by the observer below when
        // teamInfoList2 emits.
        setClickListeners(this, filterMenu) {
            viewModel.fetchTeamInfo()
        }
        viewModel.teamInfoList2.observe(this, Observer { showTeamPopup(it) })
    }

    /**
     * 更新筛选按钮的选中状态并保存筛选参数
     */
    private fun updateFilterState(
        status: List<Int>?,
        flag: Int,
        ascriptionType: Int?,
        enterpriseId: Long?,
        keyword: String?
    ) {

        val filterMenu = findViewById<AppCompatImageView>(R.id.ivFilterMenu)
        // Cleared first so that a return to the defaults unsets the icon.
        filterMenu.isSelected = false
        // The icon is marked selected when any value is set: a status list other than empty or the
        // default [-4], a non-zero flag, an ascriptionType other than -1, an enterprise or a keyword.
        if ((!status.isNullOrEmpty() && status != listOf(-4))
            || flag != 0
            || ascriptionType != -1
            || enterpriseId != null
            || !keyword.isNullOrEmpty()
        ) {
            filterMenu.isSelected = true
        }

        // Replaced as a whole on each call, so nothing from an earlier filter carries over.
        filterParams = mapOf(
            "status" to status,
            "flag" to flag,
            "ascriptionType" to ascriptionType,
            "enterpriseId" to enterpriseId,
            "keyword" to keyword
        )

    }

    /**
     * Builds the filter form for the given teams, shows it as a focusable, full-height popup at
     * the right edge, and dims the activity behind it.
     */
    private fun showTeamPopup(
        teams: List<TeamInfo>?
    ) {
        // Inflate the popup layout from activity_task_filter.xml
        val popupView = inflateFromActivity(R.layout.activity_task_filter)
        bindFilterView(teams, popupView)

        // Create a PopupWindow
        popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )
        // Outside touches dismiss the popup, and the soft keyboard may open for the search field,
        // resizing the popup instead of covering it.
        popupWindow.apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            animationStyle = R.style.FilterPopupWindowRightLeftAnimation
            // Dismissing by any route undoes the dimming from animateBackgroundDim.
            setOnDismissListener {
                setWindowAlpha(1f)
            }
        }
        // Show the popup
        val content = findViewById<View>(android.R.id.content) as? ViewGroup
        popupWindow.showAtLocation(
            content?.getChildAt(0),
            Gravity.END,
            0,
            0
        )
        // Fades the window to 60% opacity while the popup is open.
        animateBackgroundDim(0.6f)
    }

    /**
     * Hides the star and level sections, then restores every control from filterParams. Checkbox
     * codes are 0 not started, 1 running, 2 completed and 4 freeze, so the default status [-4]
     * leaves all of them unchecked.
     */
    private fun bindFilterView(teams: List<TeamInfo>?, popupView: View) {
        val ll2 = popupView.findViewById<LinearLayoutCompat>(R.id.llStarLayout)
        ll2.hide()
        val ll3 = popupView.findViewById<LinearLayoutCompat>(R.id.llLevel)
        ll3.hide()
        // If the stored value is null or not a list, the safe cast gives null and every status box
        // stays unchecked.
        val status = filterParams["status"] as? List<Int>
        popupView.findViewById<AppCompatCheckBox>(R.id.notStartedBtn).apply {
            isChecked = status?.contains(0) ?: false
        }
        popupView.findViewById<AppCompatCheckBox>(R.id.runningBtn).apply {
            isChecked = status?.contains(1) ?: false
        }
        popupView.findViewById<AppCompatCheckBox>(R.id.completedBtn).apply {
            isChecked = status?.contains(2) ?: false
        }
        popupView.findViewById<AppCompatCheckBox>(R.id.freezeBtn).apply {
            isChecked = status?.contains(4) ?: false
        }
        popupView.findViewById<AppCompatEditText>(R.id.etSearch).apply {
            val keyword = filterParams["keyword"] as? String
            setText(keyword)
            // Puts the caret after the restored keyword; a null keyword puts it at 0.
            setSelection(keyword?.length ?: 0)
        }
        val exportBtn = popupView.findViewById<AppCompatCheckBox>(R.id.freezeBtn)
        // updateFilterState always stores flag as an Int, so this hard cast holds once
        // filterParams has been seeded.
        val flag: Int = filterParams["flag"] as Int
        exportBtn.isChecked = (flag == 1)

        teams?.forEachIndexed { index, it ->
            val rb = inflateFromActivity(R.layout.activity_visit_filter_belong) as ToggleRadioButton
            rb.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                rb.context.dip(48)
            )
            rb.text = it.name
            // The view id is the list index, so checkedRadioButtonId maps straight back into
            // teams; for example, the third team gets id 2.
            rb.id = index
            rb.isChecked = selectedIndex == index;
            val rgBelong = popupView.findViewById<RadioGroup>(R.id.rgBelong)
            rgBelong.addView(rb)
        }
        setFilterViewClick(popupView, popupView, teams)

    }

    private fun setFilterViewClick(
        popupView: View,
        view: View,
        teams: List<TeamInfo>?
    ) {
        val reset = popupView.findViewById<AppCompatTextView>(R.id.resetBtn)
        val filter = popupView.findViewById<AppCompatTextView>(R.id.filterBtn)
        setClickListeners(this, reset, filter
        ) {
            // The defaults are written first. Reset keeps them, while Filter overwrites them with
            // the form's values.
            updateFilterState(listOf(-4), 0, -1, null, null)
            when (it) {
                popupView.findViewById<AppCompatTextView>(R.id.resetBtn) -> {
                    popupView.findViewById<AppCompatEditText>(R.id.etSearch).setText("")
                    val lv = popupView.findViewById<AppCompatCheckBox>(R.id.notStartedBtn)
                    lv.isChecked = false
                    val lv1 = popupView.findViewById<AppCompatCheckBox>(R.id.runningBtn)
                    lv1.isChecked = false
                    val lv2 = popupView.findViewById<AppCompatCheckBox>(R.id.completedBtn)
                    lv2.isChecked = false
                    val lv3 = popupView.findViewById<AppCompatCheckBox>(R.id.freezeBtn)
                    lv3.isChecked = false

                    popupView.findViewById<RadioGroup>(R.id.rgBelong).clearCheck()
                    // Forgets the team choice so the next popup opens with no team checked.
                    selectedIndex = -1
                }

                view.findViewById<AppCompatTextView>(R.id.filterBtn) -> {
                    val query = popupView.findViewById<AppCompatEditText>(R.id.etSearch).getTextString()
                    // Collects the checked codes in order. For example, running plus completed
                    // gives [1, 2], and none checked gives an empty list, which updateFilterState
                    // treats as unset.
                    val status = ArrayList<Int>().apply {
                        if (popupView.findViewById<AppCompatCheckBox>(R.id.notStartedBtn).isChecked) add(0)
                        if (popupView.findViewById<AppCompatCheckBox>(R.id.runningBtn).isChecked) add(1)
                        if (popupView.findViewById<AppCompatCheckBox>(R.id.completedBtn).isChecked) add(2)
                        if (popupView.findViewById<AppCompatCheckBox>(R.id.freezeBtn).isChecked) add(4)
                    }
                    val flag = if (popupView.findViewById<AppCompatCheckBox>(R.id.freezeBtn).isChecked) 1 else 0
                    val group = popupView.findViewById<RadioGroup>(R.id.rgBelong)
                    selectedIndex = group.checkedRadioButtonId
                    // The checked id doubles as the index. For id 1, enterpriseId is teams[1].id
                    // and ascriptionType is teams[1].status. With no team checked, they are null
                    // and -1.
                    val enterpriseId = if (selectedIndex != -1) teams?.get(group.checkedRadioButtonId)?.id else null
                    val ascriptionType = when (enterpriseId) {
                        null -> -1
                        else -> teams?.get(group.checkedRadioButtonId)?.status
                    }
                    updateFilterState(status, flag, ascriptionType, enterpriseId, query)
                }
            }
            // Dismissing restores full opacity through the dismiss listener, and then the current
            // filterParams are pushed to the fragment.
            popupWindow.dismiss()
            applyFilterToFragment(filterParams)
        }

    }

    // Method to apply filters
    private fun applyFilterToFragment(selectedFilters: Map<String, Any?>) {
        PageRouter.filterTasks(currentFragment, selectedFilters)
    }


    override fun getLayoutContent(): Any = R.layout.ac_show_task

    override fun onBackPressed() {
        // The default handling runs first, and then the activity is finished as well.
        super.onBackPressed()
        finish()
    }

    override fun initData(savedInstanceState: Bundle?) {
        val type = intent.getIntExtra("PARAMS_TYPE", -1)
        val title = intent.getStringExtra("PARAMS_TITLE")
        // Without a type, the screen gets no title, fragment or filter menu.
        if (type == -1) return
        setCenterTitle(title)
        // Seeds filterParams before the filter menu exists, so bindFilterView can always read it.
        updateFilterState(listOf(-4), 0, -1, null, null)
        showFragment(type)
        initFilterMenu()
    }

    private fun setWindowAlpha(alpha: Float) {
        // Writes alpha into the window's layout attributes and assigns them back, because the
        // change only takes effect on reassignment.
        val window = activity.window
        val layoutParams = window.attributes
        layoutParams.alpha = alpha
        window.attributes = layoutParams
    }

    private fun animateBackgroundDim(toValue: Float) {
        // Only dimming is animated; a target of 1 or more returns at once.
        if (toValue >= 1) {
            return
        }
        // Animates from full opacity to toValue over 360 ms, setting the window alpha on each
        // frame; for example, 0.6 ends at 60% opacity.
        ValueAnimator.ofFloat(1f, toValue).apply {

            addUpdateListener {
                (it.animatedValue as Float).let { value ->
                    setWindowAlpha(value)
                }
            }
            duration = 360
        }.start()
    }
}
