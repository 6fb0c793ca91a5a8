package com.hp.okr.viewmodel

import com.hp.okr.chat.TaskRepository

/**
 * Each call builds a new TaskRepository; instances are never shared.
 */
internal object ServiceInstanceFactory : () -> TaskRepository {
    override fun invoke(): TaskRepository = TaskRepository()
}
