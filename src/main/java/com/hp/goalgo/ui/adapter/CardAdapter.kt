/*
 * Builds the home screen's card list from the full menu list, shows each card with a holder chosen
 * by its element code, and reports card changes back through MenuChangeListener. The display list
 * holds card "100" (forced visible), then card "101", then every other card whose status is 1 and
 * whose code is in the supported resource array, each group deduplicated by code. The init block
 * keeps that group order, while cardHaveChanged rebuilds the list and then sorts it by targetId.
 * The bindingPending flag marks holders bound before the last position as not loaded. getList and
 * cardIsChangedOrHide compare the displayed order with the full list, and updateMenu notifies the
 * listener only when they differ.
 */
package com.hp.goalgo.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.model.entity.MenuItem
import com.hp.goalgo.ui.cardviewholder.BaseCardViewHolder
import com.hp.goalgo.ui.cardviewholder.CommentLikeCardViewHolder
import com.hp.goalgo.ui.cardviewholder.FocusTaskViewHolder
import com.hp.goalgo.ui.cardviewholder.GoalViewHolder
import com.hp.goalgo.ui.cardviewholder.GridMenuCardViewHolder
import com.hp.goalgo.ui.cardviewholder.HorizontalMenuCardViewHolder
import com.hp.goalgo.ui.cardviewholder.ListCardViewHolder
import com.hp.goalgo.ui.cardviewholder.MainCardHolder
import com.hp.goalgo.ui.cardviewholder.ProgressCardHolder
import com.hp.goalgo.ui.cardviewholder.TaskCardHolder
import com.hp.goalgo.ui.cardviewholder.TaskCardViewHolder2
import com.hp.goalgo.ui.cardviewholder.TaskPageCardViewHolder
import com.hp.goalgo.ui.cardviewholder.UnDealViewHolder
import com.hp.goalgo.ui.cardviewholder.UnReceiveViewHolder
import com.hp.goalgo.ui.main.touch.CardDragCallback
import com.hp.goalgo.viewmodel.GoalHomeViewModel

/**
 * The same mainCardBean object is passed to every holder this adapter creates, and updateMainCard
 * and setUnReadMessage change its fields in place rather than replacing it.
 */
