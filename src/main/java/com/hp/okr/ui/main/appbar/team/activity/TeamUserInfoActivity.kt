/*
 * Displays a read-only profile of one team member, with kick and edit actions in a list footer.
 * The member comes from the "PARAMS_BEAN" extra and is later replaced by values the view model
 * publishes on teamUser. Each replacement calls loadData(0) to rebuild the rows. Returning from
 * the edit screen with code 10062 asks the view model to reload the member, and the new data
 * reaches the list through that observer.
 */
package com.hp.okr.ui.main.appbar.team.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.hp.common.ui.base.list.GoRowViewActivity
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.TextItemBean
import com.hp.common.ui.base.list.TextItemListBuilder
import com.hp.core.util2.ToastUtils
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.okr.R
import com.hp.okr.model.entity.TeamUser
import com.hp.okr.viewmodel.TeamViewModel
import kotlinx.android.synthetic.main.layout_view_left_and_right.view.*
import org.jetbrains.anko.startActivityForResult

/**
 * 团队成员资料页
 */
class TeamUserInfoActivity : GoRowViewActivity<TeamViewModel>() {

    private lateinit var teamUser: TeamUser

    private val memberState by lazy { resources.getStringArray(R.array.team_member_state_array) }

    override fun initData(savedInstanceState: Bundle?) {
        // Assigned before super.initData, so teamUser is already set if that call reaches
        // loadItems.
        teamUser = intent.getParcelableExtra("PARAMS_BEAN")
        super.initData(savedInstanceState)
        viewModel.teamUser.observe(
                this,
                Observer {
                    // Null values are ignored, so the member currently shown stays on screen.
                    if (it != null) {
                        teamUser = it
                        loadData(0)
                    }
                }
        )
    }

    override fun loadItems(itemBuilder: TextItemListBuilder): List<TextItemBean> {

        setCenterTitle(teamUser.userName)

        // Role names are joined with "/": for example, names "A" and "B" give "A/B". An empty list
        // gives "", and a null list leaves the value null.
        val industry = teamUser.roleInfoModels?.map { it.name }?.run { if (isEmpty()) "" else joinToString("/") }

        itemBuilder.add(TextItemBean(2, 0, getString(R.string.mobile), teamUser.phone, isShowArrow = false))
        itemBuilder.add(TextItemBean(2, 1, getString(R.string.email), teamUser.email, isShowArrow = false))
        itemBuilder.add(TextItemBean(2, 2, getString(R.string.position), industry, isShowArrow = false))
        itemBuilder.add(TextItemBean(2, 3, getString(R.string.join_time), teamUser.time, isShowArrow = false))
        // A null status maps to index 0. Any other status must be a valid index into
        // team_member_state_array.
        itemBuilder.add(TextItemBean(2, 3, getString(R.string.status), memberState[teamUser.status ?: 0], isShowArrow = false))

        return itemBuilder.getItems()
    }

    override fun onItemClicked(itemData: TextItemBean) {

    }

    override fun configureBuilder(builder: ListConfig.ListConfigBuilder): ListConfig.ListConfigBuilder {
        builder.setFooterView(createFooterView())
        return builder
    }


    /**
     * 创建底部的View
     */
    private fun createFooterView() = inflate(R.layout.layout_view_left_and_right).apply {
        tvLeftButton.apply {
            text = context.getString(R.string.operation_kick)
            onClick {
                // 踢出团队
                viewModel.removeUser(teamUser.teamUserId) {
                    ToastUtils.showToast(this@TeamUserInfoActivity, R.string.operation_succeeded)
                    // After a successful kick, the button is hidden and status is set to 5
                    // locally, so the rebuilt list shows the new state without another fetch.
                    hide()
                    teamUser.status = 5
                    loadData(0)
                }
            }
            // Visibility is decided once, when the footer is built. Statuses 1, 4 and 5 show the
            // kick button, and any other value, including null, hides it.
            if (teamUser.status in arrayOf(1, 4, 5)) {
                show()
            } else {
                hide()
            }
        }

        tvRightButton.apply {
            text = context.getString(R.string.operation_edit_member)
            onClick {
                // 修改成员
                startActivityForResult<ModifyMemberActivity>(1006, "PARAMS_BEAN" to teamUser)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            1006 == requestCode -> {
                when {
                    // Result 10061 closes this page and 10062 refetches the member. Other result
                    // codes, and other request codes, are ignored.
                    10061 == resultCode -> finish()
                    10062 == resultCode -> viewModel.loadTeamUser(teamUser.teamUserId)
                }
            }

        }
    }
}
