/*
 * Task labels shown as a RecyclerView grid with its own inner adapter. The adapter reads the
 * labels array at bind time, so setData only swaps the array and asks for a full rebind. On a
 * click the callback gets the shown name, which is empty when elementName is null, and
 * elementCode, which is 0 when null. The callback is looked up when the click happens, so it can
 * be set before or after setData.
 */
package com.hp.okr.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.R
import com.hp.okr.model.entity.TaskLabel

/**
 * 任务标签网格：每个标签一格，点击回调 (标签名, elementCode)
 */
class LabelGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var labels: Array<TaskLabel> = emptyArray()
    private var onItemClick: ((String, Int) -> Unit)? = null

    init {
        // Fixed at four columns, so for example nine labels fill three rows.
        layoutManager = GridLayoutManager(context, 4)
        adapter = LabelAdapter()
    }

    fun setData(data: Array<TaskLabel>) {
        labels = data
        // Rebinds every cell, since no finer change is reported.
        adapter?.notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (title: String, elementCode: Int) -> Unit) {
        onItemClick = listener
    }

    private inner class LabelAdapter : Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_label_grid, parent, false)
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return object : ViewHolder(view) {}
        }

        override fun getItemCount(): Int = labels.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val label = labels[position]
            val title = label.elementName ?: ""
            holder.itemView.findViewById<TextView>(R.id.tvLabelName).text = title
            holder.itemView.setOnClickListener { onItemClick?.invoke(title, label.elementCode ?: 0) }
        }
    }
}