class CardAdapter(
    private val fragment: Fragment,
    private var mainCardBean: MainCardBean,
    private val viewModel: GoalHomeViewModel,
    // 全量菜单
    private var allMainCards: ArrayList<MenuItem>,
    private var onLoadDataListener: MenuChangeListener
) : RecyclerView.Adapter<BaseCardViewHolder>() {

    /**
     * Adapter data: adapter position equals the index in this list.
     */
    private val displayCards: ArrayList<MenuItem> = ArrayList()
    /**
     * Codes from R.array.current_support_card; cards outside this list are shown only if their
     * code is "100" or "101".
     */
    private val supportedCards: ArrayList<String> = ArrayList()


    // 最后一张卡片绑定前为 true
    private var bindingPending = false

    init {
        supportedCards.addAll(fragment.resources.getStringArray(R.array.current_support_card))
        displayCards.addAll(
            allMainCards.filter {
                // This filter also sets status to 1 on the "100" items inside allMainCards, so the
                // card counts as visible from then on; distinctBy keeps only the first item per
                // code.
                val result = it.elementCode == "100"
                if (result)
                    it.status = 1
                return@filter result
            }
                .distinctBy {
                    it.elementCode
                }
        )
        displayCards.addAll(
            allMainCards.filter {
                // Card "101" is added whatever its status and whether or not its code is
                // supported.
                return@filter it.elementCode == "101"
            }
                .distinctBy {
                    it.elementCode
                }
        )
        displayCards.addAll(
            allMainCards.filter {
                // For example, with supported codes [103, 107], a 103 item with status 1 is kept,
                // while a 107 item with status 0 or a 109 item is dropped.
                return@filter it.elementCode != "101" && it.elementCode != "100" && it.status == 1 && supportedCards.contains(
                    it.elementCode
                )
            }
                .distinctBy {
                    it.elementCode
                }
        )
        // Holders bound in the first pass get loaded = false until the last position is bound.
        bindingPending = true
    }


    /**
     * Returns the adapter's own list, not a copy, so callers that modify it change what the
     * adapter shows.
     */
    fun getCurrentDisplayCards(): ArrayList<MenuItem> {
        return displayCards
    }

    /**
     * Compares getList() pairwise with allMainCards by code and status. For example, display [100,
     * 101, 103] against full [100, 103, 101] differs at index 1 and returns true. If getList() is
     * shorter, the extra full-list entries are not checked.
     */
    private fun cardIsChangedOrHide(): Boolean {
        var res = true
        for ((i, item) in getList().withIndex()) {
            // getList() has more entries than allMainCards, so the lists cannot match.
            if (i >= allMainCards.size) return true
            res = res && item.elementCode == allMainCards[i].elementCode && item.status == allMainCards[i].status
        }

        return !res
    }

    override fun onBindViewHolder(holder: BaseCardViewHolder, position: Int) {

        // Read before the flag is cleared below, so the last holder in the first pass also gets
        // loaded = false.
        holder.loaded = !bindingPending

        // Long-press starts a drag for every card except the grid menu and comment cards; the
        // fragment must implement CardDragCallback.DropListener, or the cast throws.
        if (holder !is GridMenuCardViewHolder && holder !is CommentLikeCardViewHolder) {
            holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(p0: View?): Boolean {
                    (fragment as CardDragCallback.DropListener).onItemDropped(holder)
                    return true
                }
            })
        }

        // Requires the fragment to be attached, since context!! throws otherwise.
        holder.bind(fragment.context!!, displayCards[position].elementName, position)

        // The flag is cleared only when the last position is bound, so it stays true until that
        // card is bound.
        if (position == displayCards.size - 1) {
            bindingPending = false
        }


    }

    override fun onBindViewHolder(
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The default implementation calls the two-argument onBindViewHolder, so a full bind runs
        // before any payload handling.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.size > 0 && holder is GridMenuCardViewHolder) {
            // Payload 0 (sent by setUnReadMessage) calls refreshMenus; any other Int, such as the
            // 1 sent by refreshMenu, calls loadMenus. A non-Int payload would throw here.
            val payload = payloads.get(0) as Int
            return when (payload) {
                0 -> {
                    holder.refreshMenus()
                }
                else -> {
                    holder.loadMenus()
                }
            }
        }

    }

    /**
     * With keepState true, bindingPending keeps its current value; otherwise it is set to pending.
     */
    fun cardHaveChanged(pending: Boolean, keepState: Boolean) {
        if (!keepState)
            bindingPending = pending

        displayCards.clear()
        displayCards.addAll(
            allMainCards.filter {
                // Same selection as in init, repeated on the current allMainCards.
                if (it.elementCode == "100")
                    it.status = 1

                it.elementCode == "100"
            }.distinctBy {
                it.elementCode
            }
        )

        displayCards.addAll(
            allMainCards.filter {
                it.elementCode == "101"
            }.distinctBy {
                it.elementCode
            }
        )

        displayCards.addAll(
            allMainCards.filter {
                it.elementCode != "101" && it.elementCode != "100" && it.status == 1 && supportedCards.contains(
                    it.elementCode
                )
            }
                .distinctBy {
                    it.elementCode
                }
        )

        // The sort is stable, so cards with equal targetId keep their group order; compareValues
        // puts a null targetId first.
        if (displayCards.size > 1) {
            displayCards.sortWith(OrderComparator())
        }
        // Rebinds every position, so the payload handling is bypassed.
        notifyDataSetChanged()
    }

    /**
     * The view type is the element code as an Int. The order passed to some holders comes from the
     * first displayed card with that code, and is null if none matches.
     */
    override fun onCreateViewHolder(parent: ViewGroup, layoutId: Int): BaseCardViewHolder {


        val menuItem = displayCards.firstOrNull { it.elementCode == layoutId.toString() }
        val order = menuItem?.sortOrder

        // Any code without its own branch, including supported codes not listed here, gets a
        // ListCardViewHolder.
        return when (layoutId.toString()) {
            "100" -> {
                CommentLikeCardViewHolder(
                    mainCardBean,
                    fragment,
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.card_view_bottom, parent, false),
                    viewModel,
                    onLoadDataListener,
                )
            }
            "101" -> {
                GridMenuCardViewHolder(
                    mainCardBean,
                    fragment,
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.card_view_menu_grid, parent, false),
                    viewModel,
                    onLoadDataListener
                )
            }
            "102" -> {
                HorizontalMenuCardViewHolder(
                    mainCardBean,
                    fragment,
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.card_view_menu_branch, parent, false),
                    viewModel,
                    onLoadDataListener
                )
            }
            "103" -> {
                FocusTaskViewHolder(
                    mainCardBean,
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.card_view_menu_bottom_shadow, parent, false),
                    viewModel,
                    onLoadDataListener,
                    order
                )
            }
            "104" -> {
                UnReceiveViewHolder(
                    mainCardBean,
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.card_view_undistribute, parent, false),
                    viewModel,
                    onLoadDataListener
                )
            }
            "107" -> {
                GoalViewHolder(
                    mainCardBean,
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.card_view_goal, parent, false),
                    viewModel,
                    onLoadDataListener
                )
            }
            "108" -> {
                TaskPageCardViewHolder(
                    mainCardBean,
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.card_view_menu_bottom_shadow, parent, false),
                    viewModel,
                    onLoadDataListener,
                    order
                )
            }
            "113" -> {
                UnDealViewHolder(
                    fragment,
                    mainCardBean,
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.card_view_undeal, parent, false),
                    viewModel
                )
            }
            "114" -> {
                TaskCardHolder(
                    mainCardBean,
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.card_view_menu_bottom_shadow, parent, false),
                    viewModel,
                    onLoadDataListener,
                    order
                )
            }
            "115" -> {
                ProgressCardHolder(
                    mainCardBean,
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.card_view_menu_bottom, parent, false),
                    viewModel,
                    onLoadDataListener,
                    order
                )
            }
            "116" -> {
                TaskCardViewHolder2(
                    mainCardBean,
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.card_view_menu_bottom_shadow, parent, false),
                    viewModel,
                    onLoadDataListener,
                    order
                )
            }
            "111" -> {
                MainCardHolder(
                    mainCardBean,
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.card_view_menu_bottom, parent, false),
                    viewModel,
                    onLoadDataListener,
                    order
                )
            }
            else -> {
                ListCardViewHolder(
                    mainCardBean,
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.card_view_menu_bottom, parent, false),
                    viewModel,
                    onLoadDataListener,
                    order
                )
            }
        }
    }

    /**
     * Only id, content and name are copied into the shared object; nothing is re-bound here.
     */
    fun updateMainCard(mainCardBean: MainCardBean) {
        this.mainCardBean.id = mainCardBean.id
        this.mainCardBean.content = mainCardBean.content
        this.mainCardBean.name = mainCardBean.name

    }

    override fun getItemCount(): Int {
        return displayCards.size
    }

    override fun getItemViewType(position: Int): Int {
        // A null code becomes type 100 and so gets a comment-like holder; a non-numeric code
        // throws NumberFormatException.
        return displayCards[position].elementCode?.toInt() ?: 100
    }

    // 当前显示的卡片，后接未支持或已隐藏的卡片（状态置为 0）
    fun getList(): ArrayList<MenuItem> {
        // Result is the displayed cards followed by every full-list item that is unsupported or
        // has status 0, with that item's status set to 0. Because items are shared objects, a
        // "101" item with status 0 appears twice.
        val sourceCard = ArrayList<MenuItem>()
        sourceCard.addAll(displayCards)

        allMainCards.forEach {
            if (supportedCards.contains(it.elementCode) && it.status != 0) {

            } else {
                it.status = 0
                sourceCard.add(it)
            }
        }

        return sourceCard
    }


    fun refreshMenu() {

        // Sends payload 1 to position 1 only, which reaches the grid menu holder when cards "100"
        // and "101" are both present, as the display order guarantees before sorting.
        notifyItemRangeChanged(1, 1, 1)

    }

    /**
     * Implemented by the owner of the adapter to apply removals and menu changes.
     */
    interface MenuChangeListener {
        fun removeItem(menuItem: MenuItem)

        fun updateMenu()
    }

    fun removeItemFromDrag(adapterPosition: Int) {
        // adapterPosition must be a valid index into displayCards.
        onLoadDataListener.removeItem(displayCards[adapterPosition])
    }

    /**
     * Declared generic, but every compared element is cast to MenuItem.
     */
    class OrderComparator<T> : Comparator<T> {
        override fun compare(ml: T, m2: T): Int = compareValues(
            (ml as MenuItem).targetId,
            (m2 as MenuItem).targetId
        )
    }

    /**
     * Updates four flags on the shared bean, then sends payload 0 to the "101" card, if it is
     * shown, so its holder runs refreshMenus.
     */
    fun setUnReadMessage(selected: Boolean, expanded: Boolean, pinned: Boolean, hidden: Boolean) {
        mainCardBean.selected = selected
        mainCardBean.expanded = expanded
        mainCardBean.pinned = pinned
        mainCardBean.hidden = hidden

        if (displayCards.size > 0) {
            val position = displayCards.indexOfFirst {
                it.elementCode == "101"
            }
            if (position >= 0)
                notifyItemRangeChanged(position, 1, 0)
        }
    }

    /**
     * Calls the listener only when the displayed order or a status differs from allMainCards;
     * getList() may set some statuses to 0 along the way.
     */
    fun updateMenu(){
        if (cardIsChangedOrHide()){
            onLoadDataListener.updateMenu()
        }
    }
}
