/*
 * A ViewPager adapter whose pages are RecyclerView grids of seven columns, built once in the
 * constructor and stored in the caller's recyclerViews list, so that list is shared with the
 * caller and rewritten by it. Each time a page is instantiated, a grid from that list is given a
 * new CalendarDateAdapter over a copy of calendarData. A click on a date stores the item in
 * CalendarDataHolder, redraws that page's grid, and passes the date as a year/MM/dd string to the
 * callback from setOnDateSelectedListener.
 */
package com.hp.common.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener

class CalendarPagerAdapter(
    private val context: Context,
    private val calendarData: List<CalendarData>,
    private val recyclerViews: MutableList<RecyclerView>,
    private val pageCount: Int
) : PagerAdapter() {

    private var onDateSelected: ((String) -> Unit)? = null

    init {
        // Any views the caller left in the list are dropped, so afterwards it holds exactly
        // pageCount grids in page order.
        recyclerViews.clear()
        for (i in 1..pageCount) {
            val recyclerView = RecyclerView(context)
            val layoutManager = GridLayoutManager(context, 7)
            recyclerView.layoutManager = layoutManager
            recyclerViews.add(recyclerView)
        }
    }

    fun setOnDateSelectedListener(listener: ((String) -> Unit)?) {
        onDateSelected = listener
    }

    override fun getCount(): Int = pageCount

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The page object returned by instantiateItem is the RecyclerView itself, so plain
        // equality matches a view to its page.
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // 所有页面都已挂在容器上时，先移除要复用的页面
        if (container.childCount == recyclerViews.size) {
            // With 3 pages all attached, position 4 detaches grid 1, so addView below is not given
            // a view that still has a parent.
            container.removeView(recyclerViews[position % pageCount])
        }
        // After init the list size equals pageCount, so this picks the same grid as the removal
        // above.
        val recyclerView = recyclerViews[position % recyclerViews.size]
        // Each binding gets its own copy of the list, so changes made through one page's adapter
        // do not reach calendarData or other pages.
        val dateAdapter = CalendarDateAdapter(calendarData.toMutableList())
        dateAdapter.setOnItemClickListener(DateClickListener(dateAdapter, this))
        recyclerView.adapter = dateAdapter
        container.addView(recyclerView)
        return recyclerView
    }

    /**
     * A nested rather than inner class, so it reaches onDateSelected through the explicit outer
     * reference.
     */
    private class DateClickListener(private val dateAdapter: CalendarDateAdapter, private val outer: CalendarPagerAdapter) : OnItemClickListener{
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            val item = adapter.getItem(position) as? CalendarData
            // If the clicked item is not CalendarData, the holder is set to null.
            CalendarDataHolder.data = item

            dateAdapter.notifyDataSetChanged()

            val calendarYear = item?.year
            val calendarMonth = item?.month
            val calendarDay = item?.day
            if (calendarYear != null && calendarMonth != null && calendarDay != null) {
                // 月份从 0 开始
                val monthStr = if (calendarMonth+1 < 10) "0${calendarMonth+1}" else "${calendarMonth+1}"
                val dayStr = if (calendarDay < 10) "0$calendarDay" else "$calendarDay"
                // No callback is made when year, month or day is missing.
                outer.onDateSelected?.invoke("$calendarYear/$monthStr/$dayStr")
            }
        }
    }
}
