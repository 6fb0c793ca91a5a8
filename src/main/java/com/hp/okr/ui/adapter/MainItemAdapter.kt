/*
 * Each MenuItem's elementCode becomes the view type, and onCreateViewHolder turns that type into
 * one of two holder classes. onBindViewHolder passes each holder the fragment's context, the
 * item's elementName and its position. The fragment, the shared bean and the view model are handed
 * to holders when they are created, not at bind time.
 */
package com.hp.okr.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.R
import com.hp.okr.model.entity.MainCardBean
import com.hp.okr.model.entity.MenuItem
import com.hp.okr.ui.cardviewholder.BaseCardViewHolder
import com.hp.okr.ui.cardviewholder.TaskCardViewHolder
import com.hp.okr.ui.cardviewholder.UnDealViewHolder
import com.hp.okr.viewmodel.HomeViewModel

/**
 * 工作台卡片列表。卡片类型取自 [MenuItem.elementCode]：113 待处理，其余为任务卡片（103 工作关注）。
 * 所有卡片共用同一个 [MainCardBean]，卡片在第一次绑定时加载数据。
 */
class MainItemAdapter(
    private val fragment: Fragment,
    private val mainCardBean: MainCardBean,
    private val viewModel: HomeViewModel,
    private val cards: List<MenuItem>,
    private val onLoadDataListener: OnLoadDataListener
) : RecyclerView.Adapter<BaseCardViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // A missing or non-numeric elementCode gives 0, so it falls to the task card. For example,
        // "113" parses to 113, while "abc" or null gives 0.
        return cards[position].elementCode?.toIntOrNull() ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Only the undealt holder receives the fragment, and only the task holder receives
            // onLoadDataListener.
            113 -> UnDealViewHolder(
                fragment,
                mainCardBean,
                inflater.inflate(R.layout.card_view_undeal, parent, false),
                viewModel
            )
            else -> TaskCardViewHolder(
                mainCardBean,
                inflater.inflate(R.layout.card_view_task, parent, false),
                viewModel,
                onLoadDataListener
            )
        }
    }

    override fun onBindViewHolder(holder: BaseCardViewHolder, position: Int) {
        // requireContext throws when the fragment is not attached, so binding must happen only
        // while the fragment is attached.
        holder.bind(fragment.requireContext(), cards[position].elementName, position)
    }

    /**
     * The count always matches the cards list that getItemViewType and onBindViewHolder index
     * into.
     */
    override fun getItemCount(): Int = cards.size

    /**
     * 卡片加载数据的监听
     */
    interface OnLoadDataListener
}
