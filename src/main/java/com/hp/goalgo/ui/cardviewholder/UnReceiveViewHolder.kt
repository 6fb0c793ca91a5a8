/*
 * Shows a swipeable pager of report cards and appends further pages of ReportCardItem as the user
 * reaches the last card. loadPage handles both a fresh load and a follow-up page. A fresh load
 * clears cardList and rebinds the pager to that same list. loadPage then calls viewModel.addMember
 * with the page number and two callbacks: one appends the results and refreshes the adapter, the
 * other steps pageIndex back. The page listener set up in o requests the next page, while c and n
 * restart from page 0. bindCard and bindReportTime fill each card from cardList, and the action
 * link either opens the report detail or calls urgeTask.
 */
package com.hp.goalgo.ui.cardviewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.hp.common.util.loadUserInfo
import com.hp.common.util2.TimeFormatter2
import com.hp.common.util2.Throttle
import com.hp.common.widget.CardSwipeView
import com.hp.core.util.ViewUtils
import com.hp.core.util.getColorRes
import com.hp.core.util.getDrawableOrThrow
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.TextImageView
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.model.entity.ReportCardItem
import com.hp.goalgo.model.entity.UnReceivePage
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.ui.adapter.CardAdapter
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.hp.task.report.ReportDetailContainerFragment

