/*
 * Shows a task's related OKRs as a list of entries, each of which can expand into a nested list of
 * O and KR items that can be unlinked from the task. newInstance stores the type, task id, initial
 * list and archived flag in the arguments. loadData passes that list to the presenter, and the
 * presenter's relationOkrList, observed in initData, fills the outer list. convert2 binds each
 * entry along with its own nested adapter. After an unlink, the entry is removed or redrawn, and
 * notifyCountChanged reports the new count to the listener.
 */
package com.hp.task.report

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.loadUserImgForDefault
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util.hide
import com.hp.core.util.invisible
import com.hp.core.util.loadImage
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration
import com.hp.task.R
import com.hp.task.model.entity.RelationOkr
import com.hp.task.model.entity.TaskRelationOkr
import com.hp.task.model.entity.countItemSize
import com.hp.task.viewmodel.TaskPresenter
import kotlinx.android.synthetic.main.task_item_relation_okr_0.view.*
import kotlinx.android.synthetic.main.task_item_relation_okr_1.view.*

class RelationOkrListFragment : ListFragment<TaskPresenter, TaskRelationOkr>() {

    companion object {

        private const val PARAMS_TYPE = "PARAMS_TYPE"

        private const val PARAMS_LIST = "PARAMS_LIST"

        private const val PARAMS_ID = "PARAMS_ID"

        private const val PARAMS_BOOL = "PARAMS_BOOL"

        fun newInstance(type: Int, taskId: Long, list: List<TaskRelationOkr>?, isArchived: Boolean) =
            RelationOkrListFragment().apply {
                // putSerializable needs a Serializable value, so the list is copied into an
                // ArrayList. A null list stays null, and taskOkrList then falls back to an empty
                // list.
                val ok = list?.toCollection(ArrayList())
                arguments = Bundle().apply {
                    putInt(PARAMS_TYPE, type)
                    putLong(PARAMS_ID, taskId)
                    putSerializable(PARAMS_LIST, ok)
                    putBoolean(PARAMS_BOOL, isArchived)
                }
            }
    }

    private val okrType by lazy {
        // The elvis default only applies when arguments is null. A missing key already reads as 0
        // from getInt.
        arguments?.getInt(PARAMS_TYPE) ?: 0
    }

    private val taskId by lazy {
        arguments?.getLong(PARAMS_ID) ?: 0L
    }

    private val isArchived by lazy {
        arguments?.getBoolean(PARAMS_BOOL) ?: false
    }

    private val taskOkrList by lazy {
        // The cast is unchecked. A missing value, or one of another type, yields an empty
        // ArrayList.
        arguments?.getSerializable(PARAMS_LIST) as? List<TaskRelationOkr> ?: ArrayList<TaskRelationOkr>()
    }

