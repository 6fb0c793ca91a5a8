package com.hp.okr.viewmodel

import com.hp.okr.chat.TaskLabelRepository

/**
 * Each call builds a new TaskLabelRepository; instances are never shared.
 */
internal object ServiceInstanceFactory : () -> TaskLabelRepository {
    override fun invoke(): TaskLabelRepository = TaskLabelRepository()
}
