package com.hp.goalgo.ui.im

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.hp.common.ui.ReportUserListFragment
import com.hp.common.ui.adapter.FragmentListPagerAdapter
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MessageReceivers
import kotlinx.android.synthetic.main.improve_fragment_message_list.*

class MessageListFragment : BaseToolbarFragment(title = R.string.receive_detail) {

    private val data by lazy { arguments?.getParcelable<MessageReceivers>("PARAMS_BEAN") }
    private val containers by lazy {
        ArrayList<Fragment>(2).apply {
            repeat(2) {
                add(
                    when (it) {
                        0 ->
                            ReportUserListFragment.newInstance(
                                data?.readPerson ?: emptyList()
                            )
                        1 ->
                            ReportUserListFragment.newInstance(
                                data?.unReadPerson ?: emptyList()
                            )
                        else -> throw IllegalArgumentException(getString(R.string.args_error_tip))
                    }
                )
            }
        }
    }

    override fun getLayout(): Any = R.layout.improve_fragment_message_list

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        viewPager.adapter = FragmentListPagerAdapter(containers, childFragmentManager)

        // Read / unread tabs, in the same order as the pages
        tabLayout.addTab(tabLayout.newTab().setText("已读"))
        tabLayout.addTab(tabLayout.newTab().setText("未读"))
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
    }

    override fun loadData() {

    }
}
