/*
 * Shows a list of GoFile entries, each with a type icon, name and formatted size, and opens a
 * preview when one is tapped. The layout is inflated and the list configured at construction.
 * Callers then supply data through setFiles, which hides the whole view when the list is empty.
 */
package com.hp.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.R
import com.hp.common.util.extractAfterLastDot
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.FileTypeChecker
import com.hp.common.ui.GoFilePreviewFragment
import com.hp.common.util2.ByteSizeFormatter
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import kotlinx.android.synthetic.main.view_files.view.*

/**
 * 文件列表View
 */
class FileView(context: Context, attributeSet: AttributeSet) :
    LinearLayoutCompat(context, attributeSet) {

    // Created on first use by setupRecycler; a tap hands the clicked file plus the adapter's whole
    // data list to the preview.
    private val adapter: FileAdapter by lazy {
        FileAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position)
                if (item is GoFile) {
                    GoFilePreviewFragment.openWithScreenshots(
                        context,
                        item,
                        adapter.data as List<GoFile>
                    )
                }
            }
        }
    }

    init {
        inflate(context, R.layout.view_files, this)
        initViews()
    }

    private fun setupRecycler() {
        rcFiles.config(adapter, itemDecoration = null)
        // Turned off so the list does not scroll on its own inside a scrolling parent.
        rcFiles.isNestedScrollingEnabled = false
    }

    private fun initViews() {
        setupRecycler()
    }


    class FileAdapter : BaseQuickAdapter<GoFile, BaseViewHolder>(R.layout.item_task_report_upload_file) {
        override fun convert(helper: BaseViewHolder?, item: GoFile?) {
            // Only a missing holder skips binding; a null item still reaches the steps below,
            // where the size falls back to 0.
            val itemView = helper?.itemView ?: return
            val ivDelete = itemView.findViewById<AppCompatImageView>(R.id.ivDelete)
            // The delete icon of this row layout is never shown in this list.
            ivDelete.hide()
            val ivFileIcon = itemView.findViewById<AppCompatImageView>(R.id.ivFileIcon)
            ivFileIcon.background =
                FileTypeChecker.getFileIcon(itemView.context, item?.fileName.extractAfterLastDot())
            val tvLabel = itemView.findViewById<AppCompatTextView>(R.id.tvLabel)
            tvLabel.text = item?.fileName
            val tvFileSize = itemView.findViewById<AppCompatTextView>(R.id.tvFileSize)
            tvFileSize.text = ByteSizeFormatter.format(item?.fileSize ?: 0L)
        }
    }

    fun setFiles(files: List<GoFile>) {
        if (files.isEmpty()) {
            // An empty list only hides the view; the adapter keeps its previous data.
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            adapter.resetData(files)
        }
    }

}
