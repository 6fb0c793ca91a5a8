/*
 * Shows at most the first 20 people from focusPeoples. Each row shows the username and an avatar
 * loaded from profile and username. The view holder keeps no view references, so both views are
 * looked up on every bind.
 */
package com.hp.okr.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.util.loadUserInfoText
import com.hp.core.widget.TextImageView
import com.hp.okr.R
import com.hp.okr.model.entity.FocusPeopleItem

class FocusPeopleAdapter(private var fragment: Fragment, private var focusPeoples : ArrayList<FocusPeopleItem>) :
    RecyclerView.Adapter<FocusPeopleAdapter.MenuViewHolder>() {
    override fun getItemCount(): Int {
        // Lists longer than 20 are cut off, so entries past index 19 are never bound.
        return if(focusPeoples.size > 20)
            20
        else
            focusPeoples.size
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val item = focusPeoples[position]
        item.run {
            holder.itemView.findViewById<AppCompatTextView>(R.id.title).text = username
            holder.itemView.findViewById<TextImageView>(R.id.ivHead).loadUserInfoText(profile,username)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        return MenuViewHolder(
            LayoutInflater.from(fragment.requireActivity()).inflate(
                R.layout.item_focus_people, parent, false
            )
        )
    }

    class MenuViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView)
}
