/*
 * Selectable room row of item type 1; getRoomType turns the type string into a number, for example
 * dept gives 4 and unknown types give 0.
 */
package com.hp.okr.model.entity

import com.hp.core.widget.adapter.entity.SelectableItem

data class RoomBean(
    val id: Long,
    val type: String,
    val typeId: Int,
    val subject: String,
    val profile: String,
    val online: Int
) : SelectableItem {

    override fun getItemType(): Int = 1

    fun getRoomType(): Int {
        return when (type) {
            "org" -> 6
            "dept" -> 4
            "personal" -> 3
            "subject" -> 5
            else -> 0
        }
    }
}
