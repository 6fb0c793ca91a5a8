/*
 * Shows two pages of ReceivePersonFragment in a ViewPager tied to a TabLayout, built from the
 * handleList and noHandleList of the AtPerson passed under "PARAMS_BEAN". Each tab label carries
 * the size of its list. The pages are created lazily on first use in initViews, and loadData does
 * nothing because all content comes from the arguments.
 */
package com.hp.okr.ui.im

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.hp.common.model.entity.AtPerson
import com.hp.common.ui.ReceivePersonFragment
import com.hp.common.ui.adapter.FragmentListPagerAdapter
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.ui.base.EmptyViewModel
import com.hp.okr.R
import kotlinx.android.synthetic.main.fragment_tab_alert.*

class AtPersonTabFragment : BaseToolbarFragment<EmptyViewModel>(titleRes = R.string.at_person_title) {

    // This is null when there are no arguments or no such key; the pages then get empty lists
    // through orEmpty.
    private val data by lazy { arguments?.getParcelable<AtPerson>("PARAMS_BEAN") }
    private val containers by lazy {
        // Index 0 is handleList and index 1 is noHandleList. This order must match the order in
        // which tabs are added in initViews, because the sync listeners link pages and tabs by
        // position. List(2) only yields indices 0 and 1.
        List<Fragment>(2) {
            when (it) {
                0 -> ReceivePersonFragment.newInstance(data?.handleList.orEmpty())
                1 -> ReceivePersonFragment.newInstance(data?.noHandleList.orEmpty())
                else -> throw IllegalArgumentException(getString(R.string.common_error))
            }
        }
    }

    override fun getLayout(): Any = R.layout.fragment_tab_alert

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // childFragmentManager is used because the pages are nested inside this fragment.
        viewPager.adapter = FragmentListPagerAdapter(containers, childFragmentManager)
        tabLayout.addTab(tabLayout.newTab().also {
            // The size of handleList fills the number_known format string.
            it.text = String.format(getString(R.string.number_known), data?.handleList?.size)
        })
        tabLayout.addTab(tabLayout.newTab().also {
            it.text = String.format(getString(R.string.number_unknown), data?.noHandleList?.size)
        })
        // Keep the pager and the tabs in sync in both directions
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
    }

    override fun loadData() {
    }
}
