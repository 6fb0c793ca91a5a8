/*
 * Supplies the TaskApi service from the shared ApiClient, used as a lazy initializer.
 */
package com.hp.task.approval

import com.hp.core.network.ApiClient
import com.hp.task.api.TaskApi

internal object TaskApiProvider : () -> TaskApi {
    override fun invoke(): TaskApi {
        return ApiClient.getInstance().createService(TaskApi::class.java)
    }
}
