/*
 * Builds the home-menu editing grid from outMenuItems. Supported items are deep-copied and
 * flattened into mutiMenuItem, one list of rows where category marks each row as 1 common item, 2
 * section title, 3 edit button, 4 other item or 5 no-result footer. initData rebuilds the rows,
 * and the menu holders change them in place when an item moves between the common section and its
 * classification; notifyDataSetChanged then redraws everything. A non-empty search keyword hides
 * category-4 rows whose name lacks it, so position lookups pass through the same filter. getList
 * and cardIsChange turn the edited rows back into a menu list, and outside edit mode taps open the
 * matching module.
 */
package com.hp.okr.ui.adapter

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
import com.hp.core.util2.ToastUtils
import com.hp.okr.component.TaskRouter
import com.hp.okr.extensions.getStringRes
import com.hp.okr.model.entity.MainCardBean
import com.hp.okr.model.entity.MenuItem
import com.hp.okr.model.entity.MutiMenuItem
import com.hp.okr.ui.nakadai.WorkScheduleActivity
import com.hp.okr.viewmodel.HomeViewModel
import com.hp.okr.R

/**
 * Copies every listed field into a new MenuItem, so status changes made while editing do not touch
 * the objects in outMenuItems until getList hands the copies back.
 */
internal fun MenuItem.deepCopy(): MenuItem {
    return MenuItem(
        moduleId= this.moduleId,
        elementId = this.elementId,
        elementCode = this.elementCode,
        elementName= this.elementName,
        elementTypeName = this.elementTypeName,
        elementPosition = this.elementPosition,
        appClassification = this.appClassification,
        status = this.status,
        count = this.count
    )
}

/**
 * 首页菜单编辑
 */
