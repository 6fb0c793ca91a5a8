/*
 * Drives a RecyclerView that splits cards into two sections, cards in use (status 1) and further
 * cards (status 0), each under a header row. init builds operationList from menuItems.
 * getItemViewType, both holders and the toggle buttons map adapter positions onto that list by
 * counting its status-1 items, so those items must stay ahead of the status-0 ones. Tapping a
 * card's toggle moves it across the boundary and redraws. setCount feeds the badge on the "113"
 * card, and getList returns the final list plus the items whose codes are missing from the support
 * array.
 */
package com.hp.goalgo.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.util.getColorRes
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.CardsTitleBean2
import com.hp.goalgo.model.entity.MenuItem

class CardMenuAdapter(val mContext: Context, private val menuItems: ArrayList<MenuItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Badge total from setCount, shown only on the "113" card; stays 0 until setCount runs.
     */
    private var totalCount = 0

    /**
     * Element codes from the current_support_card string array; only these, plus "100" and "101",
     * enter operationList.
     */
    private val supportCards = arrayListOf<String>()
    /**
     * Backing list for every card row, with status-1 items first. A row in the used section maps
     * to index p - 1 and a row in the more section to index p - 2, because one or two header rows
     * come before it.
     */
    private val operationList = arrayListOf<MenuItem>()

    init {
        operationList.clear()
        val cards = mContext.resources.getStringArray(R.array.current_support_card)
        supportCards.addAll(cards)
        // Codes "100" and "101" go first, at most one item each, whether or not they are in
        // supportCards, so they sit at the front of the list.
        operationList.addAll(menuItems.filter { it.elementCode == "100" }.distinctBy { it.elementCode })
        operationList.addAll(menuItems.filter { it.elementCode == "101" }.distinctBy { it.elementCode })
        // distinctBy keeps the first item for each code. An item with a null elementCode is not
        // in supportCards, so it is skipped here.
        operationList.addAll(menuItems.filter { it.elementCode != "101" && it.elementCode != "100" && supportCards.contains(it.elementCode) }
            .distinctBy { it.elementCode })
    }


    val count: Int
        get() = totalCount

    override fun getItemCount(): Int {
        // Two extra rows for the headers.
        return operationList.size + 2
    }

    // Header rows sit at position 0 and right after the cards in use
    override fun getItemViewType(position: Int): Int {
        // With 4 used cards, rows 0 and 5 are headers, rows 1-4 are used cards and rows 6 onward
        // are the remaining cards.
        return if (position == 0 || position == operationList.filter { it.status == 1 }.size + 1) {
            1
        } else {
            0
        }
    }

    fun getList(): ArrayList<MenuItem> {
        val list = arrayListOf<MenuItem>()
        list.addAll(operationList)
        // Items whose code is missing from supportCards are appended with status forced to 0,
        // which also changes the caller's MenuItem objects. Later duplicates of a supported code
        // appear in neither part.
        val unSupport = menuItems.filter { supportCards.contains(it.elementCode).not() }
        unSupport.forEach {
            it.status = 0
            list.add(it)
        }
        return list
    }

    fun getTouchHelperOpertaionList(): ArrayList<MenuItem> {
        // Returns the live list, not a copy, so reordering it changes which item each row shows;
        // the adapter only redraws on a notify call.
        return operationList
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // The holder class follows the view type chosen in onCreateViewHolder.
            holder is MoreViewHolder -> holder.initView(position)
            holder is CardViewHolder -> holder.initView(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Type 1 is what getItemViewType returns for the two header rows.
            1 -> {
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.menu_fold_item_tag, parent, false)
                MoreViewHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.menu_item, parent, false)
                CardViewHolder(itemView)
            }
        }
    }

    fun setCount(list: MutableList<CardsTitleBean2>) {
        totalCount = 0
        // Only the first two entries are summed, and a null count adds 0; a list shorter than two
        // throws IndexOutOfBoundsException. Example: counts 40 and 70 give 110, which the badge
        // shows as "…".
        totalCount += list[0].count ?: 0
        totalCount += list[1].count ?: 0
        // Rebinds every row so the "113" badge picks up the new total.
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class CardViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        private val titleView: TextView = mItemView.findViewById<TextView>(R.id.tv_title)!!
        private val subtitleView: TextView = mItemView.findViewById<TextView>(R.id.subtitle_view)!!
        private val iconView: ImageView = mItemView.findViewById<ImageView>(R.id.icon_view)!!
        private val countView: TextView = mItemView.findViewById<TextView>(R.id.bubble_num_bg)!!
        private val toggleButton: ImageView = mItemView.findViewById<ImageView>(R.id.toggle_button)!!
        private val expandIcon: ImageView = mItemView.findViewById<ImageView>(R.id.expand_icon)!!
        /**
         * True only for used cards from row 3 on; the fixed rows 1 and 2 and every card in the
         * more section report false.
         */
        var isMoveAble = false
            private set

        internal fun initView(position: Int) {
            // Hidden on each bind because holders are recycled; only the "113" card turns it back
            // on.
            countView.visibility = View.GONE
            when (position) {
                // Rows 1 and 2 use fixed text and icons instead of operationList, and their
                // toggles do nothing, so they cannot leave the used section.
                1 -> {
                    isMoveAble = false
                    toggleButton.setImageResource(R.drawable.ic_unfold_more)
                    iconView.setImageResource(R.drawable.ic_moregreen)
                    titleView.text = "赞同与评论"
                    subtitleView.text = "展示同事对我的赞同及评论"
                    toggleButton.setOnClickListener(EmptyClickListener)
                    expandIcon.visibility = View.GONE
                }
                2 -> {
                    isMoveAble = false
                    toggleButton.setImageResource(R.drawable.ic_unfold_more)
                    iconView.setImageResource(R.drawable.ic_quicklyapplication)
                    titleView.text = "快捷应用"
                    subtitleView.text = "展示配置的快捷应用及应用列表入口"
                    toggleButton.setOnClickListener(SecondEmptyClickListener)
                    expandIcon.visibility = View.GONE
                }
                else -> {

                    // Row inside the used section: index is position - 1, skipping header row 0.
                    if (position <= operationList.filter { it.status == 1 }.size) {
                        expandIcon.visibility = View.VISIBLE
                        isMoveAble = true
                        toggleButton.setImageResource(R.drawable.ic_unfold_less)
                        // The listener keeps the position from bind time, so it is only right
                        // while the row is rebound after each change.
                        toggleButton.setOnClickListener {
                            val moveItem = operationList[position - 1]
                            // Removing first makes the status-1 count the index just past the last
                            // used card. Example: 4 used cards and a tap on row 3 remove index 2,
                            // leaving 3 used; the item is reinserted at index 3 and drawn at row
                            // 5.
                            operationList.remove(moveItem)
                            moveItem.status = 0
                            operationList.add(operationList.filter { it.status == 1 }.size, moveItem)
                            notifyDataSetChanged()

                            notifyItemRangeChanged(position - 1, operationList.filter { it.status == 1 }.size + 1)
                        }
                        bindOperation(operationList[position - 1])
                    } else {
                        expandIcon.visibility = View.GONE
                        isMoveAble = false
                        toggleButton.setImageResource(R.drawable.ic_seven_combine_folder)
                        toggleButton.setOnClickListener {
                            // Row past the second header: index is position - 2, skipping both
                            // headers.
                            val moveItem = operationList[position - 2]
                            operationList.remove(moveItem)
                            moveItem.status = 1
                            // The moved item is out of the list when the status-1 items are
                            // counted, so it is inserted as the last used card.
                            operationList.add(
                                operationList.filter { item -> item.status == 1 }.size,
                                moveItem
                            )
                            notifyItemRangeChanged(operationList.filter { it.status == 1 }.size, position - 2)
                        }
                        bindOperation(operationList[position - 2])
                    }
                }
            }
        }

        private fun bindOperation(item: MenuItem) {
            titleView.text = item.elementName
            // A null code falls back to "100", which has no case here and so takes the else
            // branch.
            when (item.elementCode ?: "100") {
                "103" -> {
                    subtitleView.text = "所关注的任务及任务信息"
                    iconView.setImageResource(R.drawable.ic_focusmission)
                }
                "102" -> {
                    subtitleView.text = "所关注的同事及工作状态"
                    iconView.setImageResource(R.drawable.ic_focuscolleagues)
                }
                "104" -> {
                    subtitleView.text = "所设置的其他同事将发送给你的强制汇报"
                    iconView.setImageResource(R.drawable.ic_boredatmy)
                }
                "105" -> {
                    subtitleView.text = "所催办其他同事的任务、审批及回复内容"
                    iconView.setImageResource(R.drawable.ic_clickemphasis)
                }
                "106" -> {
                    subtitleView.text = "待查看的报表"
                    iconView.setImageResource(R.drawable.ic_waitingforviewreport)
                }
                "107" -> {
                    subtitleView.text = "归类权限范围内的目标计划及统计数据"
                    iconView.setImageResource(R.drawable.ic_targetwithin)
                }

                "108" -> {
                    subtitleView.text = "所在工作组的任务及统计数据"
                    iconView.setImageResource(R.drawable.ic_taskgroups)
                }
                "109" -> {
                    subtitleView.text = "聚合各任务下需要你知悉或审批的风险项"
                    iconView.setImageResource(R.drawable.ic_missioncontainrisks)
                }
                "110" -> {
                    subtitleView.text = "聚合各任务下你需要检查的检查项"
                    iconView.setImageResource(R.drawable.ic_nspectionitems)
                }
                "111" -> {
                    subtitleView.text = "所在岗位下的职能任务及循环任务"
                    iconView.setImageResource(R.drawable.ic_functiontasks)
                }
                "112" -> {
                    subtitleView.text = "截止日期在今天之后的任务"
                    iconView.setImageResource(R.drawable.ic_tasksafter)
                }
                "113" -> {
                    subtitleView.text = "聚合和归类需要你处理的事项及@信息"
                    iconView.setImageResource(R.drawable.ic_collectrequire)
                    // Badge shows 1-99 as the number and anything above 99 as "…"; 0 or less keeps
                    // it hidden.
                    countView.visibility = if (totalCount > 0) View.VISIBLE else View.GONE
                    countView.text = when {
                        totalCount in 1..99 -> totalCount.toString()
                        totalCount > 99 -> "…"
                        else -> ""
                    }
                }
                "114" -> {
                    subtitleView.text = "作为外部联系人及同事给你的任务"
                    iconView.setImageResource(R.drawable.ic_extercontacts)
                }
                "115" -> {
                    subtitleView.text = "作为指派人的任务"
                    iconView.setImageResource(R.drawable.ic_asadispatcher)
                }
                "116" -> {
                    subtitleView.text = "作为执行人及领导责任人的临时任务"
                    iconView.setImageResource(R.drawable.ic_asaorganizer)
                }
                else -> {
                    subtitleView.text = "..."
                    iconView.setImageResource(R.drawable.ic_tasksafter)
                }
            }
        }
    }

    inner class MoreViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        private val titleView: TextView = mItemView.findViewById<TextView>(R.id.tv_title)!!
        @SuppressLint("SetTextI18n")
        internal fun initView(position: Int) {
            // Style is reset on every bind so a recycled header always looks the same.
            titleView.setTextColor(mContext.getColorRes(R.color.textDesc))
            titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            if (position == 0) {
                titleView.text = "已使用卡片"
                itemView.visibility = View.VISIBLE
            } else {
                titleView.text = "更多卡片"
                // The second header is hidden when no card has status 0, since its section would
                // be empty.
                if (operationList.any { it.status == 0 }) {
                    itemView.visibility = View.VISIBLE
                } else {
                    itemView.visibility = View.GONE
                }
            }
        }
    }
}
