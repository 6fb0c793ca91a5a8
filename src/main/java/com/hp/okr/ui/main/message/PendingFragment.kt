/*
 * Shows a team's pending items as a paged list and lets the user act on each one, removing a row
 * locally once its action completes. Page loads go through loadData(page). The view model fills
 * the list, and on a first load with a positive notice id the list scrolls to the matching row.
 * convert2 binds each row with a fresh PendingItemBinder and wires two buttons, which route
 * through handleNext into onPendingClicked or onPendingAction depending on the item's category
 * string. Removals are posted as RemovePending events on RxBus; the subscription made in
 * loadData() filters rows and reloads card titles, and onDestroy releases it.
 */
package com.hp.okr.ui.main.message

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.hp.approval.ui.activity.TriggerApprovalActivity
import com.hp.common.model.entity.RemovePending
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.core.rxbus.RxBus
import com.hp.core.util.onClick
import com.hp.core.util.finish
import com.hp.core.util.getColorRes
import com.hp.core.util.isFastClick
import com.hp.core.util2.Logger
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.model.entity.PendingBean
import com.hp.okr.viewmodel.HomeViewModel

/**
 * 待办事项
 */
class PendingFragment : ListFragment<HomeViewModel, PendingBean>(navigationStyle = 1) {
    companion object {
        /**
         * 创建实例
         * @param teamId 团队id
         * @param noticeId 需要定位的通知id
         * @return
         */
        fun newInstance(teamId: Long?, status: Int?, noticeId: Long?): PendingFragment {
            // Absent ids are stored as -1; teamId and id read them back, and a negative teamId is
            // later sent to the view model as null.
            val fragment = PendingFragment()
            val bundle = Bundle()
            bundle.putLong("PARAMS_ID", teamId ?: -1)
            bundle.putLong("PARAMS_ANY", noticeId ?: -1)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 待办项操作辅助类
     */
    var presenter: PendingItemBinder? = null
        /**
         * Replaced every time convert2 binds a row, so it refers to the binder built for the most
         * recently bound item.
         */
        private set

    /**
     * Notice id to jump to. It is -1 when none was given, and loadData(page) only tries to scroll
     * when it is above zero.
     */
    val id by lazy { arguments?.getLong("PARAMS_ANY") ?: -1 }
    private val teamId by lazy { arguments?.getLong("PARAMS_ID") ?: -1 }
    /**
     * Starts true and is cleared only when selectCurrentItem finds the target row. If no row
     * matches, it stays true and every later load scrolls again.
     */
    var shouldScroll = true
        private set
    /**
     * Passed to loadPendingItems next to the page number; nothing in this class changes it from 0.
     */
    private var pageIndex = 0
    override fun initData() {
    }

    /**
     * The remove-event subscription is keyed by this fragment and is released in onDestroy.
     */
    override fun loadData() {
        super.loadData()
        registerRemoveEvent()
    }

    override fun onDestroy() {
        RxBus.getInstance().unregister(this)
        super.onDestroy()
    }


    override fun getListConfig(): LayoutTypeMap =
            LayoutTypeMap(R.layout.item_pending_layout)


    override fun onToolbarReady(mToolbar: Toolbar, vTitle: AppCompatTextView?) {
        // Falls back to colour 0 when the fragment has no context.
        mToolbar.setBackgroundColor(context?.getColorRes(com.hp.okr.R.color.layout_bg_color) ?: 0)
        vTitle?.setText(R.string.message_text_10)
        mToolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        mToolbar.setNavigationOnClickListener {
            activity?.finish()
        }
    }


    /**
     * 注册移除的事件
     */
    private fun registerRemoveEvent() {
        // Handles RemovePending events, whether they come from this fragment's removeItem or are
        // posted elsewhere.
        RxBus.getInstance().subscribe(this, RemovePending::class.java) { bean ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                when (bean.type) {
                    0 -> {
                        getListData().removeIf { it.mobileData?.noticeTypeId == bean.id && it.type == bean.noticeType }
                        listAdapter.notifyDataSetChanged()
                        removeListener?.onCountChanged(0)
                    }
                    1 -> {
                        getListData().removeIf { it.mobileData?.noticeTypeId == bean.id && it.type == bean.noticeType }
                        listAdapter.notifyDataSetChanged()
                        removeListener?.onCountChanged(0)
                    }
                }
            }

            // Runs on every API level. Types 0 and 1 only reload card titles, type 3 also
            // refreshes the list first, and any other type does nothing here.
            when (bean.type) {
                0 -> {
                    loadPage()
                }
                1 -> {
                    loadPage()
                }
                3 -> {
                    onRefresh()
                    loadPage()
                }
            }
        }


    }

    /**
     * Negative teamId means no team was given, so null is sent instead.
     */
    private fun loadPage() {
        viewModel.loadCardsTitles(if (teamId < 0) null else teamId)
    }

    /**
     * 移除项
     */
    private fun removeItem(bean: PendingBean?, action: Int? = 0): Boolean {
        // Removes every row equal to bean, then redraws the whole adapter. The event posted next
        // carries the item's notice type code, so the subscriber above may refresh and reload as
        // well. Always returns true, which the button handlers store as isRemove.
        getListData().removeAll { it == bean }
        listAdapter.notifyDataSetChanged()

        RxBus.getInstance().post(RemovePending(0, 3, MessageType.getCodeByType(bean?.noticeType).toString(),
                false))

        return true
    }


    /**
     * 选择当前项
     */
    private fun selectCurrentItem() {
        // Example: rows with noticeTypeId 7, 9, 12 and id 9 give a scroll to index 1 and clear
        // shouldScroll. With no match, the list scrolls to the last row, and an empty list passes
        // -1.
        val temp = getListData().filter { it.mobileData?.noticeTypeId == id }
        if (temp.isEmpty()) {
            scrollToPosition(getListItemCount() - 1)
        } else {
            getListData().forEachIndexed { index, pendingBean ->
                if (pendingBean.mobileData?.noticeTypeId == id) {
                    scrollToPosition(index)
                    shouldScroll = false
                    return
                }
            }
        }
    }


    /**
     * 绑定按钮
     */
    private fun bindButtons(itemView: View, bean: PendingBean, position: Int) {
        val leftButton = itemView.findViewById<AppCompatTextView>(R.id.tvLeftButton)
        // isRemove starts false and is set only by the second lambda given to handleNext. The
        // value onPendingClicked sees therefore depends on whether handleNext ran the removal
        // first, and it stops a second removal of the same row.
        leftButton.onClick(2000L) {
            if (it.isFastClick()) return@onClick

            var isRemove = false
            presenter?.handleNext(bean, {
                onPendingClicked(bean, isRemove)
            }, {
                isRemove = removeItem(bean, 0)
            })
        }
        val rightButton = itemView.findViewById<AppCompatTextView>(R.id.tvRightButton)
        // Same pattern as the left button, but it routes to onPendingAction.
        rightButton.onClick(2000L) {
            if (it.isFastClick()) return@onClick
            var isRemove = false
            presenter?.handleNext(bean, {
                onPendingAction(bean, isRemove)
            }, {
                isRemove = removeItem(bean, 0)
            })
        }
    }

    /**
     * 点击
     */
    private fun onPendingClicked(bean: PendingBean, removed: Boolean) {
        // Left-button path; every handler here gets false as its flag. Each completion removes the
        // row unless it was already removed. Categories other than "会议类", "邀请类" and "@我的" do
        // nothing.
        when (bean.type) {
            "会议类" -> {
                // Meeting items ask for text in a dialog first, and only then call
                // handleRemoveTask with that text.
                presenter?.showInputDialog(R.string.work_log_view_text_10, childFragmentManager) {
                    presenter?.handleRemoveTask(bean, it, false) {
                        if (!removed) {
                            removeItem(bean)
                        }
                    }
                }
            }
            "邀请类" -> {
                // Invitation items pick a handler by mapped notice type. Any type not listed falls
                // through to handleJoinTeam.
                when (MessageType.getByType(bean.noticeType)) {
                    //同意组织设计结果
                    MessageType.TYPE_AGREE_ORGAN_DESIGN -> {
                        presenter?.handleAgreeResult(bean, false) {
                            if (!removed) {
                                removeItem(bean)
                            }
                        }
                    }
                    //接受组织设计结果
                    MessageType.TYPE_ACCEPT_ORGAN_DESIGN -> {
                        presenter?.handleAccept(bean, false) {
                            if (!removed) {
                                removeItem(bean)
                            }
                        }
                    }
                    //删除通知
                    MessageType.NOTICE -> {
                        presenter?.deletePending(bean, false) {
                            if (!removed) {
                                removeItem(bean)
                            }
                        }
                    }
                    else -> {
                        presenter?.handleJoinTeam(bean, false) {
                            if (!removed) {
                                removeItem(bean)
                            }
                        }
                    }
                }
            }
            "@我的" -> {
                // Passes a fixed remark string rather than asking the user for input.
                presenter?.handleTalkAt(bean, getString(R.string.msg_at_remark)) {
                    if (!removed) {
                        removeItem(bean, 1)
                    }
                }
            }
        }
    }


    /**
     * 点击
     */
    private fun onPendingAction(bean: PendingBean, removed: Boolean) {
        // Right-button path. Meeting and invitation items use the same handlers as
        // onPendingClicked but with true, and the meeting case sends empty text without a dialog.
        when (bean.type) {
            "会议类" -> {
                presenter?.handleRemoveTask(bean, "", true) {
                    if (!removed) {
                        removeItem(bean)
                    }
                }
            }
            "邀请类" -> {

                when (MessageType.getByType(bean.noticeType)) {
                    //同意组织设计结果
                    MessageType.TYPE_AGREE_ORGAN_DESIGN -> {
                        presenter?.handleAgreeResult(bean, true) {
                            if (!removed) {
                                removeItem(bean)
                            }
                        }
                    }
                    //接受组织设计结果
                    MessageType.TYPE_ACCEPT_ORGAN_DESIGN -> {
                        presenter?.handleAccept(bean, true) {
                            if (!removed) {
                                removeItem(bean)
                            }
                        }
                    }
                    //删除通知
                    MessageType.NOTICE -> {
                        presenter?.deletePending(bean, true) {
                            if (!removed) {
                                removeItem(bean)
                            }
                        }
                    }
                    else -> {
                        presenter?.handleJoinTeam(bean, true) {
                            if (!removed) {
                                removeItem(bean)
                            }
                        }
                    }
                }
            }
            "@我的" -> {
                // TYPE_TALKAT replies with null text right away. Other "@我的" types first ask for
                // input through a dialog.
                when (MessageType.getByType(bean.noticeType)) {
                    //@我的（任务）
                    MessageType.TYPE_TALKAT -> {
                        presenter?.handleTalkAt(bean, null) {
                            if (!removed) {
                                removeItem(bean, 1)
                            }
                        }
                    }
                    else -> {
                        presenter?.showInputDialog(R.string.msg_at_hint, childFragmentManager) {
                            presenter?.handleTalkAt(bean, it) {
                                if (!removed) {
                                    removeItem(bean, 1)
                                }
                            }
                        }
                    }
                }
            }
            "待汇报" -> {
                // Routing branches such as this one and the approval and bulletin cases open a
                // page but never remove the row.
                TaskRouter.scanTaskRepositoryPage(requireContext(), bean.spareId, bean.noticeTypeId)
            }
            //审批
            "审批类" -> {

                if (MessageType.getByType(bean.noticeType) == MessageType.TOUCH_APPROVAL) {
                    // Both extras come from mobileData, so they are null when mobileData is
                    // missing.
                    val intent = Intent(requireActivity(), TriggerApprovalActivity::class.java)
                            .putExtra("PARAMS_ID", bean.mobileData?.noticeTypeId)
                            .putExtra("PARAMS_TYPE", bean.mobileData?.status)
                    startActivity(intent)
                } else {
                    TaskRouter.openApprovalDetailPage(requireActivity(), bean.mobileData?.status, bean.mobileData?.noticeTypeId, false)
                }
            }

            //公告
            "公告类" -> {
                // Bulletins of the NOTICE type are ignored.
                if (MessageType.getByType(bean.noticeType) == MessageType.NOTICE) {
                    return
                }
                TaskRouter.openBulletinDetailPage(requireActivity(), bean.mobileData?.noticeTypeId)
            }
            "禅道类" -> {
                // Removes the row when the callback runs, without checking removed.
                presenter?.openWorkSchedule(bean) {
                    removeItem(bean)
                }
            }
        }
    }


    /**
     * Optional. While it is null, the red-point notifications are skipped through safe calls.
     */
    var removeListener: OnRemoveRedPointListener? = null
    /**
     * 添加移除监听器
     */
    fun setOnRemoveRedPointListener(listener: OnRemoveRedPointListener) {
        this.removeListener = listener
    }


    /**
     * 移除小红点监听器
     */
    interface OnRemoveRedPointListener {
        /**
         * Called at the start of every loadData(page), before the request is sent.
         */
        fun onListReset()
        /**
         * Called with 0 after a remove event of type 0 or 1 deletes rows on API 24+.
         */
        fun onCountChanged(count: Int)
    }


    /**
     * Adds dividers and sets the empty-state label and image shown when the list has no items.
     */
    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setHasDivider(true)
        builder.setLabels(getString(R.string.no_data_pending))
        builder.setTitleResId(R.drawable.ico_empty_state)
        return builder.build()
    }

