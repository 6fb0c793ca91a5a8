/*
 * Lists meeting members who have not confirmed attendance and lets the user tick rows to send them
 * a reminder notice. The meeting id, status and progress passed to newInstance are read back in
 * loadData and handed to MeetingMemberViewModel before loadJoinDetails runs. Results arrive
 * through three LiveData streams observed in initViews. Each MeetingJoinDetail keeps its own
 * isChecked flag, which onItemClick toggles and convert2 draws. The footer button sends the
 * checked rows to confirmSelection, and when showDialogLiveData emits a selection, a dialog opens
 * whose confirm button passes that selection to selectUsers.
 */
package com.hp.meeting.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.hp.common.ui.NoticeDialog
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.loadHeadImage
import com.hp.core.util.getDrawableRes
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration
import com.hp.core.widget.TextImageView
import com.hp.meeting.R
import com.hp.meeting.model.entity.MeetingJoinDetail
import com.hp.meeting.ui.activity.MeetingJoinDetailActivity
import com.hp.meeting.viewmodel.MeetingMemberViewModel

/**
 * [RecyclerView] Fragment. 未确认与会人 Tab
 */
class UnconfirmedUserFragment :
    ListFragment<MeetingMemberViewModel, MeetingJoinDetail>() {

    /**
     * Inflated once on first use, so the click listener set in setupNoticeButton and the footer
     * slot share the same view.
     */
    private val noticeBtn by lazy {
        inflate(R.layout.met_notice_unconfirmed_user)
    }

    companion object Factory {

        /**
         * A null argument is stored as -1, so every key is always present. For example,
         * newInstance(null, 2, null) stores -1L, 2 and -1.
         */
        fun newInstance(id: Long?, status: Int?, proceed: Int?): UnconfirmedUserFragment {
            val fragment = UnconfirmedUserFragment()
            val bundle = Bundle()
            bundle.putLong("PARAMS_ID", id ?: -1L)
            bundle.putInt("PARAMS_TYPE", status ?: -1)
            bundle.putInt("PARAMS_ANY", proceed ?: -1)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * After a successful notice, noticeTime becomes "1", so that row can never be selected again.
     */
    private fun canSendNotice(item: MeetingJoinDetail): Boolean {
        return item.noticeTime.isNullOrBlank() && viewModel.isMeetingValid() && !viewModel.isMeetingEnded()
    }

    /**
     * Selection is read from the items rather than from views, so ticks survive scrolling and
     * recycling.
     */
    private fun getCheckedDetails(): List<MeetingJoinDetail> {
        return listAdapter.data.filter { it.isChecked }
    }

    override fun getListConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.met_item_meeting_user_unconfirmed)
    }

    private fun setupNoticeButton(): View {
        noticeBtn.setOnClickListener {
            val list = getCheckedDetails()
            viewModel.confirmSelection(list)
        }
        return noticeBtn
    }

    @SuppressLint("InflateParams")
    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setHasDivider(false)
        builder.setEnabled(false)
        builder.setRefreshEnabled(false)
        builder.setFooterView(setupNoticeButton())
        builder.setItemDecoration(
            DividerDecoration(
                hostActivity.getDrawableRes(
                    R.drawable.drawable_divider_item_decoration
                )
            )
        )
        return builder.build()
    }

    /**
     * Only the tapped row's checkbox image is changed here. Later binds in convert2 draw the same
     * icon from isChecked. A tap does nothing at all for the current user or when the meeting is
     * invalid or ended. The toast appears only when that row's notice was already sent.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val item = adapter.getItem(position) as MeetingJoinDetail
        if (viewModel.isMeetingValid() && !viewModel.isMeetingEnded() && !isCurrentUser(item)) {
            if (canSendNotice(item)) {
                item.isChecked = !item.isChecked
                if (item.isChecked) {
                    view?.findViewById<ImageView>(R.id.ivCheckbox)?.setImageResource(R.drawable.ic_checked)
                } else {
                    view?.findViewById<ImageView>(R.id.ivCheckbox)?.setImageResource(R.drawable.ic_unchecked)
                }
            } else {
                activity?.let { ToastUtils.showToast(it, R.string.met_notice_later) }
            }
        }
    }

    override fun loadData(position: Int) {
        // getSerializable returns the boxed value written by putLong or putInt. The as? casts give
        // null when a key holds another type, and the containsKey check gives null when a key is
        // missing.
        val id = arguments?.takeIf { it.containsKey("PARAMS_ID") }?.getSerializable("PARAMS_ID") as? Long
        val status = arguments?.takeIf { it.containsKey("PARAMS_TYPE") }?.getSerializable("PARAMS_TYPE") as? Int
        val proceed = arguments?.takeIf { it.containsKey("PARAMS_ANY") }?.getSerializable("PARAMS_ANY") as? Int
        viewModel.setMeetingId(id)
        viewModel.setMeetingStatus(status)
        viewModel.setMeetingProceed(proceed)
        viewModel.loadJoinDetails()
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        setLazyLoad(false)
        // The cast requires this fragment to be hosted by MeetingJoinDetailActivity; under any
        // other host it throws ClassCastException. Index 2 names the tab whose title is updated.
        viewModel.joinDetailLiveData.observe(this, Observer {
            it?.let { list ->
                setListData(list)
                (hostActivity as MeetingJoinDetailActivity).updateTabTitle(2, getListData())
            }
        })
        viewModel.noticeSuccessLiveData.observe(this, Observer {
            it ?: return@Observer
            // Each row whose userId is in the emitted collection is marked as noticed and
            // unticked. On rebind it then shows the uncheckable icon, and it drops out of
            // getCheckedDetails.
            listAdapter.data.forEach { detail ->
                if (it.contains(detail.userId)) {
                    detail.noticeTime = "1"
                    detail.isChecked = false
                }
            }
            listAdapter.notifyDataSetChanged()
        })
        viewModel.showDialogLiveData.observe(this, Observer {
            it ?: return@Observer
            showNoticeDialog(it)
        })
    }

    private fun isCurrentUser(item: MeetingJoinDetail): Boolean {
        // A row with a null userId is never treated as the current user, so it keeps its checkbox.
        return item.userId != null && item.userId == viewModel.getCurrentUserId()
    }

    override fun convert2(helper: BaseViewHolder, item: MeetingJoinDetail) {
        val view = helper.itemView
        val ivUserHead = view.findViewById<TextImageView>(R.id.ivUserHead)
        ivUserHead.loadHeadImage(item.username)
        val tvUserName = view.findViewById<TextView>(R.id.tvUserName)
        tvUserName.text = item.username
        // Both branches set visibility because row views are recycled, and a hidden note would
        // otherwise carry over to another member.
        if (item.notes.isNullOrEmpty()) {
            view.findViewById<AppCompatTextView>(R.id.tvNote).hide()
        } else {
            view.findViewById<AppCompatTextView>(R.id.tvNote).show()
            val tvNote = view.findViewById<TextView>(R.id.tvNote)
            tvNote.text = item.notes
        }
        if (isCurrentUser(item)) {
            view.findViewById<ImageView>(R.id.ivCheckbox).hide()
        } else {
            view.findViewById<ImageView>(R.id.ivCheckbox).show()
            // Rows show one of three states: checked, unchecked, or uncheckable when a notice was
            // already sent or the meeting is not valid or has ended.
            if (canSendNotice(item)) {
                if (item.isChecked) {
                    view.findViewById<ImageView>(R.id.ivCheckbox).setImageResource(R.drawable.ic_checked)
                } else {
                    view.findViewById<ImageView>(R.id.ivCheckbox).setImageResource(R.drawable.ic_unchecked)
                }
            } else {
                view.findViewById<ImageView>(R.id.ivCheckbox)
                    .setImageResource(R.drawable.ic_uncheckable)
            }
        }
    }

    /**
     * Left empty because loading is driven by loadData.
     */
    override fun initData() {
    }

    /**
     * 显示确认提醒对话框
     */
    private fun showNoticeDialog(selection: List<MeetingJoinDetail>) {
        // The confirm callback captures the same selection that showDialogLiveData delivered.
        // Cancel adds no callback here.
        NoticeDialog.newInstance()
            .apply {
                setIconRes(R.drawable.met_img_notice_dialog)
                setTitleText(this@UnconfirmedUserFragment.getString(R.string.notice))
                setMessage(this@UnconfirmedUserFragment.getString(R.string.met_notice_summary))
                setCancelText(this@UnconfirmedUserFragment.getString(R.string.action_cancel))
                setConfirmText(this@UnconfirmedUserFragment.getString(R.string.action_confirm)) {
                    this@UnconfirmedUserFragment.viewModel.selectUsers(selection)
                }
            }
            .showDialog(requireActivity().supportFragmentManager) // 显示对话框

    }

}
