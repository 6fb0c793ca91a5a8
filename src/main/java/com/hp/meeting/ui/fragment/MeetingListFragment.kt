/*
 * Shows a paged, pull-to-refresh list of meetings for one list type and company. `initViews` reads
 * both values from the fragment arguments and subscribes to `Placeholder` bus events. `loadData`
 * asks the view model for a page, and `initData` pushes each non-null `meetings` value into the
 * list. Each row is bound by `convert2`, which sets the text colours by status and then fills the
 * fields. A tap hands the item to `MeetingDetailActivity.startFromFragment`, and either a
 * `Placeholder` event or a `RESULT_OK` with request code 65 triggers `onRefresh`.
 */
package com.hp.meeting.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.loadUserImgForDefault
import com.hp.core.rxbus.RxBus
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.meeting.R
import com.hp.meeting.approval.MeetingComponentBridge
import com.hp.meeting.placeholder.Placeholder
import com.hp.meeting.model.entity.MeetingItem
import com.hp.meeting.ui.activity.MeetingDetailActivity
import com.hp.meeting.viewmodel.MeetingViewModel
import kotlinx.android.synthetic.main.met_item_meeting_layout.view.*

class MeetingListFragment : ListFragment<MeetingViewModel, MeetingItem>() {


    // Stays 1 until `initViews` reads the arguments. It is sent with every page request and also
    // passed to `getMeetingStatus`, so the status text depends on the list type.
    private var type: Int = 1
    private var companyId: Long = 0L

    // Read lazily, so `getUserInfo` runs only when the first row with `item.type == 0` is bound.
    private val userInfo by lazy { MeetingComponentBridge.getUserInfo() }

    override fun getListConfig(): LayoutTypeMap = LayoutTypeMap(R.layout.met_item_meeting_layout)

    override fun initData() {
        viewModel.meetings.observe(this, Observer { list ->
            list?.let { setListData(it) }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // A safe cast: a position whose data is not a `MeetingItem` is ignored instead of
        // throwing.
        val item = adapter.data[position] as? MeetingItem ?: return
        MeetingDetailActivity.startFromFragment(this, item)
    }

    override fun loadData(pageIndex: Int) {
        viewModel.loadMeetingList(type, companyId, pageIndex)
    }


    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setHasDivider(false)
        builder.setEnabled(true)
        builder.setRefreshEnabled(true)
        return builder.build()
    }

    override fun convert2(holder: BaseViewHolder, itemData: MeetingItem) {

        // Colours are set on every bind because holders are recycled. `tintByStatus` resets both
        // the grey and normal states, while `tvStatus` gets its colour separately in
        // `bindItemInfo`.
        tintByStatus(holder.itemView, itemData)
        bindItemInfo(holder.itemView, itemData)
    }

    // The avatar uses the current user's profile when `item.type` is 0, otherwise the originator's
    // profile, with `ic_profile_defult` as the fallback.
    private fun bindItemInfo(view: View, item: MeetingItem) {
        //设置头像
        view.ivHead.loadUserImgForDefault(if (item.type == 0) userInfo.profile else item.originatorProfile,
                R.drawable.ic_profile_defult)

        view.tvName.text = item.originator
        view.tvTitle.text = item.name
        view.tvStatus.text = item.getMeetingStatus(type)
        view.tvStatus.setTextColor(view.context.getColorRes(item.meetStatusColor))
        view.tvTime.text = String.format(view.context.getString(R.string.met_item_time), item.startTime, item.endTime)
        // A null or empty countdown yields an empty label. A value such as "05:00" becomes
        // "距开始：05:00".
        view.tvCountdown.text = if (item.getCountdownTime().isNullOrEmpty()) "" else "距开始：${item.getCountdownTime()}"



        // The visibility is decided from the text just set, so a recycled row never keeps a
        // countdown from its previous item.
        if (view.tvCountdown.text.isNullOrEmpty()) view.tvCountdown.hide()
        else view.tvCountdown.show()

        // A null, empty or whitespace-only room shows the `met_other` string instead.
        if (item.meetingRoom.isNullOrBlank()) {
            view.tvRoom.text = getString(R.string.met_other)
        } else {
            view.tvRoom.text = item.meetingRoom
        }

    }


    // Text turns grey when the meeting is cancelled or its progress has ended. Otherwise the
    // title, name, time and room get their normal colours back.
    private fun tintByStatus(view: View, item: MeetingItem) {
        //灰色
        if (item.status == MeetingItem.STATUS_CANCEL || item.proceed == MeetingItem.PROCEED_END) {
            view.tvTitle.setTextColor(view.context.getColorRes(R.color.color_9a9aa2))
            view.tvName.setTextColor(view.context.getColorRes(R.color.color_9a9aa2))
            view.tvTime.setTextColor(view.context.getColorRes(R.color.color_9a9aa2))
            view.tvRoom.setTextColor(view.context.getColorRes(R.color.color_9a9aa2))
        } else {
            view.tvTitle.setTextColor(view.context.getColorRes(R.color.color_191f25))
            view.tvName.setTextColor(view.context.getColorRes(R.color.color_70707a))
            view.tvTime.setTextColor(view.context.getColorRes(R.color.color_70707a))
            view.tvRoom.setTextColor(view.context.getColorRes(R.color.color_70707a))
        }
    }

    override fun initViews(contentRoot: View, savedInstanceState: Bundle?) {

        super.initViews(contentRoot, savedInstanceState)
        // Only a missing key falls back to 1; a stored value is used as is, even 0. `companyId`
        // follows the same rule with 0.
        type = arguments?.takeIf { it.containsKey(TYPE) }?.getInt(TYPE) ?: 1
        companyId = arguments?.takeIf { it.containsKey(COMPANY_ID) }?.getLong(COMPANY_ID) ?: 0L

        // Any `Placeholder` event on the bus reloads the list, and the subscription is keyed to
        // this fragment.
        RxBus.getInstance().subscribe(this, Placeholder::class.java){
            onRefresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result with request code 65 refreshes; every other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 65){
            onRefresh()
        }
    }

    companion object {
        private const val TYPE = "PARAMS_TYPE"
        private const val COMPANY_ID = "PARAMS_COMPANY_ID"

        /**
         * Both keys are always written here, so `initViews` finds them when the fragment is
         * created through this method.
         */
        fun newInstance(type: Int, companyId: Long): MeetingListFragment {
            return MeetingListFragment().apply {
                val bundle = Bundle()
                bundle.putInt(TYPE, type)
                bundle.putLong(COMPANY_ID, companyId)
                arguments = bundle
            }
        }
    }


}
