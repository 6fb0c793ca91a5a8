package com.hp.common.model.entity

/**
 * RxBus event: the member set of a chat room changed (members added, removed or re-ranked).
 */
class ChatMemberSetChange