    override fun getListConfig(): LayoutTypeMap = LayoutTypeMap(R.layout.task_item_relation_okr_0)

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        return with(builder) {
            setHasDivider(false)
            setEnabled(false)
            setRefreshEnabled(false)
            setShowHeader(false)
            setTitleResId(R.drawable.ic_okr_empty_list)
            setLabels("")
            setBackgroundColor(R.color.color_f7f8fa)
            build()
        }
    }

    // Entries whose okrList is null or empty are dropped; for example, three entries where one has
    // no OKRs show as two rows. A null result leaves the list untouched, but the count is still
    // reported.
    override fun initData() = viewModel.relationOkrList.observe(this, Observer { result ->
        if (result != null) {
            val errResult = ArrayList<TaskRelationOkr>()
            result.forEach {
                if (!it.okrList.isNullOrEmpty()) {
                    errResult += it
                }
            }
            setListData(errResult)
        }
        notifyCountChanged()
    })

    override fun loadData(page: Int) {
        // Results come back through the observer in initData, not from this call.
        viewModel.setRelationOkrs(taskOkrList)
    }

    private fun bindSubList(
        rv: RecyclerView, list: List<RelationOkr>,
        onDelete: (item: RelationOkr) -> Unit
    ) {
        // A new adapter is built on every bind and replaces whatever adapter the recycled
        // RecyclerView held before.
        MultiDelegateAdapter(list).apply {
            registerDefaultLayout(R.layout.task_item_relation_okr_1)
            setBinder { holder, item ->
                val itemView = holder.itemView
                // isO selects the "O" label on the 4285f4 oval; anything else is shown as "KR" on
                // the fbbc05 oval.
                if (item.isO) {
                    itemView.tiOkrType.setLabel("O")
                    itemView.tiOkrType.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.shape_oval_4285f4)
                } else {
                    itemView.tiOkrType.setLabel("KR")
                    itemView.tiOkrType.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.shape_oval_fbbc05)
                }

                itemView.tvOkrName.text = item.name

                if (!shouldLock()) {
                    itemView.tvCancelRelation.show()
                } else {
                    itemView.tvCancelRelation.invisible()
                }

                itemView.tvCancelRelation.onClick {
                    val planId = item.planId
                    // The callback passed to cancelSupports removes the item from this nested
                    // adapter and then runs onDelete, so the outer row can react.
                    viewModel.cancelSupports(taskId, planId) {
                        remove(item)
                        onDelete(item)
                    }
                }
            }

        }.also { adapter ->
            rv.adapter = adapter
            rv.layoutManager = LinearLayoutManager(rv.context)
            // The nested list does not scroll on its own inside the outer list.
            rv.isNestedScrollingEnabled = false
        }
    }

    // Relations cannot be cancelled for archived tasks or for okrType 1.
    private fun shouldLock() =
        isArchived || okrType == 1

    private fun notifyCountChanged() {
        val currentItemCount = getListData().size
        // An empty list triggers onEmpty. The listener is still told the size, including 0.
        if (currentItemCount == 0) {
            onEmpty()
        }
        countListener?.invoke(okrType, currentItemCount)
    }

    override fun convert2(holder: BaseViewHolder, itemData: TaskRelationOkr) {
        holder.itemView.apply {

            val userId = itemData.userId

            // A null or 0 userId counts as no user, giving the grey default head and "?" as the
            // name.
            if (userId == null || userId == 0L) {
                tiUserHead.loadImage(R.drawable.ic_member_default_grey)
                tvUserName.text = "?"
            } else {
                tiUserHead.loadUserImgForDefault(
                    itemData.profile,
                    R.drawable.ic_member_default
                )
                tvUserName.text = itemData.userName
            }

            val subOCount = itemData.oCount
            val subKRCount = itemData.krCount

            // The counts come from the entity and are not recomputed from okrList. For example,
            // oCount 2 and krCount 3 give "2个O,3个KR".
            tvSubCount.text = "${subOCount}个O,${subKRCount}个KR"

            if (itemData.okrList.isNullOrEmpty()) {
                recycleSubList.hide()
            } else {
                recycleSubList.show()
                // Recycled views keep their decorations, so this check stops a second divider
                // being added on rebind.
                if (recycleSubList.itemDecorationCount == 0) {
                    recycleSubList.addItemDecoration(
                        DividerDecoration(
                            this@RelationOkrListFragment.hostActivity,
                            R.drawable.divider_line_10_white
                        )
                    )
                }
                // After a deletion okrList is read again. If it is now null or empty, the whole
                // entry is removed; otherwise the outer adapter is refreshed, and the count is
                // then re-reported.
                bindSubList(recycleSubList, itemData.okrList.orEmpty()) {
                    val curData = itemData.okrList
                    if (curData.isNullOrEmpty()) {
                        this@RelationOkrListFragment.removeItem(itemData)
                    } else {
                        this@RelationOkrListFragment.listAdapter.notifyDataSetChanged()
                    }
                    this@RelationOkrListFragment.notifyCountChanged()
                }
            }

            // This runs after the show above, so a collapsed entry hides its nested list even when
            // it has items.
            if (itemData.isOpenSub) {
                ivSubItemState.setImageResource(R.drawable.ic_item_arrow_up)
                recycleSubList.show()
            } else {
                ivSubItemState.setImageResource(R.drawable.ic_item_arrow_down)
                recycleSubList.hide()
            }

            // The open flag is flipped, and then only this row is rebound at its current adapter
            // position.
            clItemContainer.onClick {
                itemData.toggleOpenState()
                notifyItemChanged(holder.adapterPosition)
            }
        }
    }

    // Stays null until setOnCountChangeListener is called; notifyCountChanged invokes it through a
    // safe call.
    private var countListener: ((type: Int, size: Int) -> Unit)? = null

    fun setOnCountChangeListener(listener: (type: Int, size: Int) -> Unit) {
        this.countListener = listener
    }
}
