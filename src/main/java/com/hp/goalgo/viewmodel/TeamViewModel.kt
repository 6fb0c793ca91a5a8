/*
 * Exposes team data to screens through lazily created MutableLiveData holders and runs team
 * commands through TeamRepository. Each load method hands a repository request to requestByVm or
 * requestListBy along with this view model, and passes the response to a holder from the request's
 * lambda. Command methods run the caller's callback from that lambda instead, ignoring the
 * response. loadTeamDetail saves the detail in TeamDetailStore, and addMembers reads detailCount
 * from that same store. Phone contacts are read through an Rx Observable, and buildRiskSummary
 * builds text from TeamRiskModels using private helpers.
 */
package com.hp.goalgo.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.core.common.app.AppApplication
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.ioMain
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListBy
import com.hp.core.widget.recycler.entity.SelectableItem
import com.hp.goalgo.helper.ContactsReader
import com.hp.goalgo.model.entity.ContactInfo2
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.model.entity.TeamRiskModels
import com.hp.goalgo.model.entity.TeamRoleInfoModel
import com.hp.goalgo.model.entity.TeamUser
import com.hp.goalgo.repository.TeamRepository
import com.hp.goalgo.ui.main.teamdetail.TeamDetailStore
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

/**
 * The loading-state calls used below (startLoading, endLoading, loadingListStarted,
 * loadingListFinished) and compositeDisposable are not defined in this class.
 */
