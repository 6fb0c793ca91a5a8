/*
 * Shows a task's related OKRs in two swipeable tabs, direct and indirect, each backed by a
 * RelationOkrListFragment. Launcher.start packs the task id, default tab, the two info objects and
 * an archived flag into intent extras, and lazy properties read them back on first access.
 * initData builds both fragments, attaches the pager adapter, builds the tab strip, selects the
 * default tab and writes the starting counts into the titles. Afterwards each fragment reports
 * count changes through updateTab, which rewrites an entry in the shared titles list and redraws
 * the navigator.
 */
package com.hp.task.ui.activity

import com.hp.common.ui.base.EmptyViewModel
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.hp.common.ui.adapter.FragmentListPagerAdapter
import com.hp.common.ui.base.GoActivity
import com.hp.common.widget.ScaleTransitionPagerTitleView
import com.hp.core.util.getColorRes
import com.hp.task.R
import com.hp.task.model.entity.DirectOkrInfo
import com.hp.task.model.entity.IndirectOkrInfo
import com.hp.task.report.RelationOkrListFragment
import java.io.Serializable
import kotlinx.android.synthetic.main.task_activity_task_report.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.jetbrains.anko.intentFor

/**
 * 关联OKR列表
 */
class TaskRelationOkrActivity : GoActivity<EmptyViewModel>() {

    /**
     * Mutable because updateTab replaces entries with count-suffixed text; index 0 is the direct
     * tab and index 1 the indirect tab, matching the fragment order in initData.
     */
    private val titles: MutableList<String> by lazy {
        mutableListOf(
            getString(R.string.task_relation_direct_okr),
            getString(R.string.task_relation_indirect_okr)
        )
    }
    private val taskId: Long? by lazy {
        // A missing extra, or one that is not a Long, gives null, and initData then passes 0L to
        // the fragments.
        if (intent.hasExtra("PARAMS_ID")) intent.getSerializableExtra("PARAMS_ID") as? Long else null
    }
    private val isArchived: Boolean by lazy {
        // A missing or non-Boolean extra counts as not archived.
        if (intent.hasExtra("PARAMS_BOOL")) intent.getSerializableExtra("PARAMS_BOOL") as? Boolean
            ?: false else false
    }
    private val defaultTab: Int by lazy {
        // A missing or non-Int extra selects the first tab.
        if (intent.hasExtra("PARAMS_TYPE")) intent.getSerializableExtra("PARAMS_TYPE") as? Int ?: 0 else 0
    }
    private val directOkrInfo: DirectOkrInfo? by lazy {
        if (intent.hasExtra("PARAMS_LIST")) {
            // 按实体类型选择读取方式
            val extra: Any? = when {
                // Serializable is checked first, so a type implementing both interfaces is read as
                // Serializable; a type implementing neither throws IllegalArgumentException on
                // first access, which happens in initData.
                Serializable::class.java.isAssignableFrom(DirectOkrInfo::class.java) ->
                    intent.getSerializableExtra("PARAMS_LIST")
                Parcelable::class.java.isAssignableFrom(DirectOkrInfo::class.java) ->
                    intent.getParcelableExtra<Parcelable>("PARAMS_LIST")
                else -> throw IllegalArgumentException(
                    "PARAMS_LIST-> type:" + DirectOkrInfo::class.java.simpleName + " not support"
                )
            }
            // The safe cast turns a stored value of another type into null.
            extra as? DirectOkrInfo
        } else null
    }
    private val indirectOkrInfo: IndirectOkrInfo? by lazy {
        if (intent.hasExtra("PARAMS_LIST_ADD")) {
            // 按实体类型选择读取方式
            val extra: Any? = when {
                // Same lookup as directOkrInfo, but reading the PARAMS_LIST_ADD extra.
                Serializable::class.java.isAssignableFrom(IndirectOkrInfo::class.java) ->
                    intent.getSerializableExtra("PARAMS_LIST_ADD")
                Parcelable::class.java.isAssignableFrom(IndirectOkrInfo::class.java) ->
                    intent.getParcelableExtra<Parcelable>("PARAMS_LIST_ADD")
                else -> throw IllegalArgumentException(
                    "PARAMS_LIST_ADD-> type:" + IndirectOkrInfo::class.java.simpleName + " not support"
                )
            }
            extra as? IndirectOkrInfo
        } else null
    }

    /**
     * Filled in initData; entry i is pager page i and pairs with titles[i].
     */
    private val fragments = ArrayList<RelationOkrListFragment>()

