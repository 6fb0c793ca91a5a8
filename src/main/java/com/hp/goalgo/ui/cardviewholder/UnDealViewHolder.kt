/*
 * Runs a home-screen card that pages through pending items. setupMenu prepares a CardSwipeView
 * backed by the shared items list, installs the page listener and subscribes to RxBus. loadPage
 * then asks GoalHomeViewModel for pages, appendPage adds them, and PageChangeListener requests the
 * next page once the last card is reached. Button presses on a card go through PendingItemBinder,
 * and a handled item is removed, its count in viewModel.cardsTitle2 is lowered and the adapter is
 * notified. RemovePending events under the tag "UnDealViewHolder" remove items or reload the list
 * from outside.
 */
package com.hp.goalgo.ui.cardviewholder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager.widget.ViewPager
import com.hp.common.model.entity.RemovePending
import com.hp.common.util2.Throttle
import com.hp.common.widget.CardSwipeView
import com.hp.common.widget.CheckView
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.ListPageBean
import com.hp.core.util.click
import com.hp.core.util.debounce
import com.hp.core.util.gone
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.model.entity.PendingBean2
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.ui.main.message.MessageType
import com.hp.goalgo.ui.main.message.NoticeListFragment
import com.hp.goalgo.ui.main.message.PendingItemBinder
import com.hp.goalgo.viewmodel.GoalHomeViewModel

/**
 * @Description    待办
 */
