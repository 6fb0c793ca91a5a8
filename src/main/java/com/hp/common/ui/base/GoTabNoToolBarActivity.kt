/*
 * Builds a screen with no toolbar: swipeable pages with a scrolling tab strip above them, while
 * subclasses supply the pages, the tab titles and the right-side actions. initData wires things in
 * order: the subclass fills the right action area, the pager gets an adapter over getFragments(),
 * and setupIndicator attaches a lazily created CommonNavigator whose adapter reads getTitles() for
 * its count and labels. ViewPagerHelper.bind keeps the tab strip following the pager's scrolling.
 * Tapping a title moves the pager to the same index, so getTitles() and getFragments() must match
 * in count and order.
 */
package com.hp.common.ui.base

import android.content.Context
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.hp.common.R
import com.hp.common.ui.adapter.FragmentListPagerAdapter
import com.hp.common.widget.ScaleTransitionPagerTitleView
import com.hp.core.util.getColorRes
import com.hp.core.util.onClick
import kotlinx.android.synthetic.main.activity_go_tab_no_toolbar.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

abstract class GoTabNoToolBarActivity : GoActivity<EmptyViewModel>() {

    override fun getLayoutContent(): Any = R.layout.activity_go_tab_no_toolbar

    /**
     * Kept false, so titles keep their own widths and the strip scrolls instead of splitting its
     * width evenly among them.
     */
    private var adjustMode = false

    protected fun getCurrentPage() = viewPager.currentItem

    override fun initData(savedInstanceState: Bundle?) {
        setRightAction(llRightAction)
        viewPager.adapter = FragmentListPagerAdapter(getFragments(), supportFragmentManager)
        // Keeps every page except the current one alive off screen; with a single fragment the
        // value 0 is below ViewPager's minimum and is raised to its default of 1.
        viewPager.offscreenPageLimit = getFragments().size - 1
        rlBack.onClick { onBackPressed() }
        setupIndicator()
        initImmersionBarWithColor(resources.getColor(R.color.white))
    }


    private val commonNavigator by lazy {
        CommonNavigator(this)
    }

    private fun setupIndicator() {
        commonNavigator.isAdjustMode = adjustMode
        // Sets the fraction of the strip's width at which the selected title's center is held
        // while the strip scrolls.
        commonNavigator.setScrollPivotX(0.65f)
        commonNavigator.adapter = object :
            CommonNavigatorAdapter() {
            override fun getIndicator(
                context: Context
            ): IPagerIndicator {
                val indicator =
                    LinePagerIndicator(context)
                // With MODE_EXACTLY the line uses the fixed lineWidth of 25 dp instead of
                // following the title's width, and it is drawn 2 dp tall with 2 dp rounded
                // corners.
                indicator.mode =
                    LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(
                    context,
                    2.0
                ).toFloat()
                indicator.lineWidth = UIUtil.dip2px(
                    context,
                    25.0
                ).toFloat()
                indicator.roundRadius =
                    UIUtil.dip2px(context, 2.0).toFloat()
                // The accelerating start and decelerating end make the line stretch toward the
                // next tab and then catch up as the page changes.
                indicator.startInterpolator =
                    AccelerateInterpolator()
                indicator.endInterpolator =
                    DecelerateInterpolator(2.0f)
                indicator.setColors(
                    this@GoTabNoToolBarActivity.getColorRes(
                        R.color.color_4393ca
                    )
                )
                return indicator
            }

            override fun getCount(): Int {
                return getTitles().size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView =
                    ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = getTitles()[index]
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.normalColor =
                    this@GoTabNoToolBarActivity.getColorRes(
                        R.color.color_999999
                    )
                simplePagerTitleView.selectedColor =
                    this@GoTabNoToolBarActivity.getColorRes(
                        R.color.color_4393ca
                    )
                simplePagerTitleView.setOnClickListener { viewPager.setCurrentItem(index) }
                return simplePagerTitleView
            }
        }
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    abstract fun getFragments(): List<Fragment>
    abstract fun getTitles(): MutableList<String>
    abstract fun setRightAction(llRightAction: LinearLayout)

}
