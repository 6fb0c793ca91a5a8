/*
 * Shows a goal card whose swipeable pages list goals fetched page by page through the view model,
 * filtered by one of three checkboxes. loadData and a card click start a fresh load at page 0.
 * Reaching the last page in the swiper appends the next page. All loads share pageIndex,
 * ascriptionType and goalList, and the swiper's adapter reads goalList directly. setupMenu must
 * run before any card is bound or opened, because it sets mContext.
 */
package com.hp.goalgo.ui.cardviewholder

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.hp.common.model.entity.GoalData
import com.hp.common.model.entity.RequestGoalInfo
import com.hp.common.model.entity.ToTypeOfTaskPageInfo
import com.hp.common.util.loadUserInfoText
import com.hp.common.util2.Throttle
import com.hp.common.widget.CardSwipeView
import com.hp.core.util.hide
import com.hp.core.util.invisible
import com.hp.core.util.setOnClick
import com.hp.core.util.show
import com.hp.core.widget.GrowthNumberView
import com.hp.core.widget.TextImageView
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.ui.adapter.CardAdapter
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.hp.task.model.entity.TaskItemX
import com.hp.task.ui.views.TaskStatusView

/**
 * 目标卡片 ViewHolder
 */
class GoalViewHolder(
    private var mainCardBean: MainCardBean,
    view: View,
    viewModel: GoalHomeViewModel,
    onLoadDataListener: CardAdapter.MenuChangeListener
) : BaseCardViewHolder(view, viewModel, onLoadDataListener) {

    /**
     * Index of the page requested last; -1 marks that the final page has arrived, and a failed
     * request steps it back so the next swipe asks for the same page again.
     */
    private var pageIndex = 0
    /**
     * Set only in setupMenu; bindItem's progress drawable and every PageRouter call read it, so
     * they fail if setupMenu has not run.
     */
    private lateinit var mContext: Context
    /**
     * Filter type sent in the last request, written by buildRequestInfo so load-more and card
     * clicks repeat the current filter.
     */
    private var ascriptionType = 0
    /**
     * The same list instance is handed to the swiper in setupCardSwipe, so clearing or appending
     * here followed by notifyDataSetChanged is what changes the displayed cards.
     */
    private val goalList = mutableListOf<GoalData>()

    // 加载更多的节流间隔
    private val throttle = Throttle(2000)

    override fun getIconResId(): Int = R.drawable.ic_goal

    /**
     * pos is ignored; every call resets to the default "mine" filter at page 0.
     */
    override fun loadData(pos: Int) {
        refreshData()
    }

    override fun setupMenu(context: Context) {
        super.setupMenu(context)
        mContext = context

        // Each checkbox maps to a request type: org sends 2, dept sends 3, mine sends 0, and each
        // starts over from page 0.
        itemView.findViewById<AppCompatCheckBox>(R.id.cbOrg).setOnClick {
            updateCheckBoxes(1)
            loadGoalList(0, buildRequestInfo(2))
        }
        itemView.findViewById<AppCompatCheckBox>(R.id.cbDept).setOnClick {
            updateCheckBoxes(2)
            loadGoalList(0, buildRequestInfo(3))
        }
        itemView.findViewById<AppCompatCheckBox>(R.id.cbMine).setOnClick {
            updateCheckBoxes(3)
            loadGoalList(0, buildRequestInfo(0))
        }

        val cardSwipeView = itemView.findViewById<CardSwipeView>(R.id.goalCardSwipe)
        val pageMargin = context.resources.getDimension(R.dimen.card_page_margin).toInt()
        cardSwipeView.pageMargin = pageMargin

        cardSwipeView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(pos: Int) {
                // Fires only when the newly selected page is the last loaded goal; with 20 goals
                // loaded, selecting index 19 triggers the next page.
                if (pos >= 0 && goalList.isNotEmpty() && cardSwipeView.currentItem == goalList.size - 1) {
                    // when the last card is selected, load the next page
                    if (pageIndex >= 0 && !throttle.isThrottled()) {
                        // After the last page has loaded, pageIndex is -1, so no further page
                        // is requested.
                        pageIndex++
                        loadGoalList(pageIndex, buildRequestInfo(ascriptionType), true)
                    }
                }
            }
        })
    }

    override fun onCardClick() {
        // Reloads from page 0 with the filter last chosen.
        loadGoalList(0, buildRequestInfo(ascriptionType))
    }

    override fun onTextClick() {}

    /**
     * 是否为全公司范围
     */
    private fun isCompanyScope(): Boolean {
        val id = mainCardBean.id
        // Both null and 0 count as company-wide, which hides the org and dept filters and leaves
        // teamId unset in requests.
        return id == null || id == 0L
    }

    /**
     * create request bean
     */
    private fun buildRequestInfo(type: Int): RequestGoalInfo {
        val request = RequestGoalInfo()
        // Side effect: recording the type here is how later load-more and reload calls know the
        // active filter.
        ascriptionType = type
        request.ascriptionType = type
        if (isCompanyScope()) {
            request.teamId = null
        } else {
            // Outside company scope every request is limited to this card's team; only type 2 (the
            // org checkbox) also sets ascriptionId to the same id, e.g. id 42 with type 2 gives
            // teamId 42 and ascriptionId 42.
            request.teamId = mainCardBean.id
            if (type == 2) {
                request.ascriptionId = mainCardBean.id
            }
        }
        return request
    }

    private fun refreshData() {
        if (isCompanyScope()) {
            itemView.findViewById<AppCompatCheckBox>(R.id.cbOrg).hide()
            itemView.findViewById<AppCompatCheckBox>(R.id.cbDept).hide()
        } else {
            itemView.findViewById<AppCompatCheckBox>(R.id.cbOrg).show()
            itemView.findViewById<AppCompatCheckBox>(R.id.cbDept).show()
        }
        // Both the checkbox state and the request fall back to "mine" (type 0) on each refresh.
        updateCheckBoxes(3)
        loadGoalList(0, buildRequestInfo(0))
    }

    /**
     * load list data
     */
    private fun loadGoalList(pageNum: Int, requestInfo: RequestGoalInfo, isLoadMore: Boolean = false) {
        var pageV = pageNum
        if (!isLoadMore) {
            // A new query discards earlier pages and rebinds the swiper before the request goes
            // out, so results from the previous filter are not mixed in.
            pageIndex = 0
            goalList.clear()
            setupCardSwipe()
        }
        showContent()
        // pageIndex can be -1 when this is reached, so the page sent is clamped to 0.
        if (pageV < 0) {
            pageV = 0
        }
        // The last-page check in the success callback reads pageIndex when the response arrives.
        // With totalPages 3, a response while pageIndex is 2 sets it to -1; a missing totalPages
        // is treated as 1, so page 0 is already the last one.
        viewModel.loadGoalData(
            requestInfo,
            pageV,
            success = { page ->
                val nowPage = pageIndex
                val totalPage = page.totalPages ?: 1
                if (nowPage >= totalPage - 1) {
                    // reached the last page
                    pageIndex = -1
                }
                setCount(0)
                goalList.addAll(page.content!!)
                if (goalList.isEmpty()) {
                    // An empty result after appending keeps the placeholder state instead of
                    // showing an empty swiper.
                    showLoading()
                } else {
                    hidePlaceholder()
                    itemView.findViewById<CardSwipeView>(R.id.goalCardSwipe).adapter?.notifyDataSetChanged()
                }
            },
            failure = {
                pageIndex--
                showLoading()
            })
    }

    /**
     * 绑定目标数据卡片
     */
    private fun setupCardSwipe() {
        // No header is bound; each page inflates card_view_holder and is filled by bindItem at its
        // position.
        itemView.findViewById<CardSwipeView>(R.id.goalCardSwipe).setCardData(
            layoutResId = R.layout.card_view_holder,
            itemList = goalList,
            bindHeader = null,
            bindItem = { view, pos -> bindItem(view, pos) })
    }

    /**
     * 绑定单个卡片
     */
    private fun bindItem(itemView: View, pos: Int) {
        // pos indexes the shared goalList directly, so it must stay within the list the adapter
        // was last notified about.
        val goal = goalList[pos]

        getBackgroundDrawable()?.let {
            itemView.findViewById<ConstraintLayout>(R.id.shadowCard).background = it
        }

        // The value from getHeaderIcon is used as a text color here; when it is null the views
        // keep their layout colors and the seek bar keeps its default drawable.
        val growthCommonColor = getHeaderIcon()
        growthCommonColor?.let {
            val nowColor = it
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(nowColor)
            itemView.findViewById<AppCompatTextView>(R.id.tvUserName).setTextColor(nowColor)
            itemView.findViewById<AppCompatTextView>(R.id.tvOrg).setTextColor(nowColor)
            itemView.findViewById<AppCompatTextView>(R.id.tvProcess).setTextColor(nowColor)
        }

        val userIcon = itemView.findViewById<TextImageView>(R.id.tiUserHead)
        userIcon.show()
        val profile = goal.profile
        val leaderName = goal.leaderName
        // Avatar falls back to the first two characters of the leader's name, or empty text when
        // the name is null.
        val shortName = leaderName?.take(2) ?: ""
        userIcon.loadUserInfoText(profile, shortName)

        // The owning organisation is only shown in company scope, where goals from different teams
        // appear together.
        if (isCompanyScope()) {
            itemView.findViewById<AppCompatTextView>(R.id.tvOrg).show()
            itemView.findViewById<AppCompatTextView>(R.id.tvOrg).text = goal.ascriptionName
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tvOrg).hide()
        }


        // The seek bar only displays progress and is disabled so it cannot be dragged; a null
        // process shows as 0 and "0%".
        itemView.findViewById<AppCompatSeekBar>(R.id.seekBarProgress).isEnabled = false
        val percent = goal.process
        itemView.findViewById<AppCompatSeekBar>(R.id.seekBarProgress).progress = percent ?: 0
        if (growthCommonColor != null) {
            itemView.findViewById<AppCompatSeekBar>(R.id.seekBarProgress).progressDrawable =
                ContextCompat.getDrawable(mContext, R.drawable.upsdk_cancel_pressed_bg)
        }
        itemView.findViewById<AppCompatTextView>(R.id.tvProcess).text = "${percent ?: 0}%"
        val goalName = goal.name
        if (goalName != null) {
            // Names longer than 15 characters are cut, e.g. a 20-character name shows its first 15
            // characters followed by "...".
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text =
                if (goalName.length > 15) goalName.substring(0, 15) + "..." else goalName
        }
        itemView.findViewById<AppCompatTextView>(R.id.tvUserName).text = goal.leaderName
        if (goal.isOkr_O) {
            itemView.findViewById<AppCompatTextView>(R.id.tvOkr).show()
        } else {
            // invisible rather than hide, so the OKR tag keeps its layout space on cards without
            // it.
            itemView.findViewById<AppCompatTextView>(R.id.tvOkr).invisible()
        }

        // 任务状态标签
        itemView.findViewById<TaskStatusView>(R.id.taskStatusView).bindItem(TaskItemX(goal), isOkr = goal.isOkr_O)

        // 点击负责人头像，非本人时打开讨论
        itemView.findViewById<TextImageView>(R.id.tiUserHead).setOnClick {
            // Tapping your own avatar does nothing; for others, a null leaderId is sent as userId
            // 0 and the discussion opens only when one is returned.
            if (!viewModel.isCurrentUser(goal.leaderId)) {
                viewModel.loadThemeDiscuss(
                    leader = goal.leaderName,
                    account = goal.leaderAccount,
                    userId = goal.leaderId?.toInt() ?: 0,
                    success = { discuss ->
                        if (discuss != null) {
                            PageRouter.openTaskDiscuss(mContext, discuss, true)
                        }
                    })
            }
        }
        itemView.findViewById<ConstraintLayout>(R.id.clContentLayout).setOnClick {
            // openDetail's first argument selects the detail view: 0 here for the whole card, 2
            // for completed, 6 for in progress and 3 for delayed counts below.
            openDetail(0, goal)
        }
        // Missing counts fall back to the string "0", so each panel always shows a number.
        val finish = goal.count?.finishCount?.toString() ?: "0"
        val unFinish = goal.count?.unfinishCount?.toString() ?: "0"
        val delay = goal.count?.delayCount?.toString() ?: "0"

        itemView.findViewById<GrowthNumberView>(R.id.growthViewComplete).updateTopTv(textColor = growthCommonColor)
        itemView.findViewById<GrowthNumberView>(R.id.growthViewComplete).updateCenterTv(finish, growthCommonColor)
        itemView.findViewById<GrowthNumberView>(R.id.growthViewComplete).updateBottomTv(goal.statisticsPanel?.finishChangeValue(), growthCommonColor)
        itemView.findViewById<GrowthNumberView>(R.id.growthViewDoing).updateTopTv(textColor = growthCommonColor)
        itemView.findViewById<GrowthNumberView>(R.id.growthViewDoing).updateCenterTv(unFinish)
        itemView.findViewById<GrowthNumberView>(R.id.growthViewDoing).updateBottomTv(goal.statisticsPanel?.processingChangeValue(), growthCommonColor)
        itemView.findViewById<GrowthNumberView>(R.id.growthViewDelay).updateTopTv(textColor = growthCommonColor)
        itemView.findViewById<GrowthNumberView>(R.id.growthViewDelay).updateCenterTv(delay)
        itemView.findViewById<GrowthNumberView>(R.id.growthViewDelay).updateBottomTv(goal.statisticsPanel?.delayedChangeValue(), growthCommonColor)
        val numbers = mutableListOf<Int>()
        numbers.add(finish.toInt())
        numbers.add(unFinish.toInt())
        numbers.add(delay.toInt())
        itemView.findViewById<GrowthNumberView>(R.id.growthViewComplete).setOnClick {
            openDetail(2, goal)
        }
        itemView.findViewById<GrowthNumberView>(R.id.growthViewDoing).setOnClick {
            openDetail(6, goal)
        }
        itemView.findViewById<GrowthNumberView>(R.id.growthViewDelay).setOnClick {
            openDetail(3, goal)
        }
        itemView.findViewById<GrowthNumberView>(R.id.growthViewReport).setOnClick {
        }
    }

    /**
     * update checkbox state ui
     */
    private fun updateCheckBoxes(option: Int) {
        // Keeps the three filters mutually exclusive; any option other than 1 or 2, including 3,
        // selects "mine".
        when (option) {
            1 -> {
                itemView.findViewById<AppCompatCheckBox>(R.id.cbOrg).isChecked = true
                itemView.findViewById<AppCompatCheckBox>(R.id.cbDept).isChecked = false
                itemView.findViewById<AppCompatCheckBox>(R.id.cbMine).isChecked = false
            }

            2 -> {
                itemView.findViewById<AppCompatCheckBox>(R.id.cbOrg).isChecked = false
                itemView.findViewById<AppCompatCheckBox>(R.id.cbDept).isChecked = true
                itemView.findViewById<AppCompatCheckBox>(R.id.cbMine).isChecked = false
            }

            else -> {
                itemView.findViewById<AppCompatCheckBox>(R.id.cbOrg).isChecked = false
                itemView.findViewById<AppCompatCheckBox>(R.id.cbDept).isChecked = false
                itemView.findViewById<AppCompatCheckBox>(R.id.cbMine).isChecked = true
            }
        }
    }

    private fun openDetail(fromType: Int, data: GoalData) {
        // Wraps the goal and its entry type in ToTypeOfTaskPageInfo and opens the goal detail page
        // with mContext.
        PageRouter.openGoalDetail(mContext, ToTypeOfTaskPageInfo(data, fromType))
    }
}
