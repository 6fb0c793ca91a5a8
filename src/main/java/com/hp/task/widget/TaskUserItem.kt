/*
 * Shows an item's related people in a two-column grid under a title and an optional icon.
 * setParams builds a new PersonAdapter over item.relationPersons on every bind and attaches it to
 * rvPerson with a GridLayoutManager. PersonAdapter then binds each member's avatar, name and
 * identity into one grid cell.
 */
package com.hp.task.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.util.loadUserInfo
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.config
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.task.R
import com.hp.task.model.entity.DetailItem
import kotlinx.android.synthetic.main.task_detail_relation_person.view.*
import kotlinx.android.synthetic.main.task_detail_relation_person_item.view.ivAvatar
import kotlinx.android.synthetic.main.task_detail_relation_person_item.view.tvIdentity
import kotlinx.android.synthetic.main.task_detail_relation_person_item.view.tvName

class TaskUserItem(context: Context, attributeSet: AttributeSet) :
    TaskBaseItem(context, attributeSet) {
    init {
        inflate(R.layout.task_detail_relation_person, this, true)
    }

    override fun setParams(item: DetailItem) {
        // Returning here leaves the title, the icon and the grid unbound.
        if (item.hidden) {
            hide()
            return
        }

        item.iconRes?.let { ivIcon.setImageResource(it) }
        // A null title leaves whatever text tvTitle already shows.
        item.title?.let { tvTitle.text = it }

        //关联人员列表
        val adapter = PersonAdapter(item.relationPersons)
        // The list is passed straight through, so a null relationPersons reaches the adapter as
        // null data.
        rvPerson.config(adapter, GridLayoutManager(context, 2), null)
    }

    private class PersonAdapter(data: List<OrganizationMember>?) :
        BaseQuickAdapter<OrganizationMember, BaseViewHolder>(
            R.layout.task_detail_relation_person_item,
            data
        ) {
        /**
         * A null holder binds nothing. A null model shows an empty name and identity, and the
         * avatar loader receives null values.
         */
        override fun convert(holder: BaseViewHolder?, model: OrganizationMember?) {
            holder?.itemView?.run {
                ivAvatar.loadUserInfo(context, model?.profile, model?.userName)
                tvName.text = model?.userName ?: ""
                tvIdentity.text = model?.personIdentity ?: ""
            }
        }
    }
}
