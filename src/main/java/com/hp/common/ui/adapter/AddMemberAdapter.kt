/*
 * Shows editable OrganizationMember chips where an extra item with id -1001 stands for an "add"
 * button. When showAddButton is true, this placeholder is added at init and appended again on each
 * rebuild. replaceMembers and resetWithAddButton rebuild the data so that there is only one
 * placeholder and it comes last. convert draws the placeholder with the given icon and no delete
 * button. Real members get an avatar, a name and a delete icon that removes the item and then
 * calls the listener set through setOnDeleteListener.
 */
package com.hp.common.ui.adapter

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.R
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.util.loadUserInfoText
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder

class AddMemberAdapter(
    @DrawableRes private val placeholderIcon: Int?,
    private val showAddButton: Boolean = true
) : BaseQuickAdapter<OrganizationMember, BaseViewHolder>(R.layout.item_add_member_layout, ArrayList()) {

    private var onDeleteAction: (() -> Unit)? = null

    init {
        if (showAddButton) {
            // id 为 -1001 的占位项用作"添加"按钮
            addData(OrganizationMember(-1001))
        }
    }

    fun setOnDeleteListener(onDelete: () -> Unit) {
        onDeleteAction = onDelete
    }

    fun replaceMembers(list: MutableList<OrganizationMember>) {
        val oldMembers = data.filter { it.id != -1001L }
        val tmp = oldMembers.toMutableList()
        tmp.addAll(list)
        // Old members come before the new ones, so on a duplicate id distinctBy keeps the existing
        // entry. For example, data [A(1), add] plus list [A'(1), B(2)] gives [A, B], and then the
        // add item is appended.
        val result = tmp.distinctBy { it.id }
        resetWithAddButton(result.toMutableList())
    }

    /**
     * The passed list is changed in place: the placeholder is appended to it before it becomes the
     * adapter data.
     */
    fun resetWithAddButton(list: MutableList<OrganizationMember>) {
        if (showAddButton) {
            list.add(OrganizationMember(-1001))
        }
        resetData(list)
    }

    fun getMembersWithoutAdd(): List<OrganizationMember> {
        return data.filter { it.id != -1001L }
    }

    /**
     * When set, a member for which this returns false has its delete icon hidden. When null, every
     * real member shows the icon.
     */
    private var filter: ((OrganizationMember) -> Boolean)? = null

    fun setFilter(action: (OrganizationMember) -> Boolean) {
        filter = action
    }

    override fun convert(holder: BaseViewHolder, itemData: OrganizationMember) {
        // With showAddButton false, an item with id -1001 falls through to the member branch and
        // is drawn like a person.
        if (itemData.id == -1001L && showAddButton) {
            holder.itemView.findViewById<TextImageView>(R.id.ivHead)
                .setImageResource(placeholderIcon ?: R.drawable.ic_add_user)
            holder.itemView.findViewById<TextImageView>(R.id.ivHead).setLabel("")
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivDelete).hide()
        } else {
            holder.itemView.findViewById<TextImageView>(R.id.ivHead)
                .loadUserInfoText(itemData.profile, itemData.userName)
            if (filter != null && !filter!!.invoke(itemData)) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivDelete).hide()
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivDelete).show()
            }
            // The click handler is attached again on each bind, so it removes the item currently
            // bound to this holder, not an earlier one.
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivDelete).onClick {
                remove(itemData)
                onDeleteAction?.invoke()
            }
        }
        // This runs for both branches, so the placeholder also shows its own userName as the
        // caption.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text = itemData.userName
    }
}
