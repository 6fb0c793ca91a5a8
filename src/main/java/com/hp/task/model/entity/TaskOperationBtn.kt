package com.hp.task.model.entity

import java.io.Serializable

/**
 * Only code is required; status, name and isUse default to 0 or empty.
 */
data class TaskOperationBtn(val code:Int, val status:Int = 0, val name:String = "", val isUse:Int = 0): Serializable {
    /**
     * Codes are not contiguous: 21 is unassigned and a second range starts at 101.
     */
    companion object {
        const val EXECUTE = 1//执行
        const val UPDATE = 2
        const val REPORT = 3
        const val SUBTASK = 4//子任务
        const val ASSIGN = 5//协办
        const val TRANSFER = 6//转办
        const val FOLLOW = 7//我的关注
        const val REVIEW = 8//我的复查
        const val ON_FILE = 9//我的存档
        const val FREEZE = 10//冻结
        const val COPY = 11//复制
        const val LAUNCH_APPROVAL = 12//发起审核
        const val LAUNCH_MEETING = 13//发起会议
        const val LAUNCH_MUC = 14//发起群聊
        const val CHANGE_ASCRIPTION = 15//更改归属
        const val TRANSACTION = 16//处理中事宜
        const val URGE = 17//督办
        const val STATE_STATISTICS = 18//状态统计
        const val DELETE = 19//删除
        const val SHARE = 20//分享
        const val SET_REPORT = 22//设置汇报弹框
        const val SIGN_O = 101//签到O
        const val SIGN_KR = 102//签到KR
        const val SIGN_SYNERGY = 103//协同签到
        const val SIGN_CANCEL = 104//取消签到
        const val DISTRIBUTE_SINGLE = 105//单个分发
        const val DISTRIBUTE_ALL = 106//批量分发
        const val RECALL_SINGLE = 107//单个撤销
        const val RECALL_ALL = 108//批量撤销
        const val MEETING = 109//flow.meeting
        const val SHARE_PERSON = 110//分享到个人
        const val SHARE_GROUP = 111//分享到组织
        const val ICON = 112//任务图标
        const val MOVE = 113//flow.move
        const val DELETE_SINGLE = 114//flow.deloneflow
        const val DELETE_ALL = 115//flow.delflow

    }
    /**
     * True only when isUse is exactly 1; the default 0 and any other value give false.
     */
    val use:Boolean
        get() = isUse == 1
    /**
     * Same test as use, so both always agree.
     */
    val isVisible:Boolean
        get() = isUse == 1
}
