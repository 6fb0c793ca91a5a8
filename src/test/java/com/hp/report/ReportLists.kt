package com.hp.report

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

/** Finds the lists the report and meeting screens show in their pagers. */
object ReportLists {

    /** The list of the pager's current page (pages made by a FragmentPagerAdapter), else the first list in it. */
    fun currentList(pager: ViewPager): RecyclerView? {
        val page = (pager.adapter as? androidx.fragment.app.FragmentPagerAdapter)?.getItem(pager.currentItem)?.view
        return firstList(page ?: pager)
    }

    fun firstList(v: View): RecyclerView? {
        if (v is RecyclerView && v.visibility == View.VISIBLE) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) firstList(v.getChildAt(i))?.let { return it }
        return null
    }

    /** The first view of class [cls] under [v]. */
    fun <T : View> firstOf(v: View, cls: Class<T>): T? {
        if (cls.isInstance(v) && v.visibility == View.VISIBLE) return cls.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) firstOf(v.getChildAt(i), cls)?.let { return it }
        return null
    }

    /** Every view of class [cls] under [v]. */
    fun <T : View> allOf(v: View, cls: Class<T>, out: MutableList<T> = ArrayList()): List<T> {
        if (cls.isInstance(v)) out.add(cls.cast(v))
        if (v is ViewGroup) for (i in 0 until v.childCount) allOf(v.getChildAt(i), cls, out)
        return out
    }
}
