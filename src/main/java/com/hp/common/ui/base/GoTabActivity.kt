/*
 * Base for screens that show a fixed set of fragments in a ViewPager under a tab strip. Subclasses
 * supply the fragments, their titles, the toolbar title and the setup for the right-hand action
 * area and the floating action button. initData hands those views to the subclass, attaches the
 * pager adapter and builds the tab navigator, which ViewPagerHelper then keeps in step with page
 * swipes.
 */
package com.hp.common.ui.base

import android.content.Context
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hp.common.R
import com.hp.common.ui.adapter.FragmentListPagerAdapter
import com.hp.common.widget.ScaleTransitionPagerTitleView
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.getColorRes
import kotlinx.android.synthetic.main.activity_go_tab.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

abstract class GoTabActivity : GoActivity<EmptyViewModel>() {

    abstract val fragments: List<Fragment>
    abstract val pageTitles: List<String>
    abstract val titleResId: Int

    abstract fun setRightActionLayout(llRightAction: LinearLayout)
    abstract fun setFloatingActionButton(fabBtn: FloatingActionButton)

    private val commonNavigator: CommonNavigator by lazy {
        CommonNavigator(this)
    }

    /**
     * Read only when setupNavigator runs from initData, so a subclass must set it before then for
     * it to take effect.
     */
    protected var isAdjustMode: Boolean = false

    override fun onToolbarReady(toolbar: Toolbar, tvToolbarMenu: AppCompatTextView?) {
        // Calling super first applies GoActivity's colour preset before the title text is set.
        super.onToolbarReady(toolbar, tvToolbarMenu)

        toolbar.title = resources.getString(titleResId)
    }

    override fun getLayoutContent(): Any {
        return R.layout.activity_go_tab
    }

    override fun initData(savedInstanceState: Bundle?) {

        setRightActionLayout(llRightAction)
        setFloatingActionButton(fabBtn)
        viewPager.run {
            adapter = FragmentListPagerAdapter(fragments, supportFragmentManager)
            // Retains every page: with 4 fragments the limit is 3, so no page is destroyed when
            // swiping away from it.
            offscreenPageLimit = fragments.size - 1
        }
        setupNavigator()
    }

    private fun setupNavigator() {
        commonNavigator.setAdjustMode(isAdjustMode)
        commonNavigator.setScrollPivotX(0.65f)
        commonNavigator.setAdjustMode(isAdjustMode)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count follows pageTitles, and tapping tab i selects page i. pageTitles must
                // therefore line up with fragments in count and order.
                return pageTitles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setMode(2)
                // Sizes are given in dp and converted to whole pixels before becoming floats, so
                // the line stays 25 dp wide and 2 dp tall on any screen density.
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0).toFloat())
                indicator.setLineWidth(UIUtil.dip2px(context, 25.0).toFloat())
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0).toFloat())
                indicator.setStartInterpolator(AccelerateInterpolator())
                indicator.setEndInterpolator(DecelerateInterpolator(2.0f))
                indicator.setColors(this@GoTabActivity.getColorRes(R.color.color_4285f4))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context)
                titleView.text = pageTitles[index]
                titleView.textSize = 16.0f
                titleView.setNormalColor(this@GoTabActivity.getColorRes(R.color.color_70707a))
                titleView.setSelectedColor(this@GoTabActivity.getColorRes(R.color.color_4285f4))
                // A tap only changes the pager's page; the tab strip follows that change through
                // the ViewPagerHelper binding.
                titleView.setOnClickListener {
                    viewPager.currentItem = index
                }
                return titleView
            }
        })
        // Binding after the navigator is attached lets page scrolls drive the indicator and the
        // tab selection.
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    protected fun refreshNavigator() {
        // Rebuilds the tabs from the adapter, which reads pageTitles afresh, so call it after the
        // titles list changes.
        commonNavigator.notifyDataSetChanged()
    }

}
