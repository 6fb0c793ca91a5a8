/*
 * Drives a home-screen card that shows pending items in a swipeable pager. It loads them a page at
 * a time through HomeViewModel and appends each page to pendingList, the list the pager's adapter
 * is bound to. Swiping onto the last card fetches the next page while isLoadMoreEnabled holds, and
 * each card's two buttons dispatch on the item's type string to PendingItemBinder actions or other
 * screens. Items leave the list through those actions or through RemovePending events on RxBus,
 * and each removal lowers the first count in viewModel.cardsTitle, which feeds the badge.
 * initViews wires the pager, listener and bus handler, and loadData fetches titles and the first
 * page.
 */
package com.hp.okr.ui.cardviewholder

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
import com.hp.approval.ui.activity.TriggerApprovalActivity
import com.hp.common.model.entity.RemovePending
import com.hp.common.util2.Throttle
import com.hp.common.widget.CardSwipeView
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.ListPageBean
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.extensions.getStringRes
import com.hp.okr.model.entity.MainCardBean
import com.hp.okr.model.entity.PendingBean
import com.hp.okr.ui.main.message.MessageType
import com.hp.okr.ui.main.message.PendingFragment
import com.hp.okr.ui.main.message.PendingItemBinder
import com.hp.okr.viewmodel.HomeViewModel

/**
 * 待处理卡片
 */
