/*
 * Shows two report lists in a swipeable pager with a tab strip above it. initData builds one
 * ReportListFragment per page from the optional company id, gives them to a pager adapter and then
 * builds the tab strip. Tab index i labels and selects pager page i, so titles and the fragments
 * list must stay in the same order and length. ViewPagerHelper links the strip and pager so that
 * swipes move the indicator and tab taps move the pager.
 */
package com.hp.task.ui.activity

import com.hp.common.ui.base.EmptyViewModel
import android.content.Context
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.hp.common.ui.adapter.FragmentListPagerAdapter
import com.hp.common.ui.base.GoActivity
import com.hp.common.widget.ScaleTransitionPagerTitleView
import com.hp.core.util.getColorRes
import com.hp.task.R
import com.hp.task.report.ReportListFragment
import kotlinx.android.synthetic.main.task_activity_task_report.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class TaskReportActivity : GoActivity<EmptyViewModel>() {
    /**
     * Its size sets the tab count and entry i labels page i.
     */
    private val titles: List<String> = listOf("收到汇报", "发出汇报")

    /**
     * Read on first use only; it is null when the extra is absent or not stored as a Long.
     */
    private val companyId: Long? by lazy {
        if (intent.hasExtra("PARAMS_COMPANY_ID")) {
            intent.getSerializableExtra("PARAMS_COMPANY_ID") as? Long
        } else {
            null
        }
    }

    override fun onToolbarReady(toolbar: Toolbar, title: AppCompatTextView?) {
        super.onToolbarReady(toolbar, title)
        toolbar.title = resources.getString(R.string.task_title_add_report)
    }


    override fun getLayoutContent(): Any {
        return R.layout.task_activity_task_report
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Pages receive 1 and 0 as their first argument, in that order, and a missing company id
        // is passed as 0.
        val fragments = listOf(ReportListFragment.newInstance(1, companyId ?: 0L),
                ReportListFragment.newInstance(0, companyId ?: 0L))

        viewPager.adapter = FragmentListPagerAdapter(fragments, supportFragmentManager)
        setupMagicIndicator()

    }

    private fun setupMagicIndicator() {
        val magicIndicatorWrapper = CommonNavigator(this)
        magicIndicatorWrapper.scrollPivotX = 0.65f
        // Adjust mode spreads the titles across the strip's width instead of letting it scroll.
        magicIndicatorWrapper.isAdjustMode = true
        magicIndicatorWrapper.adapter = object : CommonNavigatorAdapter() {
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 2
                // dip2px converts dp to pixels for this screen's density, so the line keeps the
                // same physical size across devices.
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                // The line's start and end edges follow different easing while a swipe is in
                // progress.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(getColorRes(R.color.color_4285f4))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.normalColor = getColorRes(R.color.color_70707a)
                simplePagerTitleView.selectedColor = getColorRes(R.color.color_4285f4)
                // Setting currentItem moves the pager, and the binding below then moves the
                // indicator to match.
                simplePagerTitleView.setOnClickListener { viewPager.run { currentItem = index } }
                return simplePagerTitleView
            }

            override fun getCount(): Int {
                return titles.size
            }
        }
        magicIndicator.navigator = magicIndicatorWrapper
        // Forwards the pager's scroll and page-selection events to the indicator; without it the
        // tabs would not follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager)

    }
}
