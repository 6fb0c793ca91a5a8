/*
 * Serializable record of an item linked to a user, holding the linked record's key and name, time,
 * state, content and two progress values.
 */
package com.hp.common.model.entity

import java.io.Serializable

data class RelationInfo(
    var id: Long?,
    /**
     * 会议室名称
     */
    var meetingRoomName: String?,
    /**
     *  1: 工作规划 2: 会议 4: 审批 其他: 预约
     */
    var relationType: Int,
    /**
     * 关联的主键
     */
    var relationId: Long,
    /**
     * 关联的名称
     */
    var relationName: String?,
    /**
     * 用户id
     */
    var userId: Long?,
    /**
     * 用户名称
     */
    var userName: String?,
    /**
     * 用户头像
     */
    var userProfile: String?,
    /**
     * 时间
     * ********/

    var time: String?,

    /**
     * 状态
     ******/
    var state: Int?,
    /**
     * 内容
     ******/
    var content: String?,
    var lastProcess: Float?, // 进度
    var process: Float?
) : Serializable {
    /**
     * Recomputed on each read and, as a body property, left out of equals, hashCode and copy;
     * codes 1, 2 and 4 get their own labels, while any other code, such as 3 or 0, falls back to
     * the booking label.
     */
    val relationTypeName: String
        get() {
            var typeName = "关联预约"
            when (relationType) {
                1 -> typeName = "工作规划"
                2 -> typeName = "相关会议"
                4 -> typeName = "相关审批"
            }
            return typeName
        }
}
