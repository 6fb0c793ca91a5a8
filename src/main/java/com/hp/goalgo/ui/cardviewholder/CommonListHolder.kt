/*
 * Shows a card whose swiping pager holds pages of up to three TodayContent rows, with the rows
 * fetched page by page through the subclass's loadPage. requestData either starts over or appends:
 * a fresh load clears pageGroups and rebinds the pager, then the loadPage callback splits the
 * returned content into groups and notifies the pager. Swiping onto the last group requests the
 * next server page, gated by isHasMore and the throttle. pageIndex and pageGroups are shared
 * between the pager listener and the load callback. setupMenu must run before pages bind, because
 * bindRecycleList reads mContext, which only setupMenu sets.
 */
package com.hp.goalgo.ui.cardviewholder

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hp.common.util.formatFloat
import com.hp.common.util.loadUserImgForDefault
import com.hp.common.util2.Throttle
import com.hp.common.widget.CardSwipeView
import com.hp.common.widget.CircularRingView
import com.hp.core.util.getColorRes
import com.hp.core.util.keepLength
import com.hp.core.util.onClick
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.helper.StatusMapper
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.model.entity.TodayContent
import com.hp.goalgo.model.entity.TodayPage
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.ui.adapter.CardAdapter
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.hp.task.approval.TaskViewHelper
import com.hp.task.ui.views.TaskStatusView