class UnReceiveViewHolder(private val mainCard: MainCardBean,
                          view: View,
                          viewModel: GoalHomeViewModel,
                          onLoadDataListener: CardAdapter.MenuChangeListener)
    : BaseCardViewHolder(view, viewModel, onLoadDataListener) {
    /**
     * Set in o; card binding, report launching and toasts all read it, so o must run before any
     * card is bound or clicked, or the lateinit access throws.
     */
    private lateinit var mContext: Context
    /**
     * Zero-based number of the last page requested; loadPage resets it to 0 whenever it discards
     * data.
     */
    private var pageIndex = 0
    /**
     * Limits how often reaching the last card can trigger another page request.
     */
    private val throttle = Throttle(2000)
    /**
     * The pager adapter holds this same list instance, so loadPage changes it in place and only
     * needs to notify the adapter.
     */
    private val cardList = mutableListOf<ReportCardItem>()
    override fun j() = R.drawable.ic_card_un_review

    override fun b() {

    }

    /**
     * Runs the setup once: it stores the context, sets the card background and page margin, and
     * adds the paging listener.
     */
    override fun o(context: Context) {
        super.o(context)
        mContext = context
        setCheckBackground(getDrawableOrThrow(context, R.drawable.bg_card_un_review))
        itemView.apply {
            val view = findViewById<CardSwipeView>(R.id.unReceiveCardSwipe)
            view.setPageMargin(context.resources.getDimension(R.dimen.adapter_card_container_padding_start).toInt())
            view.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Load the next page once the last card is reached
                override fun onPageSelected(position: Int) {
                    // The check uses view.currentItem rather than position. With 10 cards, landing
                    // on item 9 while not throttled moves pageIndex from 0 to 1 and loads page 1
                    // with keepData true, so the new cards are appended.
                    if (position>=0 && cardList.isNotEmpty()&& view.currentItem == (cardList.size - 1) && !throttle.isThrottled()) {
                        pageIndex++
                        loadPage(pageIndex, true)
                    }
                }
            })
        }
    }

    /**
     * Always restarts from page 0 and drops the cards already loaded.
     */
    override fun c() {
        loadPage(0, false)
    }

    /**
     * The argument is ignored; this reloads from page 0 just like c.
     */
    override fun n(i: Int) {
        loadPage(0, false)
    }

    private fun loadPage(page: Int, keepData: Boolean) {
        // Clearing the list before rebuilding the adapter keeps the pager from binding positions
        // that no longer exist.
        if (!keepData) {
            pageIndex = 0
            cardList.clear()
            initPagerAdapter()
        }
        showContent()

        var value = page
        // After a failed fresh load pageIndex can be -1, so requests are clamped to page 0 at the
        // lowest.
        if (value < 0) value = 0
        // Timeless cards send a null id.
        val id = if (isTimeless()) null else mainCard.id

        // On success, the count comes from totalElements, which is null when the response is null,
        // and the page content is appended to cardList.
        viewModel.addMember(id, null, value, { response: UnReceivePage? ->
            setCount(response?.totalElements)
            response?.let {
                it.content?.let { cardList.addAll(it) }
            }

            // An empty list after the response shows the loading state rather than the pager.
            if (cardList.isEmpty()) {
                showLoading()
            } else {
                hidePlaceholder()
                itemView.findViewById<CardSwipeView>(R.id.unReceiveCardSwipe).apply {
                    adapter?.notifyDataSetChanged()
                }
            }
        }, {
            // Steps back so the next trigger asks for the same page again.
            pageIndex--
            showLoading()
        })
    }

    private fun initPagerAdapter() {
        itemView.apply {
            // Each pager item is inflated from item_card_report and filled by bindCard for its
            // position.
            findViewById<CardSwipeView>(R.id.unReceiveCardSwipe).setItems(R.layout.item_card_report, cardList, null) { itemView, position ->
                bindCard(itemView, position)
            }
        }
    }

    /**
     * True when the card has no id or an id of 0; such cards request with a null id and show the
     * company line.
     */
    private fun isTimeless() = mainCard.id == null || mainCard.id == 0L


    @SuppressLint("SetTextI18n")
    private fun bindCard(itemView: View, position: Int) {
        // Indexes cardList directly, so this relies on the adapter's count matching the list.
        val bean = cardList[position]
        // Shown as a 1-based position, so index 0 displays as 1.
        itemView.findViewById<AppCompatTextView>(R.id.tvCurrentPosition).text = (position + 1).toString()
        itemView.findViewById<TextImageView>(R.id.ivHead)?.let {
            it.loadUserInfo(itemView.context, bean.profile, bean.username)
        }
        itemView.findViewById<AppCompatTextView>(R.id.cardName).text = bean.username
        itemView.findViewById<AppCompatTextView>(R.id.lookCheck).text = bean.taskName
        itemView.findViewById<AppCompatTextView>(R.id.tvCompany).text = bean.ascriptionName
        if (isTimeless()) {
            ViewUtils.show(itemView.findViewById<AppCompatTextView>(R.id.tvCompany))
        } else {
            ViewUtils.hide(itemView.findViewById<AppCompatTextView>(R.id.tvCompany))
        }
        bindReportTime(itemView, bean, bean.reportTime)
        // When set, the base holder's background and headerIcon override the card's defaults;
        // headerIcon is applied as a text color.
        backgroundDrawable?.let { itemView.findViewById<ConstraintLayout>(R.id.shadowCard).background = it }
        headerIcon?.let {
            itemView.findViewById<AppCompatTextView>(R.id.cardName).setTextColor(it)
            itemView.findViewById<AppCompatTextView>(R.id.tvCompany).setTextColor(it)
            itemView.findViewById<TextView>(R.id.surplusTime).setTextColor(it)
        }

        //点击查看任务详情
        ViewUtils.setOnClick(itemView.findViewById<AppCompatTextView>(R.id.lookCheck)) {
            PageRouter.openScanTaskDetail(itemView.context, bean.taskId, false)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindReportTime(itemView: View, bean: ReportCardItem, dueDate: String?) {
        // With no report time this whole block is skipped, and the time views keep whatever they
        // last showed.
        dueDate?.let {
            val formatDueDate = TimeFormatter2.formatDueReport(it)
            val expired = TimeFormatter2.isBeforeNow(it)
            itemView.findViewById<AppCompatTextView>(R.id.cardTime).text = formatDueDate
            // A non-null, non-zero reportId means a report exists, so the header switches to
            // llHead with a sentence built from the username and end time.
            if (bean.reportId != null && bean.reportId != 0L) {
                itemView.findViewById<TextView>(R.id.surplusTime).text = ""
                ViewUtils.hide(itemView.findViewById<ConstraintLayout>(R.id.clHead))
                ViewUtils.show(itemView.findViewById<LinearLayout>(R.id.llHead))
                itemView.findViewById<AppCompatTextView>(R.id.cardCompleteTitle).text = "收到${bean.username}应于${TimeFormatter2.formatEndTime(it)}向我发送的汇报"
            } else {
                // With no report and a time already past, the delay text is shown in red;
                // otherwise that text is cleared.
                if (expired) {
                    itemView.findViewById<TextView>(R.id.surplusTime).text = TimeFormatter2.formatDelay(it)
                    itemView.findViewById<TextView>(R.id.surplusTime).setTextColor(
                            getColorRes(mContext, android.R.color.holo_red_light)
                    )
                } else {
                    itemView.findViewById<TextView>(R.id.surplusTime).text = ""
                }
                ViewUtils.show(itemView.findViewById<ConstraintLayout>(R.id.clHead))
                ViewUtils.hide(itemView.findViewById<LinearLayout>(R.id.llHead))
            }
            val look: Boolean
            // Three cases set the action. With a report, the link reads as viewing it and look is
            // true. With an overdue time and no report, it reads as urging and look is false. In
            // every other case the link is hidden.
            val tx = if (bean.reportId != null && bean.reportId != 0L) {
                look = true
                ViewUtils.show(itemView.findViewById<AppCompatTextView>(R.id.lookReport))
                "查看汇报"
            } else if (expired) {
                look = false
                ViewUtils.show(itemView.findViewById<AppCompatTextView>(R.id.lookReport))
                "催办"
            } else {
                look = false
                ViewUtils.hide(itemView.findViewById<AppCompatTextView>(R.id.lookReport))
                ""
            }
            itemView.findViewById<AppCompatTextView>(R.id.lookReport).text = tx

            //查看汇报
            ViewUtils.setOnClick(itemView.findViewById<AppCompatTextView>(R.id.lookReport)) {
                // Null ids fall back to 0 when the report detail is launched; without a report the
                // tap calls urgeTask instead.
                if (look) {
                    ReportDetailContainerFragment.launch(
                        mContext,
                        1,
                        bean.reportId ?: 0,
                        bean.taskId ?: 0,
                        bean.userId ?: 0
                    )
                }else{
                    urgeTask(bean)
                }

            }
        }
    }

    /**
     * Passes forceTimeId as periodId, then shows the returned content as a toast, or a fixed
     * success message when the content is null or empty.
     */
    private fun urgeTask(data: ReportCardItem){
        viewModel.loadGoalDescription(
            taskId = data.taskId,
            userId = data.userId,
            periodId = data.forceTimeId
        ) { content ->
            val tip = if (content.isNullOrEmpty()) {
                "催办成功"
            } else {
                content
            }
            ToastUtils.show(mContext, tip, 0)
        }
    }
}
