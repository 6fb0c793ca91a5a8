/*
 * Shows a list of task labels. Each row gets an icon and a summary string chosen by the label's
 * element code, plus a button that removes the row. Labels arrive through setData or addItem. A
 * removal is reported to the listener with the removed label and the number of labels left.
 */
package com.hp.okr.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.common.app.AppConfig
import com.hp.core.util.onClick
import com.hp.okr.R
import com.hp.okr.model.entity.TaskLabel

class TaskLabelOtherRecyclerAdapter : RecyclerView.Adapter<TaskLabelOtherRecyclerAdapter.TaskLabelOtherViewHolder>() {
    class TaskLabelOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private val data = mutableListOf<TaskLabel>()

    /**
     * Stays null until setOnItemRemoveListener is called; while it is null, removals still happen
     * but nobody is told.
     */
    private var itemRemoveClickListener: ((TaskLabel, Int) -> Unit)? = null

    /**
     * Rows after the removed one are rebound to show their new positions.
     * The listener gets the removed label and the remaining count; removing from 3 items passes 2.
     */
    private fun removeAt(position: Int) {
        val removeData = data[position]
        data.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position,data.size)
        itemRemoveClickListener?.invoke(removeData, data.size)
    }
    /**
     * A null label is ignored. A non-null label is appended, and only the new last row is
     * announced as inserted.
     */
    fun addItem(data: TaskLabel?) {
        data?.let {
            this.data.add(it)
            notifyItemInserted(this.data.size - 1)
        }
    }
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The contents are replaced in place; the list passed in is copied, not kept.
     */
    fun setData(list: List<TaskLabel>) {
        this.data.clear()
        this.data.addAll(list)
    }

    fun setOnItemRemoveListener(listener: (TaskLabel, Int) -> Unit) {
        this.itemRemoveClickListener = listener
    }

    override fun onBindViewHolder(holder: TaskLabelOtherViewHolder, position: Int) {
        val data = data[position]
        holder.itemView.findViewById<TextView>(R.id.taskNameTv).text = data.elementName

        val logoIv = holder.itemView.findViewById<AppCompatImageView>(R.id.itemTaskLogo)
        // Only codes 1, 3, 5 and 18 set an icon. Code 3, for example, gets the account icon and
        // also the yearly summary text below.
        when (data.elementCode) {
            1 -> logoIv.setBackgroundResource(R.drawable.icon_okr_task_financial)
            3 -> logoIv.setBackgroundResource(R.drawable.icon_okr_task_account)
            5 -> logoIv.setBackgroundResource(R.drawable.icon_okr_task_customer)
            18 -> logoIv.setBackgroundResource(R.drawable.icon_okr_task_learing_growth)
        }
        // Codes 9, 10, 17, 3, 5 and 4 map to summary strings. Any other code gives null, and the
        // summary is cleared so that a recycled row shows no text from an earlier label.
        val resId = when (data.elementCode) {
            9 -> R.string.financial_monthly_text
            10 -> R.string.financial_quarterly_text
            17 -> R.string.financial_half_yearly_text
            3 -> R.string.financial_yearly_text
            5 -> R.string.customer_yearly_text
            4 -> R.string.financial_custom_text
            else -> null
        }
        if(resId == null){
            holder.itemView.findViewById<TextView>(R.id.taskSummary).text = ""
        }else{
            holder.itemView.findViewById<TextView>(R.id.taskSummary).text = AppConfig.getApplication()
                .getString(resId)
        }

        // The holder's current position is read when tapped.
        holder.itemView.findViewById<AppCompatImageView>(R.id.itemAddButton).onClick {
            val current = holder.adapterPosition
            // NO_POSITION means the row is being removed or is not laid out yet; the tap is
            // ignored so that removeAt never gets an invalid index.
            if (current != RecyclerView.NO_POSITION) removeAt(current)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskLabelOtherViewHolder {
        return TaskLabelOtherViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_task_label, parent, false))
    }
}
