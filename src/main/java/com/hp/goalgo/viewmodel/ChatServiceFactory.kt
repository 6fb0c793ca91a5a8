/*
 * Builds a new MessageRepository on every call.
 */
package com.hp.goalgo.viewmodel

import com.hp.goalgo.repository.MessageRepository

/**
 * 创建 MessageRepository 实例。
 */
internal object ChatServiceFactory : () -> MessageRepository {

    override fun invoke(): MessageRepository = MessageRepository()
}
