/*
 * Shows a task's attachments through fileView and hides the whole item when there are none.
 */
package com.hp.task.widget

import android.content.Context
import android.util.AttributeSet
import com.hp.common.model.entity.GoFile
import com.hp.core.util.hide
import com.hp.core.util.ifEmpty
import com.hp.core.util.inflate
import com.hp.core.util.show
import com.hp.task.R
import com.hp.task.model.entity.DetailItem
import kotlinx.android.synthetic.main.task_detail_file.view.*

class TaskFileItem(context: Context, attrs: AttributeSet) : TaskBaseItem(context, attrs) {
    init {
        inflate(R.layout.task_detail_file, this, attachToRoot = true)
    }

    fun setFiles(fls: List<GoFile>?) {
        val files = fls.ifEmpty {
            this.hide()
        }?.toList() ?: return

        // Unlike setParams, this path calls show() for a non-empty list, so it can reveal an item
        // hidden earlier.
        this.show()
        fileView.setFiles(files)
    }

    override fun setParams(item: DetailItem) {
        if (item.hidden) {
           this.hide()
            return
        } else {
            // This branch never calls show(), so an item hidden before stays hidden even when
            // files arrive; a null result from ifEmpty ends the call before fileView.
            val files = item.attachFiles.ifEmpty {
                this.hide()
            }?.toList() ?: return
            fileView.setFiles(files)
        }
    }
}
