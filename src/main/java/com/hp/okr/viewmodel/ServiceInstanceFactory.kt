package com.hp.okr.viewmodel

import com.hp.okr.chat.TaskLabelRepository2

/**
 * Each call builds a new TaskLabelRepository2; instances are never shared.
 */
internal object ServiceInstanceFactory : () -> TaskLabelRepository2 {
    override fun invoke(): TaskLabelRepository2 = TaskLabelRepository2()
}
