/*
 * Wraps the TeamHomeApi service in task-side calls, each returning the service's k_2 result as it
 * comes, except getHomeLabels, which rewrites label positions in the response. The service and the
 * session user are both created lazily on first use and then reused. So the user id and account
 * sent are the ones present when userInfo was first read.
 */
package com.hp.goalgo.repository

import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.requireNotNull
import com.hp.goalgo.model.entity.FavoriteInfo
import com.hp.goalgo.model.entity.TaskLabel
import com.hp.goalgo.model.entity.TeamInfo
import com.hp.goalgo.repository.api.TeamHomeApi
import com.hp.goalgo.session.UserSession
import com.hp.task.model.entity.TaskPriorityConfig

import e.a.k_2

/**
 * 任务相关的接口
 */
class TaskRepository {

    private val taskApi by lazy {
        ApiClient.getInstanceHolder().createService(TeamHomeApi::class.java)
    }

    // 有些接口需要从session当中取用户信息
    private val userInfo by lazy {
        // Read only once per repository instance; if the session user changes later, this instance
        // keeps sending the old id and account.
        val info = UserSession.getInstance().getUserInfo2()
        info.requireNotNull("userInfo is null")
        info
    }


    fun removeTeamUser(teamId: Long?, userId: Long?): k_2<HttpResponse<Any>> {
        return taskApi.dealHandle(teamId, userInfo.id, userId)
    }

    fun listUserTeams(): k_2<HttpResponse<List<TeamInfo>>> {
        return taskApi.findMyTeamAndJoinTeam(
            mapOf(
                "userId" to userInfo.id, "username" to userInfo.account
            )
        )
    }

    fun getTeamCode(teamId: Long?): k_2<HttpResponse<String>> {
        return taskApi.getTeamLogo(teamId)
    }

    /**
     * 搜索任务
     */
    fun searchTasks(content: String?, topCode: String?, teamId: String?): k_2<HttpResponse<List<FavoriteInfo>>> {
        return taskApi.findRelationHistory(content, topCode, teamId)
    }

    /**
     * 统计状态任务
     */
    fun queryStatusCount(
        teamId: Long?, curePos: Int, statisticPos: Int = 1
    ): k_2<HttpResponse<HashMap<String, Int>>> {
        // The service receives these in a different order from this method's parameters:
        // statisticPos goes before curePos, and statisticPos defaults to 1 when omitted.
        return taskApi.findHomeElementCount(teamId, userInfo.id, statisticPos, curePos)
    }


    /**
     * 查询多维度任务标签
     */
    fun getHomeLabels(): k_2<HttpResponse<List<TaskLabel>>> {
        // The lambda copies code and message into a new response and reuses the same label list,
        // so only elementPosition values change, never the list order.
        return taskApi.findHomeModule(userInfo.id, 1).J { res ->
            val result: HttpResponse<List<TaskLabel>> = HttpResponse()
            result.code = res.code
            result.message = res.message

            //拿出当前所有模块位置信息
            val posList = res.dataList?.mapNotNull { it.elementPosition }?.sorted()?.toMutableList()
            //按位置排序后，status为1的取最前的位置，其余取最后的位置
            res.dataList?.sortedBy { it.elementPosition }?.let { dataList ->
                dataList.forEach { taskLabel ->
                    if (taskLabel.status == 1) {
                        // Example: positions 3,1,5 with statuses 0,1,1 give posList [1,3,5];
                        // walking in position order, pos 1 takes 1, pos 3 takes 5 from the end,
                        // pos 5 takes 3, so status-1 labels move ahead of the rest in their old
                        // relative order.
                        taskLabel.elementPosition = posList?.removeAt(0)
                    } else {
                        taskLabel.elementPosition = posList?.removeAt(posList.lastIndex)
                    }
                }
            }

            result.dataList = res.dataList

            result
        }
    }

    fun getPriorityConfig(
        userId: Long?, teamId: Long?, moduleCategoryId: Long?, elementType: Int?
    ): k_2<HttpResponse<TaskPriorityConfig>> {
        return taskApi.findPriorityConfig(userId, teamId, moduleCategoryId, elementType)
    }

    /**
     * 团队下创建任务
     * @param priority 优先级
     */
    fun addTask(name: String?, teamId: Long?, priority: String?): k_2<HttpResponse<Any>> {
        // The fourth argument is always 1 for tasks created here.
        return taskApi.relateMuc(name, teamId, priority, 1)
    }


}
