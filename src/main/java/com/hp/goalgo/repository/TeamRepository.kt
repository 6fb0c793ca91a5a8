/*
 * Builds request bodies for the TeamApi service from method arguments plus the lazily loaded
 * session user, and returns the service's k_2 result without inspecting it. Most methods pass
 * values straight through. addTeamUsers and exchangeTeamUser assemble nested maps whose keys are
 * what the service reads. The session user is read once on first use and cached for this instance,
 * so its id, account and userName stay fixed afterwards.
 */
package com.hp.goalgo.repository

import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.isPhone
import com.hp.core.util.requireNotNull
import com.hp.goalgo.model.entity.TeamDetail2
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.model.entity.TeamRoleInfoModel
import com.hp.goalgo.model.entity.TeamUser
import com.hp.goalgo.repository.api.TeamApi
import com.hp.goalgo.session.UserSession

import e.a.k_2

/**
 * 团队相关的接口
 */
class TeamRepository {

    private val teamApi by lazy {
        ApiClient.getInstanceHolder().createService(TeamApi::class.java)
    }

    // 有些接口需要从session当中取用户信息
    private val userInfo by lazy {
        // Fetched on first access only; later session changes are not seen by this instance.
        val info = UserSession.getInstance().getUserInfo2()
        info.requireNotNull("userInfo is null")
        info
    }

    fun addTeamRole(roleModel: TeamRoleInfoModel): k_2<HttpResponse<Any>> {
        return teamApi.addRoleInfo(
            mapOf(
                "createUserAccount" to userInfo.account,
                "name" to roleModel.roleName,
                "teamId" to roleModel.teamId
            )
        )
    }

    /**
     * 创建团队
     */
    fun createTeam(teamName: String): k_2<HttpResponse<Any>> {
        // The session user becomes the responsible user, by id and account.
        return teamApi.addTeamInfo(
            mapOf(
                "responsibleUserId" to userInfo.id, "responsibleUserName" to userInfo.account, "name" to teamName
            )
        )
    }

    /**
     * 注销团队
     */
    fun removeTeam(teamId: Long): k_2<HttpResponse<Any>> {
        return teamApi.deleteTeamInfo(teamId)
    }

    fun deleteTeamRole(roleModel: TeamRoleInfoModel): k_2<HttpResponse<Any>> {
        return teamApi.deleteRoleInfo(roleModel.roleId)
    }


    fun getTeamUserInfo(userId: Long?): k_2<HttpResponse<Any>> {
        return teamApi.deleteUserInfo(userId)
    }

    fun getTeamUserByAccount(account: String): k_2<HttpResponse<TeamUser>> {
        return teamApi.findUserByAccount(account = account)
    }

    fun listTeamUsers(teamId: Long?, roleId: Long?): k_2<HttpResponse<List<TeamUser>>> {
        return teamApi.findUsersByConditions(
            mapOf(
                "teamId" to teamId, "roleId" to roleId
            )
        )
    }

    fun getTeamDetail(teamId: Long): k_2<HttpResponse<TeamDetail2>> {
        return teamApi.getTeamDetail(teamId)
    }

    fun listUserTeams(): k_2<HttpResponse<List<TeamInfo>>> {
        // type is always -1 here; TaskRepository.listUserTeams instead calls a different endpoint
        // with only userId and username.
        return teamApi.findTeamsByTypeAndUser(
            mapOf(
                "userId" to userInfo.id, "username" to userInfo.account, "type" to -1
            )
        )
    }

    fun getTeamUser(userId: Long?): k_2<HttpResponse<TeamUser>> {
        return teamApi.findUserInfoById(userId)
    }

    fun listTeamUsersByTeam(teamId: Long): k_2<HttpResponse<List<TeamUser>>> {
        return teamApi.queryTeamUsers(teamId, userInfo.account)
    }

