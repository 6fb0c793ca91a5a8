/*
 * Shows a list of items as swipeable pages, each inflated from one layout. setupCards must be
 * called to install the adapter and the page transformer. The adapter then builds each page and
 * lets the caller fill it through the callback. Page clicks go to the listener held on the outer
 * view, which can be set before or after setup.
 */
package com.hp.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import java.util.Objects

class CardSwipeView(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    var touchY: Float = 0.toFloat()
    var maxHeight = 0

    interface OnPageClickListener {
        fun <T> onItemClick(data: T)
    }

    fun <T> setupCards(layoutId: Int?,
                       list: List<T>,
                       pageTransformer: ViewPager.PageTransformer?,
                       doSth: (v: View, index: Int) -> Unit) {
        // A null layoutId fails here with a NullPointerException carrying this message, before any
        // adapter is installed.
        val id: Int = Objects.requireNonNull(layoutId, "LayoutId Must Not Be Null")!!
        adapter = CardAdapter(id, doSth, list)
        // The transformer is applied with reversed drawing order, so pages are drawn from last to
        // first; when none is passed, the clamped transformer is used.
        setPageTransformer(true, pageTransformer ?: ClampedPageTransformer())
        // With child clipping off and two pages kept alive on each side, neighbouring cards can
        // draw outside their own slot and stay attached while the user swipes.
        clipChildren = false
        offscreenPageLimit = 2
    }

    private inner class CardAdapter<T>(private val layoutId: Int, private val doSth: (v: View, index: Int) -> Unit, private val list: List<T>) : PagerAdapter() {

        override fun getCount() = list.size

        /**
         * Each page's key object is the inflated view itself, so comparing the two is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view == `object`

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val viewGroup = LayoutInflater.from(context).inflate(layoutId, container, false)
            viewGroup.setOnLongClickListener { false }
            // The listener is read when the click happens, not when the page is built, so a
            // listener set after setupCards still receives clicks.
            viewGroup.setOnClickListener { listener?.onItemClick(list[position]) }
            doSth(viewGroup, position)
            container.addView(viewGroup)
            return viewGroup
        }

        override fun getItemPosition(`object`: Any): Int {
            // Returning POSITION_NONE makes the pager destroy and rebuild every page whenever
            // notifyDataSetChanged is called.
            return PagerAdapter.POSITION_NONE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            // Only the vertical position at press is kept; every event is still passed on to the
            // pager, so swiping works as usual.
            MotionEvent.ACTION_DOWN -> touchY = ev.y
            MotionEvent.ACTION_UP -> if (Math.abs(ev.y - touchY) > 0) {
                // Vertical movement on release is measured but not acted on
            }
        }
        return super.onTouchEvent(ev)
    }

    var listener: OnPageClickListener? = null
    fun setOffset(offset: Int) {
        invalidate()
    }

    fun setOnPageClickListener(listener: OnPageClickListener) {
        this.listener = listener
    }
}