abstract class CommonListHolder(
    val mainCardBean: MainCardBean,
    view: View,
    viewModel: GoalHomeViewModel,
    onLoadDataListener: CardAdapter.MenuChangeListener,
    val pageType: Int,
    private var totalElements: Int?
) : BaseCardViewHolder(view, viewModel, onLoadDataListener) {

    private lateinit var mContext: Context
    /**
     * Gates load-more requests made from page swipes in onPageSelected.
     */
    private val throttle = Throttle(2000L)
    /**
     * Each entry is one pager page; bindPager hands this list to the pager, and requestData clears
     * it or appends to it before notifying the pager's adapter.
     */
    private val pageGroups = arrayListOf<List<TodayContent>>()
    /**
     * Server page last requested; the load callback sets it to -1 once a response reports the
     * final page.
     */
    private var pageIndex = 0

    // Splits the list into pages of up to three items.
    private fun groupPages(list: List<TodayContent>?) {
        // Null or empty content adds no pages.
        if (list == null || list.isEmpty()) return
        // Rounds up, so 7 items give 2 full groups plus 1, covering subList ranges 0-3, 3-6 and
        // 6-7.
        var count = list.size / 3
        if (list.size % 3 != 0) count++
        for (i in 0 until count) {
            if (list.size - i * 3 >= 3) {
                // subList returns a view backed by the response list, so the group reads from that
                // list rather than a copy.
                pageGroups.add(list.subList(i * 3, i * 3 + 3))
            } else if (list.size - i * 3 == 2) {
                pageGroups.add(list.subList(i * 3, i * 3 + 2))
            } else if (list.size - i * 3 == 1) {
                pageGroups.add(list.subList(i * 3, i * 3 + 1))
            }
        }
    }

    /**
     * A fresh load (isLoadMore false) resets pageIndex and clears the pages before loading, so the
     * old pages vanish at once instead of staying until the response arrives.
     */
    private fun requestData(pageNo: Int, isLoadMore: Boolean = false) {
        if (!isLoadMore) {
            this.pageIndex = 0
            pageGroups.clear()
            bindPager()
        }
        showContent()
        // Negative page numbers are clamped to 0; this local shadows the pageIndex field, which
        // the callback reaches through this.pageIndex.
        val pageIndex = if (pageNo < 0) 0 else pageNo
        // A null page counts as one total page, so the last index is 0; with totalPages 3 and
        // pageIndex 2 the field becomes -1.
        loadPage(pageIndex) { page: TodayPage? ->
            if (this.pageIndex >= (page?.totalPages ?: 1L) - 1) {
                this.pageIndex = -1
            }
            // Only pageType 112 takes the count from each response; other types set it once from
            // the constructor in setupMenu.
            if (pageType == 112) {
                setCount(page?.totalElements)
            }
            // New groups are appended after the existing ones, so a load-more extends the pager
            // instead of replacing it.
            groupPages(page?.content)
            // The loading placeholder is hidden once a result arrives, even an empty one.
            hidePlaceholder()
            itemView.findViewById<CardSwipeView>(R.id.cusListVp).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Each pager position inflates home_today_item_task_vp and fills its RecyclerView with the
     * group at that position.
     */
    private fun bindPager() {
        itemView.findViewById<CardSwipeView>(R.id.cusListVp).bindPages(
            R.layout.home_today_item_task_vp,
            pageGroups,
            null
        ) { view, position ->
            bindRecycleList(view, pageGroups[position])
        }
    }

    /**
     * A null or zero card id counts as unlimited: rows then prefix the ascription name, and
     * ProgressCardHolder sends no goal id.
     */
    protected fun isUnlimited(): Boolean {
        return mainCardBean.id == null || mainCardBean.id == 0L
    }

    /**
     * Implementations fetch page pageNo and must invoke callback, with null when there is no
     * result, so that the pages and placeholder get updated.
     */
    abstract fun loadPage(pageNo: Int, callback: (TodayPage?) -> Unit)

    /**
     * Every bind creates a fresh layout manager and adapter for the page; the background is
     * replaced only when one is provided.
     */
    private fun bindRecycleList(view: View, list: List<TodayContent>) {
        getBackgroundDrawable()?.let { view.findViewById<RecyclerView>(R.id.recycleList).background = it }
        view.findViewById<RecyclerView>(R.id.recycleList).layoutManager = LinearLayoutManager(mContext)
        val adapter = TodayListAdapter()
        adapter.resetData(list)
        view.findViewById<RecyclerView>(R.id.recycleList).adapter = adapter
    }

    override fun onCardClick() {
        // Both a card click and loadData restart from page 0.
        requestData(0)
    }

    override fun onTextClick() {
    }

    override fun loadData(pageNo: Int) {
        // The pageNo argument is ignored here.
        requestData(0)
    }

    override fun getIconResId(): Int {
        return R.drawable.home_today_bg_fun
    }


    override fun setupMenu(context: Context) {
        super.setupMenu(context)
        if (pageType != 112)
            // For pageType 112 the count comes from responses instead.
            setCount(totalElements)
        mContext = context
        val view = itemView.findViewById<CardSwipeView>(R.id.cusListVp)
        // Spacing between pager pages comes from the safe_space_min dimension.
        view.setPageMargin(context.resources.getDimension(R.dimen.safe_space_min).toInt())
        view.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Loads the next page once the last page is shown.
            override fun onPageSelected(position: Int) {
                // Load-more fires only on the last group, when the base reports more data and the
                // throttle is not active.
                if (position >= 0 && pageGroups.isNotEmpty()) {
                    if (view.currentItem == pageGroups.size - 1 && isHasMore() && !throttle.isThrottled()) {
                        // Incremented before the request so loadPage receives the next page
                        // number.
                        pageIndex++
                        requestData(pageIndex, true)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    /**
     * Binds each TodayContent into an item_today_task row: name, deadline, owner, status view and
     * progress ring.
     */
    inner class TodayListAdapter :
        BaseQuickAdapter<TodayContent, BaseViewHolder>(R.layout.item_today_task, mutableListOf()) {
        override fun convert(holder: BaseViewHolder?, itemData: TodayContent) {
            holder?.let { holder ->
                val item = holder.itemView
                getBackgroundDrawable()?.let { drawable ->
                    item.findViewById<ConstraintLayout>(R.id.item_today).background = drawable
                }
                itemData.name?.let {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.todayTaskName).text =
                        it.keepLength(10)
                    // Status 2 rows get struck-through text in dark33; all others use
                    // color_main_dark.
                    if (itemData.status?.toInt() == 2) {
                        TaskViewHelper.strikeThroughText(holder.itemView.findViewById(R.id.todayTaskName))
                        holder.itemView.findViewById<AppCompatTextView>(R.id.todayTaskName)
                            .setTextColor(getColorRes(item.context, R.color.dark33))
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.todayTaskName)
                            .setTextColor(getColorRes(item.context, R.color.color_main_dark))
                    }
                }
                // When present, this colour overrides the name colours set above, including the
                // status-2 colour, because it is applied after them.
                getHeaderIcon()?.let {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.todayTaskName)
                        .setTextColor(it)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvLiableName)
                        .setTextColor(it)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.time).setTextColor(it)
                }
                // Names over 4 characters keep their first 4 plus "...", so a 6-character name
                // shows 4 characters and the dots; a null name gives an empty string.
                val ascriptionName = buildString {
                    if (itemData.ascriptionName != null) {
                        if (itemData.ascriptionName!!.length > 4) {
                            append(itemData.ascriptionName?.substring(0, 4))
                            append("...")
                        } else {
                            append(itemData.ascriptionName)
                        }
                    }
                }
                // endTime must hold at least 10 characters for substring(0, 10); a null endTime
                // appends the text "null".
                val time = buildString {
                    if (isUnlimited()) {
                        append(ascriptionName)
                        append("  ")
                        append(itemData.endTime?.substring(0, 10))
                        append("  ")
                        append("截止")
                    } else {
                        append(itemData.endTime?.substring(0, 10))
                        append("  ")
                        append("截止")
                    }
                }
                holder.itemView.findViewById<AppCompatTextView>(R.id.time).text = time

                holder.itemView.findViewById<ConstraintLayout>(R.id.item_today).onClick {
                    PageRouter.openTaskDetail(item.context, itemData.id, false)
                }
                // Only pageType 112 passes a status list, holding 2, to bindTaskItem.
                val statusList = if (pageType == 112) {
                    listOf(2)
                } else {
                    null
                }
                holder.itemView.findViewById<TaskStatusView>(R.id.taskStatusView)
                    .bindTaskItem(itemData.toTaskItemX(), status = statusList)
                holder.itemView.findViewById<TextImageView>(R.id.tiUserHead)
                    .loadUserImgForDefault(itemData.profile, 2131231464)
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvLiableName).text =
                    itemData.liableUsername
                val list = mutableListOf<CircularRingView.RingElement>()
                val statusColorRes = StatusMapper.getProjectStatusColor(
                    itemData.approvalStatus,
                    itemData.status?.toInt()
                )
                // Progress counts only when status is null or non-zero and executeTime is set;
                // otherwise the ring shows 0.
                val percent =
                    if ((itemData.status == null || itemData.status!!.toInt() != 0) && itemData.executeTime != null) {
                        itemData.progress?.percent
                    } else {
                        null
                    }
                // The ring is a coloured segment of value plus a grey remainder: progress 40 gives
                // segments 40 and 60, and 0 gives only a grey 100.
                val value = if (percent == null) 0f else percent
                if (value != 0f) {
                    list.add(CircularRingView.RingElement(getColorRes(item.context, statusColorRes), value))
                }
                list.add(
                    CircularRingView.RingElement(getColorRes(item.context, R.color.colorGrayF7), 100f - value)
                )
                holder.itemView.findViewById<CircularRingView>(R.id.circleProgress).ringThickness =
                    10
                // The centre text repeats the value in the status colour.
                holder.itemView.findViewById<CircularRingView>(R.id.circleProgress)
                    .setCenterText(
                        formatFloat(value),
                        centreFontSize = 10,
                        textColor = getColorRes(item.context, statusColorRes)
                    )

                holder.itemView.findViewById<CircularRingView>(R.id.circleProgress)
                    .elementList = list
            }
        }

    }
}
