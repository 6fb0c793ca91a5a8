/*
 * A GoTabActivity page with two MeetingListFragment tabs built from the same company id. It adds a
 * text search action and shows the floating button that opens meeting creation. The company id is
 * read once from the launching intent, with 0 when absent, and is passed both to the list pages
 * and to the create screen.
 */
package com.hp.meeting.ui

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hp.common.ui.base.GoTabActivity
import com.hp.core.util.onClick
import com.hp.meeting.R
import com.hp.meeting.ui.activity.CreateMeetingActivity
import com.hp.meeting.ui.activity.SearchMeetingActivity
import com.hp.meeting.ui.fragment.MeetingListFragment
import org.jetbrains.anko.startActivity

/**
 * 会议首页：我参与的(type 1) / 我发起的(type 0) 两个列表，右上角搜索，悬浮按钮发起会议
 */
class MeetingMainActivity : GoTabActivity() {

    /** 0 表示不限团队 */
    private val companyId: Long by lazy {
        (if (intent.hasExtra("PARAMS_COMPANY_ID")) intent.getSerializableExtra("PARAMS_COMPANY_ID") as? Long else null) ?: 0L
    }

    override val titleResId: Int = R.string.met_title_activity_meeting

    override val pageTitles: List<String> by lazy {
        listOf(getString(R.string.met_tab_joined), getString(R.string.met_tab_launched))
    }

    override val fragments: List<Fragment> by lazy {
        // Order must match pageTitles: the first tab is type 1 and the second is type 0.
        listOf(MeetingListFragment.newInstance(1, companyId), MeetingListFragment.newInstance(0, companyId))
    }

    override fun setRightActionLayout(llRightAction: LinearLayout) {
        val searchView = AppCompatTextView(this).apply {
            setText(R.string.met_search)
            // The padding is in raw pixels, not dp.
            setPadding(24, 0, 24, 0)
        }
        searchView.onClick { startActivity<SearchMeetingActivity>() }
        llRightAction.addView(searchView)
    }

    override fun setFloatingActionButton(fabBtn: FloatingActionButton) {
        fabBtn.show()
        // Forwards the same PARAMS_COMPANY_ID value, possibly 0, to the create screen.
        fabBtn.onClick { startActivity<CreateMeetingActivity>("PARAMS_COMPANY_ID" to companyId) }
    }
}
