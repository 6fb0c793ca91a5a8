/*
 * Describes one meeting booked in a room and maps its proceed code to a label string and a colour
 * for display. Codes 0 to 3 each get their own label and colour; any other code gives a null label
 * and the color_666666 fallback.
 */
package com.hp.meeting.model.entity

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.hp.core.widget.adapter.entity.SelectableItem
import com.hp.meeting.R

/**
 *@description:会议室内的会议
 */
data class MeetingRoomInfo(
        var endTime: String = "",
        var name: String = "",
        var proceed: Int = 0,
        var startTime: String = "",
        var originator: String? = "",
        var departName: String? = "",
        var postName: String? = ""
) : SelectableItem {
    /**
     * Type 1 separates meeting rows from MeetingRoom rows, which report 0, in the same list.
     */
    override fun getItemType(): Int = 1


    /**
     * Set after construction, so equals and copy ignore it.
     */
    var isLastOne: Boolean = false
    var roomId: Long? = null

    /**
     * Nullable so callers can skip the label for unknown codes; proceed = 5 returns null.
     */
    @get:StringRes
    val proceedResId: Int?
        get() = when (proceed) {
            PROCEED_IN_AUDIT -> R.string.met_proceed_in_audit
            PROCEED_NO_START -> R.string.met_proceed_not_start
            PROCEED_IN_MEETING -> R.string.met_proceed_in_meeting
            PROCEED_END -> R.string.met_proceed_end
            else -> {
                null
            }
        }

    /**
     * Example: proceed = 2 gives color_29d351, while an unmapped code such as 7 gives
     * color_666666.
     */
    @get:ColorRes
    val proceedColorId: Int
        get() = when (proceed) {
            PROCEED_IN_AUDIT -> R.color.color_f49126
            PROCEED_NO_START -> R.color.color_479cd9
            PROCEED_IN_MEETING -> R.color.color_29d351
            PROCEED_END -> R.color.color_f7746d
            else -> R.color.color_666666
        }

    companion object {
        const val PROCEED_IN_AUDIT = 0//审核中
        const val PROCEED_NO_START = 1//未开始
        const val PROCEED_IN_MEETING = 2//进行中
        const val PROCEED_END = 3//已结束
    }

}
