/*
 * Binds project groups, showing each one's subject, an avatar and a checkbox that mirrors its
 * isSelect flag. Tapping the row flips both the flag and the box, and checking the box writes the
 * flag directly.
 */
package com.hp.organization.adapter

import android.view.View
import android.widget.CompoundButton
import com.hp.common.model.entity.SendProjectGroup
import com.hp.common.util.loadAllTypeProfile
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.organization.R
import kotlinx.android.synthetic.main.org_item_project_group.view.*

class ProjectGroupAdapter(data: ArrayList<SendProjectGroup>) :
        BaseQuickAdapter<SendProjectGroup, BaseViewHolder>(R.layout.org_item_project_group, data) {
    override fun convert(holder: BaseViewHolder?, item: SendProjectGroup?) {
        holder?.itemView?.let {
            it.text_subject.text = item?.subject
        }
        // 头像类型：部门为4，组织为6，其余为3
        val type = when (item?.type) {
            "dept" -> 4
            "org" -> 6
            else -> 3
        }
        holder?.itemView?.group_profile?.loadAllTypeProfile(item?.icon, null, type)
        holder?.itemView?.setOnClickListener(ProjectGroupClickListener(item, holder))
        // The listener is replaced before isChecked is set, so on a recycled view the previous
        // item's flag is left alone. The assignment then fires this item's listener, which writes
        // back the same value.
        holder?.itemView?.checkbox?.setOnCheckedChangeListener(ProjectGroupCheckListener(item))
        holder?.itemView?.checkbox?.let { it.isChecked = item?.isSelect ?: false }
    }

    private class ProjectGroupCheckListener(private val group: SendProjectGroup?) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            group?.isSelect = isChecked
        }
    }

    private class ProjectGroupClickListener(private val group: SendProjectGroup?, private val holder: BaseViewHolder?) : View.OnClickListener {
        override fun onClick(view: View?) {
            group?.let { it.isSelect = !it.isSelect }
            // Setting the box also fires ProjectGroupCheckListener, which stores the same flag
            // again.
            holder?.itemView?.checkbox?.let { it.isChecked = group?.isSelect ?: false }
        }
    }
}
