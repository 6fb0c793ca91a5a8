/*
 * Shows a row of user portraits, one per UserProtraitBean. Glide loads each headImgUrl into the
 * item's image, and the first item's container has its margins set to zero.
 */
package com.hp.okr.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hp.okr.R
import com.hp.okr.model.entity.UserProtraitBean

/**
 * The list is used as given; callers must call the adapter's notify methods after changing it.
 */
class NamePortraitViewAdapter(
        var activity: Activity,
        var list: ArrayList<UserProtraitBean>
) :
        RecyclerView.Adapter<NamePortraitViewAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Does nothing unless the view's layout params support margins; requestLayout makes the new
     * margins take effect.
     */
    fun setMargins(
            v: View,
            l: Int,
            t: Int,
            r: Int,
            b: Int
    ) {
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p: ViewGroup.MarginLayoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(
                    l,
                    t,
                    r,
                    b
            )
            v.requestLayout()
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glide.with(activity) ties the image load to the activity's lifecycle.
        Glide.with(activity).load(list[position].headImgUrl)
                .into(holder.portrait)
        // Only position 0 gets zero margins here, so the first portrait starts flush with the row;
        // other positions are not changed by this call.
        if (position == 0) {
            setMargins(
                    holder.linearLayout,
                    0,
                    0,
                    0,
                    0
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity)
                .inflate(
                        R.layout.portrait_item_layout,
                        parent,
                        false
                )
        return ViewHolder(view)
    }

    /**
     * Looks up both views once when the holder is created, and reuses them on each bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var linearLayout: LinearLayout = itemView.findViewById(R.id.item)
        var portrait: ImageView = itemView.findViewById(R.id.portrait)
    }


}
