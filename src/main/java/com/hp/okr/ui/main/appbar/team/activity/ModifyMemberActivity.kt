/*
 * Edits one team member passed in the launching Intent: their roles, an optional transfer to
 * another member, and removal from the team. The initial role text is kept as a baseline. Picker
 * results come back through onActivityResult and enable the done button when the roles differ from
 * that baseline or a transfer target is chosen. The transfer picker opens from the teamUserList
 * observer, but only after a tap sets transferPickerRequested. Done passes the role ids and the
 * transfer target to updateUser, and an enabled done button also serves as the unsaved-changes
 * flag on back.
 */
package com.hp.okr.ui.main.appbar.team.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.hp.common.model.entity.CheckableEntity
import com.hp.common.ui.MultiSelectedActivity
import com.hp.common.ui.SingleSelectedActivity
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.showCommonDialog
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util.toastFinish
import com.hp.okr.R
import com.hp.okr.model.entity.TeamUser
import com.hp.okr.session.UserSession
import com.hp.okr.ui.main.teaminfo.TeamInfoHolder
import com.hp.okr.viewmodel.TeamViewModel
import kotlinx.android.synthetic.main.activity_modify_member.*
import kotlinx.android.synthetic.main.activity_modify_member.view.*

class ModifyMemberActivity : GoActivity<TeamViewModel>() {

    // Lazy, so the extra is read once, on first use in initData.
    private val teamUser by lazy {
        intent.getParcelableExtra<TeamUser>("PARAMS_BEAN")
    }

    // Assigned in initRoleItem before any role result can arrive, because the 1005 branch clears
    // and refills it in place.
    private lateinit var selectedRoleIds: MutableList<Long>
    private var transferTarget: CheckableEntity? = null
    private var transferPickerRequested = false
    private var roleValueText: CharSequence? = null

    override fun getLayoutContent() = R.layout.activity_modify_member

    override fun initData(savedInstanceState: Bundle?) {
        setCenterTitle(teamUser.userName)
        tvHighLightMenu.text = getString(R.string.done)
        // Stays disabled until a transfer target is picked or the role text changes.
        tvHighLightMenu.isEnabled = false

        initRoleItem()
        initTransferItem()
        // The freeze item is always hidden here.
        freezeItem.hide()
        initDeleteItem()

        observeTeamUsers()
    }

    private fun initRoleItem() {
        // Null roleInfoModels gives an empty mutable list, so later clear and add calls still
        // work.
        selectedRoleIds = teamUser.roleInfoModels?.map {
            it.id
        }?.toMutableList() ?: mutableListOf()
        roleItem.tvTitle.text = getString(R.string.role_name_contributor)
        roleItem.tvValue.text =
            teamUser.roleInfoModels?.map {
                it.name
            }?.let {
                // Roles named A and B show as "A/B"; null roleInfoModels leaves the text null.
                if (it.isEmpty()) "" else it.joinToString("/")
            }

        // Baseline compared in onHighlightMenuClicked and the 1005 branch to detect a role change.
        roleValueText = roleItem.tvValue.text

        roleItem.onClick {
            val roleNames = TeamInfoHolder.getInstance()
                .roleNames
                .filterNot {
                    // The team header role is kept out of the picker; the 1005 branch adds it back
                    // for header members.
                    it.value == getString(R.string.role_name_team_header)
                }
            val roleItemList = roleNames
                .map { (id, name) ->
                    CheckableEntity(name ?: "", id).apply {
                        // Preselects the member's current roles.
                        isChecked = selectedRoleIds.contains(id)
                    }
                }
            MultiSelectedActivity.startWithTitle(mActivity, ArrayList(roleItemList), R.string.select_role)
        }
    }

