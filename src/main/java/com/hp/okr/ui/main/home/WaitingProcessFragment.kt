/*
 * Shows a pager of pending items under a MagicIndicator tab strip whose titles and badge counts
 * come from the view model's cardsTitle list. initViews builds the tab strip, requests the titles
 * and then sets up the pager. The loadData observer redraws the tabs whenever cardsTitle changes.
 * Switching pages, or a reset of the list in the child, fetches the titles again, while
 * onCountChanged lowers one badge locally. Launcher.start opens this fragment inside
 * SingleFmActivity, with the team id and scroll id in its arguments.
 */
package com.hp.okr.ui.main.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.hp.approval.widget.WrapPagerTitleView
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.getColorRes
import com.hp.core.util.inflate
import com.hp.okr.R
import com.hp.okr.model.entity.CardsTitleBean
import com.hp.okr.ui.main.message.PendingFragment
import com.hp.okr.viewmodel.HomeViewModel

import kotlinx.android.synthetic.main.fragment_waiting_process.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule
import org.jetbrains.anko.dip

class WaitingProcessFragment : BaseToolbarFragment<HomeViewModel>(), PendingFragment.OnRemoveRedPointListener {

    /**
     * Stays null until setupIndicator runs, and the loadData observer uses a safe call, so a value
     * emitted before then redraws nothing.
     */
    var navigatorAdapter: CommonNavigatorAdapter? = null
        private set

    /**
     * Backs the pager adapter, which returns these stored instances rather than creating new ones;
     * setupPager adds the single page.
     */
    val fragments = mutableListOf<Fragment>()

    /**
     * Falls back to -1 when there are no arguments; with arguments but no key, Bundle.getLong
     * gives 0, which still counts as a team id.
     */
    val teamId by lazy {
        arguments?.getLong("PARAMS_ID") ?: -1L
    }

    /**
     * Null only when arguments are absent; otherwise a missing key reads as 0.
     */
    private val scrollId by lazy {
        arguments?.getLong("PARAMS_ANY")
    }

    override fun getLayout(): Any = R.layout.fragment_waiting_process

    override fun onToolbarReady(toolbar: Toolbar, tvTitle: AppCompatTextView?) {
        super.onToolbarReady(toolbar, tvTitle)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.title = getString(R.string.title_waiting_process)
        // Toolbar title margins are set in pixels, not dp.
        toolbar.titleMarginStart = 16
    }

    override fun loadData() {
        // notifyDataSetChanged makes the navigator call getCount and getTitleView again, so the
        // titles and badges are rebuilt from the latest list.
        viewModel.cardsTitle.observe(this, Observer {
            navigatorAdapter?.let {
                it.notifyDataSetChanged()
            }
        })
    }

    // A negative team id means no team filter.
    private fun loadCards() {
        // For example, -1 sends null and 0 sends 0.
        viewModel.loadCardsTitles(teamId.takeIf { it >= 0 })
    }

