/*
 * Wraps the label-related endpoints of TeamLabelApi as Observables of HttpResponse and fills in
 * the current session user's id where a call needs it. The user and the API service are both
 * created lazily on first use and then kept for the life of the repository. Only listTaskLabels
 * reshapes its response, passing it through TaskLabelMapper. Every other method returns the
 * service's Observable unchanged.
 */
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
import io.reactivex.functions.Function

class TaskRepository {

    /**
     * Passes the session user's id and the constant 1. The mapped response keeps the server's code
     * and message, while its list is filtered and its positions are reassigned.
     */
    fun listTaskLabels(): Observable<HttpResponse<MutableList<TaskLabel>>> =
        taskApi.getHomeModule(userInfo.id, 1).map(TaskLabelMapper)

    fun listFavorites(
        target: String?,
        relationId: String?,
        applicant: String?
    ): Observable<HttpResponse<List<FavoritesInfo>>> =
        taskApi.findRelationHistory(target, relationId, applicant)

    /**
     * Keeps only the labels with element code 3, 5, 1 or 18 and hands their positions out again:
     * labels with status 1 take the lowest free positions, the others the highest.
     */
    private object TaskLabelMapper : Function<HttpResponse<List<TaskLabel>>, HttpResponse<MutableList<TaskLabel>>> {
        override fun apply(response: HttpResponse<List<TaskLabel>>): HttpResponse<MutableList<TaskLabel>> {
            // A new response is built because the target type holds a mutable list. Only code,
            // message and dataList are set on it.
            val result = HttpResponse<MutableList<TaskLabel>>()
            result.code = response.code
            result.message = response.message

            // A null dataList stays null through every safe call below, so in that case the result
            // carries a null list.
            val taskLabels = response.dataList
                ?.filter { it.elementCode in listOf(3, 5, 1, 18) }
                ?.toMutableList()

            // This is the pool of positions to hand out: the kept labels' non-null positions in
            // ascending order, so index 0 is the lowest and the last index is the highest.
            val sortedPositions = taskLabels?.mapNotNull { it.elementPosition }
                ?.sortedWith(LongComparator())
                ?.toMutableList()

            // Despite its name, this list is ascending by position, and compareValues puts null
            // first. It holds the same label objects as taskLabels, so positions written in the
            // loop show up in the returned list, which keeps the server's order.
            val labelDescending = taskLabels?.sortedWith(LabelPositionComparator())

            // Worked example: positions 1, 4, 6, 9 with statuses 1, 0, 1, 0 become 1, 9, 4, 6.
            // Status-1 labels keep their relative order at the front, and the others fill from the
            // back in reversed order.
            labelDescending?.forEach { label ->
                label.elementPosition = if (label.status == 1) {
                    sortedPositions?.removeAt(0)
                } else {
                    sortedPositions?.removeAt(sortedPositions.lastIndex)
                }
            }

            result.dataList = taskLabels
            return result
        }

        private class LongComparator : Comparator<Long> {
            override fun compare(o1: Long, o2: Long): Int {
                return o1 compareTo o2
            }
        }

        private class LabelPositionComparator : Comparator<TaskLabel> {
            override fun compare(o1: TaskLabel, o2: TaskLabel): Int {
                return compareValues(o1.elementPosition, o2.elementPosition)
            }
        }
    }

    fun listLabels(elementId: Long?): Observable<HttpResponse<List<LabelData>>> =
        taskApi.getElementCount(userInfo.id, 1, elementId)

    fun listUserTeams(): Observable<HttpResponse<List<TeamInfo>>> =
        taskApi.findMyTeamAndJoinTeam(
            mapOf(
                "userId" to userInfo.id,
                "username" to userInfo.account
            )
        )

    fun addTaskLabel(
        labelName: String?,
        elementId: Long?,
        iconName: String?
    ): Observable<HttpResponse<Any>> =
        taskApi.relateMucUser(labelName, elementId, iconName, 1)

    fun deleteLabelFromTask(teamId: Long?, elementId: Long?): Observable<HttpResponse<Any>> =
        taskApi.dealHandle(teamId, userInfo.id, elementId)

    fun getLabelName(elementId: Long?): Observable<HttpResponse<String>> =
        taskApi.getLogoByTeamId(elementId)

    fun listLabelCounts(): Observable<HttpResponse<List<Map<String, List<Int>>>>> =
        taskApi.findTaskCreateAuth(userInfo.account)

    fun getTaskPriorityConfig(
        fileId: Long?,
        elementId: Long?,
        count: Long?,
        pageSize: Int?
    ): Observable<HttpResponse<TaskPriorityConfig>> =
        taskApi.findTaskPriority(fileId, elementId, count, pageSize)

    /**
     * The user is read once on first access, so this instance doesn't see a later change of
     * session user. A value that is not a UserInfo fails the cast with ClassCastException.
     */
    private val userInfo: UserInfo by lazy {
        val info = UserSession.getInstance().getUserInfo()
        info.requireNotNull("userInfo is null")
        info as UserInfo
    }

    private val taskApi: TeamLabelApi by lazy {
        ApiClient.getInstance().createService(TeamLabelApi::class.java)
    }
}
