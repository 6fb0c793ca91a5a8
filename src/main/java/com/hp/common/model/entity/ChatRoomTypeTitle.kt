/*
 * String codes for discussion-group kinds. ChatRoomTypeTransform maps only the first four to
 * ChatRoomType integers; TASK and PROJECT have no integer counterpart there.
 */
package com.hp.common.model.entity

object ChatRoomTypeTitle {
    /**
     * 个人讨论组
     */
    const val PERSONAL = "personal"
    /**
     * 部门讨论组
     */
    const val DEPARTMENT = "dept"
    /**
     * 主题讨论组
     */
    const val SUBJECT = "subject"
    /**
     * 公司讨论组
     */
    const val ORGANIZATION = "org"
    /**
     * 任务讨论组
     */
    const val TASK = "task"
    /**
     * 项目讨论组
     */
    const val PROJECT = "project"
}
