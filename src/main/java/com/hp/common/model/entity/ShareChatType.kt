package com.hp.common.model.entity

/**
 * Kind of chat a share target is; [value] is the list item type of that row.
 */
enum class ShareChatType(val value: Int) {
    PROJECT_GROUP(0),
    ENTERPRISE_GROUP(1),
    TASK_GROUP(2),
    PERSON(3),
    MY_PC(4)
}
