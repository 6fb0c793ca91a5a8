/*
 * Hosts the work-report screen: a two-tab pager of report lists (received and sent), a button that
 * opens report creation, and a filter drawer. The search icon loads the report-type map from the
 * view model, refills the filter view and opens the drawer. When a filter is applied, it is
 * remembered here, pushed to both list fragments and the drawer closes. A ReportCreatEvent on
 * RxBus switches the pager to the sent tab.
 */
package com.hp.report.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.hp.common.ui.adapter.FragmentListPagerAdapter
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.CollectionUtils
import com.hp.common.widget.ScaleTransitionPagerTitleView
import com.hp.core.rxbus.RxBus
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.onClick
import com.hp.report.R
import com.hp.report.model.entity.ReportCreatEvent
import com.hp.report.model.entity.ReportType
import com.hp.report.ui.fragment.WorkReportListFragment
import com.hp.report.viewmodel.WorkReportViewModel
import kotlinx.android.synthetic.main.report_layout_drawer.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.jetbrains.anko.support.v4.startActivity
import com.hp.core.util.CLICK_INTERVAL

class WorkReportFragment : BaseToolbarFragment<WorkReportViewModel>() {
    /**
     * Read from the "PARAMS_TYPE" argument written by start; false when there are no arguments.
     */
    private val isBottomNavigation by lazy {
        arguments?.getBoolean("PARAMS_TYPE") ?: false
    }
    /**
     * Falls back to 0 when the fragment was created without arguments; passed unchanged to both
     * list fragments.
     */
    private val companyId by lazy {
        arguments?.getLong("PARAMS_COMPANY_ID") ?: 0L
    }
    /**
     * These four fields hold the last applied filter so the filter view can be refilled with it
     * each time the drawer is opened from the search icon.
     */
    private var keyWords: String? = null
    private var checkedTypes: List<String>? = null
    private var startTime: String? = null
    private var endTime: String? = null

    override fun getLayout(): Int {
        return R.layout.report_layout_drawer
    }

    override fun onToolbarReady(mToolbar: Toolbar, mTitleView: AppCompatTextView?) {
        super.onToolbarReady(mToolbar, mTitleView)
        //底部导航就没有返回按钮
        if (isBottomNavigation) {
            mToolbar.navigationIcon = null
        }
        // Set after super so this title replaces whatever the base class put on the toolbar.
        mToolbar.title = resources.getString(R.string.report_title_activity_work_report)
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Page order must match the title order in setupMagicIndicator: index 0 is the received
        // list, index 1 the sent list.
        val fragmentList = listOf(
            WorkReportListFragment.newInstance(0, companyId),
            WorkReportListFragment.newInstance(1, companyId)
        )
        viewPager.adapter = FragmentListPagerAdapter(fragmentList, childFragmentManager)
        setupMagicIndicator()
        // The same fragment instances go to the filter setup, so a filter reaches both tabs and
        // not only the visible one.
        setupActions(fragmentList)

        // After a report is created, the sent tab (index 1) is shown, and the navigator is told of
        // the selection directly as well as through the pager.
        RxBus.getInstance().subscribe(this, ReportCreatEvent::class.java) {
            viewPager.currentItem = 1
            magicIndicator.navigator.onPageSelected(1)
        }
    }

    private fun setupMagicIndicator() {
        val mDataList =
            listOf<String>(getString(R.string.report_i_had_received), getString(R.string.report_i_sent))
        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.65f
        // Adjust mode spreads the two titles across the full indicator width instead of letting
        // them scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val scaleTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
                scaleTransitionPagerTitleView.text = mDataList[index]
                scaleTransitionPagerTitleView.textSize = 16f
                scaleTransitionPagerTitleView.normalColor =
                    ContextCompat.getColor(context, R.color.color_70707a)
                scaleTransitionPagerTitleView.selectedColor =
                    ContextCompat.getColor(context, R.color.color_4285f4)
                // A tab title tap only moves the pager; the indicator follows through the
                // ViewPagerHelper binding below.
                scaleTransitionPagerTitleView.setOnClickListener { viewPager.currentItem = index }
                return scaleTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context).apply {
                    // MODE_EXACTLY makes the line use the fixed 25dp lineWidth rather than the
                    // title's width.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                    lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
                    roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    setColors(ContextCompat.getColor(context, R.color.color_4285f4))
                }
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }


    /**
     * 操作按钮
     */
    private fun setupActions(sortFragments: List<WorkReportListFragment>) {
        // Locked closed stops the user from swiping the drawer open; it is only opened and closed
        // from code in this class.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        fabNewPlus.onClick(CLICK_INTERVAL) {
            startActivity<CreateWorkReportActivity>()
        }
        //条件筛选
        setupFilterView(sortFragments)
        //查询
        ivSearchReport.onClick(CLICK_INTERVAL) {
            // Each map entry becomes one ReportType built from its key and the first two list
            // items, with "" for a missing item; for example a one-item list gives an empty third
            // value. Entries with a null or empty list are skipped. A null map still refills the
            // filter view with an empty list and opens the drawer.
            viewModel.loadReportMap {
                val reportTypeList = ArrayList<ReportType>()
                if (it != null) {
                    for (entry in it) {
                        if (CollectionUtils.isEmpty(entry.value)) continue
                        reportTypeList.add(
                            ReportType(
                                entry.key,
                                entry.value?.getOrNull(0) ?: "",
                                entry.value?.getOrNull(1) ?: ""
                            )
                        )
                    }
                    // Sorting is skipped for zero or one entry, where order cannot change.
                    if (reportTypeList.size > 1) {
                        //按筛选类型排序
                        reportTypeList.sortWith(compareBy { it.filterType })
                    }
                }
                filterView.populate(keyWords, reportTypeList, checkedTypes, startTime, endTime)
                closeFilterDrawer()
            }
        }
    }

    private fun setupFilterView(sortFragments: List<WorkReportListFragment>) {
        // checkedTypes is stored for refilling the view, while filterTypes and templateId go only
        // to the list fragments; the lists are copied with toList before use.
        filterView.setFilterListener { keyWords1, templateId, checkedTypes1, filterTypes, startTime1, endTime1 ->
            sortFragments.forEach {
                keyWords = keyWords1
                checkedTypes = checkedTypes1?.toList()
                startTime = startTime1
                endTime = endTime1
                openFilterDrawer()
                it.setFilter(
                    keyWords1,
                    templateId,
                    filterTypes?.toList(),
                    startTime1,
                    endTime1
                )
            }
        }
    }


    override fun loadData() {
    }


    /**
     * Called after a filter is applied; closes the drawer on the end side.
     */
    private fun openFilterDrawer() {
        drawer.closeDrawer(Gravity.END)
    }

    /**
     * Called once the report-type map has loaded; opens the drawer on the end side.
     */
    private fun closeFilterDrawer() {
        drawer.openDrawer(Gravity.END)
    }

    companion object {
        /**
         * Launches SingleFmActivity, which is given this fragment's class name and the argument
         * bundle; the bundle keys must match the ones read by the lazy properties above.
         */
        fun start(context: Context, bottomNavigation: Boolean, companyId: Long) {
            val bundle = Bundle().apply {
                putBoolean("PARAMS_TYPE", bottomNavigation)
                putLong("PARAMS_COMPANY_ID", companyId)
            }
            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", WorkReportFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivity(intent)
        }
    }
}
