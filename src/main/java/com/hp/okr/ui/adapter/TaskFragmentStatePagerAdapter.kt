/*
 * Pages through a list of fragments that can be swapped out. Because getItemPosition returns
 * POSITION_NONE, the notifyDataSetChanged call in update drops every page and builds it again from
 * the new list.
 */
package com.hp.okr.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TaskFragmentStatePagerAdapter(var container: List<Fragment>, fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return container.size
    }

    override fun getItem(position: Int): Fragment {
        return container[position]
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    fun update(list: List<Fragment>){
        container = list
        notifyDataSetChanged()
    }
}
