package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 任务循环设置。cycleType: 0 不循环，1 每天，2 每周，3 每月，4 每季度，5 每半年，6 每年；
 * cycleTime: 周几（1..7）或几号，以逗号分隔，季度为 "#月,日,日#月,日"。
 */
data class CycleModel(
        var cycleType: Int = 0,
        var cycleTime: String = "",
        /** 当前所处的循环周期数 */
        var cycleNum: Int? = 0
) : Serializable {

    /** 详情页显示的循环说明 */
    val cycleStringForDetail: String
        get() = when (cycleType) {
            1 -> "每天循环"
            2 -> "每周${cycleTime}循环"
            3 -> "每月${cycleTime}日循环"
            4 -> "每季度${cycleTime.trimStart('#')}循环"
            5 -> "每半年${cycleTime}循环"
            6 -> "每年${cycleTime}循环"
            else -> ""
        }
}
