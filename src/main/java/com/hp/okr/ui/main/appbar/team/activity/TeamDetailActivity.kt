/*
 * Shows a team as a two-level list: the team level holds role rows (item type 3) and user rows
 * (type 4), and tapping a role swaps the list to that role's members. The nullable roleInfo field
 * records which level is showing. It drives the title, the footer buttons, the warning label, what
 * back does and what onActivityResult reloads. View-model LiveData feeds the list: teamDetailList
 * appends team-level items, teamUserList replaces the list with role members, and teamUser opens a
 * member screen. The footer buttons start invite or role-editing screens, and their results bring
 * the current level back up to date.
 */
package com.hp.okr.ui.main.appbar.team.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.hp.common.ui.DialogItem
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.loadHeadImage
import com.hp.common.util.showBottomDialog
import com.hp.core.util.askPermissions
import com.hp.core.util.onClick
import com.hp.core.util.getDrawableRes
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration
import com.hp.core.widget.adapter.entity.MultiItemEntity
import com.hp.okr.R
import com.hp.okr.model.entity.TeamInfo
import com.hp.okr.model.entity.TeamRoleInfoModel
import com.hp.okr.model.entity.TeamUser
import com.hp.okr.viewmodel.TeamViewModel
import com.hp.okr.ui.main.teaminfo.TeamInfoHolder

import org.jetbrains.anko.startActivityForResult

class TeamDetailActivity : GoListActivity<TeamViewModel, MultiItemEntity>() {

