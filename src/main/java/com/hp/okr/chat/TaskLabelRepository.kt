package com.hp.okr.chat

import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.requireNotNull
import com.hp.okr.session.UserSession
import com.hp.okr.model.entity.FavoritesInfo
import com.hp.okr.model.entity.LabelData
import com.hp.okr.model.entity.TaskLabel
import com.hp.okr.model.entity.TeamInfo
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.network.api.TeamLabelApi
import com.hp.task.model.entity.TaskPriorityConfig
import io.reactivex.Observable

class TaskLabelRepository {
    /**
     * 任务api
     */
    private val taskApi: TeamLabelApi by lazy {
        ApiClient.getInstance().createService(TeamLabelApi::class.java)
    }

    /**
     * 用户信息
     */
    private val userInfo: UserInfo by lazy {
        // Read once on first access. Later changes to the session are not seen by this instance.
        val info = UserSession.getInstance().userInfo
        info.requireNotNull("userInfo is null")
    }

    /**
     * mockData is sent as elementModels and type as categoryType, which defaults to 1.
     */
    fun submitLabels(mockData: List<TaskLabel>, type: Int = 1): Observable<HttpResponse<Unit>> {
        return taskApi.editElement(mapOf(
            "userId" to userInfo.id,
            "elementModels" to mockData,
            "categoryType" to type
        ))
    }

    /**
     * 任务标签（首页任务模块，categoryType 1）
     */
    fun listTaskLabels(): Observable<HttpResponse<List<TaskLabel>>> {
        return taskApi.getHomeModule(userInfo.id, 1)
    }

    /**
     * 各标签的任务数
     */
    fun listLabels(teamId: Long?): Observable<HttpResponse<List<LabelData>>> {
        return taskApi.getElementCount(userInfo.id, 1, teamId)
    }

    /**
     * 可创建任务的类型
     */
    fun listLabelCounts(): Observable<HttpResponse<List<Map<String, List<Int>>>>> {
        return taskApi.findTaskCreateAuth(userInfo.account)
    }

    fun getTaskPriorityConfig(enterpriseId: Long?, taskId: Long?, typeId: Long?, type: Int?): Observable<HttpResponse<TaskPriorityConfig>> {
        return taskApi.findTaskPriority(enterpriseId, taskId, typeId, type)
    }

    /**
     * 我的团队和加入的团队
     */
    fun listUserTeams(): Observable<HttpResponse<List<TeamInfo>>> {
        return taskApi.findMyTeamAndJoinTeam(mapOf(
            "userId" to userInfo.id,
            "account" to userInfo.account
        ))
    }

    /**
     * 团队 logo 地址
     */
    fun getLabelName(teamId: Long?): Observable<HttpResponse<String>> {
        return taskApi.getLogoByTeamId(teamId)
    }

    /**
     * 取消收藏：解除消息与用户的关联
     */
    fun addTaskLabel(muc: String?, timestamp: Long?, account: String?): Observable<HttpResponse<Any>> {
        return taskApi.relateMucUser(muc, timestamp, account, 0)
    }

    /**
     * 群里收藏的消息
     */
    fun listFavorites(muc: String?, account: String?, keyword: String?): Observable<HttpResponse<List<FavoritesInfo>>> {
        return taskApi.findRelationHistory(muc, account, keyword)
    }
}
