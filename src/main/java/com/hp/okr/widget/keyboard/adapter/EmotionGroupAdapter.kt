/*
 * Shows a row of group tabs, each with its group's icon, and gives the selected position a
 * distinct background colour. Taps are reported with the view and position, but the adapter never
 * changes the selection itself, so the caller must call setSelectedPosition to move the highlight.
 */
package com.hp.okr.widget.keyboard.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.R
import com.hp.okr.widget.keyboard.data.EmotionGroupType

class EmotionGroupAdapter(
    private val emotionGroups: List<EmotionGroupType>,
    private val onItemClick: (View, Int) -> Unit
) : RecyclerView.Adapter<EmotionGroupAdapter.EmotionViewHolder>() {

    /**
     * Starts at 0, so the first tab is highlighted before any selection; an index outside the list
     * highlights no tab.
     */
    private var selectedPosition = 0
    class EmotionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmotionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.emotion_tab_item_view, parent, false)
        return EmotionViewHolder(view)
    }

    override fun onBindViewHolder(holder: EmotionViewHolder, position: Int) {
        val view = holder.itemView
        val ivEmojiIcon = view.findViewById<AppCompatImageView>(R.id.ivEmotionIcon)
        ivEmojiIcon.setImageResource(emotionGroups[position].emotionTypeIcon)
        holder.itemView.setOnClickListener {
            onItemClick(it, position)
        }
        // Both branches set a colour, because a recycled view would otherwise keep the highlight
        // from its previous position.
        if (selectedPosition == position) {
            view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.emo_group_selected))
        } else {
            view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.emo_group_default_bg))
        }
    }

    override fun getItemCount(): Int {
        return emotionGroups.size
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Rebinds every item so the old tab loses its highlight and the new one gains it in the
        // same pass.
        notifyDataSetChanged()
    }
}
