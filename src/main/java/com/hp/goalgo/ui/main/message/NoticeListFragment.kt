/*
 * Shows a paged list of PendingBean2 items and turns each row's left and right buttons into
 * actions. The action is chosen by the item's type string and, for some types, by
 * MessageType.parse of its noticeType. Pages come from GoalHomeViewModel.getPendingList, and after
 * each load the list may scroll to the first item whose mobileData.noticeTypeId equals the id
 * argument. Items that an action completes, or that fail the validity check, go through
 * removeItemAndNotify, which posts a RemovePending event of type 3. This fragment also receives
 * that event and refreshes the list and the pending count. The RxBus subscription is made in
 * loadData and dropped in onDestroy.
 */
package com.hp.goalgo.ui.main.message

import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.hp.common.model.entity.RemovePending
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.setMargin
import com.hp.core.util.click
import com.hp.core.util.finishWithResult
import com.hp.core.util.getColorRes
import com.hp.core.util.isSwipe
import com.hp.core.util2.Logger
import com.hp.core.rxbus.RxBus
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.PendingBean2
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.viewmodel.GoalHomeViewModel

class NoticeListFragment : ListFragment<GoalHomeViewModel, PendingBean2>(startPage = 1) {
    /**
     * Told to clear the red point on every page load and to update it with 0 when a RemovePending
     * event of type 0 or 1 removes rows; when null, those calls are skipped.
     */
    var removeListener: RedPointListener? = null

    /**
     * Stays 0 here and is passed as the page size on every getPendingList call.
     */
    private var pageSize = 0

    /**
     * Item to locate after loading, read from the "PARAMS_ANY" argument; it is -1 when absent, and
     * only values above 0 trigger refreshSelectedPosition.
     */
    val id by lazy { arguments?.getLong("PARAMS_ANY") ?: -1L }
    /**
     * Stays true until refreshSelectedPosition scrolls to a matching row, so each later page load
     * retries the search until a match appears.
     */
    var autoSelectPending: Boolean = true
        private set
    /**
     * Team filter read from "PARAMS_ID"; any negative value, including the -1 default, is sent to
     * the view model as null.
     */
    private val teamId by lazy { arguments?.getLong("PARAMS_ID") ?: -1L }
    /**
     * Reassigned in convert2 for every bound row, so it holds the binder created for the most
     * recently bound item; both dispatch methods call through it.
     */
    var noticeAdapter: PendingItemBinder? = null
        private set

    /**
     * Runs the left-button action for a row, with false as the binder's flag. When the binder's
     * completion callback runs and dealSwipe is false, the row is removed and the change is
     * broadcast. Types that are not listed do nothing.
     */
    private fun dispatchClickAction(pendingBean: PendingBean2, dealSwipe: Boolean) {
        when (pendingBean.type) {
            "会议类" -> {
                // Meeting items first ask for people through a dialog, then reply with the picked
                // list.
                noticeAdapter?.showTodoDialog(R.string.select_assignee_network, childFragmentManager) { personList ->
                    noticeAdapter?.replyItem(pendingBean, personList, false) {
                        if (!dealSwipe) removeItemAndNotify(pendingBean)
                    }
                }
            }

            "邀请类" -> {
                when (MessageType.parse(pendingBean.noticeType)) {
                    MessageType.ALLOCATION_OKR -> {
                        noticeAdapter?.confirmItem(pendingBean, false) {
                            if (!dealSwipe) removeItemAndNotify(pendingBean)
                        }
                    }

                    MessageType.ALLOCATION_TASK -> {
                        noticeAdapter?.deleteItem(pendingBean, false) {
                            if (!dealSwipe) removeItemAndNotify(pendingBean)
                        }
                    }

                    MessageType.ADVANCED_SEARCH -> {
                        noticeAdapter?.updateStatus(pendingBean, false) {
                            if (!dealSwipe) removeItemAndNotify(pendingBean)
                        }
                    }

                    else -> {
                        noticeAdapter?.submitResult(pendingBean, false) {
                            if (!dealSwipe) removeItemAndNotify(pendingBean)
                        }
                    }
                }
            }

            "@我的" -> {
                noticeAdapter?.processItem(pendingBean, getString(R.string.sure)) {
                    if (!dealSwipe) removeItemAndNotify(pendingBean)
                }
            }

            else -> {}
        }
    }