class UnDealViewHolder(fragment: Fragment, mainCardBean: MainCardBean, view: View, viewModel: HomeViewModel)
    : BaseCardViewHolder(view, viewModel) {

    /**
     * 0 @我的
     * 1 待处理
     */
    var tabType: Int = 0 //默认   @我的
        /**
         * The setter is private, so only this class can change the tab. The value is read by
         * onPageSelected, the type-3 bus branch and the approval route.
         */
        private set

    /**
     * Zero-based page number sent to loadPendingItems. It is raised by one when the last card is
     * reached and lowered again if that load fails. onItemClick and initViews reset it to 0, and
     * appendPendingPage sets it to -1 once the final page has arrived.
     */
    var pageIndex: Int = 0

    /**
     * 待处理条目
     */
    private var presenter: PendingItemBinder? = null

    /**
     * 关联的fragment
     */
    val fragment: Fragment = fragment

    /**
     * 卡片数据
     */
    private var cardBean: MainCardBean = mainCardBean

    /**
     * Gives the 3000 ms window checked at the start of onPageSelected. A selection it rejects
     * never triggers a page load.
     */
    val throttle = Throttle(3000L)
    /**
     * 待处理列表
     */
    private val pendingList: MutableList<PendingBean> = mutableListOf()

    /**
     * 标示还有没有下一页
     */
    var isLoadMoreEnabled = true

    /**
     * Keeps loadData from adding another cardsTitle observer each time it runs. Each observer
     * would stay attached until the activity is destroyed.
     */
    private var titleObserved = false

    private fun clearPending() {
        // Clears only the data. The pager still needs its adapter notified, which initPager or
        // refreshAdapter does.
        pendingList.clear()
    }

    private fun cancelCountdowns() {
        for (item in pendingList) {
            // Only timers of items still in the list are cancelled. Items already removed are not
            // reached here.
            item.countDownTimer?.cancel()
            }
    }

    private fun placeholderSetup() {

    }


    /**
     * 添加监听
     */
    private fun addPageChangeListener() {
        itemView.findViewById<CardSwipeView>(R.id.cardsPending).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) { }

            // Loads more only when the pager's current item is the last one in pendingList and
            // another page is expected. For example, with 10 items, landing on index 9 moves
            // pageIndex from 0 to 1 and fetches page 1.
            override fun onPageSelected(position: Int) {
                //防重点击
                if(throttle.isThrottled()){
                    return
                }
                //@我的  待处理
                if (tabType == 0 || tabType == 1) {
                    if(pendingList.isNotEmpty() && position >= 0){
                        //判断数据加载数据
                        if (itemView.findViewById<CardSwipeView>(R.id.cardsPending).currentItem == pendingList.size - 1 && isLoadMoreEnabled) {
                            showContent()
                            pageIndex += 1
                            // Both arguments are ignored by reloadPage. The request uses the
                            // pageIndex just incremented.
                            reloadPage(pageIndex,tabType)
                        }
                    }
                }
            }

        })
    }


    /**
     * 卡片数据更新 局部刷新数据
     */
    private fun <T> refreshAdapter(list: List<T>?) {
        // The adapter is bound to pendingList itself, so notifying it is enough for the pager to
        // show adds and removals. On a null or empty list, the "more" view is shown as well.
        itemView.findViewById<CardSwipeView>(R.id.cardsPending).adapter?.notifyDataSetChanged()
        if (list.isNullOrEmpty()) {
            getMoreView()?.show()
        }
    }

    /**
     * 查询红点数据
     */
    private fun loadTitles(){
        // Fetches the per-tab counts into viewModel.cardsTitle. The badge observer registered in
        // loadData shows element 0 of that list.
        viewModel.loadCardsTitles(cardBean.teamId, 1)
    }

    /**
     * 获取数据条目
     */
    private fun loadPendingPage(type: Int) {
        // A missing page result or missing totalPages counts as one page. With totalPages 3, the
        // response to pageIndex 2 satisfies 2 >= 2 and stops further loads. This check must run
        // before appendPendingPage, which sets pageIndex to -1 on the last page.
        viewModel.loadPendingItems(pageIndex, cardBean.teamId, type, 0, onSuccess = {
            var page = it?.totalPages
            val maxPage = if (null != it && null != page) page else 1
            if (pageIndex >= maxPage - 1) {
                isLoadMoreEnabled = false
            }
            hideContentView()
            appendPendingPage(pendingList, it)
        }, onError = {
                    pageIndex--
            if (pendingList.isEmpty()) {
                // A failed load undoes the increment made in onPageSelected. The "more" view
                // appears only when nothing has been loaded yet.
                showMoreView()
            }
        })
    }

    /**
     * 指定下标的标题数量-1
     */
    private fun decrementTitleCount(titlePostion: Int){
        // The count is changed inside the current list, and the same list is then reassigned to
        // the LiveData. The reassignment is what makes observers such as the badge redraw.
        // LiveData's value setter must be called on the main thread.
        val titleLD = viewModel.cardsTitle
        val titles = viewModel.cardsTitle.value?.also {
            it[titlePostion].count = it[titlePostion].count?.minus(1)
        }
        titleLD.value = titles
    }

    private fun initPager() {
        // setupCards hands pendingList itself to the pager, so later changes to that list show up
        // after notifyDataSetChanged without rebinding.
        itemView.findViewById<CardSwipeView>(R.id.cardsPending).pageMargin = fragment.resources.getDimensionPixelOffset(R.dimen.dp_10)
        itemView.findViewById<CardSwipeView>(R.id.cardsPending).setupCards(R.layout.item_pending_content, pendingList, null) { view, pos ->
                presenter = PendingItemBinder(fragment, pendingList[pos], viewModel)
                presenter?.bindView(view, pendingList[pos], pos, false) {
                    // The binder's own removal callback always lowers title count 0, the same
                    // index every other removal uses.
                    removeItem(it,0)
                }
                bindActionButtons(view, pendingList[pos], pos)
            }
    }


    private fun bindActionButtons(view: View, bean: PendingBean, position: Int) {
        val left = view.findViewById<AppCompatTextView>(R.id.tvLeftButton)
        left.onClick(2000L) {
            // removeSuccess is read when the first callback calls dispatchCardClick, and the value
            // is passed as a copy. If the trailing callback has already removed the item, the
            // dispatch handlers skip a second removal. That second removal would lower the title
            // count twice.
            var removeSuccess = false
            presenter?.handleNext(bean, {
                dispatchCardClick(bean, removeSuccess) //事件组装,然后执行单机事件
            }) {
                //然后执行点击事件之后操作
                removeSuccess = removeItem(bean,0)
            }
        }

        // Mirrors the left button, but routes through dispatchNoticeClick, which handles more item
        // types.
        val right = view.findViewById<AppCompatTextView>(R.id.tvRightButton)
        right.onClick(2000L) {
            var removeSuccess = false
            presenter?.handleNext(bean, {
                dispatchNoticeClick(bean, removeSuccess)//事件组装
            }) {
                removeSuccess = removeItem(bean,0)
            }
        }
    }

    private fun dispatchCardClick(pendingBean: PendingBean, removeSuccess: Boolean) {
        when (pendingBean.type) {
            "邀请类" -> {
                val messageType =
                    MessageType.getByType(pendingBean.noticeType)
                // A noticeType that MessageType.getByType does not recognise is treated as a
                // team-join invitation, the same as the else branch below.
                if (messageType == null) {
                    presenter?.handleJoinTeam(pendingBean, false) {
                        if (!removeSuccess) {
                            removeItem(pendingBean,0)
                        }
                    }
                } else {
                    when (messageType) {
                        MessageType.TYPE_AGREE_ORGAN_DESIGN -> presenter?.handleAgreeResult(pendingBean, false) {
                            if (!removeSuccess) {
                                removeItem(pendingBean,0)
                            }
                        }
                        MessageType.TYPE_ACCEPT_ORGAN_DESIGN -> presenter?.handleAccept(pendingBean, false) {
                            if (!removeSuccess) {
                                removeItem(pendingBean,0)
                            }
                        }
                        MessageType.NOTICE -> presenter?.deletePending(pendingBean, false) {
                            if (!removeSuccess) {
                                removeItem(pendingBean,0)
                            }
                        }
                        else -> presenter?.handleJoinTeam(pendingBean, false) {
                            if (!removeSuccess) {
                                removeItem(pendingBean,0)
                            }
                        }
                    }
                }
            }
            "@我的" -> presenter?.handleTalkAt(
                pendingBean,
                getStringRes(R.string.pending_at_me)
            ) {
                if (!removeSuccess) removeItem(pendingBean,0)
            }
            "会议类" -> presenter?.showInputDialog(R.string.pending_action_add,
                fragment.childFragmentManager) {
                presenter?.handleRemoveTask(pendingBean, it, false) {
                    if (!removeSuccess) {
                        removeItem(pendingBean,0)
                    }
                }
            }
        }
    }

    /**
     * Unknown type strings fall through without action. The 公告类, 审批类 and 待汇报 branches only open
     * other screens and never remove the item. The 禅道类 branch removes it without checking
     * removeSuccess.
     */
    private fun dispatchNoticeClick(pendingBean: PendingBean, removeSuccess: Boolean) {
        when (pendingBean.type) {
            "邀请类" -> {
                val messageType =
                    MessageType.getByType(pendingBean.noticeType)
                if (messageType == null) {
                    presenter?.handleJoinTeam(pendingBean, true) {
                        if (!removeSuccess) {
                            removeItem(pendingBean,0)
                        }
                    }
                } else {
                    // Same mapping as dispatchCardClick; the two must change together.
                    when (messageType) {
                        MessageType.TYPE_AGREE_ORGAN_DESIGN ->
                            presenter?.handleAgreeResult(pendingBean, true) {
                                if (!removeSuccess) {
                                    removeItem(pendingBean,0)
                                }
                            }
                        MessageType.TYPE_ACCEPT_ORGAN_DESIGN ->
                            presenter?.handleAccept(pendingBean, true) {
                                if (!removeSuccess) {
                                    removeItem(pendingBean,0)
                                }
                            }
                        MessageType.NOTICE ->
                            presenter?.deletePending(pendingBean, true) {
                                if (!removeSuccess) {
                                    removeItem(pendingBean,0)
                                }
                            }
                        else -> presenter?.handleJoinTeam(pendingBean, true) {
                            if (!removeSuccess) {
                                removeItem(pendingBean,0)
                            }
                        }
                    }
                }
            }
            "@我的" -> {
                val messageType =
                    MessageType.getByType(pendingBean.noticeType)

                if (messageType == null) {
                    presenter?.showInputDialog(R.string.pending_action_talk,
                        fragment.childFragmentManager) {
                        presenter?.handleTalkAt(pendingBean, it) {
                            if (!removeSuccess) {
                                removeItem(pendingBean,0)
                            }
                        }
                    }
                } else {
                    // This is true only for the first constant declared in MessageType. For that
                    // constant, handleTalkAt runs with no text and no dialog; every other type
                    // asks for input first.
                    if (messageType.ordinal + 1 == 1) {
                        presenter?.handleTalkAt(pendingBean, null) {
                            if (!removeSuccess) {
                                removeItem(pendingBean,0)
                            }
                        }
                    } else {
                        presenter?.showInputDialog(R.string.pending_action_talk,
                            fragment.childFragmentManager) {
                            presenter?.handleTalkAt(pendingBean, it) {
                                if (!removeSuccess) {
                                    removeItem(pendingBean,0)
                                }
                            }
                        }
                    }
                }
            }
            "会议类" -> {
                // An empty string stands in for the dialog text that the left-button path
                // collects.
                presenter?.handleRemoveTask(pendingBean, "", true) {
                    if (!removeSuccess) removeItem(pendingBean,0)
                }
            }
            "公告类" -> {
                // Notices of type NOTICE open no page from this button.
                if (MessageType.getByType(pendingBean.noticeType) == MessageType.NOTICE) {
                    return
                }
                TaskRouter.openBulletinDetailPage(
                    fragment.requireActivity(),
                    pendingBean.mobileData?.noticeTypeId
                )
            }
            "审批类" -> {
                // TOUCH_APPROVAL items launch TriggerApprovalActivity directly with the id and
                // status. All other approvals go through TaskRouter with the current tabType and
                // task key.
                if (MessageType.getByType(pendingBean.noticeType) ==
                    MessageType.TOUCH_APPROVAL
                ) {
                    val intent = Intent(fragment.requireActivity(), TriggerApprovalActivity::class.java)
                    intent.putExtra("PARAMS_ID", pendingBean.mobileData?.noticeTypeId)
                    intent.putExtra("PARAMS_TYPE", pendingBean.mobileData?.status)
                    fragment.startActivity(intent)
                    return
                }
                TaskRouter.openApprovalDetailPage(
                    fragment.requireActivity(),
                    pendingBean.mobileData?.status, pendingBean.mobileData?.noticeTypeId,
                    null,
                    null, tabType, pendingBean.mobileData?.taskKey
                )
            }
            "待汇报" -> {
                TaskRouter.scanTaskRepositoryPage(fragment.requireContext(),pendingBean.spareId,pendingBean.noticeTypeId)
            }
            "禅道类" -> {
                presenter?.openWorkSchedule(pendingBean) {
                    removeItem(pendingBean,0)
                }
            }
        }
    }

    /**
     * 移除数据
     */
    private fun removeItem(pendingBean: PendingBean,postion: Int):Boolean {
        // Matches by equality, so every copy of the item is removed. The title count at postion
        // drops at most once per call. The adapter is refreshed either way, and the result is
        // always true, even when nothing matched.
        val removed = pendingList.removeAll {
            it == pendingBean
        }
        if (removed) {
            decrementTitleCount(postion)
        }
        refreshAdapter(pendingList)
        return true
    }

    private fun registerRemoveHandler() {
        // The subscription is dropped first so that calling initViews again does not leave two
        // handlers under the same tag.
        RxBus.getInstance().unregister("UnDealViewHolder")
        RxBus.getInstance().subscribe("UnDealViewHolder", RemovePending::class.java) { bean ->
            val type = bean.type
            // Type 0 removes items whose notice id and type string both match the event. Type 1
            // matches on spareId for chat messages and on noticeTypeId otherwise. Type 3 reloads,
            // and other event types are ignored. Each removal branch lowers title count 0 by one,
            // however many items it removed.
            if (type == 0) {
                val removed = pendingList.removeAll {
                    it.mobileData?.noticeTypeId == bean.id && it.type == bean.noticeType
                }
                if (removed) {
                    decrementTitleCount(0)
                    refreshAdapter(pendingList)
                }
            } else if (type == 1) {
                //删除集合中符合条件id的内容
                val removed = pendingList.removeAll {
                    if (bean.isChatMsg) {
                        //拿到对应的id与点击的消息id做比较
                        it.mobileData?.spareId == bean.id
                    } else {
                        it.mobileData?.noticeTypeId == bean.id
                    }
                }
                if (removed) {
                    decrementTitleCount(0)
                    refreshAdapter(pendingList)
                }


            } else if (type == 3) {
                // refresh current page
                if (tabType == 0 && bean.noticeType.toInt() != 5300) {
                    onItemClick()
                } else if (tabType == 1) {
                    if (bean.noticeType.toInt() == 5300) {
                        onItemClick()
                    }
                }
                loadTitles()
            }
        }

    }

    override fun onTitleClick() {
        val context = itemView.context
        val args = Bundle().apply {
            // A team with no id is passed to PendingFragment as -1.
            putLong("PARAMS_ID", cardBean.teamId ?: -1L)
        }
        val intent = Intent(context, SingleFmActivity::class.java)
        // SingleFmActivity is given the fragment's class name and its arguments bundle as extras,
        // rather than a fragment instance.
        intent.putExtra("PARAMS_NAME", PendingFragment::class.java.name)
        intent.putExtra("PARAMS_BUNDLE", args)
        context.startActivity(intent)
    }

    @SuppressLint("SetTextI18n")
    fun reloadPage(currentPage: Int, type: Int) {
        // Always requests type 3, whatever currentPage and type are. The page comes from the
        // pageIndex field.
        loadPendingPage(3)
    }

    override fun getIconRes(): Int {
        return R.drawable.main_ic_pending_card
    }

    /**
     * Also called by the bus handler for type-3 events to rebuild the list from page 0.
     */
    override fun onItemClick() {
        // The order is reset paging, clear, rebind the pager to the emptied list, then load page 0.
        pageIndex = 0
        isLoadMoreEnabled = true
        clearPending()
        showContent()
        initPager()
        reloadPage(0,tabType)
    }

    @SuppressLint("SetTextI18n")
    override fun loadData(position:Int) {
        loadTitles()
        if (!titleObserved) {
            titleObserved = true
            // The activity is used as the lifecycle owner, so this observer lasts as long as the
            // activity, not the fragment. The badge reads only the first title entry and treats a
            // missing count as 0, which hides it.
            viewModel.cardsTitle.observe(fragment.requireActivity(), Observer {
                itemView.findViewById<AppCompatTextView>(R.id.tvPointPending).showBadgeCount(it[0].count ?: 0)
            })
        }
        // position reaches reloadPage but is not used there. The page comes from pageIndex.
        reloadPage(position,tabType)
    }

    override fun initViews(context: Context) {
        super.initViews(context)
        // The paging state is reset and the list emptied before initPager binds it, so the pager
        // starts with an empty adapter.
        pageIndex = 0
        clearPending()
        initPager()
        placeholderSetup()
        // Each call adds a page-change listener to the pager, while registerRemoveHandler replaces
        // its bus subscription.
        addPageChangeListener()
        registerRemoveHandler()
        //声明周期设置
        fragment.lifecycle.addObserver(object : LifecycleObserver {
            // Card countdown timers are cancelled and the bus listener is dropped when the
            // fragment is destroyed, so they do not keep running after it is gone.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                RxBus.getInstance().unregister("UnDealViewHolder")
                cancelCountdowns()
            }
        })
    }

    /**
     * 将数据追加到分页的待处理数据
     * @param data 分页信息
     */
    private fun appendPendingPage(list: MutableList<PendingBean>, data: ListPageBean<PendingBean>?) {
        // A null page result changes nothing, not even the adapter.
        data?.let {
            val maxPage = data.totalPages ?: 1
            // On the final page, pageIndex becomes -1. If the list already holds one item and this
            // page also holds exactly one, the page is not appended and a toast is shown instead.
            // For example, a one-page result of one item, arriving when the list already has one,
            // leaves the list at one item.
            if (pageIndex >= maxPage - 1) {
                pageIndex = -1
                if (list.size == 1) {
                    if (it.content?.size == 1) {
                        //toast
                        ToastUtils.showToast(itemView.context, R.string.toast_pending_end)
                        return
                    }
                }
            }
            it.content?.let {
                // Items are appended in server order after those already loaded. Duplicates across
                // pages are not filtered.
                list.addAll(it)
            }
            if (list.isEmpty()) {
                // The "more" view appears only when the list is still empty after appending, such
                // as an empty first page.
                showMoreView()
            }
            refreshAdapter(list)
        }
    }


    /**
     * 设置带色标的数量
     * @receiver AppCompatTextView TextView
     * @param count Int?
     */
    private fun AppCompatTextView.showBadgeCount(count: Int?) {
        // A null count leaves the view untouched. A count of 0 or below hides the badge and blanks
        // its text.
        count?.let {
            this.visibility = if (it > 0) View.VISIBLE else View.GONE
            // For example, 7 shows "7", 99 shows "99" and 150 shows "···".
            this.text = when {
                count in 1..99 -> count.toString()
                count > 99 -> "···"
                else -> ""
            }
        }

    }

}
