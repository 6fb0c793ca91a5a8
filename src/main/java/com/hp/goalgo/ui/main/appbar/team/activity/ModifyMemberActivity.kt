/*
 * Lets the user edit one team member, passed in as a parcelable extra: change their roles, pick a
 * colleague to hand their work to, or remove them from the team. Role and transfer choices are
 * made in separate multi-select and single-select screens, and their results come back through
 * onActivityResult. That callback updates selectedRoleIds or selectedEntity, refreshes the item
 * labels and enables the save menu, which also serves as the unsaved-changes flag for
 * onBackPressed. Saving and deleting call the presenter and finish with different result codes.
 */
package com.hp.goalgo.ui.main.appbar.team.activity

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
import com.hp.core.util.invisible
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util.toastAndFinish
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.TeamUser
import com.hp.goalgo.ui.main.teamdetail.TeamDetailStore
import com.hp.goalgo.viewmodel.TeamViewModel
import kotlinx.android.synthetic.main.activity_modify_member.*
import kotlinx.android.synthetic.main.item_modify_member.view.*

@Suppress("UNCHECKED_CAST")
class ModifyMemberActivity : GoActivity<TeamViewModel>() {

    override fun getLayoutContent() = R.layout.activity_modify_member

    // Snapshot of the role names shown at start; on save, the current label is compared with it to
    // decide whether roles changed.
    private var originalRoleText: CharSequence? = null
    // Set in initRoleItem, which initData runs first, so it is ready before any role result
    // arrives in onActivityResult.
    private lateinit var selectedRoleIds: MutableList<Long?>

    // The colleague picked for the transfer; its data holds that user's account.
    private var selectedEntity: CheckableEntity? = null
    private val teamUser by lazy { intent.getParcelableExtra<TeamUser>("PARAMS_BEAN") }

    private fun initDeleteItem() {
        tvCenterLabel.text = "删除成员"

        tvCenterLabel.onClick {
            showCommonDialog("确定将该成员从团队删除？") {
                // On success, result code 10061 marks a deletion, while saving uses 10062.
                presenter.leaveTeam(teamUser.teamUserId) {
                    setResult(10061)
                    toastAndFinish(R.string.toast_operate_success)
                }
            }
        }

        if (teamUser.isTeamHeader()) {
            tvCenterLabel.hide()
        }

        // The current user cannot remove themselves
        if (teamUser.account == UserSession.instance.account) {
            tvCenterLabel.hide()
        }
    }

    private fun initRoleItem() {
        // When roleInfoModels is null, this starts as an empty list.
        selectedRoleIds = teamUser.roleInfoModels?.map { it.id }?.toMutableList() ?: mutableListOf()

        roleItem.run {
            tvTitle.text = "职务"

            // For example, roles named A and B give "A/B", while null roleInfoModels leave the
            // label null.
            val roleNames = teamUser.roleInfoModels?.map { it.name }?.joinToString("/")

            tvValue.text = roleNames
            originalRoleText = tvValue.text

            onClick {
                // The creator role cannot be picked manually
                val detailMap = TeamDetailStore.instance.detailMap.filter { it.value != getString(R.string.default_rule_creattor) }
                val seletableEntities = detailMap.mapTo(ArrayList()) {
                    CheckableEntity(it.value ?: "", it.key).apply {
                        // The member's current roles are pre-checked in the picker.
                        isChecked = selectedRoleIds.contains(it.key)
                    }
                }
                MultiSelectedActivity.launch(mActivity, seletableEntities, R.string.modify_member_select_role)
            }
        }
    }

    private fun initTransferItem() {
        transferItem.run {
            tvTitle.text = "移交工作"
            tvValue.text = ""

            if (teamUser?.status == 0) {
                transferItem.show()
            } else {
                transferItem.hide()
            }

            onClick {
                // This only starts the load; the teamUserList observer opens the picker once the
                // list arrives.
                presenter.loadTeamUsers(teamUser.teamId, null)
            }
        }
    }

    private fun initSelectableUsers() {
        // The picker launches on every update of teamUserList.
        presenter.teamUserList.observe(this, Observer { teamUsers ->
            val selectableEntities = arrayListOf<CheckableEntity>()
            // Candidates exclude the edited member, users with a null userId and users whose
            // status is not 0; each candidate is keyed by account.
            teamUsers?.filter { it.status == 0 && it.userId != null && it.userId != teamUser.userId }?.forEach { selectableEntities.add(CheckableEntity(it.userName, it.account)) }

            SingleSelectedActivity.launch(this@ModifyMemberActivity, selectableEntities, R.string.modify_member_select_user)
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        centerTitle = teamUser.userName
        tvHighLightMenu.text = "保存"
        // Stays disabled until a role or transfer result enables it.
        tvHighLightMenu.isEnabled = false

        initRoleItem()
        initTransferItem()
        freezeItem.invisible()
        initDeleteItem()
        initSelectableUsers()
    }

    override fun onHighlightMenuClicked(view: AppCompatTextView) {
        // The transfer target is found by matching the picked account in the loaded list; it is
        // null when nothing was picked or there is no match.
        val transferUser = if (selectedEntity == null) null else presenter.teamUserList.value?.find { it.account == selectedEntity?.data }
        // Role ids are only sent when the role selection was changed
        val selectedIds = if (originalRoleText == roleItem.tvValue.text) null else selectedRoleIds

        presenter.changeTeamUser(transferUser, teamUser, selectedIds) {
            setResult(10062)
            toastAndFinish(R.string.toast_operate_success)
        }
    }

    override fun onBackPressed() {
        // An enabled save menu means there are unsaved choices, so leaving asks for confirmation
        // first.
        if (tvHighLightMenu.isEnabled) {
            showCommonDialog("信息已改变，不要保存么?") {
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1005) {
            // When data is missing or is not a list, nothing changes.
            val checkedEntities = (data?.getSerializableExtra("PARAMS_ANY") as? ArrayList<CheckableEntity>)
            checkedEntities?.run {
                selectedRoleIds.clear()

                // A team header always keeps the creator role
                if (teamUser.isTeamHeader()) {
                    // Because the picker filtered out the creator role, it is put back at the
                    // front, so the ids and label include it, e.g. "creator/B".
                    add(0, CheckableEntity(getString(R.string.default_rule_creattor), teamUser.roleId!!))
                }

                forEach { selectedRoleIds.add(it.data as Long) }
                roleItem.tvValue.text = map { it.title }.joinToString("/")
                if (originalRoleText != roleItem.tvValue.text) {
                    tvHighLightMenu.isEnabled = true
                }
            }
        } else if (requestCode == 1003) {
            // A null result clears any earlier pick but leaves the label and the save menu as they
            // were.
            selectedEntity = (data?.getSerializableExtra("PARAMS_ANY") as? CheckableEntity)
            if (selectedEntity != null) {
                transferItem.tvValue.text = selectedEntity?.title
                tvHighLightMenu.isEnabled = true
            }
        }
    }
}