    /**
     * Resets the red point first, then requests the page with the team id (or null when negative),
     * the fixed value 3 and pageIndex. Failures are only logged.
     */
    override fun loadData(page: Int) {
        removeListener?.onListReset()
        viewModel.loadPendingItems(page, if (teamId < 0) null else teamId, 3, pageIndex,
                {
                    // A null response or content leaves the current rows in place. The targeted
                    // scroll runs only while shouldScroll holds and id is positive.
                    it?.content?.let { setListData(it) }
                    if (shouldScroll) {
                        if (id > 0) {
                            selectCurrentItem()
                        }
                    }
                }, { Logger.e(it.toString()) })
    }


    /**
     * Builds a new binder for every bound row and passes adapterPosition minus one as the index.
     * The binder's own removal callback goes through removeItem, like the buttons do.
     */
    override fun convert2(vHolder: BaseViewHolder, itemData: PendingBean) {
        presenter = PendingItemBinder(this, itemData, viewModel)
        presenter?.bindView(vHolder.itemView, itemData, vHolder.adapterPosition - 1, true) {
            removeItem(itemData)
        }
        bindButtons(vHolder.itemView, itemData, vHolder.adapterPosition - 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each item's countdown timer is cancelled when the view is destroyed. The items
        // themselves stay in getListData().
        getListData().forEach { it.countDownTimer?.cancel() }
    }


}
