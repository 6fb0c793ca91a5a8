/*
 * Horizontal, centered linear layout that forwards clicks on TabView views to one registered
 * listener, passing the Tab that TabView holds. onClick ignores any clicked view that is not a
 * TabView. initLayout runs from init during construction.
 */
package com.hp.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat

class BottomNavigationLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayoutCompat(context, attrs, defStyle), View.OnClickListener {

    private var tabListener: OnTabSelectedListener? = null

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab?)
    }

    class Tab

    class TabView protected constructor() : RelativeLayout(null) {
        /**
         * Must be assigned before the TabView is clicked, because onClick reads it and reading an
         * unassigned lateinit property throws.
         */
        lateinit var mTab: Tab

        val tabItem: Tab
            get() = mTab

    }

    fun initLayout() {
        orientation = HORIZONTAL

        val mTabs = ArrayList<TabView>()

        gravity = Gravity.CENTER

    }

    override fun onClick(v: View?) {
        if (v is TabView) {
            val mTab = v.mTab
            tabListener?.onTabSelected(mTab)
        }
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    fun setOnSelectedTabListener(listener: OnTabSelectedListener) {
        this.tabListener = listener
    }

    init {
        initLayout()
    }
}
