/*
 * RecyclerView adapter that shows each focused person as a row with a name and a head image, built
 * from a list of name pairs and inflated through the hosting fragment's activity.
 */
package com.hp.goalgo.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.util.loadUserInfoText
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.NamePair
import kotlinx.android.synthetic.main.item_focus_people.view.*

class FocusPeopleAdapter(private val fragment: Fragment, private val focusPeoples: ArrayList<NamePair>) : RecyclerView.Adapter<FocusPeopleAdapter.FocusPeopleViewHolder>() {

    /**
     * 继承 [RecyclerView.ViewHolder] 的扩展  获得 [RecyclerView.ViewHolder] 的 view - itemView
     */
    class FocusPeopleViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView)

    override fun onBindViewHolder(holder: FocusPeopleViewHolder, position: Int) {
        val bean = focusPeoples[position]
        holder.itemView.apply {
            // The pair's first value is the display name, and both values go to loadUserInfoText
            // for the head view.
            title.text = bean.first
            ivHead.loadUserInfoText(bean.second, bean.first)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FocusPeopleViewHolder {
        val v = LayoutInflater.from(fragment.requireActivity()).inflate(R.layout.item_focus_people, parent, false)
        return FocusPeopleViewHolder(v)
    }

    override fun getItemCount(): Int {
        // Shows at most 20 rows: a list of 35 people yields 20 rows, and a list of 7 yields 7.
        return if (focusPeoples.size > 20) 20 else focusPeoples.size
    }
}
