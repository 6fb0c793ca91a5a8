/*
 * Shows a flag icon and a row of colored tags for a task, or hides itself when the item is marked
 * hidden. Tag texts and colors are gathered into two lists that stay index-aligned and are handed
 * to tvTags only after the next layout pass.
 */
package com.hp.task.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.task.R
import com.hp.task.model.entity.DetailItem
import kotlinx.android.synthetic.main.task_detail_label.view.*

class TaskLabelItem(context: Context, attrs: AttributeSet) : TaskBaseItem(context, attrs) {
    init {
        inflate(R.layout.task_detail_label, this, attachToRoot = true)
    }

    override fun setParams(item: DetailItem) {
        if (item.hidden) {
            hide()
            return
        } else {
            // The else branch never calls show(), so an item hidden earlier stays hidden.
            val contents = ArrayList<String>()
            val colors = ArrayList<String>()

            // A null iconRes leaves whatever image ivFlag already shows.
            item.iconRes?.apply {
                ivFlag.setImageResource(this)
            }


            val tags = item.taskTags
            // Tags without content add neither text nor color, e.g. [(A, null), (null, #f00), (B,
            // #0f0)] gives [A, B] and [#ffe96c6c, #0f0].
            tags?.forEach { tag ->
                tag.content?.let {
                    contents.add(it)

                    // Every tag with content adds a color, falling back to this default.
                    colors.add(tag.rgb ?: "#ffe96c6c")
                }
            }

            this.tvTags.also {
                it.clearTags()
                it.resetTags()
                // tags are added once the layout has its size
                it.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed first so it fires once; each setParams call registers its own
                        // listener holding its own lists.
                        it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        it.setTags(contents, colors)
                    }
                })
            }
        }
    }
}
