/*
 * A GoTabActivity page with three attendance lists for one meeting, all built from the meeting id
 * in the intent. Only the third page also receives the meeting's status and progress values.
 * updateTabTitle rewrites one tab's title with a count and then asks the base to redraw its
 * navigator.
 */
package com.hp.meeting.ui.activity

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hp.common.ui.base.GoTabActivity
import com.hp.meeting.R
import com.hp.meeting.model.entity.MeetingJoinDetail
import com.hp.meeting.ui.fragment.MeetingJoinDetailFragment
import com.hp.meeting.ui.fragment.UnconfirmedUserFragment

/**
 * 参会情况：参加(0) / 请假(1) / 未确认(2) 三个列表，列表加载后在标签上显示人数
 */
class MeetingJoinDetailActivity : GoTabActivity() {

    /**
     * These extras are read as Serializable with safe casts, so a missing extra or one of another
     * type becomes null and is passed on to the pages as null.
     */
    private val meetingId: Long? by lazy { intent.getSerializableExtra("PARAMS_ID") as? Long }
    private val meetingStatus: Int? by lazy { intent.getSerializableExtra("PARAMS_TYPE") as? Int }
    private val meetingProceed: Int? by lazy { intent.getSerializableExtra("PARAMS_ANY") as? Int }

    private val tabNames by lazy {
        listOf(
            getString(R.string.met_tab_attend),
            getString(R.string.met_tab_leave),
            getString(R.string.met_tab_unconfirmed)
        )
    }

    override val titleResId: Int = R.string.met_title_activity_join_detail

    /**
     * A mutable copy, so updateTabTitle can replace titles in place while tabNames keeps the bare
     * names. Counts therefore never pile up: updating index 1 twice with 3 entries still gives the
     * name followed by (3).
     */
    override val pageTitles: MutableList<String> by lazy { tabNames.toMutableList() }

    override val fragments: List<Fragment> by lazy {
        listOf(
            MeetingJoinDetailFragment.newInstance(meetingId, 0),
            MeetingJoinDetailFragment.newInstance(meetingId, 1),
            UnconfirmedUserFragment.newInstance(meetingId, meetingStatus, meetingProceed)
        )
    }

    /**
     * No right action is added.
     */
    override fun setRightActionLayout(llRightAction: LinearLayout) {
    }

    /**
     * The floating button is left untouched.
     */
    override fun setFloatingActionButton(fabBtn: FloatingActionButton) {
    }

    /** 列表加载完成后更新对应标签的人数 */
    fun updateTabTitle(index: Int?, list: List<MeetingJoinDetail>) {
        // A null index, or any index other than 0, 1 or 2, is ignored.
        if (index == null || index !in tabNames.indices) return
        pageTitles[index] = "${tabNames[index]}(${list.size})"
        refreshNavigator()
    }
}
