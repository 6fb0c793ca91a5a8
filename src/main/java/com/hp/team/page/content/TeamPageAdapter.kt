/*
 * Draws team and chat room nodes as rows with an optional section title, check box, avatar and
 * drill-in arrow, using the state kept by BaseNodeAdapter. onBindViewHolder picks a binder by node
 * type. Click listeners are set once per holder in onCreateViewHolder and look up the node by the
 * holder's current position. Whether the arrow is visible decides what a row tap does: drill in
 * through the next-click listener, or toggle selection. Tapping a section title collapses or
 * expands that node together with the untitled nodes after it.
 */
package com.hp.team.page.content

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.BaseNode
import com.hp.common.model.entity.ChatRoomNode
import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.common.util.loadAllTypeProfile
import com.hp.core.widget.TextImageView
import com.hp.team.R
import com.hp.team.views.TeamNodeCheckBox
import androidx.core.view.isVisible
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.setDrawable
import com.hp.core.util.show

class TeamPageAdapter : BaseNodeAdapter<TeamPageAdapter.ViewHolder>() {

    override fun setData(list: List<BaseNode>?, config: SelectConfig?, flatMode: Boolean) {
        super.setData(list, config, flatMode)
        // The base setData does not redraw, so this subclass redraws after storing the list.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.team_adapter_page_content, parent, false)
        val viewHolder = ViewHolder(itemView)
        bindClickListeners(itemView, viewHolder)
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        // With no list or an out-of-range position, the holder keeps whatever it showed before.
        val node = getData()?.getOrNull(position) ?: return

        bindTypeTitle(itemView, node)

        when (node) {
            is TeamNode -> bindTeamNode(itemView, node)
            is ChatRoomNode -> bindChatRoomNode(itemView, node)
        }
    }

    private fun bindTypeTitle(view: View, node: BaseNode) {
        // Flat mode never shows section titles, whatever the node holds.
        if (isFlatMode()) {
            hideTypeTitle(view)
            return
        }

        // A blank or whitespace-only title is treated as no title.
        val typeTitle = node.typeTitle?.takeIf { it.isNotBlank() }
        if (typeTitle != null) {
            showTypeTitle(view, typeTitle)
        } else {
            hideTypeTitle(view)
        }
    }

    private fun showTypeTitle(view: View, title: String) {
        view.findViewById<TextView>(R.id.tvTypeTitle).text = title
        show(view.findViewById<AppCompatTextView>(R.id.tvTypeTitle))
    }

    private fun hideTypeTitle(view: View) {
        view.findViewById<TextView>(R.id.tvTypeTitle).text = ""
        hide(view.findViewById<AppCompatTextView>(R.id.tvTypeTitle))
    }

    private fun bindTeamNode(view: View, node: TeamNode) {
        // A collapsed node hides its content; a titled one keeps its title visible with an up
        // arrow so it can be reopened.
        if (node.isClosed) {
            if (node.typeTitle == null) {
                hide(view.findViewById<LinearLayout>(R.id.itemContent))
            } else {
                view.findViewById<TextView>(R.id.tvTypeTitle).setDrawable(right = R.drawable.ic_item_arrow_up)
                hide(view.findViewById<LinearLayout>(R.id.itemContent))
            }
            return
        }

        // Views are recycled, so every visible part is reset here for open nodes.
        view.findViewById<TextView>(R.id.tvTypeTitle).setDrawable(right = R.drawable.ic_item_arrow_down)
        show(view.findViewById<LinearLayout>(R.id.itemContent))

        val checkBox = view.findViewById<TeamNodeCheckBox>(R.id.itemCheckBox)
        checkBox.updateCheckState(isMultiSelect(), node)
        
        view.findViewById<TextView>(R.id.tvItemName).text = node.name ?: ""
        
        val avatar = view.findViewById<TextImageView>(R.id.ivAvatar)

        // Picks the avatar type passed to loadAllTypeProfile: itemType 3 or 31 hides the avatar,
        // itemType 2 or an invited user gives 6, and anything else gives 3. For example, itemType
        // 2 yields 6 and is shown, while itemType 31 with isInviteUser true stays hidden because
        // its branch is checked first.
        val (avatarType, shouldShowAvatar) = when {
            node.itemType == 3 -> 0 to false
            node.itemType == 31 -> 0 to false
            node.itemType == 2 || node.isInviteUser == true -> 6 to true
            else -> 3 to true
        }

        if (shouldShowAvatar) {
            show(avatar)
            avatar.loadAllTypeProfile(node.avatar, node.name, avatarType)
        } else {
            hide(avatar)
        }

        if (node.isInviteUser == true) {
            show(view.findViewById<AppCompatTextView>(R.id.tvSummary))
            view.findViewById<TextView>(R.id.tvSummary).text = node.summary
        } else {
            hide(view.findViewById<AppCompatTextView>(R.id.tvSummary))
        }

        // The arrow marks nodes that can be opened, either with children present or flagged
        // fetchChildFromServer.
        if (node.hasChild || node.fetchChildFromServer) {
            show(view.findViewById<AppCompatImageView>(R.id.ivArrow))
        } else {
            hide(view.findViewById<AppCompatImageView>(R.id.ivArrow))
        }

        // Flat mode hides it regardless, which also makes a row tap select instead of drilling in.
        if (isFlatMode()) {
            hide(view.findViewById<AppCompatImageView>(R.id.ivArrow))
        }
    }

