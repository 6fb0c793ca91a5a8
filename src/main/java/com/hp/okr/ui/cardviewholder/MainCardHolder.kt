/*
 * Shows a swipeable home-screen card of tasks, fetched page by page through the abstract
 * requestPage that each subclass implements along with getTaskType. requestData either resets or
 * appends to dataList, and that same list is handed to the CardSwipeView in setupCardPager, so the
 * pager renders whatever the fetch callbacks add and calls bindItem for each card. pageIndex
 * records the last requested page and turns -1 once the final page has arrived, which is what
 * stops the page-change listener set in initViews from fetching further. initViews has to run
 * before any card is bound, because it sets the lateinit mContext that getUpdateColor reads.
 */
package com.hp.okr.ui.cardviewholder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.hp.common.event.CountHolder
import com.hp.common.model.entity.JumpToTask
import com.hp.common.util.formatFloat
import com.hp.common.util.loadUserInfoText
import com.hp.common.util2.Throttle
import com.hp.common.widget.CardSwipeView
import com.hp.core.rxbus.RxBus
import com.hp.core.util.ListPageBean
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.widget.TextImageView
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.extensions.getStringRes
import com.hp.okr.helper.StatusMapper
import com.hp.okr.model.entity.MainCardBean
import com.hp.okr.ui.adapter.MainItemAdapter
import com.hp.okr.viewmodel.HomeViewModel
import com.hp.task.model.entity.TaskItemX
import com.hp.task.ui.views.TaskStatusView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Subclasses supply the task type and the page fetch; the constructor bean is kept in cardBean and
 * read back through getCardBean and isNoTeam.
 */
