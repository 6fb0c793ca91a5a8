package com.hp.okr.model.entity

import com.hp.core.widget.adapter.entity.SelectableItem
import java.io.Serializable

/**
 * Fields default to empty strings or 0, except profile, which defaults to null.
 */
data class ScreenMessageBean(
    var id: String? = "",
    var name: String? = "",
    var type: String? = "",
    var profile: String? = null,
    var typeId:Int?=0
) : SelectableItem, Serializable {
    /**
     * Item type 1, shared with RoomBean.
     */
    override fun getItemType(): Int = 1
    // Maps the type string to its numeric room type; unknown or null types give 0
    fun getRoomType(): Int {
        return when (type) {
            "org"-> 6
            "dept"-> 4
            "personal"-> 3
            "subject"-> 5
            else -> 0
        }
    }
}
