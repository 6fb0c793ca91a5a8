package h5check

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.widget.adapter.BaseMultiItemQuickAdapter
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration
import com.hp.core.widget.adapter.decoration.DividerItemDecoration
import com.hp.core.widget.adapter.entity.AbstractExpandableItem
import com.hp.core.widget.adapter.entity.MultiItemEntity
import com.hp.core.widget.adapter.entity.SelectableItem
import com.hp.core.widget.adapter.listener.ItemClickTouchListener
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.core.widget.adapter.listener.OnItemLongClickListener
import com.hp.core.widget.adapter.listener.OnLoadMoreListener
import com.hp.core.widget.adapter.util.MultiTypeDelegate

class Room(val id: Long) : SelectableItem { override fun getItemType(): Int = 1 }
class Title(val c: String) : AbstractExpandableItem<SelectableItem>(), SelectableItem {
    override fun getLevel(): Int = 0
    override fun getItemType(): Int = 0
}
data class MRoom(val id: Long) : SelectableItem, AbstractExpandableItem<Room>() {
    override fun getItemType(): Int = 0
    override fun getLevel(): Int = 0
}

open class MultiDelegateAdapter<T>(list: List<T>) : BaseQuickAdapter<T, BaseViewHolder>(list) {
    private var binder: ((BaseViewHolder, T) -> Unit)? = null
    init { multiTypeDelegate = TypeDelegate() }
    fun registerDefaultLayout(layout: Int) { multiTypeDelegate.registerItemType(-255, layout) }
    fun setBinder(block: (BaseViewHolder, T) -> Unit) { binder = block }
    override fun convert(holder: BaseViewHolder, item: T) { binder!!.invoke(holder, item) }
    class TypeDelegate : MultiTypeDelegate() {
        override fun getItemType(any: Any?): Int = if (any is SelectableItem) any.itemType else -255
    }
}

class A1(data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(1, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(2, item)?.setTextColor(3, 4)
        helper?.getView<View>(5)
        helper!!.findView<View>(6).visibility = View.GONE
        val p = helper.adapterPosition + helper.layoutPosition + helper.itemViewType
        getItem(p)?.length
        mData?.filterIndexed { i, s -> i > 0 }
        mData.add("x")
        mContext.getString(1)
        notifyItemChanged(0)
    }
    override fun addData(data: String) { super.addData(data) }
}
class A2 : BaseQuickAdapter<Long, BaseViewHolder>(1) {
    override fun convert(holder: BaseViewHolder, item: Long) {}
    override fun getItemViewType(position: Int): Int = if (position < 2) 2 else 1
    override fun getItemCount(): Int = if (mData.size <= 6) mData.size else 6
}
class A3(list: ArrayList<SelectableItem>) : BaseMultiItemQuickAdapter<SelectableItem, BaseViewHolder>(list) {
    init { addItemType(0, 1); addItemType(1, 2) }
    override fun convert(helper: BaseViewHolder?, item: SelectableItem?) {
        helper!!.setImageResource(1, 2); helper.setText(3, 4)
        collapse(0); expand(0)
        val pos = getParentPosition(item)
        val parent = data[pos] as Title
        parent.addSubItem(Room(1)); parent.removeSubItem(item); parent.hasSubItem(); parent.isExpanded
        onItemClickListener?.onItemClick(this, helper.itemView, helper.adapterPosition)
        refreshNotifyItemChanged(1)
    }
}
class A4(val list: MutableList<Room>) : BaseMultiItemQuickAdapter<Room, BaseViewHolder>(list) {
    override fun convert(holder: BaseViewHolder, itemData: Room) {}
}

class Frag : OnItemClickListener, OnItemLongClickListener, OnLoadMoreListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {}
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int): Boolean = false
    override fun loadNextPage() {}
}
class L2 : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {}
}
class L3 : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {}
}
class L4 : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View, position: Int) {}
}
class SSL(val adapter: A3) : BaseQuickAdapter.SpanSizeLookup {
    override fun getSpanSize(gridLayoutManager: GridLayoutManager?, position: Int): Int = 1
}

fun <T> check(ctx: Context, rv: RecyclerView, md: MultiDelegateAdapter<T>, list: List<T>, t: T, a3: A3, rooms: MutableList<MRoom>) {
    val f = Frag()
    md.addHeaderView(View(ctx), 0); md.addHeaderView(View(ctx))
    md.setShowHeadAndEmptyEnable(true); md.setPreLoadMoreSize(2); md.setLoadMoreEnable(true)
    md.registerDefaultLayout(1)
    md.setOnItemClickListener(f); md.setOnItemLongClickListener(f)
    md.onItemClickListener = f; md.onItemLongClickListener = f
    md.setOnLoadMoreListener(rv, f)
    md.setOnLoadMoreListener(rv, OnLoadMoreListener { })
    md.setOnLoadMoreListener(rv, { })
    md.setOnLoadMoreListener(rv, object : OnLoadMoreListener { override fun loadNextPage() {} })
    if (!md.isLoading) md.setLoadMoreComplete()
    md.setLoadMoreEnd(); md.setLoadMoreFail()
    md.data.clear(); md.addData(list); md.addData(t); md.addData(0, t); md.remove(t); md.removeAt(0)
    md.resetData(list); md.setData(0, t); md.clearData(); md.removeAllHeaderView()
    md.setEmptyView(View(ctx)); md.emptyView = View(ctx)
    val d: List<T> = md.data
    md.notifyItemChanged(md.itemCount - 1)
    md.setOnItemClickListener { adapter, view, position ->
        val s = adapter.data[position] as String
        val i = adapter.getItem(position) as? MultiItemEntity
        if (i?.itemType != 1) { adapter.collapse(position); adapter.expand(position); adapter.setData(position, s) }
    }
    a3.setSpanSizeLookup(SSL(a3))
    a3.setNewData(null); a3.setNewData(rooms); a3.setNewData(mutableListOf());
    a3.expandAll()
    rv.addItemDecoration(DividerDecoration(ctx, 1))
    rv.addItemDecoration(DividerDecoration(ctx.getDrawable(1)))
    rv.addItemDecoration(DividerItemDecoration(ctx.getDrawable(1), 70, 0))
    rv.addOnItemTouchListener(ItemClickTouchListener(ctx, object : ItemClickTouchListener.OnItemClickCallback {
        override fun onItemClick(view: View, position: Int) {}
        override fun onItemLongClick(view: View, position: Int) {}
    }))
}
