/*
 * Shows two tabs, each holding a ReceivePersonFragment list taken from the AtPerson passed in the
 * arguments under "PARAMS_BEAN": the first tab uses handleList and the second uses noHandleList.
 * initViews builds the pager pages lazily and adds matching tabs in the same order. It then links
 * the tabs and the pager so each follows the other.
 */
package com.hp.goalgo.ui.im

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.hp.common.model.entity.AtPerson
import com.hp.common.ui.ReceivePersonFragment
import com.hp.common.ui.adapter.FragmentListPagerAdapter
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.goalgo.R
import kotlinx.android.synthetic.main.fragment_about_person.*

class AtPersonFragment: BaseToolbarFragment(titleRes = R.string.at_person) {

    private val data by lazy {
        arguments?.getParcelable<AtPerson>("PARAMS_BEAN")
    }

    // Page index 0 gets handleList and index 1 gets noHandleList. This order must match the tab
    // order in initViews, because pager position i is tied to tab i. If there are no arguments or
    // a list is null, that page gets an empty list.
    private val containers by lazy {
        val list = ArrayList<Fragment>(2)
        for (i in 0..1) {
            val fragment = when (i) {
                0 -> {
                    ReceivePersonFragment.newInstance(data?.handleList ?: emptyList())
                }
                1 -> {
                    ReceivePersonFragment.newInstance(data?.noHandleList ?: emptyList())
                }
                else -> {
                    throw IllegalArgumentException(getString(R.string.type_error))
                }
            }
            list.add(fragment)
        }
        list
    }

    override fun getLayout(): Any? {
        return R.layout.fragment_about_person
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        viewPager.adapter = FragmentListPagerAdapter(containers, childFragmentManager)
        // Each tab label formats the size of its list into a string resource. The first tab is
        // added first, so it matches page 0.
        tabLayout.addTab(tabLayout.newTab().setText( String.format(getString(R.string.number_known), data?.handleList?.size)))
        tabLayout.addTab(tabLayout.newTab().setText(String.format(getString(R.string.number_unknown), data?.noHandleList?.size)))

        // Pager to tab and tab to pager listeners are both needed: swiping moves the tab
        // indicator, and tapping a tab changes the page.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
    }

    override fun loadData() {
    }

}
