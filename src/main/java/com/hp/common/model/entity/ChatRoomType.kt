/*
 * Integer codes for the four discussion-group kinds, paired with ChatRoomTypeTitle strings by
 * ChatRoomTypeTransform.
 */
package com.hp.common.model.entity

object ChatRoomType {
    /**
     * 个人讨论组
     */
    const val CHAT_TYPE_PERSONAL = 3
    /**
     * 部门讨论组
     */
    const val CHAT_TYPE_DEPT = 4
    /**
     * 主题讨论组
     */
    const val CHAT_TYPE_THEME = 5
    /**
     * 公司讨论组
     */
    const val CHAT_TYPE_COMPANY = 6
}