    companion object Launcher {

        // The fragment must be attached to an activity, because context.activity!! throws
        // otherwise; the result returns to that fragment with request code 1010.
        fun start(
            context: Fragment,
            taskId: Long?,
            defaultTab: Int?,
            directOkrInfo: DirectOkrInfo?,
            indirectOkrInfo: IndirectOkrInfo?,
            archived: Boolean
        ) {

            context.startActivityForResult(
                context.activity!!.intentFor<TaskRelationOkrActivity>(
                    "PARAMS_ID" to taskId,
                    "PARAMS_TYPE" to defaultTab,
                    "PARAMS_LIST" to directOkrInfo,
                    "PARAMS_LIST_ADD" to indirectOkrInfo,
                    "PARAMS_BOOL" to archived
                ), 1010
            )
        }

    }

    /**
     * 初始化顶部切换Tab
     */
    private fun initMagicIndicator() {

        //指示器
        val commonNavigator = CommonNavigator(this)
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count follows titles, so there are two tabs.
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = ScaleTransitionPagerTitleView(context)
                commonPagerTitleView.text = titles[index]
                commonPagerTitleView.textSize = 16f
                commonPagerTitleView.normalColor =
                    this@TaskRelationOkrActivity.getColorRes(R.color.color_70707a)
                commonPagerTitleView.selectedColor =
                    this@TaskRelationOkrActivity.getColorRes(R.color.color_4285f4)
                // Tapping a title switches the pager page; the indicator follows because of the
                // ViewPagerHelper binding below.
                commonPagerTitleView.setOnClickListener { viewPager.currentItem = index }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // In MODE_EXACTLY the line is drawn at lineWidth (25dp) rather than at the width
                // of the title.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
                linePagerIndicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                linePagerIndicator.setColors(this@TaskRelationOkrActivity.getColorRes(R.color.color_4285f4))
                return linePagerIndicator
            }
        }

        magicIndicator.navigator = commonNavigator
        // Binding forwards pager scroll and selection events to the indicator, so the line slides
        // between titles while swiping.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    /**
     * 刷新标签
     */
    private fun updateTab(okrType: Int, count: Int) {

        // Type 0 maps to position 0, and any other value maps to 1. For example, updateTab(1, 3)
        // sets titles[1] to the indirect label followed by "（3）".
        val (position, title) = if (okrType == 0) {
            0 to getString(R.string.task_relation_direct_okr) + "（$count）"
        } else {
            1 to getString(R.string.task_relation_indirect_okr) + "（$count）"
        }

        // This cast needs initMagicIndicator to have run already; initData calls updateTab only
        // after it.
        val navigator = magicIndicator.navigator as CommonNavigator
        titles[position] = title
        // Rebuilding calls getTitleView again, which reads the updated titles entry.
        navigator.adapter.notifyDataSetChanged()
    }

    /**
     * 设置标题
     */
    override fun onToolbarReady(toolbar: Toolbar, toolbarTitle: AppCompatTextView?) {
        super.onToolbarReady(toolbar, toolbarTitle)
        toolbar.title = resources.getString(R.string.task_title_relation_okr)
    }

    override fun getLayoutContent(): Any? {
        return R.layout.task_activity_task_report
    }

    override fun initData(savedInstanceState: Bundle?) {

        // A null taskId is passed as 0L; page 0 receives the direct list.
        fragments.add(
            RelationOkrListFragment.newInstance(
                0,
                taskId ?: 0L,
                directOkrInfo?.toList(),
                isArchived
            )
        )
        fragments.add(
            RelationOkrListFragment.newInstance(
                1,
                taskId ?: 0L,
                indirectOkrInfo?.toList(),
                isArchived
            )
        )
        // Both fragments report count changes back to updateTab, which keeps the tab titles in
        // step with the lists.
        fragments.forEach { fragment ->
            fragment.setOnCountChangeListener(this::updateTab)
        }

        viewPager.adapter = FragmentListPagerAdapter(fragments, supportFragmentManager)
        initMagicIndicator()
        // Passing false jumps to the default tab without a scroll animation.
        viewPager.setCurrentItem(defaultTab, false)
        // Starting counts come from the infoList sizes of the passed objects, with null giving 0,
        // so a tab shows "（0）" until its fragment reports a new count.
        updateTab(0, directOkrInfo?.infoList?.size ?: 0)
        updateTab(1, indirectOkrInfo?.infoList?.size ?: 0)

    }

}
