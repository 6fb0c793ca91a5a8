/*
 * Shows read-only details for one team member passed as "PARAMS_BEAN", with a footer that has two
 * buttons. The list is rebuilt from teamUser each time loadData(0) runs. teamUser changes in three
 * ways: the left button's callback, the teamUser2 observer, or a reload requested after the edit
 * screen returns. ModifyMemberActivity reports back through request code 1006 with result codes
 * that either close this screen or trigger a fresh member load.
 */
package com.hp.goalgo.ui.main.appbar.team.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.hp.common.ui.base.list.GoRowViewActivity
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.TextItemBean
import com.hp.common.ui.base.list.TextItemListBuilder
import com.hp.core.util2.ToastUtils
import com.hp.core.util.hide
import com.hp.core.util.inflateFromActivity
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.TeamUser
import com.hp.goalgo.viewmodel.TeamViewModel
import org.jetbrains.anko.startActivityForResult

class TeamUserInfoActivity : GoRowViewActivity<TeamViewModel>() {

    private lateinit var teamUser: TeamUser

    private val memberState: Array<String> by lazy {
        resources.getStringArray(R.array.memberState)
    }

    override fun loadItems(itemBuilder: TextItemListBuilder): MutableList<TextItemBean> {

        activityTitle = teamUser.userName

        // A null role list gives null, an empty one gives "", and names [A, B] give "A/B".
        val roles = teamUser.roleInfoModels?.map { it.name }?.let {
            if (it.isEmpty()) "" else it.joinToString("/")
        }
        itemBuilder.add(TextItemBean(2, 0, "手机", teamUser.phone, showArrow = false))
        itemBuilder.add(TextItemBean(2, 1, "邮箱", teamUser.email, showArrow = false))
        itemBuilder.add(TextItemBean(2, 2, "职务", roles, showArrow = false))
        itemBuilder.add(TextItemBean(2, 3, "加入时间", teamUser.time, showArrow = false))
        // A null status falls back to index 0, so status 2 shows memberState[2].
        itemBuilder.add(TextItemBean(2, 3, "状态", memberState[teamUser.status ?: 0], showArrow = false))
        return itemBuilder.items
    }

    override fun onItemClicked(itemData: TextItemBean) {}

    override fun configureBuilder(builder: ListConfig.ListConfigBuilder): ListConfig.ListConfigBuilder {
        builder.setFooterView(createFooterView())
        return builder

    }

    override fun initData(savedInstanceState: Bundle?) {
        // teamUser is set before super.initData runs, so it is already available to anything the
        // base class does there.
        teamUser = this.intent.getParcelableExtra("PARAMS_BEAN")
        super.initData(savedInstanceState)
        viewModel.teamUser2.observe(lifecycleOwner, Observer {
            if (it != null) {
                this.teamUser = it
                // This observer is also how a reload from onActivityResult reaches the screen.
                loadData(0)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1006) {
            if (resultCode == 10061) {
                finish()
            } else if (resultCode == 10062) {
                // The result of this load arrives through the teamUser2 observer registered in
                // initData.
                viewModel.loadTeamUser(teamUser.teamUserId)
            }
        }
    }


    private fun createFooterView(): View {
        val footerView = inflateFromActivity(R.layout.go_common_bottom_button_layout)
        val tvLeftButton = footerView.findViewById<TextView>(R.id.tvLeftButton)
        tvLeftButton.text = "发送邀请"
        tvLeftButton.onClick {
            viewModel.removeTeamMember(teamUser.teamUserId) {
                ToastUtils.show(this, R.string.success)
                hide(tvLeftButton)
                // The status is changed only locally, and the list is then rebuilt from the
                // modified teamUser.
                teamUser.status = 5
                loadData(0)
            }
        }
        // Visibility is decided once, when the footer is built: status 4 shows the button, while
        // status 2 or null hides it.
        if (arrayOf(1, 4, 5).contains(teamUser.status)) show(tvLeftButton)
        else hide(tvLeftButton)

        val tvRightButton = footerView.findViewById<TextView>(R.id.tvRightButton)
        tvRightButton.text = "编辑成员"
        tvRightButton.onClick {
            startActivityForResult<ModifyMemberActivity>(1006, "PARAMS_BEAN" to teamUser)
        }
        return footerView
    }

}
