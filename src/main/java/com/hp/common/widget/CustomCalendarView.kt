/*
 * Shows a month-paged date picker. show() fills in a default range, checks the selected date
 * against it and builds a ViewPager with one page per month from startDate to endDate. All pages
 * share one 42-cell days list, so whenever a page becomes current, updatePage refills that list
 * from displayCalendar and redraws only that page, with a year/month label as its background. A
 * date picked on a page comes back through the adapter's listener into the date text and
 * selectDate. Call setRange, setDate and setTitle before show().
 */
package com.hp.common.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hp.common.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CustomCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    private val dateFormat by lazy { SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()) }

    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    private var currentPage = 0
    /**
     * Last string shown in the date text, either the yyyy/MM/dd form from displayDate or the
     * string a page passed back.
     */
    var selectDate: String? = null

    // 显示的月份
    private var displayCalendar: Calendar = Calendar.getInstance()

    // 选择日期
    private var selectedDate: Calendar = Calendar.getInstance()

    // 日历中日期
    private val days = mutableListOf<CalendarData>()

    // view page
    private val pageViews = mutableListOf<RecyclerView>()

    // ignore page changes while the current page is set in code
    private var suppressPageChange = true

    // renders the month label as a bitmap
    private val bitmapGenerator = NumberBitmapRenderer()

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_calendar_view, this, true)
        addPageChangeListener()
    }

    // 计算日期 相差的月数
    private fun getMonthDistance(largeTime: Calendar, smallTime: Calendar): Int {
        // Counts months from smallTime to largeTime inclusive, ignoring days: March of one year to
        // May of the next gives 1*12 + (4-2) + 1 = 15.
        val yearDistance = largeTime.get(Calendar.YEAR) - smallTime.get(Calendar.YEAR)
        val monthDistance = largeTime.get(Calendar.MONTH) - smallTime.get(Calendar.MONTH)
        return yearDistance * 12 + monthDistance + 1
    }

    private fun initViewPager() {
        // One page per month in the range, and the selected month's zero-based page index, hence
        // the -1.
        val itemCount = getMonthDistance(endDate!!, startDate!!)
        val currentPosition = getMonthDistance(selectedDate, startDate!!) - 1
        findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = CalendarPagerAdapter(context, days, pageViews, itemCount).apply {
                setOnDateSelectedListener { date ->
                    setDateText(date)
                }
            }
            offscreenPageLimit = itemCount
            // Setting currentItem fires onPageSelected, and the flag stops that call from shifting
            // displayCalendar, which already points at the selected month.
            suppressPageChange = true
            currentItem = currentPosition
            suppressPageChange = false
        }
        // The jump above does not redraw the page, so the selected month is drawn here; pageViews
        // needs an entry at this index.
        updatePage(currentPosition)
    }

    private fun fillDays() {
        val calendar = displayCalendar.clone() as Calendar
        // Starting at day 1 and stepping back DAY_OF_WEEK - 1 days lands on the Sunday that opens
        // the first row: if the 1st is a Wednesday (4), the grid starts three days earlier.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // 设置日历对应星期之前的日期数据
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - 1))
        days.clear()
        // 42 cells are six full weeks, enough for any month; the month is stored zero-based, as
        // Calendar keeps it.
        while (days.size < 42) {
            days.add(CalendarData(calendar[Calendar.DAY_OF_MONTH], calendar[Calendar.MONTH], calendar[Calendar.YEAR]))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    private fun addPageChangeListener() {
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (!suppressPageChange) {
                    // Direction comes only from the previous page, and each selection moves
                    // exactly one month, even after a jump of several pages.
                    if (position > currentPage) {
                        displayCalendar.add(Calendar.MONTH, 1)
                    } else {
                        displayCalendar.add(Calendar.MONTH, -1)
                    }
                    // The modulo maps the pager position onto pageViews, which must not be empty
                    // here.
                    updatePage(position % pageViews.size)
                }
                // Recorded even while suppressed, so the next swipe is compared with the position
                // set in code.
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    /**
     *  set selected date text
     */
    private fun setDateText(date: String) {
        findViewById<AppCompatTextView>(R.id.text_date)?.apply {
            text = date
        }
        selectDate = date
    }

    /**
     *  set selected date text
     */
    private fun displayDate(date: Calendar) {
        // set date
        CalendarDataHolder.refresh(date)
        val dateStr = dateFormat.format(date.time)
        findViewById<AppCompatTextView>(R.id.text_date)?.apply {
            text = dateStr
        }
        selectDate = dateStr
    }

    private fun updatePage(position: Int) {
        pageViews[position].apply {
            // update days
            fillDays()
            adapter?.notifyDataSetChanged()
            // The month is zero-based, so MONTH 2 is labeled /3; neither part is zero-padded.
            val text = "${displayCalendar[Calendar.YEAR]}/${displayCalendar[Calendar.MONTH] + 1}"
            // last Background not recycled!!!
            val bitmap = bitmapGenerator.renderNumber(text)
            background = BitmapDrawable(null, bitmap)
        }
    }

    fun setRange(start: Calendar?, end: Calendar?) {
        startDate = start
        endDate = end
    }

    fun show() {
        displayDate(selectedDate)
        //cur display date is selected date
        displayCalendar = selectedDate.clone() as Calendar

        // Defaults are written back into startDate and endDate, so they persist for later calls.
        if (startDate == null) startDate = (selectedDate.clone() as Calendar).apply { set(selectedDate.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 1) }//选中日期的当年的1月1日
        if (endDate == null) endDate = (selectedDate.clone() as Calendar).apply { set(selectedDate.get(Calendar.YEAR), Calendar.DECEMBER, 31, 23, 59, 59) }//选中日期的当年的12月31日
        // The start bound is exclusive and the end bound inclusive; outside the range show()
        // throws instead of building pages.
        if (selectedDate.after(startDate) && !selectedDate.after(endDate)) {
            initViewPager()
        } else {
            throw Throwable("选中日期不在区间内")
        }
    }

    fun setDate(date: Calendar) {
        // Stores the caller's Calendar object itself, so changes the caller makes to it before
        // show() are picked up.
        selectedDate = date
    }

    fun setTitle(title: String?) {
        findViewById<AppCompatTextView>(R.id.tv_title).apply {
            text = title
        }
    }
}
