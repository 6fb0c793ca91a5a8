/*
 * Binds each Emotion to a grid cell that shows the drawable held in value and the text in desc. A
 * tap reports that item and its position to the callback given at construction.
 */
package com.hp.okr.widget.keyboard.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.R
import com.hp.okr.widget.keyboard.data.Emotion

class FunctionAdapter(
    private val items: List<Emotion>,
    private val onItemClick: (Emotion, Int) -> Unit
) : RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder>() {

    class FunctionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FunctionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.project_function_item_view, parent, false)
        return FunctionViewHolder(view)
    }

    override fun onBindViewHolder(holder: FunctionViewHolder, position: Int) {
        val itemView = holder.itemView
        val emotion = items[position]
        // Set again on every bind, so a recycled cell reports the item it now shows, not the one
        // it showed before.
        itemView.setOnClickListener {
            onItemClick(emotion, position)
        }

        val ivAddPic = itemView.findViewById<ImageView>(R.id.ivAddImage)
        // value is used as a drawable resource id, so each item must carry a valid one.
        ivAddPic.setImageResource(emotion.value)
        val tvAddDesc = itemView.findViewById<TextView>(R.id.tvAddDesc)
        tvAddDesc.text = emotion.desc
    }

    override fun getItemCount(): Int = items.size
}
