/*
 * Keeps the check state on the CombineData items themselves, so getCheckedItems, isAllChecked and
 * isNoneChecked read it directly. A team row and its groups are linked only by teamId, and every
 * change rewrites the flags and redraws the whole list. setCheckedIds restores a saved filter by
 * matching team rows against teamIds and group rows against groupIds.
 */
package com.hp.bulletin.adapter

import androidx.appcompat.widget.AppCompatCheckedTextView
import com.hp.bulletin.R
import com.hp.bulletin.model.entity.CombineData
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder

/**
 * 筛选抽屉中的团队与分组：团队（isOrg）一行，其后是它的各分组。
 * 勾选团队时其下分组一并勾选或取消；全部勾选等于不按团队/分组过滤。
 */
class FilterViewGroupAdapter : BaseQuickAdapter<CombineData, BaseViewHolder>(R.layout.bul_item_filter_group, arrayListOf()) {

    override fun convert(holder: BaseViewHolder, item: CombineData) {
        holder.findView<AppCompatCheckedTextView>(R.id.tvGroupName).apply {
            // A team row shows its count only when noticeNum is 0 or more, such as "Sales（3）"; a
            // null count shows the name alone.
            text = if (item.isOrg && (item.noticeNum ?: -1) >= 0) "${item.name.orEmpty()}（${item.noticeNum}）" else item.name.orEmpty()
            isChecked = item.isChecked
            setOnClickListener { toggle(item) }
        }
    }

    private fun toggle(item: CombineData) {
        item.isChecked = !item.isChecked
        if (item.isOrg) {
            // Groups follow the team's new state, but checking a group on its own never changes
            // its team row.
            data.filter { !it.isOrg && it.teamId == item.teamId }.forEach { it.isChecked = item.isChecked }
        }
        notifyDataSetChanged()
    }

    fun isAllChecked(): Boolean = data.all { it.isChecked }

    fun isNoneChecked(): Boolean = data.none { it.isChecked }

    /** teams 为 true 取勾选的团队，false 取勾选的分组 */
    fun getCheckedItems(teams: Boolean): List<CombineData> = data.filter { it.isChecked && it.isOrg == teams }

    /** 全部勾选时全部取消，否则全部勾选 */
    fun toggleCheckAll() {
        val check = !isAllChecked()
        data.forEach { it.isChecked = check }
        notifyDataSetChanged()
    }

    fun clearChecked() {
        data.forEach { it.isChecked = false }
        notifyDataSetChanged()
    }

    /** 两个 id 列表都为空时（没有按团队/分组过滤）全部勾选 */
    fun setCheckedIds(teamIds: List<Long>?, groupIds: List<Long>?) {
        val all = teamIds.isNullOrEmpty() && groupIds.isNullOrEmpty()
        data.forEach {
            it.isChecked = all || if (it.isOrg) teamIds?.contains(it.id) == true else groupIds?.contains(it.id) == true
        }
        notifyDataSetChanged()
    }
}