    private fun initTransferItem() {
        transferItem.tvTitle.text = getString(R.string.transer_title)
        transferItem.tvValue.text = ""
        // Transfer is offered only when the member's status is 0.
        if (teamUser?.status == 0) {
            transferItem.show()
        } else {
            transferItem.hide()
        }

        transferItem.onClick {
            transferPickerRequested = true
            // Only loads members; the picker opens once teamUserList emits and the flag set above
            // is seen.
            viewModel.loadTeamUsers(teamUser.teamId, null)
        }

    }

    private fun initDeleteItem() {
        tvCenterLabel.text = getString(R.string.remove_team_member)
        tvCenterLabel.onClick {
            val content = getString(R.string.delete_members_warn)
            showCommonDialog(message = content) {
                viewModel.removeTeam(teamUser.teamUserId) {
                    // result code for a removed member
                    setResult(10061)
                    toastFinish(R.string.save_success)
                }
            }
        }
        // Removal is hidden for the team header and for the signed-in user themselves.
        if (teamUser.isTeamHeader) {
            tvCenterLabel.hide()
        }
        if (teamUser.account == UserSession.getInstance().account) {
            tvCenterLabel.hide()
        }
    }

    override fun onHighlightMenuClicked(v: AppCompatTextView?) {
        // Null when no target was picked or its account is not in the loaded list.
        val targetUser = transferTarget?.let { entity ->
            viewModel.teamUserList.value?.find { user ->
                user.account == entity.data
            }
        }
        // Unchanged role text sends null instead of the ids, so roles are not resubmitted.
        val roleIds = if (roleValueText == roleItem.tvValue.text) {
            null
        } else {
            selectedRoleIds
        }
        viewModel.updateUser(targetUser, teamUser, roleIds) {
            // result code for an updated member
            setResult(10062)
            toastFinish(R.string.save_success)
        }
    }

    private fun observeTeamUsers() {
        viewModel.teamUserList.observe(this, Observer {
            if (!transferPickerRequested) return@Observer
            // Reset so that later emissions do not reopen the picker.
            transferPickerRequested = false
            val dataList = it?.filter { user ->
                user.status == 0 && user.userId != null && user.userId != teamUser.userId
            }?.map { user ->
                CheckableEntity(user.userName, user.account)
            } ?: mutableListOf()
            // An emission of teamUserList opens the picker only after the transfer item was tapped. Candidates must have status 0 and a
            // userId, and must not be this member. Each entry carries the account as its data.
            SingleSelectedActivity.startWithTitle(this, ArrayList(dataList), R.string.select_transfer_member)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1003 -> {
                // The safe cast leaves the target null if nothing usable came back, and the done
                // button is then left as it was.
                transferTarget = data?.getSerializableExtra("PARAMS_ANY") as? CheckableEntity
                transferTarget?.let {
                    transferItem.tvValue.text = it.title
                    tvHighLightMenu.isEnabled = true
                }
            }

            1005 -> {
                (data?.getSerializableExtra("PARAMS_ANY") as? ArrayList<CheckableEntity>)?.let { list ->
                    selectedRoleIds.clear()
                    if (teamUser.isTeamHeader) {
                        // For a header member who picked A, the list becomes header then A, shown
                        // as "header/A", so the header role is never lost.
                        list.add(
                            0,
                            CheckableEntity(
                                getString(R.string.role_name_team_header),
                                teamUser.roleId!!
                            )
                        )
                    }
                    list.forEach { entity ->
                        selectedRoleIds.add(entity.data as Long)
                    }
                    roleItem.tvValue.text = list.map { entity ->
                        entity.title
                    }.joinToString("/")
                    // Enables done only when the new text differs from the baseline.
                    if (roleValueText != roleItem.tvValue.text) tvHighLightMenu.isEnabled = true
                }
            }
        }
    }

    override fun onBackPressed() {
        // An enabled done button means unsaved changes; confirming the dialog finishes without
        // saving.
        if (tvHighLightMenu.isEnabled) {
            val content = getString(R.string.msg_changed_save)
            showCommonDialog(message = content, doYes = {
                finish()
            })
        } else {
            super.onBackPressed()
        }
    }
}
