package com.hp.okr.model

import com.hp.okr.chat.ChatRepository2

/**
 * The messages/notices repository; some callers know it under this name.
 */
typealias MessageRepository = ChatRepository2
