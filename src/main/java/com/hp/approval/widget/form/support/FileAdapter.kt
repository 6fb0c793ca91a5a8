/*
 * Shows a list of GoFile items in the file-template layout, one file name per row. Tapping a row
 * opens that file in GoFilePreviewFragment's preview.
 */
package com.hp.approval.widget.form.support

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.hp.approval.R
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.GoFilePreviewFragment
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener

/**
 * 功能：文件模版表单子项视图适配器
 */
class FileAdapter(
    fileList: List<GoFile>,
) : BaseQuickAdapter<GoFile, BaseViewHolder>(R.layout.approval_item_template_file, fileList) {

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // A preview starts only when getItem returns a file for the tapped position.
                getItem(position) ?.let {
                    GoFilePreviewFragment.startPreviewActivity(view.context, it)
                }
            }
        })
    }

    override fun convert(holder: BaseViewHolder?, item: GoFile?) {
        holder?.itemView?.apply {
            // A null item shows an empty name.
            findViewById<AppCompatTextView>(R.id.tvFileName).text = item?.fileName ?: ""
        }
    }
}
