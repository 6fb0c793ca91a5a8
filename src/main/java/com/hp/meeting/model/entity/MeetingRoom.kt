/*
 * Describes a bookable meeting room that serves as a level-0 expandable list item over
 * MeetingRoomInfo entries; isValid is read against CAN_USE or CAN_NOT_USE.
 */
package com.hp.meeting.model.entity

import com.hp.core.widget.adapter.entity.AbstractExpandableItem
import com.hp.core.widget.adapter.entity.SelectableItem

data class MeetingRoom(
        var id: Long? = null,
        var isValid: Int = 0,//是否可用0不可用
        var name: String = "",
        var peopleNum: Int = 0,
        var meetingByRoomModels: List<MeetingRoomInfo> = emptyList(),
        var teamId: Long? = 0,
        var files: List<MeetingRoomFile> = emptyList(),
        var url: String? = null,
        var isDefault: Boolean = false
) : SelectableItem, AbstractExpandableItem<MeetingRoomInfo>() {

    /**
     * Not a constructor property, so data-class equals, hashCode and copy leave it out.
     */
    var isLastRoom: Boolean = false // 是否是会议室最后一项
    /**
     * Type 0 marks room rows, while MeetingRoomInfo rows report type 1.
     */
    override fun getItemType(): Int = 0

    override fun getLevel(): Int = 0

    companion object {
        const val CAN_USE = 1
        const val CAN_NOT_USE = 0

    }

}
