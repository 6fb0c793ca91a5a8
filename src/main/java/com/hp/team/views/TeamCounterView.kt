/*
 * Shows a counter bar for a selection screen, keeping its own ordered set of selected nodes and
 * rendering either a count board or, for "SELECT_MIX", an organisation board describing the first
 * selected node. The set changes through a SelectionHandler bound with bindCounter, through
 * setCheckedList, or through the CheckedListDialog that is handed the same set, and each path ends
 * in refreshBoard. The confirm button depends on selectMode: 0 sends the nodes through
 * TeamCombineSender and finishes the Activity, 1 hands confirmation to the SearchCountListener.
 * The layout is inflated and wired in init, before any of these calls can run.
 */
package com.hp.team.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.BaseNode
import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.team.R
import com.hp.team.component.TeamCombineSender
import com.hp.team.page.content.BaseNodeAdapter
import com.hp.team.selection.SelectionHandler

/**
 * The context is cast to Activity for sending and finishing, and to AppCompatActivity for showing
 * the dialog.
 */
class TeamCounterView(
    context: Context, private var selectConfig: SelectConfig?,
    adapter: BaseNodeAdapter<out RecyclerView.ViewHolder>?, private val selectMode: Int? = 0
) : LinearLayoutCompat(context) {

    /**
     * Without a config, selection is null, so the user board shows the default text, mustSelect is
     * false and selectMode stays 0.
     */
    constructor(context: Context) : this(context, null, null)

    /**
     * Both values are read once at construction; replacing selectConfig later does not change the
     * board type or the must-select check.
     */
    private val selection = selectConfig?.selection
    private val mustSelect = selectConfig?.mustSelect ?: false

    /**
     * 控制是否显示用户面板的布尔变量。
     * 当需要与其他类型的选择模式区分时使用。
     */
    private var showUserBoard = true

    /**
     * [ccSender]是一个懒加载的组合发送器，
     * 仅在首次使用时初始化。
     */
    private val ccSender: TeamCombineSender by lazy { TeamCombineSender(context as Activity) }

    /**
     * 一个存储选中节点的集合。
     * 使用 LinkedHashSet 保证元素的插入顺序，同时防止重复元素的添加。
     */
    private val selectedNodes = mutableSetOf<BaseNode>()

    /**
     * 选择搜索回调接口
     */
    interface SearchCountListener {
        /**
         * 当搜索计数发生变化时调用，传递选中的节点列表
         * @param nodes 选中的节点列表
         */
        fun onNodesChanged(nodes: List<BaseNode>)

        /**
         * 当确认搜索时调用
         */
        fun onConfirm()
    }

    /**
     * Used only when selectMode is 1, for both node changes from the dialog and the confirm
     * button.
     */
    private var searchCountListener: SearchCountListener? = null

    /**
     * Fragment for displaying the checked list in a dialog.
     */
    private val checkedListFragment = CheckedListDialog(selectConfig, selectedNodes, adapter).apply {
        // Runs when the dialog reports a change to the shared set, so the board redraws and search
        // mode forwards a copy of the nodes.
        setDisplayChangeListener {
            refreshBoard()
            // 如果是模式为搜索，则成员变化要回调搜索
            if (selectMode != null && selectMode == 1) {
                searchCountListener?.onNodesChanged(selectedNodes.toList())
            }
        }
    }

    init {
        // Must come before setupViews, since every findViewById there needs the inflated layout.
        inflate(context, R.layout.team_view_counter, this)
        setupViews()
    }

    /**
     * Null parts are dropped, so ascriptionName "A" and name "B" give "A-B", and a null node gives
     * "".
     */
    private fun buildAscriptionAndName(node: TeamNode?) =
        listOfNotNull(node?.ascriptionName, node?.name).joinToString("-")

    /**
     * With all four parts "A", "D", "R", "N" the path is "A-D-R-N"; missing parts are skipped
     * without leaving extra dashes.
     */
    private fun buildFullPath(node: TeamNode?) = listOfNotNull(
        node?.ascriptionName,
        node?.deptName,
        node?.roleName,
        node?.name
    ).joinToString("-")

    /**
     * 构建用户数量和组数量的描述文本
     * @param userSize 用户数量
     * @param groupSize 组数量
     * @return 构建后的描述字符串
     */
    private fun buildCountText(userSize: Int, groupSize: Int): String {
        // 当用户数量和组数量都为0时，返回空字符串
        if (userSize == 0 && groupSize == 0) return ""

        // 根据用户数量和组数量构建描述字符串
        val userStr = if (userSize > 0) {
            // With 2 users and 0 groups only the user part is built; when both counts are above
            // zero, the two parts are joined with "、".
            String.format(context.getString(R.string.team_user_board), userSize)
        } else null
        val groupStr = if (groupSize > 0) {
            String.format(context.getString(R.string.team_user_board_group), groupSize)
        } else null

        // 将非null的部分合并为最终的描述字符串
        return listOfNotNull(userStr, groupStr).joinToString("、")
    }

    /**
     * 初始化和设置视图元素。
     */
    private fun setupViews() {
        // 确定是否显示用户面板
        showUserBoard = isNotMixSelection()
        // 更新板块可见性
        updateBoardVisibility()
        // 刷新板块信息
        refreshBoard()
        // 绑定点击事件监听器
        bindClickListeners()
    }

    /**
     * 绑定点击事件监听器到视图组件。
     */
    private fun bindClickListeners() {
        // 设置确认按钮的点击监听器
        findViewById<AppCompatTextView>(R.id.btnConfirm).setOnClickListener {
            // Any other selectMode, including null, makes the confirm button do nothing.
            when (selectMode) {
                0 -> confirm()
                1 -> searchCountListener?.onConfirm()
            }
        }
        // 设置用户面板的点击监听器
        findViewById<AppCompatTextView>(R.id.tvUserBoard).setOnClickListener {
            // Show the checked list dialog when user board is clicked
            val activity = context as? AppCompatActivity
            // When the context is not an AppCompatActivity, tapping the board does nothing.
            activity?.let {
                checkedListFragment.show(it.supportFragmentManager, "TeamCheckedListFragment")
            }
        }
    }


    /**
     * 判断当前选择是否不是MIXed类型。
     * 根据selection的值返回布尔结果，用于确定是否显示特定的用户面板。
     *
     * @return 如果selection不等于"SELECT_MIX"，则返回true，否则返回false。
     */
    private fun isNotMixSelection(): Boolean {
        // A null selection counts as not mixed, so the user board is shown.
        return selection != "SELECT_MIX"
    }

    /**
     * 刷新视图的展示内容。
     */
    private fun refreshBoard() {
        // showUserBoard is fixed in setupViews, so each refresh updates only the board chosen at
        // construction.
        if (showUserBoard) {
            updateUserBoard()
        } else {
            updateOrgInfo()
        }
    }

    /**
     * 更新组织信息面板，根据选中的节点类型显示不同的信息。
     */
    @SuppressLint("SetTextI18n")
    private fun updateOrgInfo() {
        // 获取当前选中的第一个节点
        val selected = selectedNodes.toList().getOrNull(0)
        // Only the first node in insertion order is described; an empty set or a non-TeamNode
        // leaves the board as it was.
        if (selected is TeamNode) {
            // 根据节点类型定义图标、组织类型名称和路径
            val (icon, orgTypeName, path) = when (selected.itemType) {
                // itemType 3 maps to department, 2 to organisation and 0 to role; any other type
                // clears the icon, type name and path.
                3 -> Triple(
                    R.mipmap.icon_counter_dept,
                    R.string.team_dept_type,
                    buildAscriptionAndName(selected)
                )

                2 -> Triple(
                    R.mipmap.icon_counter_org,
                    R.string.team_org_type,
                    selected.name
                )

                0 -> Triple(
                    R.mipmap.icon_counter_role,
                    R.string.team_role_type,
                    buildFullPath(selected)
                )

                else -> Triple(null, null, "")
            }
            // 更新视图展示
            findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(icon ?: 0)
            // A null string resource yields an empty type label rather than a lookup failure.
            findViewById<AppCompatTextView>(R.id.tvOrgTypeName).text =
                orgTypeName?.let { context.getString(it) } ?: ""
            findViewById<AppCompatTextView>(R.id.tvOrgName).text =
                context.getString(R.string.team_belong_to) + path
        }
    }

    /**
     * 更新用户板块信息的方法。
     * 该方法根据选择的类型和当前选中的节点，更新用户板块的文本显示。
     */
    private fun updateUserBoard() {
        // 根据选择的类型获取相应的文本信息
        var text = when (selection) {
            "SELECT_SHARE" -> {
                // 计算个人和群组的数量
                val selectedPersonal =
                    selectedNodes.filter { it.getNodeType() == "type_personal" }
                // Counts use getNodeType, so nodes of any other type are left out of both numbers.
                val selectedGroup = selectedNodes.filter { it.getNodeType() == "type_group" }
                // The share text is already complete here, which is why the assignment below skips
                // formatting it again.
                buildCountText(selectedPersonal.size, selectedGroup.size)
            }

            "SELECT_DEPARTMENT" -> context.getString(R.string.team_user_board_dept)
            "SELECT_ROLE" -> context.getString(R.string.team_user_board_role)
            else -> context.getString(R.string.team_user_board)
        }
        // 更新用户板块的文本展示
        findViewById<AppCompatTextView>(R.id.tvUserBoard).text =
            if (selection == "SELECT_SHARE") text else String.format(text, selectedNodes.size)
    }

    /**
     * 更新板块可见性的方法。
     * 当showUserBoard为true时，显示用户板块并隐藏组织板块；
     * 当showUserBoard为false时，隐藏用户板块并显示组织板块。
     */
    private fun updateBoardVisibility() {
        // Exactly one of the two boards is visible at any time.
        if (showUserBoard) {
            findViewById<LinearLayoutCompat>(R.id.userBoard).show()
            findViewById<ConstraintLayout>(R.id.orgBoard).hide()
        } else {
            findViewById<ConstraintLayout>(R.id.orgBoard).show()
            findViewById<LinearLayoutCompat>(R.id.userBoard).hide()
        }
    }

    /**
     * 绑定一个 SelectionHandler 到当前类中。此方法用于订阅选择状态的变化，
     * 并相应地更新当前类中的选中节点集合。
     *
     * @param counter 负责处理和分发选择状态变化的 SelectionHandler。
     */
    fun bindCounter(counter: SelectionHandler) {
        // set selection change listener
        counter.setListener(object : SelectionHandler.SelectionListener {
            // A null flag replaces the whole set with increment, true adds to it, and false
            // removes from it; nodes already present are not added twice.
            override fun onSelectionChanged(increment: List<BaseNode>, added: Boolean?) {
                when (added) {
                    null -> {
                        selectedNodes.clear()
                        selectedNodes.addAll(increment)
                    }
                    true -> selectedNodes.addAll(increment)
                    false -> selectedNodes.removeAll(increment)
                }
                // refresh board when selection changed
                refreshBoard()
            }
        })
        // 初始化已选集合
        val selectedItems = counter.getSelected()
        // An empty initial selection returns early, leaving the board as setupViews drew it.
        if (selectedItems.isEmpty()) return
        selectedNodes.addAll(selectedItems)
        // refresh board
        refreshBoard()
    }

    /**
     * 确认用户选择的节点。
     *
     * 此函数首先检查是否选择了必须选择的节点，如果未选择，则显示一个提示。
     * 然后，通过懒加载的发送器将选择的节点发送出去，并结束当前的活动界面。
     */
    fun confirm() {
        // 当需要必选但未选择时，显示提示信息。
        if (mustSelect && selectedNodes.isEmpty()) {
            // The check runs before sending, so nothing is sent and the Activity stays open.
            Toast.makeText(context, R.string.team_none_selected, Toast.LENGTH_LONG).show()
            return
        }
        // 发送选中的节点，并结束当前活动界面。
        ccSender.sendCombineData(selectedNodes.toList(), selectConfig)
        (context as? Activity)?.finish()
    }

    /**
     * 设置已检查的节点列表。
     * 它首先清除当前所有已选中的节点，然后添加传入的节点列表。
     * 之后，它会刷新board，以反映 selectedNodes 的变化。
     *
     * @param checkedList 需要设置为已检查的节点列表。
     */
    fun setCheckedList(checkedList: List<BaseNode>) {
        // clear the select nodes and add the new list
        selectedNodes.clear()
        // The old set is cleared before adding, so the list fully replaces any earlier selection.
        selectedNodes.addAll(checkedList)
        // refresh the board
        refreshBoard()
    }

    /**
     * 设置搜索计数监听器
     * @param listener 监听器实例，用于回调搜索结果和确认操作
     */
    fun setOnSearchCountListener(listener: SearchCountListener) {
        // Only one listener is kept; setting another replaces it.
        this.searchCountListener = listener
    }
}
