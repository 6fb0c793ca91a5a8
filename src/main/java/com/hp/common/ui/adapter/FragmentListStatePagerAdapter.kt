package com.hp.common.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.f_2
import androidx.fragment.app.i_2

/**
 * Pages are the given fragments, in list order.
 */
open class FragmentListStatePagerAdapter(containers: List<Fragment>, fragmentManager: f_2?) : i_2(fragmentManager) {
    private val fragments = containers

    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]
}
