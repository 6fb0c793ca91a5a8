/*
 * Converts between discussion-group title strings and integer type codes in both directions. The
 * two mappings are inverse for the personal, department, subject and organization kinds. Any other
 * title, including null, "task" or "project", yields -1, and an unknown integer yields an empty
 * string.
 */
package com.hp.common.model.entity

object ChatRoomTypeTransform {
    fun typeTitle2type(typeTitle: String?): Int {
        return when (typeTitle) {
            ChatRoomTypeTitle.PERSONAL -> {
                ChatRoomType.CHAT_TYPE_PERSONAL
            }
            ChatRoomTypeTitle.DEPARTMENT -> {
                ChatRoomType.CHAT_TYPE_DEPT
            }
            ChatRoomTypeTitle.SUBJECT -> {
                ChatRoomType.CHAT_TYPE_THEME
            }
            ChatRoomTypeTitle.ORGANIZATION -> {
                ChatRoomType.CHAT_TYPE_COMPANY
            }
            else -> {
                -1
            }
        }
    }

    /**
     * For example 4 maps to "dept", and typeTitle2type("dept") gives 4 back.
     */
    fun type2typeTypeTitle(type: Int): String {
        return when (type) {
            ChatRoomType.CHAT_TYPE_PERSONAL -> {
                ChatRoomTypeTitle.PERSONAL
            }
            ChatRoomType.CHAT_TYPE_DEPT -> {
                ChatRoomTypeTitle.DEPARTMENT
            }
            ChatRoomType.CHAT_TYPE_THEME -> {
                ChatRoomTypeTitle.SUBJECT
            }
            ChatRoomType.CHAT_TYPE_COMPANY -> {
                ChatRoomTypeTitle.ORGANIZATION
            }
            else -> {
                ""
            }
        }
    }
}
