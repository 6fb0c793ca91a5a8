/*
 * Shows a row of user portraits, each drawn from the user's profile and name by loadUserInfoText.
 * Every position keeps the margins from the item layout except position 0, whose item container
 * gets all four margins set to zero.
 */
package com.hp.okr.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.util.loadUserInfoText
import com.hp.core.widget.TextImageView
import com.hp.okr.R
import com.hp.okr.model.entity.UserInfos

class CircleNamePortraitViewAdapter(var activity: Activity, var list: ArrayList<UserInfos>) : RecyclerView.Adapter<CircleNamePortraitViewAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Only changes views whose layout params carry margins; any other view is left untouched.
     * requestLayout is needed for the new margins to take effect.
     */
    fun setMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.portrait.loadUserInfoText(list[position].profile, list[position].name)
        // Only position 0 is given explicit margins; all other positions keep what the view
        // already has.
        if(position ==0){
            setMargins(holder.linearLayout,0,0,0,0)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(
                activity
            ).inflate(R.layout.item_circle_name_portrait, parent, false)
        )
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var portrait: TextImageView = itemView.findViewById(R.id.portrait)
        internal var linearLayout: LinearLayout = itemView.findViewById(R.id.item)
    }
}
