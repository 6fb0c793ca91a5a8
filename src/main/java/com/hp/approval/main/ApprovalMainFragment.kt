/*
 * Hosts the approval home screen, which pairs a ViewPager of TabFragment pages with a
 * MagicIndicator tab strip whose titles each carry a small badge view. initViews builds the pager
 * first, then the indicator bound to it, then the floating button and the organization observer.
 * The floating button asks the view model for organizations. The observer then either shows a
 * toast or launches ApprovalEventActivity with the list, and when that activity returns,
 * onActivityResult refetches tab badges and refreshes the visible page. Badges are shown or hidden
 * per tab by finding the title view at the index given by ApprovalTabType's ordinal.
 */
package com.hp.approval.main

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.hp.approval.R
import com.hp.approval.model.entity.ApprovalTabBadge
import com.hp.approval.type.ApprovalTabType
import com.hp.approval.ui.activity.ApprovalEventActivity
import com.hp.approval.ui.fragment.TabFragment
import com.hp.approval.viewmodel.ApprovalViewModel
import com.hp.approval.widget.WrapPagerTitleView
import com.hp.common.model.entity.Organization
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.isNullOrEmpty
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import kotlinx.android.synthetic.main.approval_activity_approval_main.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import org.jetbrains.anko.dip
import net.lucode.hackware.magicindicator.buildins.UIUtil

internal class ApprovalMainFragment : BaseToolbarFragment<ApprovalViewModel>() {

    /**
     * Created once per fragment instance. setTabBadgeVisible finds title views by
     * ApprovalTabType.ordinal, so a badge lands on the right tab only while this list, the label
     * array and the enum share one order.
     */
    private val tabFragments =
        listOf(
            TabFragment.factory.newInstance(ApprovalTabType.TYPE_WAIT.tabType, true),
            TabFragment.factory.newInstance(ApprovalTabType.TYPE_WAIT_START.tabType, true),
            TabFragment.factory.newInstance(ApprovalTabType.TYPE_NOTIFY_ME.tabType, true),
            TabFragment.factory.newInstance(ApprovalTabType.TYPE_MINE.tabType, true),
            TabFragment.factory.newInstance(ApprovalTabType.TYPE_APPROVED.tabType, true)
        )

    override fun getLayout(): Any = R.layout.approval_activity_approval_main

    override fun initViews(view: View, savedInstanceState: Bundle?) {

        setupViewPager()
        setupTabIndicator()
        setupFloatingButton()
        observeOrganizations()
    }

    /**
     * 加入的群组列表
     */
    private fun observeOrganizations() {
        // LiveData hands an existing value to a new observer right away. The value is captured
        // here so that first delivery can be recognised and skipped.
        val replayed = viewModel.organizations.value
        var pendingReplay = replayed != null
        viewModel.organizations.observe(viewLifecycleOwner, Observer<List<Organization>> {
            // Example: the list A is already held when the view is rebuilt, so the first callback
            // receives A and returns without a toast or a launch. A later fetch that posts a new
            // list B launches the activity as usual. Any first delivery that is not the same
            // instance is handled normally.
            if (pendingReplay) {
                pendingReplay = false
                if (it === replayed) return@Observer
            }
            // A null or empty result only shows a toast, and only while the fragment is attached
            // to an activity.
            if (it.isNullOrEmpty()) {
                if (activity != null) {
                    ToastUtils.show(activity!!, R.string.approval_not_joined_organization)
                }
            } else if (it != null) {
                // The list goes as the PARAMS_LIST extra under request code 0. The cast requires
                // the emitted list to really be an ArrayList.
                startActivityForResult(
                    org.jetbrains.anko.internals.AnkoInternals.createIntent(
                        activity!!,
                        ApprovalEventActivity::class.java,
                        arrayOf("PARAMS_LIST" to it as ArrayList<Organization>)
                    ), 0
                )
            }
        })
    }

    /**
     * The string array is re-read from resources on every access.
     */
    private val tabLabels: Array<String>
        get() = resources.getStringArray(R.array.approval_tab_label)

    private fun setupFloatingButton() {
        // Only triggers a fetch; the reaction happens in the observer set up in
        // observeOrganizations.
        floatingBtn.onClick { viewModel.fetchOrganizations() }
    }

