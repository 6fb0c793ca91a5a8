/*
 * Each DataList row shows a logo, a name, a count badge and a selected state, and a click reports
 * the row through onSelect. Nothing here changes selection: the item's select flag alone drives
 * the highlight.
 */
package com.hp.okr.ui.main.treeview

import android.widget.TextView
import com.hp.common.util.loadUserInfo
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.model.entity.DataList

/**
 * 工作台左滑的团队列表。点击一项回调 (团队id, 团队名, 该项, 待处理数, 适配器)
 */
class WorkBenchAdapter(
    list: MutableList<DataList>?,
    private val onSelect: (id: Long, name: String?, dataList: DataList?, workCount: Int, adapter: WorkBenchAdapter?) -> Unit
) : BaseQuickAdapter<DataList, BaseViewHolder>(R.layout.item_work_bench, list) {

    override fun convert(helper: BaseViewHolder?, item: DataList?) {
        // A null holder skips binding the row.
        helper ?: return
        val view = helper.itemView
        view.findViewById<TextImageView>(R.id.ivWorkBenchLogo)
            .loadUserInfo(view.context, item?.logo ?: item?.profile, item?.name)
        view.findViewById<TextView>(R.id.tvWorkBenchName).text = item?.name
        val count = item?.workbenchCount ?: 0
        val countView = view.findViewById<TextView>(R.id.tvWorkBenchCount)
        // For example, 150 shows "99+", 42 shows "42", and zero or a negative count hides the
        // badge.
        if (count > 0) {
            countView.show()
            countView.text = if (count > 99) "99+" else "$count"
        } else {
            countView.hide()
        }
        // A null select flag counts as not selected.
        view.isSelected = item?.select == true
        view.setOnClickListener {
            // A null id is reported as 0. The count passed on is the raw number, not the capped
            // badge text.
            onSelect(item?.id ?: 0L, item?.name, item, count, this)
        }
    }
}
