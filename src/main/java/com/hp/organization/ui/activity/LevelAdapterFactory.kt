/*
 * Builds the breadcrumb adapter for the organization levels the activity has opened, backed by the
 * activity's orgStack. Each level is drawn as a text item, and only the last level is styled as
 * the current one. Clicking a level pops the fragment back stack to the entry named after it. It
 * then trims orgStack to match and redraws, so the fragment stack and orgStack must stay in step.
 */
package com.hp.organization.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util.getColorRes
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.organization.R
import com.hp.organization.model.entity.Organization
import com.hp.core.util.hide
import com.hp.core.util.setDrawable
import com.hp.core.util.show

internal class LevelAdapterFactory(
    private val activity: SelectOrgMemberActivity
) : () -> MultiDelegateAdapter<Organization> {

    override fun invoke(): MultiDelegateAdapter<Organization> {
        // Every invocation builds a new adapter over the same stack object returned by
        // activity.orgStack.
        val adapter = MultiDelegateAdapter(activity.orgStack)
        adapter.registerDefaultLayout(R.layout.org_item_select_org_level)
        adapter.setBinder { holder, data ->
            val heldView: AppCompatTextView = holder.itemView.findViewById(R.id.tvLevel)
            heldView.text = data.name
            // The value is assigned in both branches, so it is always set before setTextColor.
            val colorResId: Int
            // every level except the last one shows an arrow
            if (holder.layoutPosition != activity.orgStack.size - 1) {
                heldView.setDrawable(right = R.drawable.ic_black_right_arrow)
                // Levels before the last use the dark colour, and the current level uses the
                // highlight colour.
                colorResId = R.color.color_191f25
            } else {
                heldView.setDrawable()
                colorResId = R.color.color_4285f4
            }
            heldView.setTextColor(heldView.context.getColorRes(colorResId))
        }
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(clickedAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The root branch reads activity.orgStack[1], so it assumes the stack holds at
                // least two levels. It also hides both the level list and the close-all view.
                if (position == 0) {
                    // The inclusive flag also removes the entry named after level 1, returning to
                    // the state before the first sub-level. Flag 0 in the other branch keeps the
                    // named entry.
                    activity.supportFragmentManager.popBackStack(
                        activity.orgStack[1].name, FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                    hide(activity.findViewById<RecyclerView>(R.id.rvLevel))
                    hide(activity.findViewById<AppCompatTextView>(R.id.tvCloseAllLevel))
                } else {
                    // Entries above the clicked level are popped, and the clicked level's entry
                    // stays on top.
                    activity.supportFragmentManager.popBackStack(
                        activity.orgStack[position].name, 0
                    )
                    show(activity.findViewById<RecyclerView>(R.id.rvLevel))
                    hide(activity.findViewById<AppCompatTextView>(R.id.tvCloseAllLevel))
                }
                // drop the levels below the clicked one
                (activity.orgStack.size - 1 downTo position + 1).forEach {
                    activity.orgStack.removeAt(it)
                }
                // Every item is rebound because the new last item's arrow and colour change, not
                // only the removed rows.
                adapter.notifyDataSetChanged()
            }
        })
        return adapter
    }
}