class EditCardAdapter(
    private var viewModel: HomeViewModel,
    private var mContext: AppCompatActivity,
    private var mainCardBean: MainCardBean?,
    private var outMenuItems: ArrayList<MenuItem>,
    private var gridLayoutManager: GridLayoutManager,
    private var tvHighLightMenu: AppCompatTextView
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * In edit mode the edit-button row is absent and items show add or remove controls. Outside
     * edit mode, taps open the modules.
     */
    private var isEditMode = false
    /**
     * Empty means no search. Any other value filters category-4 rows by elementName.
     */
    private var searchKeyWord = ""

    /**
     * Flat row list backing the grid. Its order is the on-screen order and also the order that
     * getList returns.
     */
    private var mutiMenuItem: ArrayList<MutiMenuItem> = ArrayList()
    /**
     * Classification titles in first-seen order. The list is never cleared, so titles from earlier
     * initData calls remain; the contains check keeps each title only once.
     */
    private var categroyList: ArrayList<String> = ArrayList()
    /**
     * Deep copies of the supported items in outMenuItems, refilled on each initData call.
     */
    private var menuItems: ArrayList<MenuItem> = ArrayList()

    /**
     * 当前版本支持的功能
     */
    val currentVersionSupportFeatures = ArrayList<String>()

    companion object {
        private const val ITEM_TYPE_MENU = 0
        private const val ITEM_TYPE_TITLE = 1
        private const val ITEM_FOOTER = 2
    }

    /**
     * The row list and the span lookup have to exist before the RecyclerView asks for counts or
     * view types.
     */
    init {
        initData()
    }

    /**
     * Opens WorkScheduleActivity with the given type string and mainCardBean, but only once a team
     * is chosen and an address is known. Otherwise a toast names what is missing.
     */
    private fun requestPurview(context: Context,type: String) {
        if (mainCardBean?.teamId == null) {
            Toast.makeText(context, getStringRes(R.string.select_enterprise), Toast.LENGTH_SHORT).show()
           return
        }
        if (mainCardBean?.address.isNullOrEmpty()) {
            ToastUtils.showToast(context, this.getStringRes(R.string.temporarily_no_data))
            return
        }
        context.startActivity(Intent(context, WorkScheduleActivity::class.java)
            .putExtra("PARAMS_EDIT", type)
            .putExtra("PARAMS_BEAN", mainCardBean))
    }

    /**
     * Result order is the menu rows in their on-screen order, then the unsupported items from
     * outMenuItems. Those unsupported items get status 0 on the original objects, not on copies.
     */
    fun getList(): ArrayList<MenuItem> = mutiMenuItem.filter { it.menuItem != null }.map {
        return@map it.menuItem!!
    }.toCollection(ArrayList()).apply {
        // 当前版本不支持的菜单状态置为0后追加
        this.addAll(outMenuItems.filter {
            !currentVersionSupportFeatures.contains(it.elementCode)
        }.map {
            it.status = 0
            return@map it
        })
    }

    /**
     * Reports a change when any index differs in elementCode or status between getList and
     * outMenuItems, so reordering alone counts as a change. getList runs first, so unsupported
     * items already have status 0 when compared.
     */
    fun cardIsChange(): Boolean {
        var isSame = true
        getList().forEachIndexed { index, item ->
            isSame = isSame && item.elementCode == outMenuItems[index].elementCode
                    && item.status == outMenuItems[index].status
        }
        return !isSame
    }

    fun changeEditMode() {
        if (isEditMode) {
            // Removing the button keeps it out of the edit grid. An index of 0 or -1 removes
            // nothing.
            val indexOfFirst = mutiMenuItem.indexOfFirst {
                it.category == 3
            }
            if (indexOfFirst > 0) {
                mutiMenuItem.removeAt(indexOfFirst) // 进入编辑模式就移除添加按钮
            }
        } else {
            // Leaving edit mode rebuilds every row from outMenuItems with fresh copies, which
            // brings the edit button back.
            initData()
        }
    }

    /**
     * Use this instead of setting the flag alone, since changeEditMode reads the new value to add
     * or remove the edit-button row.
     */
    fun setIsEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
        changeEditMode()
        notifyDataSetChanged()
    }

    /**
     * 设置搜索关键词
     */
    fun setSearchKeyWord(searchKeyWord: String) {
        this.searchKeyWord = searchKeyWord
        notifyDataSetChanged()
    }

    fun initData() {
        menuItems.clear()
        // 当前版本支持的菜单编码
        currentVersionSupportFeatures.addAll(mContext.resources.getStringArray(R.array.current_support_card))
        // Only codes listed in R.array.current_support_card reach the grid. The rest stay out and
        // are later appended by getList.
        menuItems.addAll(outMenuItems.filter {
            currentVersionSupportFeatures.contains(it.elementCode)
        }.map {
            return@map it.deepCopy()
        })
        mutiMenuItem.clear()

        // Rows built here, in order: the common title, the common items (status 1), the edit
        // button when not in edit mode, then each classification title followed by its status-0
        // items, and finally the footer.
        mutiMenuItem.add(MutiMenuItem(2, getStringRes(R.string.common_used), null))
        menuItems.forEach {
            if (it.status == 1) {
                mutiMenuItem.add(MutiMenuItem(1, null, it))
            }
        }

        if (!isEditMode) {
            mutiMenuItem.add(MutiMenuItem(3, null, null))
        }

        val nonCommonUseMenuItems = menuItems.filter {
            it.status == 0
        }

        // A null appClassification is grouped under the all_application title, both here and when
        // items are placed below titles.
        menuItems.forEach {
            if (!categroyList.contains(it.appClassification ?: this.getStringRes(R.string.all_application))) categroyList.add(
                it.appClassification ?: this.getStringRes(R.string.all_application)
            )
        }

        categroyList.forEach { category ->
            mutiMenuItem.add(MutiMenuItem(2, category, null))
            nonCommonUseMenuItems.forEach {
                if (category == it.appClassification ?: this.getStringRes(R.string.all_application)) mutiMenuItem.add(
                    MutiMenuItem(4, null, it)
                )
            }
        }

        mutiMenuItem.add(MutiMenuItem(5, mContext.resources.getString(R.string.search_no_result), null))

        // Titles and the last row take 5 spans each, and every other row takes 1. The lookup reads
        // shownItems, so it follows the current search filter.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (shownItems()[position].category == 2 || position == itemCount - 1) 5
                else 1
            }

        }
    }

    /**
     * Returns the live row list, so reordering it elsewhere reorders the grid.
     */
    fun getTouchHelperOpertaionList() = mutiMenuItem

    /**
     * The title check comes first, so a title in the last position is still a title. Otherwise the
     * last position is the footer row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            shownItems()[position].category == 2 -> ITEM_TYPE_TITLE
            position == itemCount - 1 -> ITEM_FOOTER
            else -> ITEM_TYPE_MENU
        }
    }

    /**
     * Ids follow positions, so an item moved to another position gets a new id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returns the last index of the row list. The remove action inserts at that index, placing the
     * item just before the footer row.
     */
    fun calcCommonUseMenu(pos: Int): Int {
        mutiMenuItem.forEach {
            if (it.category == 2) {
                it.title == (mutiMenuItem[pos].menuItem!!.appClassification ?: this.getStringRes(R.string.all_application))
            }
        }
        return mutiMenuItem.size - 1
    }

    /** The rows as shown: while searching, category-4 rows whose name lacks the keyword are left out. */
    private fun shownItems(): List<MutiMenuItem> = if (searchKeyWord.isEmpty()) mutiMenuItem
        else mutiMenuItem.filter { it.category != 4 || (it.menuItem != null && it.menuItem!!.elementName!!.contains(searchKeyWord)) }

    /**
     * Gives the same count as shownItems(): every non-category-4 row, plus the category-4 rows
     * whose name contains the keyword.
     */
    override fun getItemCount(): Int {
        return if (searchKeyWord.isEmpty()) {
            mutiMenuItem.size
        } else {
            return mutiMenuItem.filter {
                return@filter it.category != 4
            }.size + mutiMenuItem.filter {
                return@filter if (it.category == 4 && it.menuItem != null && it.menuItem!!.elementName!!.contains(searchKeyWord)) true
                else false
            }.size
        }
    }

    /**
     * 每个模块的样式数据初始化
     */
    fun initDataAndStyle(item: MenuItem?, ivMenu: ImageView, title: TextView) {
        // A null item returns without touching the title or the icon.
        item ?: return
        title.text = item.elementName
        // 按菜单编码选择图标
        val res = when (item.elementCode) {
            "200" -> R.drawable.main_ic_app_task
            "201" -> R.drawable.main_ic_app_report
            "202" -> R.drawable.main_ic_app_meeting
            "204" -> R.drawable.main_ic_app_public
            "206" -> R.drawable.main_ic_app_foreign
            "208" -> R.drawable.main_ic_app_punch
            else -> R.drawable.main_ic_app_default
        }
        ivMenu.setImageResource(res)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TitleViewHolder -> {
                holder.initView(position)
            }
            is MenuViewHolder -> {
                holder.initView(position)
            }
            is FooterViewHolder -> {
                holder.initView(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        // View types other than the three constants fall back to the menu layout.
        when (viewType) {
            ITEM_TYPE_MENU -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_card_menu, parent, false)
                holder = MenuViewHolder(view)
            }
            ITEM_TYPE_TITLE -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_card_title, parent, false)
                holder = TitleViewHolder(view)
            }
            ITEM_FOOTER -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_card_footer, parent, false)
                holder = FooterViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_card_menu, parent, false)
                holder = MenuViewHolder(view)
            }
        }
        return holder
    }

    val editMode: Boolean
        get() = isEditMode

    inner class MenuViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        var title: TextView
        val operation: ImageView
        val ivMenu: ImageView
        var unRead: ImageView
        /**
         * Set to true only for common items in edit mode; every other row sets it to false.
         */
        var isMoveAble = false

        init {
            title = mItemView.findViewById(R.id.title)
            operation = mItemView.findViewById(R.id.iv_operation)
            ivMenu = mItemView.findViewById(R.id.iv_menu)
            unRead = mItemView.findViewById(R.id.iv_unread)
        }

        internal fun initView(position: Int) {
            // This is the edit-button row. Tapping it switches to edit mode, which removes this
            // row, and shows tvHighLightMenu.
            if (mutiMenuItem[position].category == 3) {
                title.text = getStringRes(R.string.edit)
                isMoveAble = false
                operation.visibility = View.GONE
                unRead.visibility = View.GONE
                ivMenu.setImageResource(R.drawable.main_ic_app_all)
                itemView.setOnClickListener {
                    setIsEditMode(true)
                    tvHighLightMenu.visibility = View.VISIBLE
                    notifyDataSetChanged()
                }
            } else {
                if (isEditMode) {
                    isMoveAble = true
                    unRead.visibility = View.GONE
                    operation.visibility = View.VISIBLE
                    if (mutiMenuItem[position].category == 1) {
                        operation.setImageResource(R.drawable.main_ic_card_remove)
                        // The item becomes status 0 and category 4 and is reinserted just before
                        // the footer. Because the insert lands after position, the original keeps
                        // its index and removeAt(position) drops the right entry.
                        itemView.setOnClickListener {
                            mutiMenuItem[position].menuItem!!.status = 0
                            mutiMenuItem[position].category = 4
                            mutiMenuItem.add(calcCommonUseMenu(position), mutiMenuItem[position])
                            mutiMenuItem.removeAt(position)
                            notifyDataSetChanged()
                        }
                        initDataAndStyle(mutiMenuItem[position].menuItem, ivMenu, title)
                    } else {
                        isMoveAble = false
                        operation.setImageResource(R.drawable.main_ic_card_add)
                        if (searchKeyWord.isEmpty()) {
                            itemView.setOnClickListener {
                                // Allows at most four common items; a fifth add is refused with a
                                // toast.
                                if (mutiMenuItem.filter { it.menuItem != null }
                                        .filter { it.menuItem!!.status == 1 }.size >= 4) {
                                    Toast.makeText(mContext, getStringRes(R.string.common_used_up_to_four), Toast.LENGTH_SHORT).show()
                                    return@setOnClickListener
                                }
                                val indexOfLast = mutiMenuItem.indexOfLast {
                                    it.menuItem?.status == 1
                                }
                                // The item goes right after the last common item, or right after
                                // the first title when there is none. Example: common items sit at
                                // 1 and 2 and the clicked item at 7. It is inserted at 3, the
                                // original shifts to 8, and removeAt(position + 1) removes it.
                                val targetPosition = if (indexOfLast != -1) indexOfLast else 0
                                mutiMenuItem[position].menuItem!!.status = 1
                                mutiMenuItem[position].category = 1
                                mutiMenuItem.add(targetPosition + 1, mutiMenuItem[position])
                                mutiMenuItem.removeAt(position + 1)
                                notifyDataSetChanged()
                            }
                            initDataAndStyle(mutiMenuItem[position].menuItem, ivMenu, title)
                        } else {
                            // While searching, the adapter position counts only the shown rows, so
                            // the same filter as shownItems maps it to the row it stands for.
                            val list = mutiMenuItem.filter {
                                return@filter if (it.category == 4 && it.menuItem!!.elementName!!.contains(
                                        searchKeyWord
                                    )
                                ) true
                                else if (it.category == 4) false
                                else true
                            }
                            val clickMenu = list[position]
                            initDataAndStyle(clickMenu.menuItem, ivMenu, title)
                            itemView.setOnClickListener {
                                if (mutiMenuItem.filter { it.menuItem != null }
                                        .filter { it.menuItem!!.status == 1 }.size >= 4) {
                                    Toast.makeText(mContext, getStringRes(R.string.common_used_up_to_four), Toast.LENGTH_SHORT).show()
                                    return@setOnClickListener
                                }
                                val indexOfLast = mutiMenuItem.indexOfLast {
                                    it.menuItem?.status == 1
                                }
                                val targetPosition = if (indexOfLast != -1) indexOfLast else 0
                                // Looks the clicked item up by elementCode in the full list, since
                                // its index there differs from the filtered position. From there,
                                // the insert and the removal work as in the unfiltered case.
                                val clickIndex = mutiMenuItem.indexOfFirst {
                                    it.menuItem != null && it.menuItem!!.elementCode == clickMenu.menuItem!!.elementCode
                                }
                                mutiMenuItem[clickIndex].menuItem!!.status = 1
                                mutiMenuItem[clickIndex].category = 1
                                mutiMenuItem.add(targetPosition + 1, mutiMenuItem[clickIndex])
                                mutiMenuItem.removeAt(clickIndex + 1)
                                notifyDataSetChanged()
                            }
                        }
                    }
                } else {
                    // Outside edit mode, taps open modules through setClickListener.
                    isMoveAble = false
                    operation.visibility = View.GONE
                    if (searchKeyWord.isEmpty()) {
                        initDataAndStyle(mutiMenuItem[position].menuItem, ivMenu, title)
                        setClickListener(mutiMenuItem[position].menuItem, itemView, unRead)
                    } else {
                        // The same search filter as above maps the shown position back to its row.
                        val list = mutiMenuItem.filter {
                            return@filter if (it.category == 4 && it.menuItem!!.elementName!!.contains(searchKeyWord)) true
                            else !(it.category == 4)
                        }
                        val menu = list[position]
                        initDataAndStyle(menu.menuItem, ivMenu, title)
                        setClickListener(menu.menuItem, itemView, unRead)
                    }

                }
            }
        }
    }

    // 点击事件处理
    fun setClickListener(item: MenuItem?, itemView: View, unRead: View) {
        // The listener and the unread badge are cleared first because holders are reused. Codes
        // without a case leave the row with no click action.
        itemView.setOnClickListener(null)
        unRead.visibility = View.GONE
        item ?: return

        when (item.elementCode) {
            "202" -> {
                // The badge follows the unread flag stored on mainCardBean.
                if (mainCardBean?.unConfirmedMeetingCount!!) {
                    unRead.visibility = View.VISIBLE
                } else {
                    unRead.visibility = View.GONE
                }
                // Each tap passes the team id and a per-module number to updateMemberRole, hides
                // the badge and clears the unread flag so later binds keep it hidden, then opens
                // the module page.
                itemView.setOnClickListener {
                    viewModel.updateMemberRole(mainCardBean?.teamId , 3)
                    unRead.visibility = View.GONE
                    mainCardBean?.unConfirmedMeetingCount = false
                    TaskRouter.openMeetingMainPage(mContext)
                }
            }
            "201" -> {
                if (mainCardBean?.notReadReportCount!!) {
                    unRead.visibility = View.VISIBLE
                } else {
                    unRead.visibility = View.GONE
                }
                itemView.setOnClickListener {
                    viewModel.updateMemberRole(mainCardBean?.teamId , 0)
                    unRead.visibility = View.GONE
                    mainCardBean?.notReadReportCount = false
                    // 跳转
                    TaskRouter.openTaskReportListPage(mContext)
                }

            }
            "204" -> {
                if (mainCardBean?.notReadPublicCount!!) {
                    unRead.visibility = View.VISIBLE
                } else {
                    unRead.visibility = View.GONE
                }
                itemView.setOnClickListener {
                    unRead.visibility = View.GONE
                    viewModel.updateMemberRole(mainCardBean?.teamId , 4)
                    mainCardBean?.notReadPublicCount = false
                    // 跳转
                    TaskRouter.openBulletinListPage(mContext)
                }

            }
            "206" -> {
                // Codes 206 and 208 both go through requestPurview, differing only in the suffix
                // appended to address.
                itemView.setOnClickListener {
                    requestPurview(mContext,mainCardBean?.address + "/h5?card")
                }
            }
            "208" -> {
                itemView.setOnClickListener {
                    requestPurview(mContext,mainCardBean?.address + "/h5")
                }
            }
            "200" -> {
                if (mainCardBean?.notReadWorkReportCount!!) {
                    unRead.visibility = View.VISIBLE
                } else {
                    unRead.visibility = View.GONE
                }
                itemView.setOnClickListener {
                    unRead.visibility = View.GONE
                    viewModel.updateMemberRole(mainCardBean?.teamId , 2)
                    mainCardBean?.notReadWorkReportCount = false
                    // 跳转
                    TaskRouter.getWorkReportMainFragment(mContext, false)
                }
            }
        }
    }

    inner class TitleViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        var title: TextView

        init {
            title = mItemView.findViewById(R.id.title)
        }

        internal fun initView(pos: Int) {
            // Position 0 is always the common-section title, and its text depends on edit mode.
            if (pos == 0) {
                if (isEditMode) {
                    title.text = getStringRes(R.string.drag_to_adjust_the_position)
                } else {
                    title.text = getStringRes(R.string.common_used_application)
                }
                itemView.visibility = View.VISIBLE
            } else {
                // While searching, every other title reads as the search-result title.
                title.text =
                    if (searchKeyWord.isBlank()) mutiMenuItem[pos].title else getStringRes(R.string.title_search_result)
                var isNonCommonTitleEmpty = false
                if (mutiMenuItem.isNotEmpty()) {
                    // Other titles stay visible only while some category-4 item is classified
                    // under them. A title with no such items is hidden outside a search; during a
                    // search its visibility is left as it was.
                    isNonCommonTitleEmpty = mutiMenuItem.any {
                        return@any it.category == 4 && it.menuItem!!.appClassification ?: getStringRes(R.string.all_application) == shownItems()[pos].title
                    }
                }
                if (isNonCommonTitleEmpty) {
                    itemView.visibility = View.VISIBLE
                } else if (searchKeyWord.isBlank()) {
                    itemView.visibility = View.GONE
                }
            }
        }
    }

    inner class FooterViewHolder(internal var mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        internal fun initView(position: Int) {
            // The footer appears only during a search in which no category-4 name contains the
            // keyword.
            if (searchKeyWord.isNotEmpty() && mutiMenuItem.filter {
                    return@filter it.category == 4 && it.menuItem!!.elementName!!.contains(searchKeyWord)
                }.isEmpty()
            ) {
                mItemView.visibility = View.VISIBLE
            } else {
                mItemView.visibility = View.GONE
            }
        }
    }

}
