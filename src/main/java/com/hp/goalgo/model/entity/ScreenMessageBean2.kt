/*
 * Describes a serializable, selectable entry of item type 1 whose id, name, type, profile and
 * typeId can all be changed.
 */
package com.hp.goalgo.model.entity

import com.hp.core.widget.adapter.entity.SelectableItem
import java.io.Serializable

data class ScreenMessageBean(
    var id: String? = "",
    var name: String? = "",
    var type: String? = "",
    var profile: String? = null,
    var typeId: Int? = 0
) : Serializable, SelectableItem {

    override fun getItemType(): Int {
        return 1
    }

    /**
     * Uses the same type mapping as RoomBean, so "org" gives 6 and the typeId field is ignored.
     */
    fun getTypeCode(): Int {
        return when (type) {
            "personal" -> 3
            "dept" -> 4
            "subject" -> 5
            "org" -> 6
            else -> 0
        }
    }
}
