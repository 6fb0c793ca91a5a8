/*
 * Builds the request arguments for team-management calls on TeamApi and returns each call's
 * Observable of HttpResponse unchanged. Most write operations send a map keyed by the server's
 * field names. Those maps often carry the session user's id, account or userName as the creator or
 * responsible user. The user is read lazily from UserSession and the service is created lazily
 * through ApiClient, each once per repository instance, and every later call reuses them.
 */
package com.hp.okr.chat

import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.isPhone
import com.hp.core.util.requireNotNull
import com.hp.okr.session.UserSession
import com.hp.okr.model.entity.TeamDetail
import com.hp.okr.model.entity.TeamInfo
import com.hp.okr.model.entity.TeamRoleInfoModel
import com.hp.okr.model.entity.TeamUser
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.network.api.TeamApi
import io.reactivex.Observable

class TeamRepository {

    fun updateTeamName(teamId: Long, teamName: String): Observable<HttpResponse<Any>> =
        teamApi.updateTeamName(teamId, teamName)

    fun updateTeamRole(roleModel: TeamRoleInfoModel): Observable<HttpResponse<Any>> =
        teamApi.updateRole(
            mapOf(
                "id" to roleModel.id,
                "name" to roleModel.roleName,
                "teamId" to roleModel.teamId
            )
        )

    /**
     * The session user is recorded as creator by both id and account, and the feedback text is
     * sent under the key target.
     */
    fun addTargetFeedback(
        teamId: Long,
        content: String
    ): Observable<HttpResponse<Any>> =
        teamApi.addTarget(
            mapOf(
                "creator" to userInfo.id,
                "creatorName" to userInfo.account,
                "teamId" to teamId,
                "target" to content
            )
        )

    fun addTeamRole(roleModel: TeamRoleInfoModel): Observable<HttpResponse<Any>> =
        teamApi.addRole(
            mapOf(
                "createUserAccount" to userInfo.account,
                "name" to roleModel.roleName,
                "teamId" to roleModel.teamId
            )
        )

    /**
     * The creating session user is sent as the team's responsible user, by id and by account.
     */
    fun addTeam(teamName: String): Observable<HttpResponse<Any>> =
        teamApi.addTeam(
            mapOf(
                "responsibleUserId" to userInfo.id,
                "responsibleUserName" to userInfo.account,
                "name" to teamName
            )
        )

    fun deleteTeam(teamId: Long): Observable<HttpResponse<Any>> =
        teamApi.deleteTeam(teamId)

    fun deleteRole(roleModel: TeamRoleInfoModel): Observable<HttpResponse<Any>> =
        teamApi.deleteRole(roleModel.id)

    fun deleteTeamUser(userId: Long?): Observable<HttpResponse<Any>> =
        teamApi.deleteTeamUser(userId)

    /**
     * Wraps the single id, which may be null, in a one-element array and sends it with the session
     * user's userName.
     */
    fun submitIds(id: Long?): Observable<HttpResponse<Any>> =
        teamApi.inviteUsers(arrayOf(id), userInfo.userName)

    /**
     * The request has two independent parts. A null teamUser sends exchangeWorkModel as null, and
     * a null params sends teamUserInfoModel as null, so either part can go alone or both together.
     */
    fun exchangeTeamUser(
        teamUser: TeamUser?,
        oldUser: TeamUser,
        params: List<Long>?
    ): Observable<HttpResponse<Any>> =
        teamApi.updateTeamUser(
            mapOf(
                "exchangeWorkModel" to teamUser?.let {
                    // Describes moving from oldUser to teamUser inside oldUser's team, with
                    // belongType fixed to team. The old user is identified by account and userId,
                    // and the new one also by userName.
                    mapOf(
                        "belongId" to oldUser.teamId,
                        "belongType" to "team",
                        "newUserAccount" to teamUser.account,
                        "newUserId" to teamUser.userId,
                        "newUserName" to teamUser.userName,
                        "userAccount" to oldUser.account,
                        "userId" to oldUser.userId
                    )
                },
                "teamUserInfoModel" to params?.let {
                    // Rebuilds oldUser's membership record from its own fields, with params sent
                    // as roleIds.
                    mapOf(
                        "id" to oldUser.teamUserId,
                        "userId" to oldUser.userId,
                        "teamId" to oldUser.teamId,
                        "name" to oldUser.userName,
                        "sex" to oldUser.sex,
                        "roleIds" to params
                    )
                }
            )
        )

    fun addTeamUsers(
        teamId: Int,
        roleId: List<Long>,
        list: List<TeamUser>
    ): Observable<HttpResponse<Any>> =
        teamApi.addTeamUsers(
            mapOf(
                "createUserAccount" to userInfo.account,
                "userName" to userInfo.userName,
                "teamUserInfoModels" to list.map {
                    // The account decides the contact fields. If isPhone accepts it, the account
                    // goes to phone, the user's own email goes to email, and type is 0. Otherwise
                    // the account goes to email, the user's own phone goes to phone, and type is
                    // 1. Every user gets state 1 and the same roleId list.
                    mapOf(
                        "email" to if (it.account.isPhone()) it.email else it.account,
                        "name" to it.userName,
                        "phone" to if (it.account.isPhone()) it.account else it.phone,
                        "teamId" to teamId,
                        "state" to 1,
                        "type" to if (it.account.isPhone()) 0 else 1,
                        "roleIds" to roleId
                    )
                }
            )
        )

    fun getTeamUserByAccount(account: String): Observable<HttpResponse<TeamUser>> =
        teamApi.findUserByAccount(account)

    fun updateTeamAdmin(
        teamId: Long?,
        userId: Long?,
        account: String?
    ): Observable<HttpResponse<Any>> =
        teamApi.editAdmin(teamId, userId, account)

    fun getTeamUser(userId: Long?): Observable<HttpResponse<TeamUser>> =
        teamApi.findTeamUserById(userId)

    fun getTeamDetail(id: Long): Observable<HttpResponse<TeamDetail>> =
        teamApi.getTeamDetail(id)

    /**
     * Asks for the session user's teams by id and account, with type fixed at -1.
     */
    fun listTeams(): Observable<HttpResponse<List<TeamInfo>>> {
        val params = mapOf(
            "userId" to userInfo.id,
            "username" to userInfo.account,
            "type" to -1
        )
        return teamApi.findTeamsByTypeAndUser(params)
    }

    /**
     * The session account is sent along with the team id.
     */
    fun listTeamUsers(teamId: Long): Observable<HttpResponse<List<TeamUser>>> =
        teamApi.queryTeamUsers(teamId, userInfo.account)

    /**
     * Either filter may be null and is still sent as a map entry with a null value.
     */
    fun listTeamUsersByRoles(
        teamId: Long?,
        roles: Long?
    ): Observable<HttpResponse<List<TeamUser>>> =
        teamApi.findTeamUsers(
            mapOf(
                "teamId" to teamId,
                "roleId" to roles
            )
        )

    /**
     * Captured on first access and kept for this instance. A session value that is not a UserInfo
     * fails the cast with ClassCastException.
     */
    private val userInfo: UserInfo by lazy {
        val info = UserSession.getInstance().getUserInfo()
        info.requireNotNull("userInfo is null")
        info as UserInfo
    }

    private val teamApi: TeamApi by lazy {
        ApiClient.getInstance().createService(TeamApi::class.java)
    }
}
