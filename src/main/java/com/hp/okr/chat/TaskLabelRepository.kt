/*
 * Sends a user's edited task labels to the label service. The api service and the session's user
 * info are each resolved lazily on first use, and submitLabels combines them into one editElement
 * request.
 */
package com.hp.okr.chat

import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.requireNotNull
import com.hp.okr.session.UserSession
import com.hp.okr.model.entity.TaskLabel
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.network.api.TeamLabelApi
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
        // The session is read once and the result cached by lazy, so this instance never sees a
        // later change of session user. The value passes through requireNotNull with the given
        // message.
        val info = UserSession.getInstance().userInfo
        info.requireNotNull("userInfo is null")
    }

    fun submitLabels(mockData: List<TaskLabel>, type: Int = 1): Observable<HttpResponse<Unit>> {
        // mockData is sent under elementModels, and type (1 unless given) under categoryType.
        return taskApi.editElement(mapOf(
            "userId" to userInfo.id,
            "elementModels" to mockData,
            "categoryType" to type
        ))
    }

}