    /**
     * 除传入的id外，固定附带id 222
     */
    fun deleteUsers(id: Long?): k_2<HttpResponse<Any>> {
        // The array always has two entries, so a null id is still sent as the first element,
        // alongside the session userName.
        return teamApi.inviteUser(arrayOf(id, 222L), userInfo.userName)
    }

    /**
     * 添加工作人员
     */
    fun addTeamUsers(
        teamId: Int, roleIds: List<Long>, list: List<TeamUser>
    ): k_2<HttpResponse<Any>> {

        // @JvmSuppressWildcards stops Kotlin from emitting a wildcard for Any? in the JVM
        // signature of this map type.
        val teamInviteUserList = mutableListOf<Map<String, @JvmSuppressWildcards Any?>>()
        list.forEach { team ->
            val isPhone = !team.account.isPhone()
            teamInviteUserList.add(
                mapOf(
                    "email" to if (team.account.isPhone()) team.email else team.account,
                    "name" to team.userName,
                    "phone" to if (team.account.isPhone()) team.account else team.phone,
                    "teamId" to teamId,
                    "state" to 1,
                    "type" to if (isPhone) 1 else 0,
                    "roleIds" to roleIds
                )
            )
        }

        // An empty list still sends one request, with an empty teamUserInfoModels list.
        return teamApi.addUserInfos(
            mapOf(
                "createUserAccount" to userInfo.account,
                "userName" to userInfo.userName,
                "teamUserInfoModels" to teamInviteUserList
            )
        )
    }


    fun updateTeamUser(id: Long?, hierarchyMode: Long?, goalSystemMode: String?): k_2<HttpResponse<Any>> {
        return teamApi.editAdmin(id, hierarchyMode, goalSystemMode)
    }


    fun exchangeTeamUser(newUser: TeamUser?, oldUser: TeamUser, roleIds: List<Long>?): k_2<HttpResponse<Any>> {
        //替换用户对象数据结构
        val exchangeWorkModel = newUser?.run {
            mapOf(
                "belongId" to oldUser.teamId,
                "belongType" to "team",
                "newUserAccount" to newUser.account,
                "newUserId" to newUser.userId,
                "newUserName" to newUser.userName,
                "userAccount" to oldUser.account,
                "userId" to oldUser.userId
            )
        }

        //工作人员编辑对象数据结构
        val teamUserInfoModel = roleIds?.run {
            // Likewise null when roleIds is null; a non-null list, even an empty one, sends the
            // old user's profile with those role ids.
            mapOf(
                "id" to oldUser.teamUserId,
                "userId" to oldUser.userId,
                "teamId" to oldUser.teamId,
                "name" to oldUser.userName,
                "sex" to oldUser.sex,
                "roleIds" to roleIds
            )
        }

        // Both keys are always present, so one request can carry either part, both, or two nulls.
        return teamApi.updateUserInfo(
            mapOf(
                "exchangeWorkModel" to exchangeWorkModel, "teamUserInfoModel" to teamUserInfoModel
            )
        )
    }

    /**
     * 编辑团队名称
     */
    fun renameTeam(teamId: Long, teamName: String): k_2<HttpResponse<Any>> {
        return teamApi.updateTeamName(teamId, teamName)
    }

    /**
     * 修改角色
     */
    fun updateTeamRole(roleModel: TeamRoleInfoModel): k_2<HttpResponse<Any>> {
        return teamApi.updateRoleInfo(
            mapOf(
                "id" to roleModel.roleId,
                "name" to roleModel.roleName,
                "teamId" to roleModel.teamId
            )
        )
    }


    /**
     * 发布团队公告
     */
    fun sendTeamNotice(teamId: Long, content: String): k_2<HttpResponse<Any>> {
        // The notice is tagged with the session user's id and account as its creator.
        return teamApi.addTeamTarget(
            mapOf(
                "creator" to userInfo.id,
                "creatorName" to userInfo.account,
                "teamId" to teamId,
                "target" to content
            )
        )
    }
}
