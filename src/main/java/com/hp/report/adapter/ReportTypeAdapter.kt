/*
 * Lists report types with a checkbox image per row and keeps the checked state on the ReportType
 * objects themselves. A row tap flips isChecked and redraws only that row. checkByNames,
 * uncheckAll and resetData change state in bulk and redraw everything. getCheckedTypes reads the
 * current selection from the same list.
 */
package com.hp.report.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.util.keepLength
import com.hp.report.R
import com.hp.report.model.entity.ReportType

class ReportTypeAdapter(private val data: MutableList<ReportType> = mutableListOf()) : RecyclerView.Adapter<ReportTypeAdapter.ReportTypeHolder>() {

    fun getCheckedTypes() = data.filter { it.isChecked }

    override fun onBindViewHolder(holder: ReportTypeHolder, position: Int) {
        val type = data[position]
        val tvGroupName = holder.itemView.findViewById<AppCompatTextView>(R.id.tvGroupName)
        // Names are shortened with keepLength at length 10.
        tvGroupName.text = type.name.keepLength(10)
        if (type.isChecked) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivCheckBox)
                .setBackgroundResource(R.drawable.ic_checkbox_checked)
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivCheckBox)
                .setBackgroundResource(R.drawable.ic_checkbox_uncheck)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportTypeHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.report_type_item, parent, false)
        return ReportTypeHolder(view)
    }

    /**
     * A null or empty list changes nothing, and matching names are only ever checked, so checks
     * already set stay until uncheckAll.
     */
    fun checkByNames(names: List<String>?) {
        if (names.isNullOrEmpty()) {
            return
        }
        data.forEach {
            if (names.contains(it.name)) {
                it.isChecked = true
            }
        }
        notifyDataSetChanged()
    }

    fun uncheckAll() {
        data.forEach {
            it.isChecked = false
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size
    inner class ReportTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                // A click can arrive while the row is detached or being removed, and then no valid
                // index exists.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                data[position].let {
                    it.isChecked = !it.isChecked
                    notifyItemChanged(position)
                }
            }
        }
    }

    fun resetData(types: List<ReportType>) {
        // Copying first keeps the source intact when the caller passes this adapter's own list,
        // which clear would otherwise empty before addAll.
        val copy = types.toList()
        data.clear()
        data.addAll(copy)
        notifyDataSetChanged()
    }
}
