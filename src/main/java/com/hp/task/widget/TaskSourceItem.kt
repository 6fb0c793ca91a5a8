/*
 * Renders a detail row that shows either one linked source object or a list of linked resources in
 * its recycler, and hides itself when there is neither. setParams hides the view for hidden items;
 * otherwise it sets the title and an optional icon, then calls bindDetail. In bindDetail the
 * source takes priority over resources. Both branches build a MultiDelegateAdapter on the same
 * two-text row layout and attach it with no item decoration.
 */
package com.hp.task.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.task.R
import com.hp.task.model.entity.DetailItem
import com.hp.task.model.entity.TaskDetail
import kotlinx.android.synthetic.main.task_detail_list.view.*
import kotlinx.android.synthetic.main.task_item_task_detail_double_text.view.tvDesc
import kotlinx.android.synthetic.main.task_item_task_detail_double_text.view.tvTitle

class TaskSourceItem(context: Context, attributeSet: AttributeSet) :
    TaskBaseItem(context, attributeSet) {
    init {
        inflate(R.layout.task_detail_list, this, true)
    }

    private fun bindDetail(item: DetailItem) {
        //优先展示关联对象
        if (item.taskSource != null && item.taskSource?.id != null) {
            // The adapter wraps a one-element list holding only the source.
            val adapter = MultiDelegateAdapter<TaskDetail.TaskSource?>(
                listOf(item.taskSource)
            ).apply {
                registerDefaultLayout(R.layout.task_item_task_detail_double_text)
                setBinder { holder, model ->
                    holder.itemView.tvTitle.text = model?.sourceName //关联对象名称
                    holder.itemView.tvTitle.textSize = 16f //字体放大

                    //关联对象不显示原因
                    holder.itemView.tvDesc.hide()
                }
            }

            recycler.config(adapter, itemDecoration = null)
        } else {
            // A null resource list is treated the same as an empty one.
            if (item.taskResource?.isNotEmpty() == true) {
                //有关联资源显示，没有隐藏
                val adapter = MultiDelegateAdapter<TaskDetail.TaskResource>(
                    item.taskResource.orEmpty()
                ).apply {
                    registerDefaultLayout(R.layout.task_item_task_detail_double_text)
                    setBinder { holder, model ->
                        if (model != null) {
                            // A missing number or name becomes an empty string, e.g. number 5 and
                            // name null give "T5 ".
                            holder.itemView.tvTitle.text = "T${model.number ?: ""} ${model.name ?: ""}"

                            holder.itemView.tvTitle.textSize = 16f

                            // State codes other than the four listed leave the description empty.
                            holder.itemView.tvDesc.text = when (model.state) {
                                0 -> "(已归还)"
                                1 -> "(未归还)"
                                22 -> "(归还审核中)"
                                21 -> "(关联审核中)"
                                else -> ""
                            }
                        }

                        // Only the last row hides its split line, e.g. with 3 resources only
                        // position 2. The else branch is needed because recycled holders may still
                        // carry a hidden line.
                        if (holder.layoutPosition == data.size - 1) {
                            //最后一条需要清除底线
                            holder.findView<View>(R.id.splitLine).hide()
                        } else {
                            holder.findView<View>(R.id.splitLine).visibility = View.VISIBLE
                        }
                    }
                }
                recycler.config(adapter, itemDecoration = null)
            } else {
                // The whole item hides when there is no source id and no resources.
                hide()
            }
        }
    }

    override fun setParams(item: DetailItem) {
        if (item.hidden) {
            // Returning here skips binding the title, the icon and the detail list.
            hide()
            return
        }
        tvTitle.text = item.title

        // With no iconRes the layout's own image is kept.
        item.iconRes?.let { ivIcon.setImageResource(it) }

        bindDetail(item)
    }
}
