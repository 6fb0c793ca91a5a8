/*
 * Pages between reports in a ViewPager found in this fragment's view. initPager installs the
 * subclass's adapter and must run before showPage, and both do nothing while the view is absent.
 */
package com.hp.common.ui

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.hp.common.R
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.core.loading.BaseLoadingViewModel

/**
 * 描述: 左右翻页查看多份汇报的页面：子类给出翻页适配器，数据就绪后调用 initPager 与 showPage。
 */
abstract class ReportDetailPagerFragment<VM : BaseLoadingViewModel> : BaseToolbarFragment<VM>() {

    abstract fun createPagerAdapter(): PagerAdapter

    private fun pager(): ViewPager? = view?.findViewById(R.id.viewPager)

    fun initPager() {
        pager()?.adapter = createPagerAdapter()
    }

    fun showPage(position: Int) {
        pager()?.currentItem = position
    }
}
