/*
 * Shows a swipeable carousel of work report history records with a row of date tabs above it. Both
 * the tab adapter and the page adapter take their counts from the shared records list, so the tabs
 * and pages stay one-to-one. ViewPagerHelper links the indicator and the pager, so swiping moves
 * the selected tab and tapping a tab sets the pager's current item. PageScaleTransformer shrinks
 * and fades pages as they move away from the centre.
 */
package com.hp.report.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.hp.common.model.entity.WorkReportHistoryRecord
import com.hp.common.ui.base.GoActivity
import com.hp.common.util2.DateFormatter
import com.hp.report.R
import com.hp.report.viewmodel.WorkReportViewModel
import kotlinx.android.synthetic.main.report_work_report_history.*
import kotlinx.android.synthetic.main.report_work_report_history.view.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import java.text.SimpleDateFormat
import com.hp.task.widget.TaskDetailTabTitleView

class HistoryWorkReportActivity : GoActivity<WorkReportViewModel>() {

    /**
     * Read by both HistoryTabAdapter and HistoryPagerAdapter, so tab index i and page i refer to
     * the same record.
     */
    private var records: ArrayList<WorkReportHistoryRecord> = ArrayList()

    override fun getLayoutContent(): Any = R.layout.report_work_report_history

    override fun initData(bundle: Bundle?) {
        val mTabIndicator = CommonNavigator(this)
        // Passing true draws pages in reverse order, which controls how pages stack when they
        // overlap.
        reportDetailViewPager.setPageTransformer(true, PageScaleTransformer())
        // Keeps up to three pages on each side of the current one attached, so the side pages stay
        // visible while swiping.
        reportDetailViewPager.offscreenPageLimit = 3
        // A negative margin, in pixels, pulls neighbouring pages toward the current one so their
        // scaled-down edges show beside it.
        reportDetailViewPager.pageMargin = -80

        reportDetailViewPager.adapter = HistoryPagerAdapter(reportDetailViewPager, this)
        initIndicator(mTabIndicator)
    }

    private fun initIndicator(mTabIndicator: CommonNavigator) {
        mTabIndicator.scrollPivotX = 0.65f
        mTabIndicator.adapter = HistoryTabAdapter()
        reportDetailIndicator.setNavigator(mTabIndicator)
        // Done after setNavigator so the navigator already has its adapter when pager scroll and
        // selection events start to reach it.
        ViewPagerHelper.bind(reportDetailIndicator, reportDetailViewPager)

        ivClose.setOnClickListener {
            finish()
        }
    }

    inner class HistoryTabAdapter : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return records.size
        }

        override fun getTitleView(
                context: Context, index: Int
        ): IPagerTitleView {
            val simplePagerTitleView = TaskDetailTabTitleView(context)
            // The title format contains a newline, so single-line mode must be off or the time
            // would not appear on a second line.
            simplePagerTitleView.setSingleLine(false)
            simplePagerTitleView.normalColor =
                    ContextCompat.getColor(context, R.color.color_d7d7d9)
            simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.white)

            simplePagerTitleView.selectedSize = 14f
            simplePagerTitleView.normalSize = 12f

            // For example, a createTime at 9:05 on 3 March 2021 gives "2021/03/03" above "09:05".
            simplePagerTitleView.text =
                    DateFormatter.formatMillis(
                        records[index].createTime, SimpleDateFormat("yyyy/MM/dd\nHH:mm")
                    )
            simplePagerTitleView.gravity = Gravity.CENTER
            simplePagerTitleView.setOnClickListener(TabClickListener(simplePagerTitleView, this, context, index))
            return simplePagerTitleView
        }

        /**
         * Returning null means no underline indicator is drawn, so only the colour and size
         * changes mark the selected tab.
         */
        override fun getIndicator(context: Context?): IPagerIndicator? {
            return null
        }

    }

    // 页面切换时按位置缩放并调整透明度
    class PageScaleTransformer : ViewPager.PageTransformer {
        private val max_scale = 0.95f
        private val min_scale = 0.8f
        private val min_alpha = 0.3f
        /**
         * Position is the page's offset from the centre in page widths. For example, at 0.5 alpha
         * is 0.3 + 0.7 × 0.5 = 0.65 and scale is 0.8 + 0.15 × 0.5 = 0.875. At ±1 the values reach
         * the minimums, 0.3 and 0.8.
         */
        override fun transformPage(page: View, position: Float) {
            if (position < -1) {
                page.alpha = min_alpha
                page.scaleY = min_scale
                page.scaleX = min_scale
            } else if (position <= 1) {
                // The centred page gets full opacity but only 0.95 scale, which leaves the side
                // pages room to show.
                if (position == 0f) {
                    page.alpha = 1f
                    page.scaleY = max_scale
                    page.scaleX = max_scale
                } else if (position < 0) {
                    page.alpha = min_alpha + (1 - min_alpha) * (1 + position)
                    page.scaleX = min_scale + (max_scale - min_scale) * (1 + position)
                    page.scaleY = min_scale + (max_scale - min_scale) * (1 + position)
                } else {
                    page.alpha = min_alpha + (1 - min_alpha) * (1 - position)
                    page.scaleX = min_scale + (max_scale - min_scale) * (1 - position)
                    page.scaleY = min_scale + (max_scale - min_scale) * (1 - position)
                }
            }
        }

    }

    class HistoryPagerAdapter(
            private val pager: ViewPager,
            private val activity: HistoryWorkReportActivity
    ) : PagerAdapter() {
        /**
         * instantiateItem returns the inflated view itself as the key, so an identity check
         * against the view is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return activity.records.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast holds because the only key ever returned is the view added in
            // instantiateItem.
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            // With a null root, the layout params declared on the item layout's root element are
            // not applied when it is added to the container.
            val view = LayoutInflater.from(pager.context)
                .inflate(R.layout.report_work_report_history_item, null)
            container.addView(view)
            return view
        }
    }

    private inner class TabClickListener(
            private val tabView: TaskDetailTabTitleView,
            adapter: HistoryTabAdapter,
            context: Context?,
            private val index: Int
    ) : View.OnClickListener {
        /**
         * ViewPagerHelper passes the resulting page change back to the indicator, which then
         * updates the selected tab.
         */
        override fun onClick(view: View?) {
            with<ViewPager, Unit>(reportDetailViewPager) {
                this.setCurrentItem(index)
            }
        }
    }
}
