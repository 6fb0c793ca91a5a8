/*
 * Shows a removable list of TaskLabel rows, each with its name, a logo background and an optional
 * summary chosen from its elementCode. Labels come in through setData or addLabel. They leave only
 * when a row's add button is tapped, which calls removeAt, and removeAt then reports the removed
 * label to the listener set with setOnItemRemoveListener.
 */
package com.hp.goalgo.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.common.app.AppConfig
import com.hp.core.util.onClick
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.TaskLabel

class TaskLabelAdapter2 : RecyclerView.Adapter<TaskLabelAdapter2.ViewHolder>() {

    /**
     * Backing list owned by the adapter; getItemCount and onBindViewHolder read it directly.
     */
    private val labels = arrayListOf<TaskLabel>()

    private var listener: ((taskLabel: TaskLabel, position: Int) -> Unit)? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Null labels are ignored; a non-null one is appended and only that new last row is announced.
     */
    fun addLabel(label: TaskLabel?) {
        if (label != null) {
            labels.add(label)
            notifyItemInserted(labels.size - 1)
        }
    }

    /**
     * The label is read before removal so it can be handed to the listener; the listener's second
     * argument is the count left after removal, e.g. removing one of three labels passes 2.
     */
    private fun removeAt(position: Int) {
        val label = labels[position]
        labels.removeAt(position)
        notifyItemRemoved(position)
        // Rebinds the rows from the removed index onward so their content matches the shifted
        // list.
        notifyItemRangeChanged(position, labels.size)
        this.listener?.invoke(label, labels.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_task_label, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val label = labels[position]
        val taskNameTv = holder.itemView.findViewById<TextView>(R.id.taskNameTv)
        taskNameTv.text = label.elementName
        //设置logo的背景样式
        val itemTaskLogo = holder.itemView.findViewById<AppCompatImageView>(R.id.itemTaskLogo)

        //根据每个智能标签的值进行背景样式切换
        when (label.elementCode) {
            // Codes fall into three background groups; any other code, e.g. 2, gets the 762cff
            // circle.
            17,
            11,
            16,
            1 -> {
                itemTaskLogo.setBackgroundResource(R.drawable.shape_circle_17a2b8)
            }
            9,
            15,
            14,
            5 -> {
                itemTaskLogo.setBackgroundResource(R.drawable.shape_circle_2ddcdc)
            }
            12,
            10,
            6,
            13,
            18 -> {
                itemTaskLogo.setBackgroundResource(R.drawable.shape_circle_ffff00)
            }
            else -> {
                itemTaskLogo.setBackgroundResource(R.drawable.shape_circle_762cff)
            }

        }

        // Only six codes map to a summary string; the rest yield null, which shows as empty text,
        // so a code like 11 gets a colored logo but no summary.
        val summaryId = when (label.elementCode) {
            3 -> {
                R.string.tip_uncompleted_tasks
            }
            4 -> {
                R.string.tip_tasks_that_have_been_completed
            }
            5 -> {
                R.string.tip_todo_does_not_set_a_due_date
            }
            17 -> {
                R.string.tip_matters_of_today
            }
            10 -> {
                R.string.push_cat_head
            }
            9 -> {
                R.string.tip_unfinished_milestones
            }

            else -> {
                null
            }
        }

        holder.itemView.findViewById<TextView>(R.id.taskSummary).text =
            if(summaryId == null) "" else  AppConfig.getApplication().getString(summaryId)

        val itemAddButton = holder.itemView.findViewById<AppCompatImageView>(R.id.itemAddButton)
        // The click handler reads the holder's current position when tapped.
        itemAddButton.onClick {
            // Read at tap time instead of capturing position, because earlier removals shift rows;
            // NO_POSITION means the holder no longer maps to an item, so nothing is removed.
            val current = holder.adapterPosition
            if (current != RecyclerView.NO_POSITION) {
                removeAt(current)
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnItemRemoveListener(listener: (taskLabel: TaskLabel, position: Int) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount() = labels.size

    fun setData(data: List<TaskLabel>) {
        labels.clear()
        labels.addAll(data)
    }

}
