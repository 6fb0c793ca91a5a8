/*
 * Drives a two-section RecyclerView of menu cards: a "selected" header at position 0, then items
 * with status 1, then a second header, then items with status 0. The init block builds
 * displayItems from menuItems: codes "100" and "101" first, then codes listed in the
 * current_support_card resource array, one entry per code. Every row's position is turned into a
 * displayItems index by counting status-1 items, so this arithmetic expects selected items to sit
 * before unselected ones. Tapping a row's operation icon flips its status and moves it to the
 * section boundary. getList hands the result back with the unsupported items appended.
 */
package com.hp.okr.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.extensions.getStringRes
import com.hp.okr.model.entity.CardsTitleBean
import com.hp.okr.model.entity.MenuItem
import com.hp.okr.R

/**
 * menuItems is the raw input; only getList changes it, by resetting status on unsupported entries.
 */
class MainTabSelectAdapter(var mContext: Context, private var menuItems: ArrayList<MenuItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 这个displayitmes接是解析过后的数据
     */
    private var displayItems: ArrayList<MenuItem>
    /**
     * Feature codes read from a resource array in init; an item appears in the list only if its
     * code is here or is "100" or "101".
     */
    private val currentVersionSupportFeatures = ArrayList<String>()

    /**
     * Sum of the first two card counts passed to setCount; shown as a badge on the "113" row.
     */
    private var wpCount = 0

    val count: Int
        get() = wpCount

    /**
     * Two extra rows for the headers, so 5 display items give 7 rows.
     */
    override fun getItemCount(): Int {
        return displayItems.size + 2
    }

    // 第0项和已选项之后的那一项是标题
    override fun getItemViewType(position: Int): Int {
        // The second header comes right after the last selected row: with 2 selected items it is
        // position 3.
        return if (position == 0) {
            ITEM_TYPE_TITLE
        } else if (position == displayItems.filter { it.status == 1 }.size+1) {
            ITEM_TYPE_TITLE
        } else {
            ITEM_TYPE_MENU
        }
    }

    /**
     * Returns a new list: displayItems in their current order, then every input item whose code is
     * unsupported.
     */
    fun getList(): ArrayList<MenuItem>{
        val result = ArrayList<MenuItem>()
        result.addAll(displayItems)
        for (menuItem in menuItems) {
            // These items never entered displayItems, so they are added here with status 0 to keep
            // them in the saved result; the original objects are changed.
            if (!currentVersionSupportFeatures.contains(menuItem.elementCode)) {
                menuItem.status = 0
                result.add(menuItem)
            }
        }
        return result
    }

    /**
     * Returns the live list, not a copy, so reordering it changes what the adapter shows.
     */
    fun getTouchHelperOpertaionList(): ArrayList<MenuItem>{
        return displayItems
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is TitleViewHolder) {
            holder.initView(position)
        } else if (holder is MenuViewHolder) {
            holder.initView(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == ITEM_TYPE_TITLE) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.slect_item_tilte, parent, false)
            holder = TitleViewHolder(view)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.menu_item, parent, false)
            holder = MenuViewHolder(view)
        }
        return holder
    }

    /**
     * The id is the position itself, so it stays with the row, not with the item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Binds one menu row; which section it falls in decides its index offset, its icon and what a
     * tap does.
     */
    inner class MenuViewHolder(internal var mItemView: View) : RecyclerView.ViewHolder(mItemView) {

        var title: TextView = mItemView.findViewById(R.id.title)
        var dragBtn: ImageView = mItemView.findViewById(R.id.drag_btn)
        var isMoveAble: Boolean = false
        var subtitle: TextView = mItemView.findViewById(R.id.subTitle)
        var pointPending: TextView = mItemView.findViewById(R.id.pointPending)
        val featureIcon: ImageView = mItemView.findViewById(R.id.feature_icon)
        val operation: ImageView = mItemView.findViewById(R.id.operation)

        fun getIsMoveAble(): Boolean {
            return isMoveAble
        }

        internal fun initView(position: Int) {
            pointPending.visibility = View.GONE
            // Positions 1 up to the selected count belong to the first section, and
            // displayItems[position - 1] is shown there.
            if (position <= displayItems.filter { it.status == 1 }.size) {
                dragBtn.visibility = View.VISIBLE
                isMoveAble = true
                operation.setImageResource(R.drawable.ic_unfav_main)
                operation.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        val item: MenuItem  = displayItems[position-1]
                        displayItems.remove(item)
                        item.status = 0
                        // The item was removed before counting, so the index equals the number of
                        // remaining selected items, the first slot of the unselected section.
                        displayItems.add(displayItems.filter { it.status == 1}.size,item)
                        notifyDataSetChanged()
                        notifyItemRangeChanged(position-1,displayItems.filter { it.status == 1 }.size+1)

                    }
                })
                val itemData = displayItems[position - 1]
                setTitleData(itemData, title, subtitle, featureIcon, pointPending)
            } else {
                dragBtn.visibility = View.GONE
                isMoveAble = false
                operation.setImageResource(R.drawable.ic_fav_main)
                operation.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        // Below the second header the offset is 2: with 2 selected items, position
                        // 5 maps to displayItems[3].
                        val item : MenuItem = displayItems[position - 2]
                        this@MainTabSelectAdapter.displayItems.remove(item)
                        item.status = (1)
                        // Continuing the example, the item moves to index 2, the end of the
                        // selected section.
                        displayItems.add(displayItems.filter { it.status == 1 }.size,item)
                        val selectedCount = displayItems.filter { it.status == 1 }.size
                        // With 3 selected items after the move, rows from 3 through the tapped
                        // position 5 are refreshed, a count of 3.
                        notifyItemRangeChanged(selectedCount, position - selectedCount + 1)
                    }
                })
                val itemData = displayItems[position - 2]

                setTitleData(itemData, title, subtitle, featureIcon, pointPending)
            }
        }

    }

    /**
     * Binds a section header; all headers share the same grey 14sp normal style.
     */
    inner class TitleViewHolder: RecyclerView.ViewHolder{
        internal var mItemView: View
        var title: TextView? = null
        constructor(mItemView: View) : super(mItemView) {
            this.mItemView = mItemView
            title = mItemView.findViewById(R.id.title)
        }

        //判断是否显示第二个标题
        internal fun initView(position: Int) {
            title!!.setTextColor(mContext.getResources().getColor(R.color.grey_light))
            title!!.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            title!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            if (position == 0) {
                title!!.text = getStringRes(R.string.message_selected)
                itemView.visibility = View.VISIBLE
            } else {
                title!!.text = getStringRes(R.string.message_non_selected)
                // The second header is hidden when no item has status 0.
                var isDisplay = false
                for (it in displayItems){
                    if(it.status == 0){
                        isDisplay = true
                        break
                    }
                }
                if (isDisplay) {
                    itemView.visibility = View.VISIBLE
                } else {
                    itemView.visibility = View.GONE
                }
            }

        }
    }


    private fun setTitleData(itemData: MenuItem, title: TextView, subtitle: TextView, featureIcon: ImageView, pointPending: TextView) {
        title.text = itemData.elementName
        // A null code becomes "100", which has no case here, so it falls into the else branch.
        when (itemData.elementCode ?: "100") {
            "110" -> {
                subtitle.text = getStringRes(R.string.my_objectives)
                featureIcon.setImageResource(R.drawable.ic_myobjectives)
            }
            "111" -> {
                subtitle.text = getStringRes(R.string.search_okr)
                featureIcon.setImageResource(R.drawable.ic_searchobjectives)
            }
            "112" -> {
                subtitle.text = getStringRes(R.string.my_key_results)
                featureIcon.setImageResource(R.drawable.ic_mykr)
            }
            "113" -> {
                subtitle.text = getStringRes(R.string.objectives_pending)
                featureIcon.setImageResource(R.drawable.ic_objective)
                pointPending.visibility = if (wpCount > 0) View.VISIBLE else View.GONE
                // Counts from 1 to 99 show as digits, anything above 99 shows an ellipsis, and 0
                // hides the badge.
                pointPending.text = if (1 <= wpCount && 99 >= wpCount) wpCount.toString() else if (wpCount > 99) "…" else ""
            }
            "114" -> {
                subtitle.text = getStringRes(R.string.company_spotlight)
                featureIcon.setImageResource(R.drawable.ic_companyobjectives)
            }
            "115" -> {
                subtitle.text = getStringRes(R.string.team_objectives)
                featureIcon.setImageResource(R.drawable.ic_teamobjectives)
            }
            "116" -> {
                subtitle.text = getStringRes(R.string.bookmarks)
                featureIcon.setImageResource(R.drawable.ic_bookmark)
            }
            "102" -> {
                subtitle.text = getStringRes(R.string.look_for_contacts)
                featureIcon.setImageResource(R.drawable.ic_auth_more)
            }
            "103" -> {
                subtitle.text = getStringRes(R.string.most_popular)
                featureIcon.setImageResource(R.drawable.ic_popular)
            }
            "104" -> {
                subtitle.text = getStringRes(R.string.quick_command)
                featureIcon.setImageResource(R.drawable.ic_command)
            }
            "105" -> {
                subtitle.text = getStringRes(R.string.assisntant_title)
                featureIcon.setImageResource(R.drawable.ic_assisntant_message)
            }
            "106" -> {
                subtitle.text = getStringRes(R.string.msg_app_security)
                featureIcon.setImageResource(R.drawable.ic_security)
            }
            "107" -> {
                subtitle.text = getStringRes(R.string.msg_app_daily_report)
                featureIcon.setImageResource(R.drawable.ic_daily_report)
            }
            "108" -> {
                subtitle.text = getStringRes(R.string.msg_app_welfare)
                featureIcon.setImageResource(R.drawable.ic_welfare)
            }
            "109" -> {
                subtitle.text = getStringRes(R.string.msg_app_eat_monitor)
                featureIcon.setImageResource(R.drawable.ic_exam)
            }


            else -> {
                subtitle.text = "..."
                featureIcon.setImageResource(R.drawable.ic_mykr)
            }

        }
    }

    /**
     * Expects at least two entries, because indexes 0 and 1 are read directly; a null count adds
     * 0.
     */
    fun setCount(list: List<CardsTitleBean>) {
        wpCount = 0
        wpCount += list[0].count?:0
        wpCount += list[1].count?:0
        notifyDataSetChanged()
    }

    companion object {
        /**
         * View type values compared in getItemViewType and onCreateViewHolder.
         */
        private val ITEM_TYPE_MENU = 0
        private var ITEM_TYPE_TITLE = 1
    }

    init {
        displayItems = ArrayList()
        displayItems.clear()
        currentVersionSupportFeatures.addAll(mContext.getResources().getStringArray(R.array.current_support_card))
        // 每个 elementCode 只保留第一项
        var temp = menuItems.filter {
            it -> it.elementCode == "100"
        }
        // Code "100" comes first and "101" second in displayItems, whatever their order in the
        // input.
        displayItems.addAll(temp.distinctBy { it.elementCode })
        temp = menuItems.filter {
            it -> it.elementCode == "101"
        }
        displayItems.addAll(temp.distinctBy { it.elementCode })
        temp = menuItems.filter {
            // An item with a null elementCode is not a supported feature, so it is skipped here.
            it -> it.elementCode != "100" && it.elementCode != "101"
            && currentVersionSupportFeatures.contains(it.elementCode)
        }
        displayItems.addAll(temp.distinctBy { it.elementCode })


    }
}