    /**
     * Right-button counterpart of dispatchClickAction, with true as the flag. The same "邀请类" cases
     * map to different binder calls; for example, ALLOCATION_TASK goes to updateStatus here but to
     * deleteItem on the left. "审批类", "待汇报" and "公告类" only open pages and never remove the row.
     */
    private fun dispatchLongClickAction(pendingBean: PendingBean2, dealSwipe: Boolean) {
        when (pendingBean.type) {
            "审批类" -> {
                noticeAdapter?.openDetail(pendingBean)
            }

            "待汇报" -> {
                PageRouter.scanTaskRepositoryPage(requireContext(), pendingBean.spareId, pendingBean.noticeTypeId)
            }

            "禅道类" -> {
                // Unlike the other branches, this removal ignores dealSwipe.
                noticeAdapter?.openSchedule(pendingBean) {
                    removeItemAndNotify(pendingBean)
                }
            }

            "@我的" -> {
                // AT_ME is processed directly; every other "@我的" kind first asks for people in a
                // dialog.
                when (MessageType.parse(pendingBean.noticeType)) {
                    MessageType.AT_ME -> {
                        noticeAdapter?.processItem(pendingBean, null) {
                            if (!dealSwipe) removeItemAndNotify(pendingBean)
                        }
                    }

                    else -> {
                        noticeAdapter?.showTodoDialog(R.string.select_assignee_process, childFragmentManager) { personList ->
                            noticeAdapter?.processItem(pendingBean, personList) {
                                if (!dealSwipe) removeItemAndNotify(pendingBean)
                            }
                        }
                    }
                }
            }

            "会议类" -> {
                noticeAdapter?.replyItem(pendingBean, "", true) {
                    if (!dealSwipe) removeItemAndNotify(pendingBean)
                }
            }

            "公告类" -> {
                val noticeType = MessageType.parse(pendingBean.noticeType)
                if (noticeType == MessageType.NOTICE) return // 公告类型不跳转详情
                // Any other announcement kind opens its detail page by mobileData.noticeTypeId,
                // which may be null.
                PageRouter.openBulletinDetail(requireActivity(), pendingBean.mobileData?.noticeTypeId)
            }

            "邀请类" -> {
                when (MessageType.parse(pendingBean.noticeType)) {
                    MessageType.ALLOCATION_OKR -> {
                        noticeAdapter?.confirmItem(pendingBean, true) {
                            if (!dealSwipe) removeItemAndNotify(pendingBean)
                        }
                    }

                    MessageType.ALLOCATION_TASK -> {
                        noticeAdapter?.updateStatus(pendingBean, true) {
                            if (!dealSwipe) removeItemAndNotify(pendingBean)
                        }
                    }

                    MessageType.ADVANCED_SEARCH -> {
                        noticeAdapter?.deleteItem(pendingBean, true) {
                            if (!dealSwipe) removeItemAndNotify(pendingBean)
                        }
                    }

                    else -> {
                        noticeAdapter?.submitResult(pendingBean, true) {
                            if (!dealSwipe) removeItemAndNotify(pendingBean)
                        }
                    }
                }
            }

            else -> {}
        }
    }

