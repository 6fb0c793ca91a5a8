/*
 * Builds a new TaskDetail response with the same code, message and data, and writes the message
 * into the detail's responseMsg.
 */
package com.hp.task.approval

import com.hp.core.network.response.HttpResponse
import com.hp.task.model.entity.TaskDetail
import io.reactivex.functions.Function

internal object TaskDetailMapper : Function<HttpResponse<TaskDetail>, HttpResponse<TaskDetail>> {
    override fun apply(t: HttpResponse<TaskDetail>): HttpResponse<TaskDetail> {
        val response = HttpResponse<TaskDetail>()
        response.code = t.code
        response.message = t.message
        response.data = t.data
        // The data object is shared with the input rather than copied, so the input's detail also
        // gets responseMsg; null data skips this.
        response.data?.responseMsg = t.message
        return response
    }
}
