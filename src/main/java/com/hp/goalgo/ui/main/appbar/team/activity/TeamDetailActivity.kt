/*
 * Shows a team's roles and members in one list and lets the user open a single role to see only
 * its members. The nullable roleInfo field is the shared state: null means the team view, and a
 * value means one role's view. Row clicks, back presses and returning activities switch between
 * these views. Each switch either replaces the list directly or asks TeamViewModel to reload, and
 * the three observed LiveData streams then replace the whole list. updateButtons must run after
 * every roleInfo change so the footer matches the current view.
 */
package com.hp.goalgo.ui.main.appbar.team.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.hp.common.ui.DialogItem
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.loadUserImage
import com.hp.common.util.showBottomDialog
import com.hp.core.util.askPermissions
import com.hp.core.util.getDrawableOrThrow
import com.hp.core.util.hide
import com.hp.core.util.inflateFromActivity
import com.hp.core.util.setOnClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.recycler.BaseQuickAdapter
import com.hp.core.widget.recycler.BaseViewHolder
import com.hp.core.widget.recycler.decoration.DividerDecoration
import com.hp.core.widget.recycler.entity.MultiItemEntity
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.model.entity.TeamRoleInfoModel
import com.hp.goalgo.model.entity.TeamUser
import com.hp.goalgo.viewmodel.TeamViewModel
import com.hp.goalgo.ui.main.teamdetail.TeamDetailStore
import kotlinx.android.synthetic.main.item_main_team_detail.view.*
import kotlinx.android.synthetic.main.item_main_team_detail_job.view.*
import kotlinx.android.synthetic.main.widget_team_detail_footer.view.*

class TeamDetailActivity : GoListActivity<TeamViewModel, MultiItemEntity>() {

    // Read lazily from the intent; its id and name are used without null checks, so this activity
    // needs the PARAMS_BEAN extra.
    private val teamInfo by lazy {
        intent.getParcelableExtra<TeamInfo>("PARAMS_BEAN")
    }

    // Indexed by a member's status in convertItem, so any status other than 0 or null must be a
    // valid index into this array.
    private val memberStates by lazy {
        resources.getStringArray(R.array.TeamMemberState)
    }

    private val footerView by lazy {
        inflateFromActivity(R.layout.widget_team_detail_footer)
    }
    // The role the user has opened, or null while the team view is showing.
    private var roleInfo: TeamRoleInfoModel? = null

    // Makes the unassigned-members label appear on only the first member row bound after each
    // reload; loadMembers and role clicks reset it.
    private var labelShown = false

    // Item type 3 is a role row, item type 4 is a member row
    override fun getAdapterConfig() =
        LayoutTypeMap(3 to R.layout.item_main_team_detail_job, 4 to R.layout.item_main_team_detail)

