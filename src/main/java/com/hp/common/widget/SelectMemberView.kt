/*
 * Shows a titled grid of organization members followed by one trailing add cell, with a delete
 * button on each member. Construction inflates the layout and reads an optional title, plus icon
 * and column count from XML, then builds the adapter through initRecycler. All member state lives
 * in the adapter's list. Taps reach callers through a touch listener that reports whether the
 * trailing cell was hit. Deletions and setNewData both change that list in place and then pass it
 * to the data-set listener.
 */
package com.hp.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.R
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.util.loadUserInfoText
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.listener.ItemClickTouchListener

class SelectMemberView : LinearLayoutCompat {

    /**
     * Recreated by each initRecycler call, so initRecycler must run before any method that touches
     * the adapter; init does this during construction.
     */
    private lateinit var mAdapter: MemberAdapter
    private var plusIconRes = 0
    private var spanCount = 4
    /**
     * Notified of both taps and long presses; the Boolean tells whether the touched cell is the
     * trailing add cell.
     */
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Receives the adapter's live list after a delete or setNewData, not a copy.
     */
    private var dataSetChangeListener: ((List<OrganizationMember>?) -> Unit)? = null
    /**
     * Kept so a later initRecycler can detach the previous handler instead of stacking a second
     * one on the same RecyclerView.
     */
    private var touchListener: ItemClickTouchListener? = null

    interface OnItemClickListener {
        fun onItemClick(isAddItem: Boolean, view: View, position: Int)
        fun onItemLongClick(isAddItem: Boolean, view: View, position: Int)
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs)
    }

    /**
     * Without attributes, as with the one-argument constructor, the defaults stay: no title, plus
     * icon 0 and four columns.
     */
    private fun init(context: Context, attributeSet: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.select_member_view_layout, this, true)

        attributeSet?.let {
            context.obtainStyledAttributes(it, R.styleable.SelectMemberView).apply {
                // A missing smv_title gives null, which setTitle ignores, so the title view keeps
                // the visibility set in the layout.
                setTitle(getString(R.styleable.SelectMemberView_smv_title))
                plusIconRes = getResourceId(R.styleable.SelectMemberView_smv_plusIcon, 0)
                spanCount = getInt(R.styleable.SelectMemberView_smv_spanCount, 4)
                recycle()
            }
        }

        initRecycler(plusIconRes, spanCount)
    }

    /**
     * This builds a new adapter with an empty list, so calling it again drops any members already
     * shown. The click listener of an earlier call is replaced, not added to.
     */
    fun initRecycler(plusIconRes: Int, spanCount: Int) {
        this.plusIconRes = plusIconRes
        this.spanCount = spanCount
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // This empty list is the single instance that setNewData later fills and delete clicks
            // shrink.
            mAdapter = MemberAdapter(mutableListOf(), plusIconRes)
            config(
                mAdapter,
                GridLayoutManager(context, spanCount),
                null
            )
            touchListener?.let { removeOnItemTouchListener(it) }
            addOnItemTouchListener(
                ItemClickTouchListener(this.context, RecyclerItemClickListener(this, this@SelectMemberView))
                    .also { touchListener = it }
            )
        }
    }

    /**
     * The editable flag only changes which cells show the right arrow, and only when cells rebind;
     * passing false defers the change until the next refresh, such as setNewData.
     */
    fun setEditMode(editable: Boolean, notifyItemChange: Boolean) {
        mAdapter.editable = editable
        if (notifyItemChange) {
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns the adapter's mutable list itself; changing it directly shows nothing on screen
     * until the adapter is notified.
     */
    fun getData() = mAdapter.members

    fun getRecyclerView() = findViewById<RecyclerView>(R.id.recyclerView)

    fun setDataSetChangeListener(listener: (List<OrganizationMember>?) -> Unit) {
        dataSetChangeListener = listener
    }

    fun setNewData(list: List<OrganizationMember>?) {
        mAdapter.setNewData(list)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * A null text leaves the title as it was; this method never hides it.
     */
    fun setTitle(text: CharSequence?) {
        findViewById<AppCompatTextView>(R.id.tvTitle).apply {
            text?.let {
                visibility = View.VISIBLE
                setText(it)
            }
        }
    }

    fun setTitle(@StringRes textResId: Int) {
        setTitle(context.getText(textResId))
    }

    private class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class RecyclerItemClickListener(
        private val recyclerView: RecyclerView,
        private val memberView: SelectMemberView
    ) : ItemClickTouchListener.OnItemClickCallback {

        override fun onItemClick(view: View, position: Int) {
            // Only the last position is the add cell; for example, with 3 members itemCount is 4,
            // so position 3 reports true. This relies on the adapter that initRecycler installs.
            memberView.onItemClickListener?.onItemClick(
                position == recyclerView.adapter?.itemCount!! - 1,
                view,
                position
            )
        }

        override fun onItemLongClick(view: View, position: Int) {
            memberView.onItemClickListener?.onItemLongClick(
                position == recyclerView.adapter?.itemCount!! - 1,
                view,
                position
            )
        }
    }

    private inner class MemberAdapter(
        val members: MutableList<OrganizationMember>?,
        private val plusIconRes: Int
    ) : RecyclerView.Adapter<MemberViewHolder>() {
        var editable = false

        // One extra item at the end for the "add" button
        override fun getItemCount(): Int {
            return (members?.size ?: 0) + 1
        }

        @SuppressLint("InflateParams")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_member_layout, null, false)
            return MemberViewHolder(view)
        }

        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            when {
                // Checked first so the add cell never indexes into members. Name, delete and arrow
                // are cleared or hidden because views are recycled from member cells.
                position == itemCount - 1 -> {
                    holder.itemView.findViewById<TextImageView>(R.id.ivHead).apply {
                        setImageResource(plusIconRes)
                        setLabel("")
                    }
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivDelete).hide()
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivRightArrow).hide()
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text = ""
                }

                members != null -> {
                    val member = members[position] ?: return

                    holder.itemView.findViewById<TextImageView>(R.id.ivHead).run {
                        loadUserInfoText(member.profile, member.userName)
                    }

                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivDelete).apply {
                        show()
                        // The handler captures this member object, so removal matches by equality
                        // rather than by the bound position. A full refresh then renumbers the
                        // cells, and the data-set listener sees the shortened list.
                        onClick {
                            members.remove(member)
                            notifyDataSetChanged()
                            dataSetChangeListener?.invoke(members)
                        }
                    }

                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).apply {
                        text = member.userName
                    }

                    if (shouldShowArrow(position)) {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.ivRightArrow)
                            .show()
                    } else {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.ivRightArrow).hide()
                    }
                }
            }
        }

        /**
         * When editable, this shows the arrow on every member except the last one. For example, 3
         * members give itemCount 4, so positions 0 and 1 get arrows and position 2 does not.
         */
        private fun shouldShowArrow(position: Int) = editable && position < itemCount - 2 && itemCount > 2

        /**
         * Copies the given items into the existing list rather than swapping the list out, so the
         * reference returned by getData stays current. A null list leaves only the add cell.
         */
        fun setNewData(memberList: List<OrganizationMember>?) {
            members?.clear()
            members?.addAll(memberList ?: emptyList())
            notifyDataSetChanged()
            dataSetChangeListener?.invoke(this.members)
        }
    }
}
