/*
 * Fills each bulletin row from a Bulletin, showing null fields as empty text, and lets callers
 * drop a bulletin by its id.
 */
package com.hp.bulletin.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.hp.bulletin.R
import com.hp.bulletin.model.entity.Bulletin
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder

/**
 * 公告列表：标题、所属分组、发布人与时间；未读的显示红点。
 */
class BulletinRecyclerAdapter : BaseQuickAdapter<Bulletin, BaseViewHolder>(R.layout.bul_item_bulletin, arrayListOf()) {

    override fun convert(holder: BaseViewHolder, item: Bulletin) {
        holder.findView<AppCompatTextView>(R.id.tvTitle).text = item.name.orEmpty()
        holder.findView<AppCompatTextView>(R.id.tvGroupName).text = item.groupName.orEmpty()
        holder.findView<AppCompatTextView>(R.id.tvPublisherName).text = item.userName.orEmpty()
        holder.findView<AppCompatTextView>(R.id.tvTime).text = item.time.orEmpty()
        // Only isRead 0 shows the red dot; 1 or null hides it.
        if (item.isRead == 0) {
            holder.findView<AppCompatTextView>(R.id.tvUnread).show()
        } else {
            holder.findView<AppCompatTextView>(R.id.tvUnread).hide()
        }
    }

    /** 移除 id 对应的公告（已在详情中处理过的） */
    fun removeBulletin(id: Long) {
        // Removes only the first bulletin with that id; an unknown id leaves the list unchanged.
        data.firstOrNull { it.id == id }?.let { remove(it) }
    }
}
