/*
 * Shows a list of meeting participants, one row per person with avatar, name and an optional note.
 * It fills the list in one of two ways, chosen in loadData from the fragment arguments.
 * newInstance passes a meeting id and join type, and the rows are fetched through MeetingViewModel
 * and counted into the host activity's tab title. start opens SingleFmActivity with a member list
 * and a title, and the members are mapped into rows locally with the toolbar shown.
 */
package com.hp.meeting.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.util.loadUserInfoText
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.getDrawableRes
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration
import com.hp.meeting.R
import com.hp.meeting.model.entity.MeetingJoinDetail
import com.hp.meeting.ui.activity.MeetingJoinDetailActivity
import com.hp.meeting.viewmodel.MeetingViewModel

/**
 * 参会人员列表
 */
class MeetingJoinDetailFragment : ListFragment<MeetingViewModel, MeetingJoinDetail>() {

    /**
     * Every row uses this single layout, which convert2 binds.
     */
    override fun getListConfig(): LayoutTypeMap = LayoutTypeMap(R.layout.met_item_meeting_user)

    /**
     * Dividers come from the DividerDecoration below rather than the builder's own divider flag,
     * and pull-to-refresh is turned off.
     */
    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        return builder
            .setHasDivider(false)
            .setEnabled(false)
            .setRefreshEnabled(false)
            .setItemDecoration(
                DividerDecoration(hostActivity.getDrawableRes(R.drawable.drawable_divider_item_decoration))
            )
            .build()
    }

    /**
     * Lazy loading is switched off after the base setup runs.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        setLazyLoad(false)
    }

    /**
     * Left empty so that all loading goes through loadData.
     */
    override fun initData() {
        // ignored.
    }

    /**
     * The page argument is ignored, and each call replaces the whole list. A missing or empty
     * PARAMS_LIST selects the remote path, and a non-empty one selects the local path.
     */
    override fun loadData(page: Int) {
        val list = this.arguments?.takeIf { bundle -> bundle.containsKey("PARAMS_LIST") }
            ?.getSerializable("PARAMS_LIST") as? ArrayList<OrganizationMember>
        if (list.isNullOrEmpty()) {
            val meetingId = this.arguments?.takeIf { bundle -> bundle.containsKey("PARAMS_ID") }
                ?.getSerializable("PARAMS_ID") as? Long
            val joinType = this.arguments?.takeIf { bundle -> bundle.containsKey("PARAMS_TYPE") }
                ?.getSerializable("PARAMS_TYPE") as? Int
            // Both the id and the type may be null here. An id stored by newInstance is -1 when no
            // meeting id was given.
            viewModel.loadMembersByType(meetingId, joinType) {
                it?.let { details ->
                    setListData(details)
                    // On this path the host must be MeetingJoinDetailActivity, or this cast throws
                    // when the result arrives.
                    val activity = hostActivity as MeetingJoinDetailActivity
                    // The count is taken from getListData after setListData, so the title reflects
                    // the rows just set.
                    activity.updateTabTitle(joinType, getListData())
                }
            }
        } else {
            // Only the local path shows the toolbar and a title, and the title is null if
            // PARAMS_TITLE is absent.
            setToolbarVisible(true)
            setTitleText(
                this.arguments?.takeIf { bundle -> bundle.containsKey("PARAMS_TITLE") }
                    ?.getCharSequence("PARAMS_TITLE") as? String
            )
            // OrganizationMember -> MeetingJoinDetail
            val mappedList = list.map { member ->
                MeetingJoinDetail(
                    profile = member.profile,
                    username = member.userName
                )
            }
            // Mapped rows carry only profile and username, so their notes stay empty.
            setListData(mappedList)
        }
    }

    override fun convert2(holder: BaseViewHolder, itemData: MeetingJoinDetail) {

        with(holder.itemView) {
            findViewById<TextImageView>(R.id.ivUserHead).let { textImageView ->
                textImageView.loadUserInfoText(itemData.profile, itemData.username)
            }
            findViewById<AppCompatTextView>(R.id.tvUserName).let { textView ->
                textView.text = itemData.username
            }
            // The note view is hidden when notes are null or empty, for example on every locally
            // mapped row.
            val notes = itemData.notes
            findViewById<AppCompatTextView>(R.id.tvNote).let { textView ->
                if (notes.isNullOrEmpty()) hide(textView) else show(textView)
                textView.text = notes
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * A null meeting id is stored as -1L because a Bundle long cannot hold null.
         */
        fun newInstance(meetingId: Long?, joinType: Int): MeetingJoinDetailFragment {
            val fragment = MeetingJoinDetailFragment()
            val bundle = Bundle()
            bundle.putLong("PARAMS_ID", meetingId ?: -1L)
            bundle.putInt("PARAMS_TYPE", joinType)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Opens the generic SingleFmActivity, which receives this fragment's class name and the
         * argument bundle under PARAMS_NAME and PARAMS_BUNDLE.
         */
        fun start(context: Context, list: List<OrganizationMember>, title: String) {
            val bundle = Bundle()
            // The list is copied into a new ArrayList because the bundle needs an ArrayList.
            bundle.putParcelableArrayList("PARAMS_LIST", ArrayList<OrganizationMember>(list))
            bundle.putString("PARAMS_TITLE", title)
            // Hosts this fragment inside SingleFmActivity
            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", MeetingJoinDetailFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivity(intent)
        }
    }
}
