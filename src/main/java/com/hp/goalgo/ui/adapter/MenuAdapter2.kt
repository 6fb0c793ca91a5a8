/*
 * Shows a menu of app entries in an editable grid, with a row for common apps, rows for other apps
 * grouped by category, and a trailing hint row. initData turns outMenuItems into the flat
 * operationList: category 2 rows are headers, 1 are common apps, 3 is the add tile, 4 are other
 * apps and 5 is the hint. A non-empty searchKeyWord filters the category 4 rows through shownList
 * and getItemCount. Holders read operationList and edit it in place when items are clicked in edit
 * mode, then call notifyDataSetChanged. getList and cardIsChange turn the result back into a
 * MenuItem list and compare it with the input.
 */
package com.hp.goalgo.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.core.util.onClick
import com.hp.core.util2.ToastUtils
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MainCardBean
import com.hp.goalgo.model.entity.MenuItem
import com.hp.goalgo.model.entity.MultiMenuItem
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.ui.nakadai.WorkScheduleActivity
import com.hp.goalgo.viewmodel.GoalHomeViewModel

/**
 * The spanSizeLookup of gridLayoutManager is replaced on each initData call. tvHighLightMenu is
 * made visible when the add tile switches on edit mode.
 */
class MenuAdapter2(
    private val viewModel: GoalHomeViewModel,
    private val mContext: AppCompatActivity,
    private val mainCard: MainCardBean?,
    private val outMenuItems: ArrayList<MenuItem>,
    private val gridLayoutManager: GridLayoutManager,
    private val tvHighLightMenu: AppCompatTextView
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * An empty string turns search off, so every operationList row is shown.
     */
    private var searchKeyWord = ""

    /**
     * The rows the adapter shows, in order; it is edited in place by clicks, by initData and by
     * whoever gets it from getTouchHelperOpertaionList.
     */
    private val operationList: ArrayList<MultiMenuItem>
    /**
     * Category names taken from each item's icon field, or "全部应用" when that is null, in first-seen
     * order; initData never clears this list.
     */
    private val categories: ArrayList<String>
    /**
     * Entries whose elementCode is in quickStyleNames, each passed through MenuItemCopier.copyOf.
     */
    private val appItems: ArrayList<MenuItem>
    /**
     * The supported element codes read from R.array.current_support_quick_style; initData adds to
     * it on every call without clearing it.
     */
    private val quickStyleNames: ArrayList<String>
    /**
     * Only setIsEditMode writes this, so the rows are rebuilt or trimmed each time it changes.
     */
    var editMode: Boolean = false
        private set

    // 改变编辑模式的时候，过滤掉添加应用
    private fun changeEditMode() {
        // Entering edit mode removes the category 3 add tile, but only when it is found after
        // index 0. Leaving edit mode rebuilds the whole list, which brings the tile back.
        if (editMode) {
            val index = operationList.indexOfFirst { it.category == 3 }
            if (index > 0) {
                operationList.removeAt(index)
            }
        } else {
            initData()
        }
    }

    // 功能卡片是否有变化
    fun cardIsChange(): Boolean {
        // This compares getList() with outMenuItems index by index, on elementCode and status.
        // Moving one common app down a place, or switching its status, makes some pair differ, so
        // the result is true.
        var isSame = true
        getList().forEachIndexed { index, item ->
            isSame = isSame && (item.elementCode == outMenuItems[index].elementCode
                    && item.status == outMenuItems[index].status)
        }
        return !isSame
    }

    /**
     * Common and other apps are taken in row order, so both the order and the status changes made
     * in the grid carry through. Unsupported outMenuItems entries follow them, each with its
     * status forced to 0.
     */
    fun getList(): ArrayList<MenuItem> {
        val newList = arrayListOf<MenuItem>()
        // Only category 1 and 4 rows carry a menuItem; headers, the add tile and the hint row are
        // skipped.
        operationList.forEach {
            if (it.menuItem != null) {
                newList.add(it.menuItem!!)
            }
        }
        outMenuItems.forEach { item ->
            if (!quickStyleNames.contains(item.elementCode)) {
                item.status = 0
                newList.add(item)
            }
        }
        return newList
    }

    /**
     * searchKeyWord and editMode are initialised earlier in the class body, so they already hold
     * "" and false when initData runs here.
     */
    init {
        operationList = arrayListOf()
        categories = arrayListOf()
        appItems = arrayListOf()
        quickStyleNames = arrayListOf()
        initData()
    }

    /**
     * This returns the list object itself, not a copy, so moves made on it change what the adapter
     * shows.
     */
    fun getTouchHelperOpertaionList(): ArrayList<MultiMenuItem> {
        return operationList
    }

    /**
     * Two checks run in order: no mainCard id gives a "请选择企业" toast, and empty content gives a
     * "暂无数据" toast. Only when both pass is WorkScheduleActivity started.
     */
    private fun requestPurview(context: Context, title: String?) {
        if (mainCard?.id == null) {
            Toast.makeText(context, "请选择企业", Toast.LENGTH_SHORT).show()
            return
        }
        if (mainCard?.content.isNullOrEmpty()) {
            ToastUtils.show(context, "暂无数据")
            return
        }
        // The title comes in as PARAMS_EDIT and the whole mainCard as PARAMS_BEAN.
        context.startActivity(Intent(
            context,
            WorkScheduleActivity::class.java)
            .putExtra("PARAMS_EDIT", title)
            .putExtra("PARAMS_BEAN", mainCard)
        )
    }

    /**
     * Row layout: the common header, the status 1 apps, the add tile when not in edit mode, then
     * each category header followed by its status 0 apps, and last the hint row.
     */
    fun initData() {
        appItems.clear()
        quickStyleNames.addAll(mContext.resources.getStringArray(R.array.current_support_quick_style))
        // Only items whose elementCode is supported reach the grid; the rest come back later in
        // getList.
        menuItems().filter { quickStyleNames.contains(it.elementCode) }.forEach { appItems.add(MenuItemCopier.copyOf(it)) }
        operationList.clear()
        // This header always sits at index 0, which TitleHolder uses to pick its special text.
        operationList.add(MultiMenuItem(2, "常用", null))
        appItems.forEach {
            if (it.status == 1) {
                operationList.add(MultiMenuItem(1, null, it))
            }
        }
        if (!editMode) {
            operationList.add(MultiMenuItem(3, null, null))
        }
        val otherApps = appItems.filter { it.status == 0 }
        appItems.forEach {
            // Items with a null icon are grouped under "全部应用", both here and in the loop below.
            if (!categories.contains(it.icon ?: "全部应用")) {
                categories.add(it.icon ?: "全部应用")
            }
        }
        // A header is added for every category, even when all of its apps are common; TitleHolder
        // later hides such headers.
        categories.forEach { category ->
            operationList.add(MultiMenuItem(2, category, null))
            otherApps.forEach {
                if (category == (it.icon ?: "全部应用")) {
                    operationList.add(MultiMenuItem(4, null, it))
                }
            }
        }
        // This hint is always the last row, so getItemViewType maps it to view type 2.
        operationList.add(MultiMenuItem(5, mContext.resources.getString(R.string.menu_empty_hint), null))
        // Headers and the last row span 5, and app tiles span 1. The lookup reads shownList(), so
        // it follows the search filter as well.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (shownList()[position].category == 2 || position == getItemCount()-1) {
                    5
                } else {
                    1
                }
            }
        }
    }

    private fun menuItems(): ArrayList<MenuItem> = outMenuItems

    // 取消常用后插入的位置：最后一项之前
    fun calcCommonUseMenu(position: Int): Int {
        // Whatever position is passed, the result is the index of the hint row. Adding there puts
        // the item just before the hint, at the end of the last category.
        operationList.forEach { }
        return operationList.size - 1
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Only category 4 rows are filtered, on elementName containing the keyword; headers, common
     * apps, the add tile and the hint row stay.
     */
    private fun shownList(): List<MultiMenuItem> = if (searchKeyWord.isEmpty()) operationList
        else operationList.filter { it.category != 4 || (it.menuItem != null && it.menuItem!!.elementName!!.contains(searchKeyWord)) }

    override fun getItemCount(): Int {
        return if (searchKeyWord.isEmpty()) {
            operationList.size
        } else {
            // This sum matches shownList().size: all rows that are not category 4, plus the
            // matching category 4 rows.
            operationList.filter { it.category != 4 }.size +
                    operationList.filter { it.category == 4 && it.menuItem != null && it.menuItem!!.elementName!!.contains(searchKeyWord) }.size
        }
    }

    // 1：标题，2：最后一项，0：应用
    override fun getItemViewType(position: Int): Int {
        // A header is checked before the last position, so a header can never become the search
        // row.
        return if (shownList()[position].category == 2) {
            1
        } else if (position == itemCount-1) {
            2
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when(viewType) {
        1 -> {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_menu_title, parent, false)
            TitleHolder(view)
        }
        2 -> {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_menu_search, parent, false)
            SearchHolder(view)
        }
        else -> {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_menu_icon, parent, false)
            MenuHolder(view)
        }
    }

    fun bindItemClick(item: MenuItem?, itemView: View, unRead: View) {
        // For codes 200, 201, 202 and 204, the dot shows only when mainCard is set and its flag
        // is true. Each click clears the dot, calls removeMember with its own type number and
        // clears the flag.
        itemView.setOnClickListener(null)
        // Holders are reused, so the old listener and dot are cleared before this item's code is
        // handled; codes not listed below end up with no click action.
        unRead.visibility = View.GONE
        when(item?.elementCode) {
            "200" -> {
                if (mainCard?.isHidden == true) {
                    unRead.visibility = View.VISIBLE
                } else {
                    unRead.visibility = View.GONE
                }
                itemView.setOnClickListener {
                    unRead.visibility = View.GONE
                    viewModel.removeMember(mainCard?.id, 2)
                    mainCard?.isHidden = false
                    PageRouter.getWorkReportFragment(mContext, false)
                }
            }
            "201" -> {
                if (mainCard?.isPinned == true) {
                    unRead.visibility = View.VISIBLE
                } else {
                    unRead.visibility = View.GONE
                }
                itemView.setOnClickListener {
                    viewModel.removeMember(mainCard?.id, 0)
                    unRead.visibility = View.GONE
                    mainCard?.isPinned = false
                    PageRouter.openTaskReportList(mContext)
                }
            }
            "202" -> {
                if (mainCard?.isSelected == true) {
                    unRead.visibility = View.VISIBLE
                } else {
                    unRead.visibility = View.GONE
                }
                itemView.setOnClickListener {
                    viewModel.removeMember(mainCard?.id, 3)
                    unRead.visibility = View.GONE
                    mainCard?.isSelected = false
                    PageRouter.openMeetingMain(mContext)
                }
            }
            "204" -> {
                if (mainCard?.isExpanded == true) {
                    unRead.visibility = View.VISIBLE
                } else {
                    unRead.visibility = View.GONE
                }
                itemView.setOnClickListener {
                    unRead.visibility = View.GONE
                    viewModel.removeMember(mainCard?.id, 4)
                    mainCard?.isExpanded = false
                    PageRouter.openBulletinList(mContext)
                }
            }
            "206" -> {
                itemView.setOnClickListener {
                    // Codes 206 and 208 differ only in the suffix added to mainCard content, which
                    // requestPurview passes on as PARAMS_EDIT.
                    requestPurview(mContext, "${mainCard?.content}/h5?card")
                }
            }
            "208" -> {
                itemView.setOnClickListener {
                    requestPurview(mContext, "${mainCard?.content}/h5")
                }
            }
            "209" -> {
                itemView.onClick {
                    unRead.visibility = View.GONE
                    // Unlike the four codes above, this one does not read a flag to decide on the
                    // dot and does not call removeMember.
                    PageRouter.openPlanList(mContext, mainCard?.id)
                }
            }
        }
    }

    /**
     * A null item leaves the views as the recycled holder had them.
     */
    fun bindMenuItem(item: MenuItem?, ivMenu: ImageView, title: TextView) {
        if (item == null) {
            return
        }
        title.text = item.elementName
        // Codes with no case here, including any not in the supported list, get the default icon.
        val iconId = when(item.elementCode) {
            "200" -> {
                R.drawable.work_schedule
            }
            "201" -> {
                R.drawable.ic_task_daily
            }
            "202" -> {
                R.drawable.meet_nakadai
            }
            "204" -> {
                R.drawable.ic_view_new_ads
            }
            "208" -> {
                R.drawable.study_time
            }
            "206" -> {
                R.drawable.paid_holiday
            }
            "207" -> {
                R.drawable.ic_material
            }
            "209" -> {
                R.drawable.work_plan
            }
            else -> {
                R.drawable.ic_default_menu_icon
            }
        }
        ivMenu.setImageResource(iconId!!)
    }

    /**
     * It binds the add tile, common apps and other apps. Click behaviour depends on editMode and
     * searchKeyWord.
     */
    inner class MenuHolder(mItemView: View): RecyclerView.ViewHolder(mItemView) {
        private val title = mItemView.findViewById<TextView>(R.id.title)!!
        private val ivEditIcon = mItemView.findViewById<ImageView>(R.id.ivEditIcon)!!
        private val ivMenu = mItemView.findViewById<ImageView>(R.id.iconImage)!!
        private val unreadView = mItemView.findViewById<ImageView>(R.id.unread_view)!!
        /**
         * Only common apps in edit mode are marked movable, so other tiles can be told apart
         * during a drag.
         */
        var isMoveAble = false
            private set

        @SuppressLint("NotifyDataSetChanged")
        internal fun initView(position: Int) {
            // This reads operationList directly even while searching. That still matches, because
            // filtering drops only category 4 rows, and rows before the first dropped one keep
            // their index.
            if (operationList[position].category == 3) {
                title.text = "添加应用"
                isMoveAble = false
                ivEditIcon.visibility = View.GONE
                unreadView.visibility = View.GONE
                ivMenu.setImageResource(R.drawable.ic_add_menu)
                itemView.setOnClickListener {
                    setIsEditMode(true)
                    tvHighLightMenu.visibility = View.VISIBLE
                    // The full refresh is needed because setIsEditMode removes the tile and shifts
                    // every later row.
                    notifyDataSetChanged()
                }
                return
            }
            if (editMode) {
                isMoveAble = true
                unreadView.visibility = View.GONE
                ivEditIcon.visibility = View.VISIBLE
                // 常用APP操作
                if (operationList[position].category == 1) {
                    ivEditIcon.setImageResource(R.drawable.ic_common_app) // 删除图标
                    itemView.setOnClickListener {
                        // This moves a common app back to the other apps. For example, with 12
                        // rows and position 2, the copy goes to index 11, before the hint; the
                        // list grows to 13 and the original at index 2 is removed.
                        val item = operationList[position].menuItem!!
                        item.status = 0
                        operationList[position].category = 4
                        operationList.add(calcCommonUseMenu(position), operationList[position])
                        operationList.removeAt(position)
                        notifyDataSetChanged()
                    }

                    // 绑定常用APP
                    bindMenuItem(operationList[position].menuItem, ivMenu, title)
                } else {
                    isMoveAble = false
                    ivEditIcon.setImageResource(R.drawable.ic_un_common_app) // 添加图标
                    // Without a search, the position indexes operationList directly.
                    if (searchKeyWord.isEmpty()) {
                        itemView.setOnClickListener {
                            val commons = operationList.filter { it.menuItem != null }.filter { it.menuItem?.status == 1 }
                            // At most four apps can be common, counted by status across all rows.
                            if (commons.size < 4) {
                                // With no common app the last index is -1, so it becomes 0 (the
                                // header) and the item is added at index 1.
                                var index = operationList.indexOfLast { it.menuItem != null && it.menuItem!!.status == 1 }
                                if (index == -1) {
                                    index = 0
                                }
                                val item = operationList[position].menuItem!!
                                item.status = 1
                                operationList[position].category = 1
                                // This adds the item after the last common app. Since position
                                // lies after that index, the original moves down to position + 1,
                                // and that is the index removed. Example: commons at 1–2 and
                                // position 8 give an add at 3 and a remove at 9.
                                operationList.add(index + 1, operationList[position])
                                operationList.removeAt(position + 1)
                                notifyDataSetChanged()
                            } else {
                                Toast.makeText(mContext, "最多可添加四个常用应用", Toast.LENGTH_SHORT).show()
                            }
                        }
                        // 绑定非常用APP
                        bindMenuItem(operationList[position].menuItem, ivMenu, title)
                    } else {
                        // The same filter as shownList, so the position matches what the user
                        // sees.
                        val tempList = operationList.filter { (it.category != 4) || (it.menuItem!!.elementName!!.contains(searchKeyWord)) }
                        val bindItem = tempList[position]
                        bindMenuItem(bindItem.menuItem, ivMenu, title)
                        itemView.setOnClickListener {
                            var index = operationList.indexOfLast { it.menuItem != null && it.menuItem!!.status == 1 }
                            if (index == -1) {
                                index = 0
                            }
                            // The search position does not index operationList, so the row is
                            // found again by elementCode before it is moved.
                            val realIndex = operationList.indexOfFirst { it.menuItem != null && it.menuItem!!.elementCode == bindItem.menuItem!!.elementCode }
                            val item = operationList[realIndex].menuItem!!
                            item.status = 1
                            operationList[realIndex].category = 1
                            operationList.add(index + 1, operationList[realIndex])
                            operationList.removeAt(realIndex + 1)
                            notifyDataSetChanged()
                        }
                    }
                }
            } else {
                // Outside edit mode a tap opens the item through bindItemClick instead of changing
                // the list.
                isMoveAble = false
                ivEditIcon.visibility = View.GONE
                if (searchKeyWord.isEmpty()) {
                    val item = operationList[position].menuItem
                    bindMenuItem(item, ivMenu, title)
                    bindItemClick(item, itemView, unreadView)
                } else {
                    val tempList = operationList.filter { (it.category != 4) || (it.menuItem!!.elementName!!.contains(searchKeyWord)) }
                    val bindItem = tempList[position]
                    bindMenuItem(bindItem.menuItem, ivMenu, title)
                    bindItemClick(bindItem.menuItem, itemView, unreadView)
                }
            }
        }
    }

    inner class TitleHolder(mItemView: View): RecyclerView.ViewHolder(mItemView) {
        private val titleView = mItemView.findViewById<TextView>(R.id.title)!!

        /**
         * Index 0 is always the common header, and it stays visible in every mode.
         */
        internal fun initView(position: Int) {
            if (position == 0) {
                titleView.text = if (editMode) "长按拖拽调节位置" else "常用应用"
                itemView.visibility = View.VISIBLE
                return
            }
            titleView.text = if (searchKeyWord.isBlank()) operationList[position].title else "搜索结果如下："
            // A category header is shown only while some category 4 app has that category. With no
            // search it is hidden otherwise; while searching, its visibility is left unchanged.
            if (operationList.any { it.category == 4 && (it.menuItem!!.icon ?: "全部应用") == operationList[position].title }) {
                itemView.visibility = View.VISIBLE
            } else {
                if (searchKeyWord.isBlank()) {
                    itemView.visibility = View.GONE
                }
            }
        }
    }

    inner class SearchHolder(mItemView: View): RecyclerView.ViewHolder(mItemView) {
        private val rootView = mItemView

        /**
         * This row appears only when there is a keyword and no category 4 app name contains it, so
         * it shows the empty-result hint.
         */
        fun updateVisibility() {
            val isEmptySearch = searchKeyWord.isNotEmpty()
                    && operationList.none { it.category == 4 && it.menuItem!!.elementName!!.contains(searchKeyWord) }
            rootView.visibility = if (isEmptySearch) View.VISIBLE else View.GONE
        }
    }

    /**
     * The flag must be set before changeEditMode runs, because that method branches on it.
     */
    fun setIsEditMode(isEdit: Boolean) {
        editMode = isEdit
        changeEditMode()
        notifyDataSetChanged()
    }

    /**
     * Only this and notifyDataSetChanged change the filter; the rows themselves are not rebuilt.
     */
    fun setSearchKeyWord(searchKeyWord: String) {
        this.searchKeyWord = searchKeyWord
        notifyDataSetChanged()
    }

    /**
     * The search row is not passed a position, since it only depends on the keyword and the rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is TitleHolder -> {
                holder.initView(position)
            }
            is MenuHolder -> {
                holder.initView(position)
            }
            is SearchHolder -> {
                holder.updateVisibility()
            }
        }
    }
}
