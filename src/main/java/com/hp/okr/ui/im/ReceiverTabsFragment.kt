package com.hp.okr.ui.im

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hp.common.ui.ReportUserListFragment
import com.hp.common.ui.adapter.FragmentListPagerAdapter
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.ui.base.EmptyViewModel
import com.hp.okr.R
import com.hp.okr.model.entity.MessageReceivers
import kotlinx.android.synthetic.main.fragment_tabs.*

class ReceiverTabsFragment : BaseToolbarFragment<EmptyViewModel>(
    0,
    R.string.message_receiver
) {
    // Null when the arguments or the "PARAMS_BEAN" entry are absent. Both pages then show empty
    // lists instead of failing.
    private val data by lazy { arguments?.getParcelable<MessageReceivers>("PARAMS_BEAN") }
    // Page index 0 holds readPerson and index 1 holds unReadPerson, matching the order tabs are
    // added in initViews. Reordering either side mislabels the lists.
    private val containers: List<Fragment> by lazy {
        ArrayList<Fragment>(2).apply {
            for (i in 0..1) {
                add(when (i) {
                    0 -> ReportUserListFragment.newInstance(
                        data?.readPerson ?: emptyList()
                    )
                    1 -> ReportUserListFragment.newInstance(
                        data?.unReadPerson ?: emptyList()
                    )
                    else -> throw IllegalArgumentException(getString(R.string.params_error))
                })
            }
        }
    }

    override fun loadData() {
    }

    override fun getLayout(): Any = R.layout.fragment_tabs

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        viewPager.adapter = FragmentListPagerAdapter(containers, childFragmentManager)
        tabLayout.apply {
            addTab(newTab().apply { text = getString(R.string.received) })
            addTab(newTab().apply { text = getString(R.string.not_yet_received) })
        }
        // Both listeners are needed: one moves the tab on swipe, the other moves the page on tab
        // tap.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
    }
}
