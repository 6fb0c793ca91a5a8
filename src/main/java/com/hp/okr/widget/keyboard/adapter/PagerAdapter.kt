/*
 * Serves a fixed list of prebuilt emotion fragments to a pager, returning the stored instance for
 * each position; the page count is the list size.
 */
package com.hp.okr.widget.keyboard.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.hp.okr.widget.keyboard.emotion.BaseEmotionFragment

class PagerAdapter(fm: FragmentManager, private val data: List<BaseEmotionFragment>) :
    FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Fragment {
        return data[position]
    }

}