    override fun getListConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.fragment_notice_list)
    }


    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        return builder.run {
            // Rows get dividers, and the empty state uses the no_data_pending text with the
            // ic_empty_pending image.
            hasDivider = true
            setLabels(getString(R.string.no_data_pending))
            setTitleResId(R.drawable.ic_empty_pending)
            build()
        }
    }

    override fun loadPage(pageNum: Int) {
        // The red point is cleared before every page request, whether or not the request succeeds.
        removeListener?.clearRedPoint()
        // On success, non-null content is handed to onDataLoaded before the auto-select scroll, so
        // the search sees the new rows. Failures are only logged.
        viewModel.getPendingList(pageNum, if (teamId < 0) null else teamId, 3, pageSize, { result ->
            result?.content?.let { onDataLoaded(it) }
            if (autoSelectPending && id > 0L) refreshSelectedPosition()
        }, { Logger.error(it.toString()) })
    }

    override fun initData() {
    }

    /**
     * Types 0 and 1 remove every row whose mobileData.noticeTypeId equals the event id and whose
     * type equals its noticeType, then reload the count. Type 3 refreshes the list and the count,
     * and other types are ignored.
     */
    private fun registerRemoveListener() {
        RxBus.getInstance().subscribe(this, RemovePending::class.java) {
            val sdkInt = Build.VERSION.SDK_INT
            when (it.type) {
                0 -> {
                    // removeIf needs API 24, so on older devices the rows stay until the next load
                    // and only the count is reloaded.
                    if (sdkInt >= Build.VERSION_CODES.N) {
                        listData.removeIf { item -> item.mobileData?.noticeTypeId == it.id && item.type == it.noticeType }
                        listAdapter.notifyDataSetChanged()
                        removeListener?.updateRedPoint(0)
                    }
                    reloadFromServer()
                }

                1 -> {
                    if (sdkInt >= Build.VERSION_CODES.N) {
                        listData.removeIf { item -> item.mobileData?.noticeTypeId == it.id && item.type == it.noticeType }
                        listAdapter.notifyDataSetChanged()
                        removeListener?.updateRedPoint(0)
                    }
                    reloadFromServer()
                }

                3 -> {
                    // This branch also receives the events that removeItemAndNotify posts from
                    // this fragment.
                    onRefresh()
                    reloadFromServer()
                }
            }
        }
    }

    private fun reloadFromServer() {
        // Uses the same team rule as loadPage: a negative teamId is sent as null.
        viewModel.loadPendingCount(if (teamId < 0) null else teamId)
    }

    // 处理项
    private fun removeItemAndNotify(bean: PendingBean2?): Boolean {
        // Removes every row equal to bean and redraws the whole list; if no row matches, the list
        // is left unchanged.
        listData.removeAll { it == bean }
        listAdapter.notifyDataSetChanged()
        val type = "${MessageType.codeOf(bean?.noticeType)}"


        // The event carries id 0 and type 3 with the item's MessageType code as text, so this
        // fragment's own subscriber refreshes rather than matching by id. The method always
        // returns true, which bindItemButtons stores as isRemoved.
        val event = RemovePending(id = 0, type = 3, noticeType = type)
        RxBus.getInstance().post(event)
        return true
    }

    /**
     * With no matching row it scrolls to the last position and leaves autoSelectPending set.
     * Otherwise it scrolls to the first match and clears the flag, so later loads do not move the
     * list. Example: with rows whose noticeTypeId is 5, 9, 9 and an id of 9, it scrolls to index
     * 1.
     */
    private fun refreshSelectedPosition() {
        val matched = listData.filter { it.mobileData?.noticeTypeId == id }
        if (matched.isEmpty()) {
            scrollToPosition(getItemCount() - 1)
            return
        }
        // 定位到第一条匹配的数据
        listData.apply {
            var i = 0
            val lastIndex = this.size - 1
            if (lastIndex < 0) return
            while (i < this.size) {
                if (this[i].mobileData?.noticeTypeId == id) {
                    scrollToPosition(i)
                    autoSelectPending = false
                    return
                }
                i++
            }
        }
    }


    /**
     * Each tap is ignored while the view reports a swipe; otherwise handleValidity either runs the
     * matching dispatcher or removes the row. isRemoved is written only by the invalid branch, so
     * a dispatcher reached through valid sees false unless that branch ran first.
     */
    private fun bindItemButtons(itemView: View, data: PendingBean2, position: Int) {
        itemView.findViewById<AppCompatTextView>(R.id.tvLeftButton)
                .click(2000L) {
                    var isRemoved = false
                    if (it.isSwipe) return@click
                    noticeAdapter?.handleValidity(data, valid = {
                        dispatchClickAction(data, isRemoved)
                    }, invalid = { isRemoved = removeItemAndNotify(data) })
                }

        itemView.findViewById<AppCompatTextView>(R.id.tvRightButton)
                .click(2000L) {
                    var isRemoved = false
                    if (it.isSwipe) return@click
                    noticeAdapter?.handleValidity(data, valid = {
                        dispatchLongClickAction(data, isRemoved)
                    }, invalid = { isRemoved = removeItemAndNotify(data) })
                }
    }


    override fun loadData() {
        // The base loading runs first, then the RxBus subscription is added each time loadData
        // runs.
        super.loadData()
        registerRemoveListener()
    }

    override fun onToolbarReady(toolbar: Toolbar, titleTextView: AppCompatTextView?) {
        // Falls back to transparent when the fragment has no context.
        toolbar.setBackgroundColor(context?.getColorRes(R.color.bg_toolbar) ?: Color.TRANSPARENT)
        titleTextView?.setText(R.string.notice_finished)
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_black_24)
        toolbar.setNavigationOnClickListener {
            finishWithResult()
        }
    }

    /**
     * Callbacks through which the fragment reports red-point changes: clearRedPoint on each page
     * load, and updateRedPoint(0) after a type 0 or 1 event removes rows.
     */
    interface RedPointListener {
        fun updateRedPoint(removeIndex: Int)
        fun clearRedPoint()
    }

    fun setOnRemoveRedPointListener(listener: RedPointListener) {
        this.removeListener = listener
    }

    /**
     * Each bind creates a fresh PendingItemBinder for the row and passes it a position one less
     * than the holder's adapter position. It then gives the binder removeItemAndNotify as its
     * removal callback before wiring the two buttons.
     */
    override fun convert2(holder: BaseViewHolder, itemData: PendingBean2) {
        holder.itemView.apply {
            setMargin(left = 16, top = 5, right = 16, bottom = 5)
            noticeAdapter = PendingItemBinder(this@NoticeListFragment, itemData, viewModel)
            noticeAdapter?.bindItem(this, holder.adapterPosition - 1, showWholeTime = true) {
                removeItemAndNotify(itemData)
            }
            bindItemButtons(this, itemData, holder.adapterPosition - 1)
        }
    }

    override fun onDestroy() {
        // Drops the RxBus subscriptions registered with this fragment as the key.
        RxBus.getInstance().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels each item's countdown timer when the view is destroyed, so timers do not keep
        // running for rows that are no longer shown.
        listData.forEach {
            it.countDownTimer?.cancel()
        }
    }
}