    /**
     * Read lazily from the "PARAMS_BEAN" extra, so the starting intent must carry a TeamInfo; it
     * is first used in initData for the title.
     */
    private val teamInfo: TeamInfo by lazy { intent.getParcelableExtra<TeamInfo>("PARAMS_BEAN") }
    /**
     * Indexed by TeamUser.status in bindItem, so every non-zero status must be a valid index into
     * this array.
     */
    private val memberState: Array<String> by lazy {
        resources.getStringArray(R.array.team_member_state_array)
    }
    private val footerView: View by lazy { inflate(R.layout.layout_view_left_and_right) }
    /**
     * Lets the warning label appear only on the first user row bound at team level; it is cleared
     * before every reload so the label shows again.
     */
    private var labelShown = false

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: BaseViewHolder, itemData: MultiItemEntity) {
        with(holder.itemView) {
            when (itemData.itemType) {
                // A role row shows its name and member count, e.g. "Dev(3)"; a null member list
                // counts as 0.
                3 -> {
                    (itemData as? TeamRoleInfoModel)?.let {
                        findViewById<AppCompatTextView>(R.id.tvJobName).text = "${it.roleName}(${it.roleMemberList?.size ?: 0})"
                    }
                }
                4 -> {
                    (itemData as? TeamUser)?.let {
                        // Role-level rows never show the label, because roleInfo is set while they
                        // are displayed.
                        if (!labelShown && roleInfo == null) {
                            findViewById<AppCompatTextView>(R.id.tvLabel).show()
                            findViewById<AppCompatTextView>(R.id.tvLabel).text = context.getString(R.string.position_assigned_duties_warn)
                            labelShown = true
                        } else {
                            findViewById<AppCompatTextView>(R.id.tvLabel).hide()
                        }

                        findViewById<TextImageView>(R.id.ivUserHead).loadHeadImage(it.userName)

                        findViewById<AppCompatTextView>(R.id.tvUserName).text = it.userName
                        // A null or 0 status shows an empty string; a status of 2 shows
                        // memberState[2].
                        findViewById<AppCompatTextView>(R.id.tvUserState).text = it.status?.takeIf { i -> i != 0 }?.let { memberState[it] } ?: ""
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Null means the team level is showing; non-null is the role whose members are listed.
     */
    private var roleInfo: TeamRoleInfoModel? = null
    override fun getAdapterConfig(): LayoutTypeMap = LayoutTypeMap(3 to R.layout.item_team_role, 4 to R.layout.item_team_user)

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val data = adapter.data[position] as MultiItemEntity
        when (data.itemType) {
            3 -> {
                // Entering a role replaces the list with its cached members instead of asking the
                // view model, then switches the footer to role mode.
                val model = data as TeamRoleInfoModel
                roleInfo = model
                setCenterTitle(model.roleName)
                labelShown = false
                resetData(model.roleMemberList ?: arrayListOf())
                updateHeaderButtons()
            }
            4 -> {
                val user = data as TeamUser
                // Tags the user with the current role; at team level it gets -1 and an empty name.
                // The loaded user arrives through the teamUser observer.
                user.roleId = roleInfo?.id ?: -1
                user.roleName = roleInfo?.roleName.orEmpty()
                viewModel.loadTeamUser(user.teamUserId)
            }
        }
    }

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setEnabled(false)
        builder.setRefreshEnabled(false)
        builder.setLabels(getString(R.string.there_are_no_current_members))
        builder.setItemDecoration(DividerDecoration(this@TeamDetailActivity.getDrawableRes(R.drawable.divider)))

        // The footer is inflated and wired once here; later level changes only toggle it via
        // updateHeaderButtons.
        builder.setFooterView(footerView.apply { bindHeaderButtons() })

        return builder.build()
    }

    private fun reloadMembers() {
        labelShown = false
        viewModel.loadTeamDetail(teamInfo.id)
    }

    /**
     * The page number is ignored; the whole team is always reloaded.
     */
    override fun loadData(page: Int) {
        reloadMembers()
    }

    override fun onBackPressed() {
        // At role level, back returns to the team level and reloads it instead of closing the
        // screen.
        if (roleInfo != null) {
            roleInfo = null
            setCenterTitle(TeamInfoHolder.getInstance().teamName)
            reloadMembers()
            updateHeaderButtons()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -2 behaves like back, which closes the screen if already at team level. Any other code
        // reloads the current level: the whole team, or the role's members through teamUserList.
        if (-2 == resultCode) {
            onBackPressed()
        } else if (roleInfo == null) {
            reloadMembers()
        } else {
            // -3 means the role was renamed; the new name from "PARAMS_TITLE" updates both the
            // cached role and the title.
            if (-3 == resultCode) {
                roleInfo?.roleName =
                        data?.getStringExtra("PARAMS_TITLE")
                setCenterTitle(data?.getStringExtra("PARAMS_TITLE"))
            }
            viewModel.loadTeamUsers(teamInfo.id, roleInfo?.id)
        }
    }

    override fun initData(savedState: Bundle?) {
        super.initData(savedState)

        setCenterTitle(teamInfo.name)
        observeData()
    }

    /**
     * The left (invite) button exists only at team level. The right button adds a role at team
     * level and edits one at role level. It is hidden for the role whose name matches the
     * team_owner string.
     */
    private fun updateHeaderButtons() {
        with(footerView) {
            if (roleInfo != null) {
                findViewById<TextView>(R.id.tvLeftButton).hide()
            } else {
                findViewById<TextView>(R.id.tvLeftButton).show()
            }

            if (roleInfo?.roleName == getString(R.string.team_owner)) {
                findViewById<TextView>(R.id.tvRightButton).hide()
            } else {
                findViewById<TextView>(R.id.tvRightButton).show()
            }

            findViewById<TextView>(R.id.tvRightButton).text =
                    if (roleInfo != null) context.getString(R.string.position_edit_btn)
                    else context.getString(R.string.position_add_btn)
        }
    }

    private fun View.bindHeaderButtons(): View {
        findViewById<TextView>(R.id.tvLeftButton).onClick {
            showBottomDialog(arrayOf(
                    DialogItem(getString(R.string.title_add_handle)),
                    DialogItem(getString(R.string.add_phone_address_book_warn))
            )) {
                // Item 0 invites by hand; the other item needs READ_CONTACTS before opening the
                // contacts invite. Both use request code 0 and come back through onActivityResult.
                if (it == 0) {
                    startActivityForResult<InvitingMemberActivity>(0)
                } else {
                    askPermissions(arrayOf(Manifest.permission.READ_CONTACTS), doSuccess = {
                        startActivityForResult<ContactsInviteActivity>(0)
                    }, doFail = {
                        val message = getString(R.string.lack_of_permissions)
                        if (!message.isNullOrEmpty()) {
                            ToastUtils.showToast(this@TeamDetailActivity, message)
                        }
                    })
                }
            }
        }
        // Passes the current roleInfo, which is null at team level.
        findViewById<TextView>(R.id.tvRightButton).onClick { ModifyRoleActivity.start(this@TeamDetailActivity, roleInfo) }

        return this
    }

    private fun observeData() {
        with(viewModel) {
            // Appends instead of replacing, so reloadMembers relies on the list having been
            // cleared elsewhere.
            teamDetailList.observe(this@TeamDetailActivity, Observer<List<MultiItemEntity>> { it?.let { list -> appendData(list) } })

            teamUser.observe(this@TeamDetailActivity, Observer<TeamUser> {
                it?.let {
                    // Opens the member screen with request code 1006; its result goes through
                    // onActivityResult.
                    startActivityForResult<TeamUserInfoActivity>(1006, "PARAMS_BEAN" to it)
                }
            })

            teamUserList.observe(this@TeamDetailActivity, Observer<List<TeamUser>> {
                // A null list clears the display.
                resetData(it ?: arrayListOf())
            })
        }
    }
}