    /**
     * The navigator adapter must exist before the titles arrive, so setupIndicator runs before
     * loadCards; binding the indicator needs only the pager view, not its adapter.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        setupIndicator()
        loadCards()
        setupPager()
    }

    private fun setupPager() {
        vpWaitingProcess.offscreenPageLimit = 3
        // Registering this fragment as the listener is what routes the child's onListReset and
        // onCountChanged calls back here.
        fragments.add(PendingFragment.Companion.newInstance(teamId, 2, scrollId).also {
            it.setOnRemoveRedPointListener(this@WaitingProcessFragment)
        })

        vpWaitingProcess.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        }

        vpWaitingProcess.addOnPageChangeListener(object :
            androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Each page switch fetches the titles and counts again.
            override fun onPageSelected(position: Int) {
                loadCards()
            }

        })
    }

    private fun setupIndicator() {
        val commonNavigator = CommonNavigator(hostActivity)
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.isAdjustMode = true
        navigatorAdapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // Returns zero until cardsTitle has a value, so the strip stays empty before the
                // first load.
                return viewModel.cardsTitle.value?.size ?: 0
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val badgePagerTitleView = BadgePagerTitleView(context)
                val simplePagerTitleView = WrapPagerTitleView(context)

                simplePagerTitleView.text = viewModel.cardsTitle.value?.get(index)?.title
                simplePagerTitleView.normalColor =
                    ContextCompat.getColor(simplePagerTitleView.context, R.color.color_86909C)
                simplePagerTitleView.selectedColor =
                    ContextCompat.getColor(simplePagerTitleView.context, R.color.color_999E59D7)

                simplePagerTitleView.setTextSize(14f)
                simplePagerTitleView.setOnClickListener(View.OnClickListener { _: View? ->
                    vpWaitingProcess.currentItem = index
                })

                (this@WaitingProcessFragment.inflate(R.layout.layout_badge_view) as TextView).apply {
                    // Falls back to 0 when the list or its entry is missing.
                    val count = viewModel.cardsTitle.value?.get(index)?.count ?: 0
                    // Counts below zero or above 99 are shown as an ellipsis.
                    text = when(count) {
                        0 -> ""
                        in 0..99 -> viewModel.cardsTitle.value?.get(index)?.count.toString()
                        else -> "\u00b7\u00b7\u00b7"
                    }
                    background = if (count <= 0) null else ContextCompat.getDrawable(context, R.drawable.bg_dot_corner)
                }.run {
                    // Inside run, this is the inflated badge TextView, which is placed 40 px tall
                    // and shifted 5 dp right of and above the title text's top-right corner.
                    badgePagerTitleView.innerPagerTitleView = simplePagerTitleView
                    badgePagerTitleView.setBadgeView(this)
                    badgePagerTitleView.badgeView.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, 40)
                    badgePagerTitleView.xBadgeRule =
                        BadgeRule(BadgeAnchor.CONTENT_RIGHT, -hostActivity.dip(5))
                    badgePagerTitleView.yBadgeRule =
                        BadgeRule(BadgeAnchor.CONTENT_TOP, -hostActivity.dip(5))
                    // Keeps the badge visible when its tab is selected.
                    badgePagerTitleView.isAutoCancelBadge = false
                }
                return badgePagerTitleView
            }

            // Draws a fixed 25 dp by 2 dp rounded line under the selected title, easing between
            // tabs as the pager scrolls.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = UIUtil.dip2px(context, 25.toDouble()).toFloat()
                indicator.lineHeight = UIUtil.dip2px(context, 2.toDouble()).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.toDouble()).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(context.getColorRes(R.color.color_999E59D7))
                return indicator
            }
        }
        commonNavigator.adapter = navigatorAdapter
        magicIndicator.navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator so the tab strip
        // follows the pages.
        ViewPagerHelper.bind(magicIndicator, vpWaitingProcess)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onListReset() {
        loadCards()
    }

    /**
     * Lowers the count at pos by one, for example from 3 to 2, or from 1 to 0, which clears the
     * badge. It then assigns the same list back to cardsTitle so the observer fires and redraws. A
     * null entry or count stays null, and if cardsTitle has no value, null is assigned.
     */
    override fun onCountChanged(pos: Int) {
        viewModel.cardsTitle.value?.also {
            it[pos]?.count = it[pos]?.count?.minus(1)
        }.run {
            viewModel.cardsTitle.value = this
        }
    }

    companion object Launcher {
        /**
         * Stores the ids under the keys that teamId and scrollId read, and passes this class name
         * and the bundle to SingleFmActivity as extras, starting it for a result.
         */
        fun start(context: Activity, teamId: Long, scrollId: Long) {
            val bundle = Bundle()
            bundle.putLong("PARAMS_ID", teamId)
            bundle.putLong("PARAMS_ANY", scrollId)
            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", WaitingProcessFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivityForResult(intent, 6058)
        }
    }

}
