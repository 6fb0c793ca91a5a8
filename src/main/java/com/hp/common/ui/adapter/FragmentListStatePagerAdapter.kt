/*
 * Gives a ViewPager a fixed list of ready-made fragments, with count equal to the list size.
 * Through FragmentStatePagerAdapter, off-screen pages may be removed with their state saved, while
 * getItem still returns the list's instance.
 */
package com.hp.common.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

open class FragmentListStatePagerAdapter(containers: List<Fragment>, fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    private val fragments = containers

    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]
}
