/*
 * Fetches the people for a department as an observable HTTP response from the task API.
 */
package com.hp.task.approval

import com.hp.common.model.entity.AtPersonEntity
import com.hp.core.network.ApiClient
import com.hp.core.network.response.HttpResponse
import com.hp.task.api.TaskApi
import io.reactivex.Observable

class AtPersonRepository : BaseUserRepository(){
    /**
     * The service is created on first use and then reused.
     */
    private val taskApi by lazy {
        ApiClient.getInstance().createService(TaskApi::class.java)
    }

    fun fetchAtPersons(departmentId: Long?): Observable<HttpResponse<List<AtPersonEntity>>> {
        return taskApi.queryTaskTypeUsers(departmentId)
    }
}
