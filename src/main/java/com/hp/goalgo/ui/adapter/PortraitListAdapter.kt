/*
 * RecyclerView adapter that shows a row of round portraits, each loaded from a name-value pair,
 * and sets the margins of the first item's container to zero.
 */
package com.hp.goalgo.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.util.loadUserInfoText
import com.hp.core.widget.TextImageView
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.NameValuePair

class PortraitListAdapter(private val activity: Activity, private val items: ArrayList<NameValuePair>) : RecyclerView.Adapter<PortraitListAdapter.PortraitViewHolder>() {

    override fun onBindViewHolder(holder: PortraitViewHolder, position: Int) {
        holder.portrait.loadUserInfoText(items[position].value, items[position].name)

        // Only position 0 gets zero margins; other rows keep the margins from the inflated layout.
        if (position == 0) {
            setMargins(holder.linearLayout, 0, 0, 0, 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortraitViewHolder {
        val portraitViewHolder =
            PortraitViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_circle_portrait, parent, false))
        return portraitViewHolder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * 设置 view 的 margin
     */
    fun setMargins(v: View, left: Int, top: Int, right: Int, bottom: Int) {
        // Margins can only be changed on MarginLayoutParams, so other layout params are left
        // alone; requestLayout makes the new margins take effect.
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            (v.layoutParams as ViewGroup.MarginLayoutParams).setMargins(left, top, right, bottom)
            v.requestLayout()
        }
    }

    /**
     * Looks up the container and portrait views once per holder, so binding does not search the
     * view tree again.
     */
    inner class PortraitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val linearLayout: LinearLayout = itemView.findViewById(R.id.item)
        val portrait: TextImageView = itemView.findViewById(R.id.portrait)
    }
}
