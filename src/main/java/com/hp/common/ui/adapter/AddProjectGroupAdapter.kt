/*
 * Keeps a chip list of SendProjectGroup items, using an item with id -1001 as a trailing "add"
 * button when showAddButton is true. replaceGroups merges the current groups with new ones by id
 * and appends a fresh placeholder through resetWithAddButton. convert draws the placeholder with
 * the given icon and empty text. Real groups get a type-based icon, their subject and a delete
 * button that removes the item.
 */
package com.hp.common.ui.adapter

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.R
import com.hp.common.model.entity.ChatRoomTypeTransform
import com.hp.common.model.entity.SendProjectGroup
import com.hp.common.util.loadAllTypeProfile
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder

class AddProjectGroupAdapter(
    @DrawableRes private val placeholderIcon: Int?,
    private val showAddButton: Boolean = true
) : BaseQuickAdapter<SendProjectGroup, BaseViewHolder>(R.layout.item_add_project_group_layout, ArrayList()) {
    init {
        if (showAddButton) {
            // id 为 -1001 的占位项用作"添加"按钮
            addData(SendProjectGroup(-1001))
        }
    }

    fun resetWithAddButton(list: MutableList<SendProjectGroup>) {
        if (showAddButton) {
            list.add(SendProjectGroup(-1001))
        }
        resetData(list)
    }

    fun getGroupsWithoutAdd(): List<SendProjectGroup> {
        return data.filter { it.id != -1001L }
    }

    fun replaceGroups(list: List<SendProjectGroup>) {
        val oldGroups = data.filter { it.id != -1001L }
        val tmp = oldGroups.toMutableList()
        tmp.addAll(list)
        // Existing groups are placed first, so a duplicate id keeps the older entry. For example,
        // [G1, add] merged with [G1', G2] becomes [G1, G2, add].
        val result = tmp.distinctBy { it.id } // 按 id 去重
        resetWithAddButton(result.toMutableList())
    }

    private var filter: ((SendProjectGroup) -> Boolean)? = null

    override fun convert(holder: BaseViewHolder, itemData: SendProjectGroup) {
        if (itemData.id == -1001L && showAddButton) {
            holder.itemView.findViewById<TextImageView>(R.id.img_group)
                .setImageResource(placeholderIcon ?: R.drawable.ic_add_user)
            // The text is cleared because item views are reused, so otherwise the placeholder
            // could show a previous group's subject.
            holder.itemView.findViewById<AppCompatTextView>(R.id.text_project_group).text = ""
            holder.itemView.findViewById<AppCompatImageView>(R.id.img_group_delete).hide()
        } else {
            // typeTitle2type turns the group's type title into the type value that
            // loadAllTypeProfile uses to pick the icon. An empty name is passed as the label.
            val type = ChatRoomTypeTransform.typeTitle2type(itemData.type)
            holder.itemView.findViewById<TextImageView>(R.id.img_group)
                ?.loadAllTypeProfile(itemData.icon, "", type)
            holder.itemView.findViewById<AppCompatTextView>(R.id.text_project_group).text =
                itemData.subject

            if (filter != null && !filter!!.invoke(itemData)) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.img_group_delete).hide()
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.img_group_delete).show()
            }
            holder.itemView.findViewById<AppCompatImageView>(R.id.img_group_delete)
                .onClick {
                    // Only the adapter data changes here; no callback is run after removal.
                    remove(itemData)
                }
        }
    }
}
