/*
 * Binds team and chat-room nodes into rows with a checkbox, avatar, name and optional summary, and
 * keeps each node's check state in step with taps. A tap on a row's check area goes to toggleItem,
 * which flips that node, refreshes the row, and in single-select mode toggles every other checked
 * node before reporting the result to the listener. Row count is capped at three until expandAll,
 * or setExpanded followed by a refresh, lifts the cap, and uncheckAll resets every checked node at
 * once.
 */
package com.hp.team.page.content

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hp.common.model.entity.BaseNode
import com.hp.common.model.entity.ChatRoomNode
import com.hp.common.model.entity.TeamNode
import com.hp.common.util.loadAllTypeProfile
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.team.R
import com.hp.team.views.TeamNodeCheckBox

class TeamContentAdapter(baseNodeList: List<BaseNode>, private val multiSelect: Boolean) :
    BaseQuickAdapter<BaseNode, BaseViewHolder>(R.layout.team_adapter_page_content, baseNodeList) {

    /**
     * Receives the new checked flag and the node after every toggle that was not blocked by the
     * "uncheckable_checked" state.
     */
    private var itemClickListener: ((Boolean, BaseNode) -> Unit)? = null
    /**
     * Read only by getItemCount; while false, lists longer than three rows show just their first
     * three.
     */
    private var expanded = false

    /**
     * 切换指定位置的节点的选中状态并处理相关逻辑。
     * @param position 要切换的节点的位置。
     * @param node 要切换选中状态的节点。
     */
    private fun toggleItem(position: Int, node: BaseNode) {
        // 如果节点的选择状态为不可选中，则直接返回
        if (node.checkState == "uncheckable_checked") return

        // 切换当前节点的选中状态，并更新UI
        val isChecked = node.toggleChecked() == "checked"
        // Only the tapped row is redrawn here; rows changed by the single-select pass below need
        // the full refresh.
        notifyItemChanged(position)

        // 如果当前不是多选模式并且节点被选中，则处理单选逻辑
        if (!multiSelect && isChecked) {
            // 首先，取消所有其他选中的节点
            val others = mData?.filterIndexed { index, baseNode ->
                baseNode.checkState == "checked" && index != position
            }.orEmpty()
            // Yields true as soon as one other checked node exists; with none, the fold stays
            // false and the costly full-list refresh is skipped.
            val hasUncheck = others.fold(false) { acc, cur ->
                cur.toggleChecked()
                true
            }
            // 如果有节点被取消选中，刷新整个列表以更新UI
            if (hasUncheck) notifyDataSetChanged()
        }
        // notify the item is clicked
        itemClickListener?.invoke(isChecked, node)
    }

    /**
     * 绑定聊天室数据到视图。
     * @param root 视图的根节点，用于查找其他子视图。
     * @param node 包含聊天室数据的节点对象。
     */
    private fun bindChatRoom(root: View, node: ChatRoomNode) {
        // Every field is set on each bind because rows are recycled between chat rooms and team
        // nodes, so a null subject clears the old text.
        root.findViewById<AppCompatTextView>(R.id.tvItemName).text = node.subject ?: ""
        // 绑定头像信息到视图
        root.findViewById<AppCompatTextView>(R.id.tvSummary).hide()
        // Chat rooms always show the avatar and hide the summary, undoing whatever a TeamNode
        // bound to this row earlier left behind.
        val ivAvatar = root.findViewById<TextImageView>(R.id.ivAvatar)
        ivAvatar.show()
        ivAvatar.loadAllTypeProfile(node.profile, node.subject, node.talkType)
    }

    /**
     * 绑定TeamNode数据到视图。
     * @param root 视图的根布局。
     * @param node TeamNode数据。
     */
    private fun bindTeamNode(root: View, node: TeamNode) {
        // 设置名称
        root.findViewById<AppCompatTextView>(R.id.tvItemName).text = node.name ?: ""

        // 设置简介，如果简介为空或为空字符串，则隐藏简介视图
        val summary = node.summary
        // Both branches set visibility so a recycled row never keeps a previous item's summary.
        if (summary.isNullOrEmpty()) {
            root.findViewById<AppCompatTextView>(R.id.tvSummary).hide()
        } else {
            root.findViewById<AppCompatTextView>(R.id.tvSummary).show()
            root.findViewById<AppCompatTextView>(R.id.tvSummary).text = summary
        }

        // 根据itemType设置头像，itemType为3或31时隐藏头像
        if (node.itemType == 3 || node.itemType == 31) {
            root.findViewById<TextImageView>(R.id.ivAvatar).hide()
        } else {
            root.findViewById<TextImageView>(R.id.ivAvatar).show()
            // For example itemType 2, or any invited user, loads with type 6, while itemType 0
            // loads with type 3; itemType 3 or 31 never reaches this branch.
            val avatarType =
                if (node.itemType == 2 || node.isInviteUser == true) 6 else 3
            root.findViewById<TextImageView>(R.id.ivAvatar)
                .loadAllTypeProfile(node.avatar, node.name, avatarType)
        }
    }

    /**
     * 取消所有已选中的节点。
     * 此方法遍历数据集，找出所有被选中的节点，并将其状态改为未选中，
     * 然后更新适配器以反映这些更改。
     */
    fun uncheckAll() {
        // Only nodes exactly in "checked" are reset, so "uncheckable_checked" nodes keep their
        // state; a null list still triggers the refresh.
        val checkedList = mData?.filter { it.checkState == "checked" } ?: listOf()
        // 将所有选中的节点状态设置为未选中
        checkedList.forEach {
            it.checkState = "unchecked"
        }
        notifyDataSetChanged()
    }

    /**
     * 转换方法，用于将数据项转换为视图项，并执行相关逻辑
     *
     * @param helper BaseViewHolder，用于管理视图和事件监听
     * @param item BaseNode，包含需要转换的数据信息
     */
    override fun convert(helper: BaseViewHolder?, item: BaseNode?) {
        // A null item leaves the recycled row showing whatever it last held.
        if (item == null) return
        // The click handler reads helper.adapterPosition at click time, not bind time, so the
        // position stays correct after rows move.
        helper?.itemView?.apply {
            // 更新复选框的多选逻辑
            findViewById<TeamNodeCheckBox>(R.id.itemCheckBox).updateCheckState(
                multiSelect, item
            )
            // 隐藏不需要显示的UI元素
            findViewById<AppCompatImageView>(R.id.ivArrow).hide()
            // 根据item类型绑定对应的逻辑
            when (item) {
                is TeamNode -> {
                    bindTeamNode(this, item)
                }
                is ChatRoomNode -> {
                    bindChatRoom(this, item)
                }
            }
            // 设置复选框的点击事件监听
            findViewById<ConstraintLayout>(R.id.checkGroup).setOnClickListener { _ ->
                toggleItem(helper.adapterPosition, item)
            }
        }
    }

    /**
     * Sets the flag and refreshes, so getItemCount immediately reports the full size.
     */
    override fun expandAll() {
        expanded = true
        notifyDataSetChanged()
    }

    /**
     * 设置控件的展开状态。
     *
     * @param value 控件的展开状态，true 表示展开，false 表示不展开。
     */
    fun setExpanded(value: Boolean) {
        // No refresh is triggered here; the new row count appears only after the caller notifies
        // the adapter.
        expanded = value
    }

    /**
     * 获取数据集中的项目数量。
     * 如果当前处于扩展模式，则返回总数。
     * 如果不是则返回总数.小于3则返回总数
     * @return 数据集中的项目数量。
     */
    override fun getItemCount(): Int {
        // Examples: 2 items give 2 rows; 5 items give 3 rows while collapsed and 5 once expanded.
        return when {
            mData.size < 3 -> mData.size
            expanded -> mData.size
            else -> 3
        }
    }

    /**
     * 设置项点击监听器
     *
     * 此方法用于为*某个项*设置点击事件的监听器它接受一个 `itemClick` 参数，
     * 该参数是一个高阶函数，当项被点击时，它将被调用，并传递两个参数：一个布尔值和一个
     * `BaseNode` 对象
     *
     * @param itemClick 一个接收布尔值和 `BaseNode` 参数并返回 `Unit` 的函数，
     * 该函数将 *在项点击事件触发时被调用*
     */
    fun setItemClickListener(itemClick: (Boolean, BaseNode) -> Unit) {
        // Only one listener is held; a later call replaces the earlier one.
        itemClickListener = itemClick
    }
}
