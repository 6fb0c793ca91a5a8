/*
 * Saves a user's task labels through TaskApi.editHomeElement, tagging the list with the session
 * user's id and a category type that defaults to 1.
 */
package com.hp.goalgo.repository

import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.requireNotNull
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.TaskLabel
import com.hp.goalgo.repository.remote.api.TaskApi

import e.a.k_2

class TaskLabelRepository {


    private val taskApi by lazy { ApiClient.getInstance().createService(TaskApi::class.java) }

    /**
     * Read from UserSession on first use and kept for this instance's lifetime, so a later change
     * of session user is not seen here.
     */
    private val userInfo by lazy {
        requireNotNull(UserSession.getInstance().userInfo, "userInfo is null")
    }

    fun saveLabels(
        mockData: MutableList<TaskLabel>,
        categoryType: Int = 1
    ): k_2<HttpResponse<Unit>> {
        // The label list is sent unchanged under "elementModels".
        return taskApi.editHomeElement(
            mapOf(
                "userId" to userInfo.id,
                "elementModels" to mockData,
                "categoryType" to categoryType
            ))
    }
}