class UnDealViewHolder(
    fragment: Fragment,
    mainCardBean: MainCardBean,
    view: View,
    viewModel: GoalHomeViewModel
) : BaseCardViewHolder(view, viewModel) {
    val fragment = fragment
    /**
     * Zero-based index of the page to request. PageChangeListener increments it, a failed load
     * steps it back, and appendPage sets it to -1 once the last page has arrived.
     */
    var pageIndex = 0
    private var pendingType = 0
    /**
     * Read by PageChangeListener so that scroll-state changes cannot start page loads more often
     * than this 3000 ms throttle allows.
     */
    val throttle = Throttle(3000L)
    private var mainCard = mainCardBean
    /**
     * Backing list handed to the CardSwipeView in setupPager. It is changed in place and then
     * announced with notifyDataSetChanged, so it must remain the same instance.
     */
    private val items: MutableList<PendingBean2> = mutableListOf()
    /**
     * Replaced on every page bind, so it holds the binder of the most recently bound page.
     * bindButtons and both handlers call through this field at press time.
     */
    private var presenter: PendingItemBinder? = null
    /**
     * Keeps loadData from adding a second cardsTitle2 observer when the holder is bound again.
     */
    private var titleObserved = false

    override fun getIconResId(): Int = 2131231646

    @SuppressLint("SetTextI18n")
    override fun loadData(position: Int) {
        // The counts are requested on every bind, while the observer below is only attached the
        // first time.
        loadCount()
        // The click listener is set again on each bind. setHasMore(true) runs on every click,
        // whether or not the double-click check passes.
        itemView.findViewById<CheckView>(R.id.clPending).click {
            if (isDoubleClick()) onCardClick()
            setHasMore(true)
        }
        if (!titleObserved) {
        titleObserved = true
        viewModel.cardsTitle2.observe(fragment.requireActivity(), Observer {
            with(itemView.findViewById<CheckView>(R.id.clPending)) {
                setTextStr(it[0].title)
            }
            // With two title entries the badge shows their sum, e.g. 4 and null gives 4+0=4. With
            // one entry its own count is used. A null first count yields null, and showBadge then
            // leaves the badge as it was.
            val count = if (it.size == 2) {
                it[0].count?.plus(it[1].count ?: 0)
            } else it[0].count
            showBadge(itemView.findViewById(R.id.tvPointPending), count)
        })
        }
        // The bind position becomes the starting page index before the first request.
        pageIndex = position
        loadPage()
    }

    /**
     * 设置标题点选
     */
    override fun onTextClick() {
        val context = itemView.context
        // -1 is sent when the card has no id.
        val bundle = Bundle().apply { putLong("PARAMS_ID", mainCard.id ?: -1L) }
        val intent = Intent(context, SingleFmActivity::class.java)
        intent.putExtra("PARAMS_NAME", NoticeListFragment::class.java.name)
        intent.putExtra("PARAMS_BUNDLE", bundle)
        context.startActivity(intent)
    }

    override fun onCardClick() {
        // Resets to the first page: empties the list, rebinds the pager to it and fetches page 0
        // again.
        clearItems()
        showContent()
        setupPager()
        pageIndex = 0
        loadPage()
    }

    private fun loadCount(){
        // Asks the view model to reload the counts that feed cardsTitle2.
        viewModel.loadManagers(mainCard.id, 1)
    }

    override fun setupMenu(context: Context) {
        super.setupMenu(context)
        // The order matters: the list is emptied and the pager rebound before the page listener
        // and bus subscription start reacting to it.
        pageIndex = 0
        clearItems()
        setupPager()
        setupPageListener()
        registerRemoveListener()
        // Countdown timers of items still in the list are cancelled and the bus listener is
        // dropped when the fragment is destroyed.
        fragment.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                RxBus.getInstance().unregister("UnDealViewHolder")
                for (item in items) {
                    item.countDownTimer?.cancel()
                }
            }
        })
    }

    /**
     * 设置待办滑动消息的bus监听
     */
    private fun registerRemoveListener() {
        // Dropping any earlier subscription under the same tag first means repeated setupMenu
        // calls leave only one handler.
        RxBus.getInstance().unregister("UnDealViewHolder")
        RxBus.getInstance().subscribe("UnDealViewHolder", RemovePending::class.java) { bean ->
            when (bean.type) {
                0 -> {
                    // Type 0 removes items matching both the notice type id and the item type,
                    // then lowers title entry 0. The count and list are only touched when
                    // something was actually removed.
                    if (items.removeAll { it.mobileData?.noticeTypeId == bean.id && it.type == bean.noticeType }) {
                        decrementCount(0)
                        refreshList(items)
                    }
                }
                1 -> {
                    // Type 1 matches chat messages by spareId and everything else by noticeTypeId,
                    // and lowers title entry 1.
                    if (items.removeAll {
                            if (bean.isChatMsg) {
                                it.mobileData?.spareId == bean.id
                            } else {
                                it.mobileData?.noticeTypeId == bean.id
                            }
                        }) {
                        decrementCount(1)
                        refreshList(items)
                    }
                }
                3 -> {
                    // Type 3 reloads from page 0 in two cases: when pendingType is 0 and the
                    // notice type is anything but 5300, or when pendingType is 1 and it is 5300.
                    // The counts are refreshed either way.
                    if (pendingType == 0
                        && bean.noticeType.toInt() != 5300
                    )
                        onCardClick()
                    else if (pendingType == 1 && bean.noticeType.toInt() == 5300)
                        onCardClick()
                    loadCount()
                }
            }
        }
    }

    private fun clearItems() {
        items.clear()
    }

    /**
     * 设置底部消息分页
     */
    private fun setupPager() {
        itemView.findViewById<CardSwipeView>(R.id.cardsPending).setPageMargin(
            fragment.resources.getDimensionPixelOffset(2131165679)
        )
        // Each page is bound with a fresh PendingItemBinder for items[position]. A removal
        // reported by the binder goes to removeBean with title entry 0.
        itemView.findViewById<CardSwipeView>(R.id.cardsPending)
            .setData(2131493243, items, null) { view, position ->
                presenter = PendingItemBinder(fragment, items[position], viewModel)
                presenter?.bindItem(view, position) { bean ->
                    removeBean(bean, 0)
                }
                //绑定左右按钮
                bindButtons(view, items[position])
            }
    }

    private fun bindButtons(view: View, bean: PendingBean2) {
        val type = pendingType
        val index = 0
        // Both buttons are debounced for 2000 ms. performAction gets a handler plus a removal
        // callback, and any removal always lowers title entry 0.
        view.findViewById<AppCompatTextView>(R.id.tvLeftButton).debounce(2000L) {
            var isRemove = false
            // isRemove is read when the handler lambda runs. If performAction has already run the
            // removal callback, the handler sees true and does not remove the item a second time.
            presenter?.performAction(bean, { handleBeanAction(bean, isRemove) }) {
                isRemove = removeBean(bean, index)
            }
        }
        view.findViewById<AppCompatTextView>(R.id.tvRightButton).debounce(2000L) {
            var isRemove = false
            presenter?.performAction(bean, { handleBeanClick(bean, isRemove) }) {
                isRemove = removeBean(bean, index)
            }
        }
    }

    private fun handleBeanClick(bean: PendingBean2, isRemove: Boolean) {
        // Right-button handling by category string. Types not listed here do nothing.
        when (bean.type) {
            "@我的" -> {
                when (MessageType.fromValue(bean.noticeType)) {
                    MessageType.ABNORMAL, MessageType.WORK_DAY -> {
                        // ABNORMAL and WORK_DAY are processed at once with no reply. Other "@我的"
                        // notices first ask for text through a dialog.
                        presenter?.processItem(bean, null) {
                            if (!isRemove) {
                                removeBean(bean, 0)
                            }
                        }
                        return
                    }
                    else -> {
                        presenter?.showTodoDialog(2131756116, fragment.childFragmentManager) { result ->
                            presenter?.processItem(bean, result) {
                                if (!isRemove) {
                                    removeBean(bean, 0)
                                }
                            }
                        }
                    }
                }
            }
            "会议类" -> {
                presenter?.replyItem(bean, "", true) {
                    if (!isRemove) {
                        removeBean(bean, 0)
                    }
                }
            }
            "公告类" -> {
                if (MessageType.fromValue(bean.noticeType) != MessageType.NOTICE) {
                    PageRouter.openBulletinDetail(fragment.requireActivity(),bean.mobileData?.noticeTypeId)
                }
            }
            "审批类" -> {
                presenter?.openDetail(bean, pendingType)
            }
            "待汇报" -> {
                PageRouter.scanTaskRepositoryPage(fragment.requireContext(), bean.spareId, bean.noticeTypeId)
            }
            "禅道类" -> {
                // Unlike the other branches, this removal does not check isRemove.
                presenter?.openSchedule(bean) {
                    removeBean(bean, 0)
                }
            }
            "邀请类" -> {
                when (MessageType.fromValue(bean.noticeType)) {
                    MessageType.GROUP -> {
                        presenter?.confirmItem(bean, true) {
                            if (!isRemove) {
                                removeBean(bean, 0)
                            }
                        }
                        return
                    }
                    MessageType.TEAM -> {
                        presenter?.deleteItem(bean, true) {
                            if (!isRemove) {
                                removeBean(bean, 0)
                            }
                        }
                        return
                    }
                    MessageType.PROGRESS_VALIDATION -> {
                        presenter?.updateStatus(bean, true) {
                            if (!isRemove) {
                                removeBean(bean, 0)
                            }
                        }
                        return
                    }
                    else -> {
                        presenter?.submitResult(bean, true) {
                            if (!isRemove)
                                removeBean(bean, 0)
                        }
                    }

                }
            }
        }
    }

    private fun removeBean(bean: PendingBean2, id: Int): Boolean {
        // Removes every item equal to bean and lowers title entry id. It always returns true,
        // which is the value callers store in isRemove.
        items.removeAll { pendingBean -> pendingBean == bean }
        decrementCount(id)
        refreshList(items)
        return true
    }

    private fun handleBeanAction(bean: PendingBean2, isRemove: Boolean) {
        // Left-button handling, which mirrors handleBeanClick with false flags. "@我的" is processed
        // with the fixed reply "我已知晓".
        when (bean.type) {
            "会议类" -> {
                presenter?.showTodoDialog(2131756115, fragment.childFragmentManager) { result ->
                    presenter?.replyItem(bean, result, false) {
                        if (!isRemove) {
                            removeBean(bean, 0)
                        }
                    }
                }
            }
            "邀请类" -> {
                when (MessageType.fromValue(bean.noticeType)) {
                    MessageType.GROUP -> {
                        presenter?.confirmItem(bean, false) {
                            if (!isRemove) {
                                removeBean(bean, 0)
                            }
                        }
                        return
                    }
                    MessageType.TEAM -> {
                        presenter?.deleteItem(bean, false) {
                            if (!isRemove) {
                                removeBean(bean, 0)
                            }
                        }
                        return
                    }
                    MessageType.PROGRESS_VALIDATION -> {
                        presenter?.updateStatus(bean, false) {
                            if (!isRemove) {
                                removeBean(bean, 0)
                            }
                        }
                        return
                    }
                    else -> {
                        presenter?.submitResult(bean, false) {
                            if (!isRemove)
                                removeBean(bean, 0)
                        }
                    }

                }
            }
            "@我的" -> {
                presenter?.processItem(bean, "我已知晓") {
                    if (!isRemove) {
                        removeBean(bean, 0)
                    }
                }
            }
        }
    }

    private fun decrementCount(position: Int) {
        // The entry's count is decreased in place, and the list is then assigned back to the
        // LiveData so observers fire and the badge updates. For example, counts 5 and 2 become 4
        // and 2 after decrementCount(0), and the badge shows 6. An entry must exist at position.
        viewModel.cardsTitle2.value =
            viewModel.cardsTitle2.value?.apply {
                get(position).count = get(position).count?.minus(1)
            }
    }

    class PageChangeListener(
        private val view: CardSwipeView,
        private val holder: UnDealViewHolder
    ) :
        ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // Loading more is skipped while throttled, while the list is empty, or for a negative
            // state.
            if (holder.throttle.isThrottled()) {
                return
            }
            if (holder.items.isEmpty()) {
                return
            }
            if (state < 0) {
                return
            }
            // Fires only on the last card. For example, with 10 items and currentItem 9 it shows
            // the content and loads pageIndex+1, provided more pages remain.
            if (view.findViewById<CardSwipeView>(R.id.cardsPending).currentItem == holder.items.size -1) {
                if (holder.isHasMore()) {
                    holder.showContent()
                    holder.pageIndex += 1
                    holder.loadPage()
                }
            }
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        override fun onPageSelected(position: Int) {
        }

    }

    private fun appendPage(data: MutableList<PendingBean2>, page: ListPageBean<PendingBean2>?) {
        if (page == null) return
        // A null totalPages counts as 1, so page 0 is then the last one. For example, totalPages 3
        // with pageIndex 2 meets 2 >= 2, and pageIndex becomes -1. The toast appears only when the
        // list held one item and this page adds exactly one more.
        if (pageIndex >= (page.totalPages ?: 1) - 1) {
            pageIndex = -1
            if (data.size == 1 && page.content?.size == 1) {
                ToastUtils.showShort(itemView.context, 2131756122)
            }
        }
        page.content?.let { data.addAll(it) }
        if (data.isEmpty()) {
            showLoading()
        }
        refreshList(data)
    }

    private fun <T> refreshList(data: List<T>) {
        itemView.findViewById<CardSwipeView>(R.id.cardsPending).adapter?.notifyDataSetChanged()
        // The empty view is shown here but never hidden by this method.
        if (data.isEmpty()) {
            emptyView.visibility = View.VISIBLE
        }
    }

    private fun loadPage() {
        viewModel.loadArchivedList(
            pageIndex,
            mainCard.id,
            3,
            0,
            {
                // Uses the same last-page test as appendPage to stop further scroll-triggered
                // loads before the page is appended.
                if (pageIndex >= (it?.totalPages ?: 1) - 1) {
                    setHasMore(false)
                }
                hidePlaceholder()
                appendPage(items, it)
            }) {
            // On failure the index steps back, so the next scroll asks for the same page again.
            // For example, a failed page 2 leaves pageIndex at 1, and the next increment makes it
            // 2.
            pageIndex = pageIndex - 1
            if (items.isEmpty()) {
                showLoading()
            }
        }
    }

    private fun setupPageListener() {
        val swipeView = itemView.findViewById<CardSwipeView>(R.id.cardsPending)
        val displayMetrics = swipeView.context.resources.run {
            getDimension(2131165656).toInt()
        }
        // This margin replaces the one set in setupPager until onCardClick calls setupPager again.
        swipeView.setPageMargin(displayMetrics)
        swipeView.addOnPageChangeListener(PageChangeListener(swipeView, this))
    }

    private fun showBadge(tv: AppCompatTextView, count: Int?) {
        if (count == null) return
        // A count of 0 or less hides the badge with empty text. 1 to 99 shows the number, and 100
        // or more shows "···".
        tv.visibility = if (count > 0) View.VISIBLE else View.GONE
        tv.text = when (count) {
            in 1..99 -> {
                "$count"
            }
            in 100..Int.MAX_VALUE -> {
                "···"
            }
            else -> {
                ""
            }
        }
    }

}
