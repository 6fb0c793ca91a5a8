/*
 * Holds the state for team screens: each load method sends a repository request through
 * requestByVm or requestListByVm and puts the result into one of the lazily created LiveData
 * fields. The mutating methods publish nothing and only run their caller's callback after the
 * request succeeds. The team id used when adding members is read from the TeamInfoHolder
 * singleton, and loadTeamDetail writes the fetched detail back there. Device contacts are read
 * through an Rx Observable. riskSummary builds a numbered text from a TeamProfile using string
 * resources.
 */
package com.hp.okr.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.core.common.app.AppApplication
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.ioMain
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListByVm
import com.hp.core.widget.adapter.entity.SelectableItem
import com.hp.okr.R
import com.hp.okr.chat.TeamRepository
import com.hp.okr.extensions.getStringRes
import com.hp.okr.helper.ContactReader
import com.hp.okr.model.entity.ContactInfo
import com.hp.okr.model.entity.TeamInfo
import com.hp.okr.model.entity.TeamProfile
import com.hp.okr.model.entity.TeamRoleInfoModel
import com.hp.okr.model.entity.TeamUser
import com.hp.okr.ui.main.teaminfo.TeamInfoHolder
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class TeamViewModel(application: Application) : BaseLoadingViewModel(application) {
    /**
     * Created on first use, so constructing the view model creates no repository until a request
     * is made.
     */
    private val teamRepository by lazy {
        TeamRepository()
    }

    val teamList: MutableLiveData<List<TeamInfo>> by lazy {
        MutableLiveData<List<TeamInfo>>()
    }

    val teamDetailList: MutableLiveData<List<SelectableItem>> by lazy {
        MutableLiveData<List<SelectableItem>>()
    }

    val teamUserList: MutableLiveData<List<TeamUser>> by lazy {
        MutableLiveData<List<TeamUser>>()
    }

    val transferManagerList: MutableLiveData<List<TeamUser>> by lazy {
        MutableLiveData<List<TeamUser>>()
    }

    val contactInfoList: MutableLiveData<List<ContactInfo>> by lazy {
        MutableLiveData<List<ContactInfo>>()
    }

    val teamUser: MutableLiveData<TeamUser> by lazy {
        MutableLiveData<TeamUser>()
    }

    /**
     * The override does no work, so a reload triggered through the base class fetches nothing
     * here; data is refreshed only by calling the load methods.
     */
    override fun reload() {
    }

    fun saveMembers(
        contacts: List<ContactInfo> = listOf(),
        users: List<TeamUser> = listOf(),
        roleId:List<Long> = listOf() ,
        onSuccess: () -> Unit
    ) {
        // Members are selected contacts first, then the given users in order. For example, 3
        // contacts with 1 selected plus 2 users gives a list of 3 members.
        val members = ArrayList<TeamUser>()

        contacts.filter {
            it.selected
        }.map {
            // Each selected contact becomes a TeamUser built from its phone, with the contact's
            // name copied into userName.
            TeamUser(it.phone).apply {
                userName = it.name
            }
        }.apply {
            members.addAll(this)
        }

        members.addAll(users)
        // The team id comes from the shared holder, so it must be set before this call or members
        // go to whatever team it currently holds.
        val teamId = TeamInfoHolder.getInstance().teamId
        teamRepository.addTeamUsers(teamId, roleId, members).requestByVm(this, {
            onSuccess()
        })
    }

    fun updateRole(roleModel: TeamRoleInfoModel, doSuccess: () -> Unit) {
        teamRepository.addTeamRole(roleModel).requestByVm(this, {
            doSuccess()
        })
    }

    fun deleteRole(roleId: Long, doSuccess: () -> Unit) {
        teamRepository.deleteTeam(roleId).requestByVm(this, {
            doSuccess()
        })
    }

    fun addRole(roleModel: TeamRoleInfoModel, doSuccess: () -> Unit) {
        teamRepository.deleteRole(roleModel).requestByVm(this, {
            doSuccess()
        })
    }

    fun removeTeam(teamId: Long?, onSuccess: () -> Unit) {
        teamRepository.deleteTeamUser(teamId).requestByVm(this, {
            onSuccess()
        })
    }

    fun loadUserByAccount(account: String) {
        teamRepository.getTeamUserByAccount(account).requestByVm(this, {
            // A null result or a user with a null account is replaced by a new TeamUser built from
            // the queried account, so observers never receive null here.
            teamUser.value = if (it?.account != null) it else TeamUser(account)
        })
    }

    fun loadTeamUsers(teamId: Long?, roleId: Long?) {
        teamRepository.listTeamUsersByRoles(teamId, roleId).requestByVm(this, {
            teamUserList.value = it
        })
    }

    fun loadTeamDetail(teamId: Long) {
        teamRepository.getTeamDetail(teamId).requestByVm(this, {
            it?.let {
                // The flat list holds the role entries first and the members without a role after
                // them; a null part is skipped.
                val data = ArrayList<SelectableItem>()
                // The holder is updated before the list is posted, so code that reacts to
                // teamDetailList can already read the new detail from it.
                TeamInfoHolder.getInstance().teamDetail = it
                it.teamRoleModel?.rolesList?.let {
                    data.addAll(it)
                }
                it.noRoleMemberList?.let {
                    data.addAll(it)
                }
                // Loading ends before the list is posted, and then the size picks the list state.
                // An empty list triggers both calls because 0 is also below 10. With 4 items only
                // loadingListFinished runs, and with 12 items neither runs.
                endLoading()
                teamDetailList.value = data
                if (data.isEmpty()) {
                    loadingListStarted()
                }
                if (data.size < 10) {
                    loadingListFinished()
                }
            }
        })
    }

    fun loadTeamList() {
        teamRepository.listTeams().requestListByVm(this, {
            teamList.value = it
        })
    }

    fun loadTeamUser(teamId: Long?) {
        teamRepository.getTeamUser(teamId).requestByVm(this, {
            teamUser.value = it
        })
    }

    fun loadTeamMembers(teamInfo: TeamInfo) {
        teamRepository.listTeamUsers(teamInfo.id).requestListByVm(this, {
            transferManagerList.value = it
        })
    }

    fun loadContacts() {
        // The emitter reads all contacts in one call, emits them as a single list and then
        // completes. The read happens on subscription with the schedulers that ioMain applies.
        val subscribe = (Observable.create<List<ContactInfo>> {
                it.onNext(ContactReader.readContacts(AppApplication.getInstance()).toList())
                it.onComplete()
            }).ioMain().doOnSubscribe {
                startLoading()
            }
            .doOnComplete {
                endLoading()
            }.subscribeBy(onError = {
                endLoading()
            }, onNext = {
                contactInfoList.value = it
                if (it.isEmpty()) {
                    loadingListStarted()
                }
            })
        // The subscription is added to the base class's composite disposable instead of being kept
        // here.
        getCompositeDisposable().add(subscribe)
    }

    fun removeUser(userId: Long?, onSuccess: () -> Unit) {
        teamRepository.deleteTeamUser(userId).requestByVm(this, {
            onSuccess()
        })
    }

    /**
     * 更新管理员
     */
    fun transferTeamUser(teamInfo: TeamInfo, teamUser: TeamUser, doSuccess: () -> Unit) {
        // The new admin is identified to the repository by both its userId and its account.
        teamRepository.updateTeamAdmin(teamInfo.id,
            teamUser.userId,
            teamUser.account).requestByVm(
            this,
            { doSuccess() })
    }

    /**
     * 更新团队成员信息，包括变更多个角色
     */
    fun updateUser(
        newUser: TeamUser?,
        oldUser: TeamUser,
        selectedRoles: List<Long>?,
        onSuccess: () -> Unit
    ) {
        // newUser and selectedRoles may be null and are passed on unchanged.
        teamRepository.exchangeTeamUser(newUser, oldUser, selectedRoles).requestByVm(this, {
            onSuccess()
        })
    }

    fun saveRole(roleModel: TeamRoleInfoModel, doSuccess: () -> Unit) {
        teamRepository.updateTeamRole(roleModel).requestByVm(this, {
            doSuccess()
        })
    }

    /**
     * 添加更多特点
     */
    fun updateRoleContent(roleId: Long, content: String, doSuccess: () -> Unit) {
        teamRepository.addTargetFeedback(roleId, content).requestByVm(this, {
            doSuccess()
        })
    }

    private fun riskEnergyText(bean: TeamProfile.RiskEnergyModelBean?): String? {
        // Names in each group are joined with "、", the trailing separator is removed and a suffix
        // is appended. For example, overwork ["A","B"] gives "A、B" followed by the overhead text.
        // The isNotEmpty checks keep deleteCharAt from running on a group that added nothing.
        val text = StringBuffer()
        bean?.apply {
            overwork?.apply {
                if (isNotEmpty()) {
                    forEach {
                        text.append("$it、")
                    }
                    text.deleteCharAt(text.length - 1)
                    text.append(getStringRes(R.string.team_risk_overhead))
                }
            }
            free?.apply {
                if (isNotEmpty()) {
                    forEach {
                        text.append("$it、")
                    }
                    text.deleteCharAt(text.length - 1)
                    text.append(getStringRes(R.string.all_exist))
                }
            }
        }
        // Returns null when no group had names, so the caller can substitute its own default text.
        return text.toString().ifEmpty { null }
    }

    private fun riskRoleText(model: TeamProfile.RiskRoleModel?): String? {
        val text = StringBuffer()

        model?.earlyWaringModels?.apply {
            forEach {
                // Only roles flagged as risky are written, each with its name and user count. The
                // vacancy suffix is added once, and only if at least one role was written.
                if (it.risk) {
                    text.append(String.format(getStringRes(R.string.team_risk_people_count), it.name, it.userCount))
                }
            }
            if (text.isNotEmpty()) {
                text.append(getStringRes(R.string.all_vacancy))
            }
        }
        return text.toString().ifEmpty { null }
    }

    /**
     * Unlike the other two helpers this returns an empty string rather than null when the model is
     * null, so the summary shows the "2. " prefix with nothing after it.
     */
    private fun riskSexText(model: TeamProfile.RiskSexModel?): String {
        val text = StringBuffer()
        model?.apply {
            text.append(String.format(getStringRes(R.string.risk_team_sex_radio), male, female))
            // The sex ratio text is always written when the model exists, followed by either the
            // risk suffix or the normal ratio text.
            if (sexRisk) {
                text.append(getStringRes(R.string.all_risk))
            } else {
                text.append(getStringRes(R.string.team_sex_radio_nomal))
            }
        }
        return text.toString()
    }

    /**
     * 风险概述
     */
    fun riskSummary(detail: TeamProfile): CharSequence {
        // The parts are appended in a fixed order: the current count line, then items 1 to 3. This
        // method inserts no separators between them.
        val riskSummary = StringBuffer()
        val currentUserCount = String.format(riskSummary.getStringRes(R.string.team_risk_current_summary), detail.riskUserModel?.currentUserCount)
        riskSummary.append(currentUserCount)
        val roleText = riskRoleText(detail.riskRoleModel)
        // Role and energy fall back to different strings (all_normal and normal) when their helper
        // returns null.
        riskSummary.append("1. ${roleText ?: riskSummary.getStringRes(R.string.all_normal)}")
        val sexRisk = riskSexText(detail.riskSexModel)
        riskSummary.append("2. $sexRisk")
        val energyText = riskEnergyText(detail.riskEnergyModel)
        riskSummary.append("3. ${energyText ?: riskSummary.getStringRes(R.string.normal)}")
        return riskSummary.toString()
    }


}
