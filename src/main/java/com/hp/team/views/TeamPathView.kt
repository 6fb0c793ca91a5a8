/*
 * Draws a horizontal breadcrumb of path levels in a RecyclerView, starting with the address-book
 * label added at construction. Callers push levels with addPathNode and pop the last one with
 * removeLastPath. Tapping a level asks the adapter to cut the list at that position. Only if that
 * call reports a change does the tapped position go to the listener given to
 * setOnPathClickListener.
 */
package com.hp.team.views

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.core.util.getColorRes
import com.hp.core.util.setDrawable
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.extensions.getStringRes
import com.hp.team.R
import com.hp.team.selection.removeToEnd
import kotlinx.android.synthetic.main.team_view_path.view.*

class TeamPathView(context: Context) : LinearLayoutCompat(context) {

    // Lazy, so the adapter is created on first use inside initViews, which runs from init.
    private val pathAdapter: PathAdapter by lazy {
        PathAdapter(arrayListOf())
    }
    private var pathClickListener: ((Int) -> Unit)? = null

    init {
        // Inflating first makes pathRecycler available to initViews.
        inflate(context, R.layout.team_view_path, this)
        initViews()
    }

    private fun initViews() {
        with(pathRecycler) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = pathAdapter
        }
        addPathNode(getDefaultPrefixNode())
        pathAdapter.apply {
            setOnItemClickListener { _, _, position ->
                if (removePathAt(position)) {
                    pathClickListener?.invoke(position)
                }
            }
        }
    }

    private fun getDefaultPrefixNode(): String {
        return getStringRes(R.string.address_book)
    }

    fun addPathNode(path: String?) {
        // A null path is stored as an empty string, so that row shows blank text rather than the
        // unknown label.
        pathAdapter.addData(path ?: "")
    }

    fun removeLastPath() {
        // When only the root label is left, this removes it as well.
        pathAdapter.removeAt(pathAdapter.itemCount - 1)
    }

    fun setOnPathClickListener(pathClickListener: (Int) -> Unit) {
        this.pathClickListener = pathClickListener
    }

    inner class PathAdapter(data: ArrayList<String>) :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.team_path_item, data) {

        /**
         * Refreshes every row, not just the new one, because the row that used to be last must now
         * switch to the arrow and grey colour.
         */
        override fun addData(data: String) {
            mData.add(data)
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder?, item: String?) {
            holder ?: return
            holder.itemView ?: return
            with(holder.itemView.findViewById<AppCompatTextView>(R.id.tvLevel)) {
                text = item ?: getStringRes(R.string.unknown)
                // Every level except the last (non-root) one shows the arrow
                if (holder.adapterPosition == 0
                        || holder.adapterPosition != data.size - 1) {
                    setDrawable(right = R.mipmap.team_ic_path_arrow)
                    setTextColor(context.getColorRes(R.color.color_70707a))
                } else {
                    setDrawable()
                    setTextColor(context.getColorRes(R.color.color_191f25))
                }
            }
        }

        fun removePathAt(position: Int): Boolean {
            // The Boolean from removeToEnd decides both whether the list is refreshed and, in
            // initViews, whether the click listener runs.
            val removed = mData.removeToEnd(position)
            if (removed) {
                notifyDataSetChanged()
            }
            return removed
        }

    }

}
