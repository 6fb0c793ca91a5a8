/*
 * Shows report type names in a BaseQuickAdapter list, and updateList swaps the whole contents
 * through resetData.
 */
package com.hp.report.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.model.entity.ReportTypeModel
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.report.R

class SelectReportAdapter :
        BaseQuickAdapter<ReportTypeModel, BaseViewHolder>(R.layout.select_report_item, ArrayList()) {

    override fun convert(helper: BaseViewHolder?, item: ReportTypeModel?) {
        helper?.itemView?.findViewById<AppCompatTextView>(R.id.name)?.let { nameView ->
            //todo 规划一下所有长字段的统一显示形式
            var name = item?.name
            if (name != null) {
                // Names longer than four characters keep their first four plus "...", so "Weekly"
                // shows as "Week..."; a null name leaves the text null.
                if (name.length > 4) {
                    name = name.substring(0, 4) + "..."
                }
            }
            nameView.text = name
        }
    }

    fun updateList(list: List<ReportTypeModel>) {
        resetData(list)
    }


}