    private fun setupTabIndicator() {

        val navigator = CommonNavigator(context).apply {
            // Keeps the selected title scrolled to a quarter of the strip's width rather than
            // centred.
            scrollPivotX = 0.25f
            adapter = object : net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {

                // Labels are read once when the adapter is built, so the title count stays fixed
                // for this navigator.
                private val titles = tabLabels

                override fun getCount(): Int = titles.size

                override fun getIndicator(context: Context?): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        mode = 2
                        // The underline is 25dp long and 2dp thick, with 2dp rounded ends, and
                        // eases in and out as the page changes.
                        lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
                        lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                        roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                        startInterpolator = AccelerateInterpolator()
                        endInterpolator = DecelerateInterpolator(2.0f)
                        setColors(context?.getColorRes(R.color.color_4285f4))
                    }
                }

                override fun getTitleView(context: Context, index: Int): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView {
                    val badgePagerTitle = BadgePagerTitleView(context).apply {

                        val wrapPagerTitleView = WrapPagerTitleView(context).apply {
                            text = titles[index]
                            normalColor = ContextCompat.getColor(this.context, R.color.color_9A9AA2)
                            selectedColor = ContextCompat.getColor(this.context, R.color.color_4285f4)
                            textSize = 14f
                            // Tapping a title selects its page, which in turn fires onPageSelected
                            // and refreshes that tab.
                            setOnClickListener {
                                viewPager.currentItem = index
                            }
                        }
                        // Each title gets its own inflated badge, sized 8dp square.
                        val textCountBadge =
                            inflate(R.layout.text_count_badge_layout) as TextView
                        innerPagerTitleView = wrapPagerTitleView
                        badgeView = textCountBadge
                        badgeView.layoutParams = FrameLayout.LayoutParams(
                            this@ApprovalMainFragment.resources.getDimension(R.dimen.dp_8).toInt(),
                            this@ApprovalMainFragment.resources.getDimension(R.dimen.dp_8).toInt()
                        )
                        // The badge sits 5dp to the right of the title content and 5dp above its
                        // top edge.
                        xBadgeRule = net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule(
                            net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor.CONTENT_RIGHT,
                            hostActivity.dip(5)
                        )
                        yBadgeRule = net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule(
                            net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor.CONTENT_TOP,
                            -hostActivity.dip(5)
                        )
                        // Keeps the badge when its tab is selected, so only setTabBadgeVisible
                        // changes its visibility.
                        isAutoCancelBadge = false
                    }
                    return badgePagerTitle
                }
            }
        }

        magicIndicator.navigator = navigator
        navigator.titleContainer.apply {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            // The divider drawable reports a width of 0dp, so the dividers take no horizontal
            // space.
            dividerDrawable = DividerDrawable(this)
        }

        // Keeps the indicator's selection and scroll position in step with the pager.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager)

    }

    private fun setupViewPager() {

        // With five fragments this is 4, so every page stays created once it has been built.
        viewPager.offscreenPageLimit = tabFragments.size - 1
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {

            // The count comes from the labels while getItem indexes tabFragments, so the label
            // array must not be longer than the fragment list.
            override fun getCount(): Int = tabLabels.size

            override fun getItem(position: Int): Fragment = tabFragments[position]

            // Pages are kept alive instead of being destroyed
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            }

        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                refreshCurrentTab()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * FragmentPagerAdapter tags each page it attaches as "android:switcher:<pager id>:<position>".
     * If nothing carries that tag yet, for example before the page is instantiated, the instance
     * from tabFragments is refreshed instead.
     */
    private fun refreshCurrentTab() {
        // Looks up the page the pager attached, so the refresh reaches the page on screen.
        val attached = childFragmentManager.findFragmentByTag(
            "android:switcher:${viewPager.id}:${viewPager.currentItem}"
        ) as? TabFragment
        (attached ?: tabFragments[viewPager.currentItem]).onRefresh()
    }

    /**
     * Left empty because content is loaded by the tab pages themselves, and refreshes come from
     * page selection and activity results.
     */
    override fun loadData() {
    }

    override fun onToolbarReady(toolbar: Toolbar, titleView: AppCompatTextView?) {
        super.onToolbarReady(toolbar, titleView)
        // Removing the navigation icon leaves the toolbar with no back arrow.
        toolbar.navigationIcon = null
        toolbar.title = context?.resources?.getString(R.string.approval_title_approval_main)
        toolbar.setTitleTextColor(ContextCompat.getColor(hostActivity, R.color.color_191f25))
        toolbar.setTitleTextAppearance(activity, R.style.toolbar_title_style)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun applyTabBadge(badge: ApprovalTabBadge) {
        setTabBadgeVisible(ApprovalTabType.TYPE_WAIT, badge.waitApproval)
        setTabBadgeVisible(ApprovalTabType.TYPE_WAIT_START, badge.waitStart)
        setTabBadgeVisible(ApprovalTabType.TYPE_NOTIFY_ME, badge.noticeMe)
        setTabBadgeVisible(ApprovalTabType.TYPE_MINE, badge.mine)
        setTabBadgeVisible(ApprovalTabType.TYPE_APPROVED, badge.approvaled)
    }

    /**
     * A null badge result from the fetch is ignored, so the badges keep their current state.
     */
    fun observeTabBadges() {
        viewModel?.fetchTabBadge {
            it?.apply {
                applyTabBadge(this)
            }
        }
    }

    /**
     * Any non-zero count shows the badge and zero hides it. Nothing happens if the navigator,
     * title view or badge is not of the expected type.
     */
    fun setTabBadgeVisible(tabEnum: ApprovalTabType, visible: Int) {
        (((magicIndicator.navigator as? CommonNavigator)?.getPagerTitleView(
            tabEnum.ordinal
        ) as? BadgePagerTitleView)?.badgeView as? AppCompatTextView)?.let {
            if (visible != 0) {
                it.show()
            } else {
                it.hide()
            }
        }
    }

    /**
     * Runs for every result and request code, refetching badges and refreshing the page on screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        observeTabBadges()
        refreshCurrentTab()
    }


    /**
     * Used only as the tab-strip divider, and its intrinsic width is computed as 0dp.
     */
    private class DividerDrawable(private val layout: LinearLayout) : ColorDrawable() {

        override fun getIntrinsicWidth(): Int {
            return UIUtil.dip2px(layout.context, 0.0)
        }
    }

}
