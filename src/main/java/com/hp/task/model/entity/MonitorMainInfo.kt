/*
 * Holds one monitoring entry (name, type, status) with a list of sub-items, each recording one
 * member's read or approval state, content, time and files for a task. Each sub-item turns its own
 * type and status into a label and a colour. A mainType value given by the caller also feeds both,
 * and it only matters when the sub-item's type is null.
 */
package com.hp.task.model.entity

import android.content.Context
import com.hp.common.model.entity.GoFile
import com.hp.core.util.getColorRes
import com.hp.task.R

/**
 * 监督主信息 data类
 * @param name String 名称
 * @param type Int 类型
 * @param status Int 状态
 * @param subInfo List<SubItemInfo>?
 */
data class MonitorMainInfo(
    var name: String = "",
    var type: Int = 0,
    var status: Int = 0,
    var subInfo: List<SubItemInfo>? = listOf(),
) {

    /**
     * [SubItemInfo]的内容
     * @param taskId Long 工作任务ID
     * @param userId Long 成员ID
     * @param userName String? 成员姓名
     * @param type Int? 类型：0 查阅，1 审批
     * @param status Int 状态
     * @param content String? 内容
     * @param time String? 时间
     * @param files List<GoFile>?
     */
    data class SubItemInfo(
        var taskId: Long = 0,
        var userId: Long = 0,
        var userName: String? = "",
        var type: Int? = null,
        var status: Int = 0,
        var content: String? = "",
        var time: String? = "",
        var files: List<GoFile>? = listOf(),
    ) {

        /**
         * 状态说明颜色
         * @param context Context
         * @param mainType Int 主状态
         * @return Int
         */
        fun getStatusColor(context: Context, mainType: Int): Int {
            // A sub-item with no type under mainType 0 always gets color_f1bc2e, whatever its
            // status. getStatusLabel gives this case "未触发".
            if (type == null && mainType == 0) {
                return context.getColorRes(R.color.color_f1bc2e)
            }
            // This fallback is kept for any status outside 0..6, e.g. -1 or 7, since no branch
            // below matches those.
            var colRes = R.color.color_666666
            // Colour depends on status alone, not type. Status 1 gives color_29d351 both as type 0
            // ("已查阅") and as type 1 ("同意"), and statuses 2 to 6 all share color_fe5a5a.
            when (status) {
                0 -> {
                    colRes = R.color.color_f1bc2e
                }
                1 -> {
                    colRes = R.color.color_29d351
                }
                2 -> {
                    colRes = R.color.color_fe5a5a
                }
                3 -> {
                    colRes = R.color.color_fe5a5a
                }
                4 -> {
                    colRes = R.color.color_fe5a5a
                }
                5 -> {
                    colRes = R.color.color_fe5a5a
                }
                6 -> {
                    colRes = R.color.color_fe5a5a
                }
            }
            return context.getColorRes(colRes)
        }

        /**
         * 状态说明
         * @param mainType Int 主状态
         * @return String
         */
        fun getStatusLabel(mainType: Int): String {
            // With no type, mainType 0 yields "未触发" and mainType 1 an empty label. Any other
            // mainType falls past both checks to the final empty return.
            if (type == null) {
                if (mainType == 0) {
                    return "未触发"
                } else if (mainType == 1) {
                    return ""
                }
            }
            if (type != null) {
                if (type == 0) {
                    // For type 0 (查阅), only statuses 0 and 1 have labels.
                    when (status) {
                        0 -> {
                            return "未查阅"
                        }
                        1 -> {
                            return "已查阅"
                        }
                        else -> {
                            return ""
                        }
                    }
                } else if (type == 1) {
                    // For type 1 (审批), each status from 0 to 6 has a label, e.g. status 4 gives
                    // "回退". Its colour is color_f1bc2e for 0, color_29d351 for 1 and color_fe5a5a
                    // for 2 to 6.
                    when (status) {
                        0 -> {
                            return "待审批"
                        }
                        1 -> {
                            return "同意"
                        }
                        2 -> {
                            return "拒绝"
                        }
                        3 -> {
                            return "弃权"
                        }
                        4 -> {
                            return "回退"
                        }
                        5 -> {
                            return "终止"
                        }
                        6 -> {
                            return "撤回"
                        }
                        else -> {
                            return ""
                        }
                    }
                }
            }
            // This is reached for a type other than 0 or 1, or for a null type with mainType other
            // than 0 or 1.
            return ""
        }
    }

}
