/*
 * Lazily creates the TaskApi service through the shared ApiClient on first access.
 */
package com.hp.common.api

import com.hp.core.network.ApiClient

class TaskApiHolder {
    private val taskApi: TaskApi by lazy {
        ApiClient.getInstance().createService(TaskApi::class.java)
    }
}