class TeamViewModel(application: Application) :
        BaseLoadingViewModel(application) {

    /**
     * Team commands service.
     */
    private val teamRepository:TeamRepository by lazy { TeamRepository() }

    /**
     * Overrides the base hook with no action, so a reload triggered by the base class changes
     * nothing here.
     */
    override fun reload() {

    }

    /**
     * All team of current user.
     */
    val teamList:MutableLiveData<List<TeamInfo>> by lazy{
        MutableLiveData<List<TeamInfo>>()
    }



    /**
     * List of team details.
     */
    val teamDetailList: MutableLiveData<List<SelectableItem>> by lazy {
        MutableLiveData<List<SelectableItem>>()
    }

    /**
     * Users of a team.
     */
    val teamUserList:MutableLiveData<List<TeamUser>> by lazy {
        MutableLiveData<List<TeamUser>>()
    }

    /**
     * Manager list as for team user exchanging.
     */
    val transferManagerList:MutableLiveData<List<TeamUser>> by lazy {
        MutableLiveData<List<TeamUser>>()
    }

    /**
     * Team user to be adding.
     */
    val contactInfoList: MutableLiveData<List<ContactInfo2>> by lazy {
        MutableLiveData<List<ContactInfo2>>()
    }

    /**
     * Both loadUserByAccount and loadTeamUser write to this one holder, so observers see whichever
     * response arrives last.
     */
    val teamUser:MutableLiveData<TeamUser> by lazy {
        MutableLiveData<TeamUser>()
    }


    /**
     * 保存团队角色
     */
    fun saveTeamRole(roleModel: TeamRoleInfoModel,doSuccess:()->Unit) {
        // The response value is ignored and only the callback runs.
        teamRepository.addTeamRole(roleModel).requestByVm(this, { doSuccess() })
    }


    /**
     * 删除团队
     */
    fun removeTeam(teamId: Long, doSuccess: () -> Unit) {
        teamRepository.removeTeam(teamId).requestByVm(this, {
            doSuccess()
        })
    }

    /**
     * 删除(修改)团队角色
     */
    fun updateTeamRole(roleModel: TeamRoleInfoModel,doSuccess: () -> Unit) {
        teamRepository.deleteTeamRole(roleModel).requestByVm(this, {
            doSuccess()
        })
    }

    /**
     * 离开团队
     */
    fun leaveTeam(teamId: Long?,onSuccess: () -> Unit) {
        teamRepository.getTeamUserInfo(teamId).requestByVm(this, {
            onSuccess()
        })
    }

    fun loadUserByAccount(account:String) {
        teamRepository.getTeamUserByAccount(account).requestByVm(this, {
            // If the response is null or has no account, a new TeamUser holding only the queried
            // account is used. For example, querying "abc" with no match still yields a user whose
            // account is "abc", so this path never publishes null.
            teamUser.k(it?.takeIf { it.account != null}?:TeamUser(account = account))
        })
    }

    fun loadTeamUsers(teamId: Long?, roleId: Long?) {
        teamRepository.listTeamUsers(teamId, roleId).requestByVm(this, {
            teamUserList.k(it)
        })
    }

    fun loadTeamDetail(teamId: Long) {
         teamRepository.getTeamDetail(teamId).requestByVm(this, {
             // On a null detail nothing is published, and endLoading is not called from this
             // branch.
             if (null != it) {
                 val teamRoleUserList = mutableListOf<TeamUser>()
                 TeamDetailStore.getInstance().setTeamDetail(it)

                 it.teamRoleModel?.teamRoles?.apply {
                     // The fold keeps each role's teamUser and skips null roles and roles without
                     // a user, so role holders come first, followed by members without a role.
                     val userList = this.fold(mutableListOf<TeamUser>(), { acc: MutableList<TeamUser>,
                                                                            teamRoleInfoModel
                         : TeamRoleInfoModel? ->
                         teamRoleInfoModel?.teamUser?.let {
                             acc.add(it)
                         }

                         acc
                     })
                     teamRoleUserList.addAll(userList)
                 }

                 it.noRoleMemberList?.apply {
                     teamRoleUserList.addAll(this)
                 }

                 // Loading ends before the list is published. With 0 users both list calls run,
                 // with 4 users only loadingListFinished runs, and with 12 users neither runs.
                 endLoading()
                 teamDetailList.k(teamRoleUserList)
                 if (teamRoleUserList.isEmpty()) {
                     loadingListStarted()
                 }
                 if (teamRoleUserList.size < 10) {
                     loadingListFinished()
                 }
             }
        })
    }

    fun loadTeamList() {
        // Uses requestListBy, the list variant, because the response is a list of teams.
        teamRepository.listUserTeams().requestListBy(this, {
            teamList.k(it)
        })
    }


    fun loadTeamUser(teamId:Long?) {
        teamRepository.getTeamUser(teamId).requestByVm(this, {
            teamUser.k(it)
        })
    }


    fun loadTeamMembers(teamInfo: TeamInfo) {
        // Only the team's id is sent, and the result fills transferManagerList rather than
        // teamUserList.
        teamRepository.listTeamUsersByTeam(teamInfo.id).requestListBy(this, {
            transferManagerList.k(it)
        })
    }

    fun loadContacts() {
        // The contact read runs only when the Observable is subscribed. doOnSubscribe calls
        // startLoading before that read begins.
        val observable = Observable.create<List<ContactInfo2>> { emitter ->
            val contactList = ContactsReader.instance.loadPhoneContacts(AppApplication.instance).s0()
            emitter.onNext(contactList)
            emitter.onComplete()
        }.ioMain().doOnSubscribe { startLoading() }.p { endLoading() }

        // The subscription is kept in compositeDisposable. An empty contact list also calls
        // loadingListStarted after it is published.
        compositeDisposable.b(observable.subscribeBy(onNext = { contactInfoList.k((it)); if (it.isEmpty()) loadingListStarted()}))

    }

    fun removeTeamMember(teamId: Long?, onSuccess: () -> Unit) {
        teamRepository.deleteUsers(teamId).requestByVm(this, {
            onSuccess()
        })
    }

    /**
     * Only selected contacts are turned into TeamUsers, using the phone as account and the name as
     * userName, and then the given users are appended. For example, 3 contacts with 2 selected
     * plus 1 user sends 3 TeamUsers. All list parameters default to empty, so callers can pass
     * either source alone.
     */
    fun addMembers(contacts: List<ContactInfo2> = emptyList()
                       , users: List<TeamUser> = emptyList(), roleId: List<Long> =
                           emptyList()
                   , onSuccess: () -> Unit) {
        val teamUsers = mutableListOf<TeamUser>()
        teamUsers.addAll(contacts
                .filter { it.selected }
                .map {
                    TeamUser(account = it.phone)
                            .apply { userName = it.name }
                })

        teamUsers.addAll(users)

        teamRepository.addTeamUsers(TeamDetailStore.getInstance().detailCount,
                roleId,teamUsers).requestByVm(this, {
            onSuccess()
        })
    }


    fun updateTeamUser(teamInfo: TeamInfo, teamUser: TeamUser,doSuccess:()->Unit) {
        // Sends the team's id together with the user's userId and account. Other TeamUser fields
        // are not sent.
        teamRepository.updateTeamUser(teamInfo.id,teamUser.userId,teamUser.account).requestByVm(
            this, {
            doSuccess()
        })
    }


    fun changeTeamUser(user: TeamUser?, oldUser: TeamUser, list: List<Long>?,onSuccess: () -> Unit) {
        // Passes the new user, the old user and the id list through unchanged. The new user and
        // the list may be null.
        teamRepository.exchangeTeamUser(user,oldUser,list).requestByVm(this, {
            onSuccess()
        })
    }

    fun deleteTeamRole(roleModel: TeamRoleInfoModel, doSuccess: () -> Unit) {
        teamRepository.updateTeamRole(roleModel).requestByVm(this, {
            doSuccess()
        })
    }

    fun sendTeamNotice(teamId: Long, content: String, doSuccess: () -> Unit) {
        teamRepository.sendTeamNotice(teamId,content).requestByVm(this, {
            doSuccess()
        })
    }

    fun buildRiskSummary(detail: TeamRiskModels): CharSequence {
        val sb = StringBuffer()
        sb.append("当前团队在岗${detail.riskUserModel.takeIf { it != null}?.run {
            this.userCount
        }}人！\n")

        describeRoleRisk(detail.riskRoleModel).let {
            sb.append("1. ${it?:"职位分布比例正常!\n"}")
        }
        sb.append("2. ${describeSexRisk(detail.riskSexModel)}")
        describeEnergyRisk(detail.riskEnergyModel).let {
            sb.append("3. ${it?:"精力分布正常！\n"}")
        }



        return sb.toString()
    }

    /**
     * Appends the role list's string form and returns null only when nothing was appended, meaning
     * the model or its roleList is null.
     */
    private fun describeRoleRisk(b: TeamRiskModels.RiskRoleModel?): String? {
        val sb = StringBuffer()
        b?.roleList?.apply {
            sb.append(this)
        }

        return if (sb.toString().isEmpty()) null else sb.toString()
    }

    /**
     * Never returns null. It gives the fixed prefix followed by sexLevel when a model is present,
     * and an empty string otherwise.
     */
    private fun describeSexRisk(c: TeamRiskModels.RiskSexModel?): String {
        val sb = StringBuffer()
        c?.apply {
            sb.append("男士${this.sexLevel}")
        }

        return sb.toString()
    }

    private fun describeEnergyRisk(a: TeamRiskModels.RiskEnergyModel?): String? {
        val sb = StringBuffer()
        a?.run { this.energyTags }?.apply {
            this.forEach {
            }
        }

        return if (sb.toString().isEmpty()) null else sb.toString()
    }

}
