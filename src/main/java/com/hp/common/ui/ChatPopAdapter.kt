/*
 * Binds chat popup entries to rows that show either an icon alone or text with an icon above it.
 * An entry missing its icon or text takes the value registered for its flag in ChatPopItems. The
 * list starts empty.
 */
package com.hp.common.ui

import com.hp.common.R
import com.hp.common.util2.ChatPopItem
import com.hp.common.util2.ChatPopItems
import com.hp.core.util.hide
import com.hp.core.util.setDrawable
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import kotlinx.android.synthetic.main.layout_chat_pop_item.view.itemIcon
import kotlinx.android.synthetic.main.layout_chat_pop_item.view.itemTv

internal class ChatPopAdapter : BaseQuickAdapter<ChatPopItem, BaseViewHolder>(
    R.layout.layout_chat_pop_item, mutableListOf()
) {
    override fun convert(holder: BaseViewHolder, itemData: ChatPopItem) {
        holder.itemView.apply {
            // Item fields win; the registry lookup by flag is only a fallback, and either value
            // may stay null.
            val iconResId: Int? = itemData.iconResId ?: ChatPopItems.getInstance().findItem(itemData.flag)?.iconResId
            val text: String? = itemData.text ?: ChatPopItems.getInstance().findItem(itemData.flag)?.text
            // Top/open and toggle entries show only the icon; all others show text, with the icon
            // drawn on top of the text when one is found.
            if (itemData.isTopOrOpen() || itemData.isToggleButton()) {
                itemTv.hide()
                itemIcon.show()
                iconResId?.let { itemIcon.setImageResource(it) }
            } else {
                itemTv.show()
                itemIcon.hide()
                itemTv.text = text
                iconResId?.let { itemTv.setDrawable(top = it) }
            }
        }
    }
}