    // A role row opens that role locally from its embedded member list, with no network call; a
    // member row asks for that user's details.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val selectItem = adapter.data[position] as MultiItemEntity
        when (selectItem.itemType) {
            3 -> {
                roleInfo = selectItem as TeamRoleInfoModel
                centerTitle = roleInfo!!.roleName
                labelShown = false
                resetData(roleInfo!!.roleMemberList ?: arrayListOf())
                updateButtons()
            }
            4 -> {
                val teamUser = selectItem as TeamUser
                // Copies the open role onto the user, giving -1 and an empty name in the team
                // view, before requesting details that arrive through the teamUser observer.
                teamUser.roleId = roleInfo?.roleId ?: -1
                teamUser.roleName = roleInfo?.roleName ?: ""
                viewModel.loadTeamUser(teamUser.teamUserId)
            }
        }
    }

    // Paging and pull-to-refresh are off, so the list only changes through resetData calls; the
    // footer's buttons are bound once here.
    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        return builder.apply {
            setEnabled(false)
            setRefreshEnabled(false)
            setLabels("当前职务还没有成员")
            setItemDecoration(DividerDecoration(getDrawableOrThrow(R.drawable.line_split_f5)))
            setFooterView(footerView.bindHeaderButtons())
        }.build()
    }

    private fun loadMembers() {
        labelShown = false
        viewModel.loadTeamDetail(teamInfo.id)
    }

    // Ignores the page number and always reloads the whole team detail.
    override fun loadData(page: Int) {
        loadMembers()
    }

    // A result code of -2 leaves the screen or the open role through onBackPressed. Any other code
    // reloads the current view: the team detail when no role is open, otherwise that role's users.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == -2) {
            onBackPressed()
        } else if (roleInfo == null) {
            loadMembers()
        } else {
            // With code -3, the returned PARAMS_TITLE becomes both the stored role name and the
            // screen title.
            if (resultCode == -3) {
                roleInfo?.roleName = data?.getStringExtra("PARAMS_TITLE")
                centerTitle = data?.getStringExtra("PARAMS_TITLE")
            }
            viewModel.loadTeamUsers(teamInfo.id, roleInfo?.roleId)
        }
    }

    // Inside a role, back returns to the team view, restores its title and reloads, instead of
    // closing the activity.
    override fun onBackPressed() {
        if (roleInfo != null) {
            roleInfo = null
            centerTitle = TeamDetailStore.getInstance().detailName
            loadMembers()
            updateButtons()
            return
        }
        super.onBackPressed()
    }

    override fun convertItem(helper: BaseViewHolder, item: MultiItemEntity) {
        val holderView = helper.itemView
        when (item.itemType) {
            3 -> {
                val teamRoleInfoModel = item as? TeamRoleInfoModel ?: return
                with(holderView) {
                    tvJobName.text = String.format("%s(%s)", teamRoleInfoModel.roleName, teamRoleInfoModel.roleMemberList?.size
                            ?: 0)
                }
            }
            4 -> {
                val teamUser = item as? TeamUser ?: return
                with(holderView) {
                    // Inside a role every member row hides the label.
                    if (labelShown || roleInfo != null) {
                        tvLabel.hide()
                    } else {
                        tvLabel.show()
                        tvLabel.text = "以下成员还未分配职务"
                        labelShown = true
                    }
                    ivUserHead.loadUserImage(teamUser.userName)
                    tvUserName.text = teamUser.userName
                    // Status null or 0 shows no text; for example status 2 shows memberStates[2].
                    tvUserState.text = if (teamUser.status == null || teamUser.status == 0) "" else memberStates[teamUser.status!!]
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        centerTitle = teamInfo.name
        observeViewModel()
    }

    private fun observeViewModel() {
        with(viewModel) {
            // A null team detail is ignored and leaves the current list, while a null user list
            // below clears the list.
            teamDetailList.observe(activity, Observer {
                if (it != null) {
                    // Team detail results and role member results both replace the list.
                    resetData(it)
                }
            })
            teamUser.observe(activity, Observer {
                if (it != null) {
                    k.a.a.g.a.d(this@TeamDetailActivity, TeamUserInfoActivity::class.java, 1006, arrayOf("PARAMS_BEAN" to it))
                }
            })
            teamUserList.observe(activity, Observer {
                resetData(it ?: arrayListOf())
            })
        }
    }

    // The left button shows only in the team view. The right button is hidden for the role whose
    // name equals the team_member string, and its text depends on whether a role is open.
    private fun updateButtons() {
        with(footerView) {
            if (roleInfo != null) {
                tvLeftButton.hide()
            } else {
                tvLeftButton.show()
            }
            if (roleInfo?.roleName == getString(R.string.team_member)) {
                tvRightButton.hide()
            } else {
                tvRightButton.show()
            }
            tvRightButton.text = if (roleInfo != null) "编辑职务" else "添加职务"
        }
    }

    // The click handlers read roleInfo when tapped, not when bound, so they follow the current
    // view.
    private fun View.bindHeaderButtons(): View {
        tvLeftButton.setOnClick {
            showBottomDialog(arrayOf(DialogItem("手动添加"), DialogItem("手机通讯录添加"))) {
                if (it == 0) {
                    k.a.a.g.a.d(this@TeamDetailActivity, InvitingMemberActivity::class.java, 0, arrayOf())
                } else {
                    // Asks for READ_CONTACTS first and shows a toast if the user refuses.
                    askPermissions(arrayOf(android.Manifest.permission.READ_CONTACTS), granted = {
                        k.a.a.g.a.d(this@TeamDetailActivity, ContactsInviteActivity::class.java, 0, arrayOf())
                    }, denied = {
                        ToastUtils.show(this@TeamDetailActivity, "权限缺失")
                    })
                }
            }
        }
        tvRightButton.setOnClick {
            // Passes the open role, or null in the team view.
            ModifyRoleActivity.start(this@TeamDetailActivity, roleInfo)
        }
        return this
    }
}