    private fun bindChatRoomNode(view: View, node: ChatRoomNode) {
        hide(view.findViewById<AppCompatImageView>(R.id.ivArrow))

        if (node.isClosed) {
            if (node.typeTitle == null) {
                hide(view.findViewById<LinearLayout>(R.id.itemContent))
            } else {
                view.findViewById<TextView>(R.id.tvTypeTitle).setDrawable(right = R.drawable.ic_item_arrow_up)
                hide(view.findViewById<LinearLayout>(R.id.itemContent))
            }
            return
        }

        view.findViewById<TextView>(R.id.tvTypeTitle).setDrawable(right = R.drawable.ic_item_arrow_down)
        show(view.findViewById<LinearLayout>(R.id.itemContent))
        hide(view.findViewById<AppCompatTextView>(R.id.tvSummary))

        view.findViewById<TeamNodeCheckBox>(R.id.itemCheckBox)
            .updateCheckState(isMultiSelect(), node)

        view.findViewById<TextView>(R.id.tvItemName).text = node.subject ?: ""

        val ivAvatar = view.findViewById<TextImageView>(R.id.ivAvatar)

        ivAvatar.loadAllTypeProfile(
            node.profile,
            node.subject,
            node.talkType
        )

        // Root groups with children swap the avatar for the arrow; all other rooms show the
        // avatar.
        if (node.hasChild && node.isRootGroup) {
            show(view.findViewById<AppCompatImageView>(R.id.ivArrow))
            hide(view.findViewById<TextImageView>(R.id.ivAvatar))
        } else {
            hide(view.findViewById<AppCompatImageView>(R.id.ivArrow))
            show(view.findViewById<TextImageView>(R.id.ivAvatar))
        }
    }

    private fun bindClickListeners(itemView: View, viewHolder: ViewHolder) {
        itemView.findViewById<LinearLayout>(R.id.itemContent).setOnClickListener {
            // The arrow's visibility, set during binding, chooses between drilling in and
            // selecting.
            if (itemView.findViewById<AppCompatImageView>(R.id.ivArrow).isVisible) {
                // adapterPosition is read at click time because the holder can be rebound to
                // another row; NO_POSITION (-1) makes getOrNull return null, so the tap is
                // dropped.
                getData()?.getOrNull(viewHolder.adapterPosition)?.let { node ->
                    getNextClickListener()?.invoke(node, viewHolder.adapterPosition)
                }
            } else {
                getData()?.getOrNull(viewHolder.adapterPosition)?.let { node ->
                    onItemClick(node, viewHolder.adapterPosition)
                    getItemClickListener()?.invoke(node, viewHolder.adapterPosition)
                }
            }
        }

        // The check box always selects, even on rows that show an arrow.
        itemView.findViewById<TeamNodeCheckBox>(R.id.itemCheckBox).setOnClickListener {
            getData()?.getOrNull(viewHolder.adapterPosition)?.let { node ->
                onItemClick(node, viewHolder.adapterPosition)
                getItemClickListener()?.invoke(node, viewHolder.adapterPosition)
            }
        }

        itemView.findViewById<AppCompatTextView>(R.id.tvTypeTitle).onClick {
            getData()?.getOrNull(viewHolder.adapterPosition)?.let { node ->
                node.isClosed = !node.isClosed
                propagateClosed(node, viewHolder.adapterPosition)
                // Redraws every row because the flag can change on many following nodes.
                notifyDataSetChanged()
            }
        }
    }

    private fun propagateClosed(node: BaseNode, position: Int) {
        // Copies the title node's state forward until the list ends or the next titled node starts
        // another section. For example, with titles at 2 and 5, closing 2 also closes 3 and 4 and
        // stops at 5.
        for (i in position + 1 until itemCount) {
            val nextNode = getData()?.getOrNull(i) ?: break
            if (nextNode.typeTitle != null) break
            nextNode.isClosed = node.isClosed
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