abstract class MainCardHolder(
    mainCardBean: MainCardBean,
    view: View,
    viewModel: HomeViewModel,
    onLoadDataListener: MainItemAdapter.OnLoadDataListener,
    type: Int
) : BaseCardViewHolder(view, viewModel, onLoadDataListener) {

    companion object {
        /**
         * Read as a dimension in initViews and used as the gap between pager cards.
         */
        private const val PAGE_MARGIN_RES_ID = R.dimen.main_card_page_margin
    }

    private lateinit var mContext: Context
    /**
     * Zero-based page last requested; -1 means no further page will be requested, because
     * onPageSelected requires pageIndex >= 0.
     */
    private var pageIndex = 0
    private var cardBean = mainCardBean
    /**
     * Consulted in onPageSelected so that a next-page request is skipped while isThrottled()
     * reports true.
     */
    private val throttle: Throttle = Throttle(2000)
    /**
     * Shared with the pager adapter by reference: cleared on refresh, appended to on load-more,
     * then the adapter is notified.
     */
    private val dataList = ArrayList<TaskItemX>()
    /**
     * Gates auto-loading of further pages in onPageSelected; changed only through
     * setAutoLoadEnabled.
     */
    private var autoLoadEnabled = true

    abstract fun getTaskType(): Int
    abstract fun requestPage(page: Int, onSuccess: (ListPageBean<TaskItemX>) -> Unit, onError: (Throwable) -> Unit)
    override fun getIconRes() = R.mipmap.main_ic_task_card

    fun getCardBean(): MainCardBean = cardBean

    fun isAutoLoadEnabled(): Boolean = autoLoadEnabled

    /**
     * A null teamId and a teamId of 0 are both treated as no team.
     */
    protected fun isNoTeam(): Boolean = cardBean.teamId == null || cardBean.teamId == 0L

    /**
     * Values 1 to 5 map to their own strings; any other value, including 6, falls to R.string.six.
     */
    private fun getWeekdayText(value: Int): String = when (value) {
        1 -> getStringRes(R.string.one)
        2 -> getStringRes(R.string.two)
        3 -> getStringRes(R.string.three)
        4 -> getStringRes(R.string.four)
        5 -> getStringRes(R.string.five)
        else -> getStringRes(R.string.six)
    }

    /**
     * Returns an empty string for a null endTime; otherwise endTime must contain a space, since
     * the shown date is the text before the first space.
     */
    private fun formatCutoffTime(endTime: String?, remainDay: Long?): String {
        if (endTime == null) return ""

        // Only the leading yyyy/MM/dd part is parsed; if no date comes back, the calendar keeps
        // the current time and the weekday is today's.
        val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)
        val date = dateFormat.parse(endTime)
        val calendar = Calendar.getInstance()
        if (date != null) {
            calendar.time = date
        }
        // 0 is Sunday, 1..6 are Monday..Saturday
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        // A null remainDay counts as 0, so only a positive count of remaining days selects the
        // as_of_time template, which takes the date, the weekday and the day count.
        return if ((remainDay ?: 0L) > 0L) {
            String.format(
                getStringRes(R.string.as_of_time),
                endTime.substring(0, endTime.indexOf(" ")),
                if (dayOfWeek != 0) getWeekdayText(dayOfWeek) else getStringRes(R.string.day),
                remainDay
            )
        } else {
            // Otherwise the has_as template gets the date and a weekday text, with Sunday (0)
            // shown through R.string.day.
            val dutyDateText = if (dayOfWeek >= 8) {
                getStringRes(R.string.one)
            } else if (dayOfWeek == 0) {
                getStringRes(R.string.day)
            } else {
                getWeekdayText(dayOfWeek)
            }
            String.format(
                getStringRes(R.string.has_as),
                endTime.substring(0, endTime.indexOf(" ")),
                dutyDateText
            )
        }
    }

    /**
     * Order of precedence: flag 1 is grey, then any positive approvalStatus is orange, then status
     * 3 is red and status 0 is grey; every other status, including null, 1 and 2, gets the green
     * drawable.
     */
    private fun getProgressDrawable(taskX: TaskItemX): Drawable? {
        return if (taskX.flag == 1) {
            ContextCompat.getDrawable(itemView.context, R.drawable.main_progress_grey)
        } else {
            when {
                (taskX.approvalStatus ?: 0) > 0 -> {
                    ContextCompat.getDrawable(itemView.context, R.drawable.main_progress_orange)
                }
                taskX.status == null || taskX.status != 0 -> {
                    if (taskX.status == null || taskX.status != 1) {
                        if (taskX.status == null || taskX.status != 2) {
                            if (taskX.status == null || taskX.status != 3) {
                                ContextCompat.getDrawable(itemView.context, R.drawable.main_progress_green)
                            } else {
                                ContextCompat.getDrawable(itemView.context, R.drawable.main_progress_red)
                            }
                        } else {
                            ContextCompat.getDrawable(itemView.context, R.drawable.main_progress_green)
                        }
                    } else {
                        ContextCompat.getDrawable(itemView.context, R.drawable.main_progress_green)
                    }
                }
                else -> {
                    ContextCompat.getDrawable(itemView.context, R.drawable.main_progress_grey)
                }
            }
        }
    }

    /**
     * Same precedence as getProgressDrawable, except that only status 1 and 2 are green, status 3
     * is red, and status 0, null or any other value is grey.
     */
    private fun getStatusColor(taskX: TaskItemX): Int {
        return if (taskX.flag == 1) {
            ContextCompat.getColor(itemView.context, R.color.main_task_status_grey)
        } else if ((taskX.approvalStatus ?: 0) > 0) {
            ContextCompat.getColor(itemView.context, R.color.main_task_status_orange)
        } else if (taskX.status == null || taskX.status != 0) {
            if (taskX.status == null || taskX.status != 1) {
                if (taskX.status == null || taskX.status != 2) {
                    if (taskX.status == null || taskX.status != 3) {
                        ContextCompat.getColor(itemView.context, R.color.main_task_status_grey)
                    } else {
                        ContextCompat.getColor(itemView.context, R.color.main_task_status_red)
                    }
                } else {
                    ContextCompat.getColor(itemView.context, R.color.main_task_status_green)
                }
            } else {
                ContextCompat.getColor(itemView.context, R.color.main_task_status_green)
            }
        } else {
            ContextCompat.getColor(itemView.context, R.color.main_task_status_grey)
        }
    }

    /**
     * Maps a threshold color index from findColorIndex, 1 to 4, to a color; null or any other
     * value gives grey.
     */
    private fun getUpdateColor(colorIndex: Int?): Int = when (colorIndex) {
        1 -> ContextCompat.getColor(mContext, R.color.main_task_status_green)
        2 -> ContextCompat.getColor(mContext, R.color.main_task_status_blue)
        3 -> ContextCompat.getColor(mContext, R.color.main_task_status_orange)
        4 -> ContextCompat.getColor(mContext, R.color.main_task_status_red)
        else -> ContextCompat.getColor(mContext, R.color.main_task_status_grey)
    }

    @SuppressLint("SetTextI18n")
    private fun bindItem(itemView: View, position: Int) {
        val itemBean = dataList[position]
        val serialNumberView = itemView.findViewById<AppCompatTextView>(R.id.serialNumber)
        serialNumberView.text = (position + 1).toString()
        getDefaultBackground()?.let { background ->
            itemView.findViewById<ConstraintLayout>(R.id.shadowOneCard).background = background
        }
        itemView.findViewById<TextImageView>(R.id.userHead).loadUserInfoText(itemBean.liableProfile, itemBean.executorUsername)
        itemView.findViewById<AppCompatTextView>(R.id.tvTaskName).text = itemBean.name
        itemView.findViewById<AppCompatTextView>(R.id.tvUserName).text = itemBean.executorUsername
        itemView.findViewById<AppCompatTextView>(R.id.tvOrgName).text = itemBean.ascriptionName
        itemView.findViewById<AppCompatTextView>(R.id.tvStatus).text = StatusMapper.getStatusLabel(itemBean.approvalStatus, itemBean.status)
        itemView.findViewById<AppCompatTextView>(R.id.tvStatus).setTextColor(getStatusColor(itemBean))
        // Picks a color index from the task's threshold list using its unUpdate day count (null
        // counts as 0); a null index hides the label below.
        val updateColor = findColorIndex(itemBean.colors, itemBean.unUpdate ?: 0)
        // The no-progress text appears only when unUpdate is positive; otherwise the label is left
        // empty.
        itemView.findViewById<AppCompatTextView>(R.id.tvUpdateTime).text = if ((itemBean.unUpdate ?: 0) > 0) {
            String.format(itemBean.getStringRes(R.string.number_day_no_progress), itemBean.unUpdate)
        } else {
            ""
        }
        itemView.findViewById<AppCompatTextView>(R.id.tvUpdateTime).setTextColor(getUpdateColor(updateColor))
        // 8 and 0 are View.GONE and View.VISIBLE.
        itemView.findViewById<AppCompatTextView>(R.id.tvUpdateTime).setVisibility(if (updateColor == null) 8 else 0)
        // A null progress shows as 0 followed by '%'.
        itemView.findViewById<AppCompatTextView>(R.id.tvSchedule).text = (itemBean.progress?.percent ?: 0f).formatFloat() + '%'
        itemView.findViewById<AppCompatTextView>(R.id.tvSchedule).setTextColor(getStatusColor(itemBean))
        itemView.findViewById<AppCompatSeekBar>(R.id.seekBarProgress).isEnabled = false
        itemView.findViewById<AppCompatSeekBar>(R.id.seekBarProgress).setProgress(itemBean.progress?.percent?.toInt() ?: 0)
        // Applies the same disabled state and progress again and sets the status-dependent
        // drawable.
        bindProgressBar(itemBean, itemView.findViewById<AppCompatSeekBar>(R.id.seekBarProgress))
        itemView.findViewById<AppCompatTextView>(R.id.tvCutoffTime).text = formatCutoffTime(itemBean.endTime, itemBean.remainDay)
        // With the default hasNoOperate, the red dot shows only when taskOperateNewIds has
        // entries.
        itemView.findViewById<AppCompatImageView>(R.id.ivRedPoint).setVisibility(if (hasNoOperate(itemBean)) 8 else 0)
        // When getDefaultCount returns a value, it is used as the text color of the name, user and
        // org fields.
        getDefaultCount()?.let { count ->
            itemView.findViewById<AppCompatTextView>(R.id.tvTaskName).setTextColor(count)
            itemView.findViewById<AppCompatTextView>(R.id.tvUserName).setTextColor(count)
            itemView.findViewById<AppCompatTextView>(R.id.tvOrgName).setTextColor(count)
        }
        itemView.findViewById<TaskStatusView>(R.id.taskStatusView).bindItem(itemBean)
        // Tapping the card opens the task detail page for this item's id.
        itemView.findViewById<ConstraintLayout>(R.id.shadowOneCard).onClick {
            TaskRouter.scanTaskDetailPage(itemView.context, itemBean.id, false)
        }
    }

    // Each entry is [colorIndex, threshold]; returns the color index of the highest threshold reached by value
    private fun findColorIndex(colors: List<List<Int>>?, value: Int): Int? {
        // Entries must hold at least two ints. Example with [[2,5],[1,1],[4,10]], sorted to
        // [[1,1],[2,5],[4,10]]: value 0 is below the first threshold and gives null; 5 matches
        // exactly and gives 2; 7 lies between 5 and 10 and gives 2; 12 gives 4.
        colors?.sortedWith(compareBy { it[1] })?.let { list ->
            var nearestIndex: Int? = null
            for (count in list.indices) {
                val colorItem = list[count]
                if (count == 0 && value < colorItem[1]) {
                    return nearestIndex
                }
                // The last entry catches any value at or above the largest threshold.
                if (count == colors.size - 1 && value >= colorItem[1]) {
                    return colorItem[0].toString().toInt()
                }
                if (value > colorItem[1]) {
                    continue
                }
                if (value == colorItem[1]) {
                    return colorItem[0].toString().toInt()
                }
                if (value < colorItem[1]) {
                    // A value between two thresholds takes the index of the lower one.
                    return if (count > 0) list[count - 1][0].toString().toInt() else null
                }
            }
        }
        return null
    }

    /**
     * With load false the list is cleared, pageIndex reset and the pager rebuilt before fetching;
     * with load true results are appended. A negative index is requested as page 0.
     */
    private fun requestData(index: Int, load: Boolean = false) {
        if (!load) {
            pageIndex = 0
            dataList.clear()
            setupCardPager()
        }
        showContent()
        // A null totalPages counts as one page; e.g. totalPages 3 with pageIndex 2 sets pageIndex
        // to -1. On failure pageIndex is decremented, so a failed first page leaves it at -1 and
        // blocks auto-loading until the next refresh.
        requestPage(if (index < 0) 0 else index, { value: ListPageBean<TaskItemX> ->
            // -1 marks that the last page has been loaded
            pageIndex = if (pageIndex >= (value.totalPages ?: 1) - 1) -1 else pageIndex
            // The card's count comes from totalElements, not from the size of dataList.
            setCount(value.totalElements)
            value.content?.let {
                dataList.addAll(it)
            }
            // showMoreView is used when nothing has been loaded; otherwise hideContentView is
            // called and the pager adapter is told its data changed.
            if (dataList.isEmpty()) {
                showMoreView()
            } else {
                hideContentView()
                itemView.findViewById<CardSwipeView>(R.id.cardsOneVp)
                    .adapter?.notifyDataSetChanged()
            }
        }, { value: Throwable ->
            pageIndex--
            showMoreView()
        })
    }

    private fun setupCardPager() {
        // The binder lambda runs for each card the pager creates and fills it through bindItem.
        itemView.findViewById<CardSwipeView>(R.id.cardsOneVp).setupCards(R.layout.item_card_task, dataList, null) { itemView, position ->
                bindItem(itemView, position)
            }
    }

    private fun bindProgressBar(taskX: TaskItemX, seekBar: AppCompatSeekBar) {
        seekBar.apply {
            // Disabled so the bar only displays progress and the user cannot drag it.
            isEnabled = false
            progress = taskX.progress?.percent?.toInt() ?: 0
            progressDrawable = getProgressDrawable(taskX)
        }
    }

    /**
     * Open so that subclasses can change when the red dot is hidden.
     */
    open fun hasNoOperate(taskX: TaskItemX): Boolean = taskX.taskOperateNewIds.isNullOrEmpty()

    fun setAutoLoadEnabled(value: Boolean) {
        autoLoadEnabled = value
    }

    /**
     * Posts the card's task type as a CountHolder first, then a JumpToTask event, both on RxBus.
     */
    override fun onTitleClick() {
        getTaskType().let {
            RxBus.getInstance().post(CountHolder(it))
        }
        RxBus.getInstance().post(JumpToTask())
    }

    override fun onItemClick() {
        // Both this and loadData refresh from page 0; loadData does not use its type argument.
        requestData(0)
    }

    override fun loadData(type: Int) {
        requestData(0)
    }

    override fun initViews(context: Context) {
        // Stores the context for getUpdateColor, which needs it whenever a card is bound.
        super.initViews(context)
        mContext = context
        getSubtitleView()?.hide()
        val cardsOneVp = itemView.findViewById<CardSwipeView>(R.id.cardsOneVp)
        cardsOneVp.setPageMargin(context.resources.getDimension(PAGE_MARGIN_RES_ID).toInt())
        cardsOneVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Loads the next page when the last card is reached
            override fun onPageSelected(position: Int) {
                // Fetches only while more pages remain (pageIndex >= 0), the list is non-empty,
                // the last card is current, auto-loading is on and the throttle allows it.
                // pageIndex is advanced before the request, and the error callback steps it back.
                if (position >= 0 && pageIndex >= 0 && dataList.isNotEmpty() && cardsOneVp.currentItem == dataList.size - 1 && isAutoLoadEnabled() && !throttle.isThrottled()) {
                    pageIndex++
                    requestData(pageIndex, true)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
}
