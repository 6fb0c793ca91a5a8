/*
 * Shows a goal's tree of OKR objectives, key results and tasks as a list whose rows each hold a
 * nested list of their children. loadData fetches the root's children with the parameters passed
 * through newInstance, and bindGoalItem fills every row, both top-level and nested. Each row
 * view's tag holds its nesting level: 1 for top-level rows, and ChildGoalAdapter adds one per
 * depth. Tapping a row's switch icon loads that node's children on demand, stores them on the
 * shared GoalTreeData item and re-binds the row, while tapping the row opens a detail or edit
 * screen.
 */
package com.hp.task.goaltree

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.hp.common.model.entity.ToTypeOfTaskPageInfo
import com.hp.common.ui.adapter.CantScrollLinearManager
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.loadUserImgForDefault
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.onClick
import com.hp.core.util.getColorRes
import com.hp.core.util.getDrawableRes
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration
import com.hp.task.R
import com.hp.task.model.entity.GoalTreeData
import com.hp.task.ui.activity.GoalOkrDetailActivity
import com.hp.task.ui.activity.TaskDetailTabActivity
import com.hp.task.report.CreateTaskFragment
import com.hp.task.viewmodel.TaskPresenter
import kotlinx.android.synthetic.main.task_item_okr_expand_list.view.*

/**
 * 描述：目标详情树形展开列表
 */
class GoalTreeFragment : ListFragment<TaskPresenter, GoalTreeData>() {

    // Reads the parameters stored by newInstance under the same key; the fragment must be created
    // through newInstance, or the non-null cast fails the first time this is read.
    private val requestParam by lazy {
        arguments?.getSerializable("PARAMS_BEAN") as ToTypeOfTaskPageInfo
    }

    fun convert2Placeholder() {}

    override fun initData() {}

    // Tag 1 marks a top-level row; bindGoalItem reads the tag as the row's level to pick connector
    // lines and the children's level.
    override fun convert2(holder: BaseViewHolder, itemData: GoalTreeData) {
        holder.itemView.tag = 1
        bindGoalItem(listAdapter, holder, itemData)
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
    }

    override fun getListConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.task_item_okr_expand_list)
    }

    // Turns off the header and pull-to-refresh, turns on load-more, and separates rows with a
    // drawable divider.
    override fun createListOptions(listConfig: ListConfig.ListConfigBuilder): ListConfig {
        listConfig.run {
            setShowHeader(false)//是否显示头布局
            setHasDivider(false)
            setEnabled(true)//是否加载更多
            setRefreshEnabled(false)//是否能下拉刷新
            setItemDecoration(
                DividerDecoration(
                    hostActivity.getDrawableRes(
                        R.drawable.drawable_divider_e7e7e9
                    )
                )
            )
        }
        return listConfig.build()
    }

    // Row taps are handled by the listener that bindGoalItem sets on each row view, so this
    // list-level callback does nothing.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, v: View?, position: Int) {}

    // The page number is ignored; every call reloads the root's direct children. The list is
    // replaced only when children are non-null, and a null or empty result, or a failure, ends
    // loading and shows the empty state.
    override fun loadData(page: Int) {
        viewModel.loadGoalTree(requestParam.id, requestParam.typeId, requestParam.mainId, {
            val treeData = it?.children
            if (treeData != null) {
                setListData(treeData)
            }
            finishRefresh(it?.children.isNullOrEmpty())
        }, {
            finishRefresh(true)
        })
    }

    /**
     * 跳转编辑
     */
    private fun goToEditTask(iossSigningTaskId: Long?) {
        // A null id does nothing; otherwise the task detail is fetched first, and the create-task
        // screen is opened inside SingleFmActivity with that detail in its bundle.
        iossSigningTaskId?.let {
            viewModel.loadTaskDetail(it) { detail ->
                val args = CreateTaskFragment.newBundle(2, 2, detail)
                val context: Context = hostActivity
                val intent = Intent(context, SingleFmActivity::class.java)
                intent.putExtra("PARAMS_NAME", CreateTaskFragment::class.java.name)
                intent.putExtra("PARAMS_BUNDLE", args)
                context.startActivity(intent)
            }
        }
    }

    /**
     * 请求完毕
     * @param isEmpty 是否返回数据为空
     */
    private fun finishRefresh(isEmpty: Boolean = false) {
        // The default of false lets the expand and collapse callbacks stop the loading indicator
        // without showing the empty state.
        setLoading(false)
        if (isEmpty) {
            onEmpty()
        }
    }

    /**
     * 通过状态返回字符串
     */
    private fun getStatusStrAndColorRes(approvalStatus: Int?, taskStatus: Int?): Pair<String, Int> {
        // Approval takes precedence over task status: approvalStatus 1 gives "审批中" in red whatever
        // the task status is. With approvalStatus 0 and taskStatus 2, the result is "已完成" in
        // green. A task status outside 0, 1, 2, 3 and 6, including null, returns an empty string
        // with the default blue.
        var statusRes = ""
        var colorRes = R.color.color_4285f4
        //如果当前任务审批中，展示 审批中
        if (approvalStatus != null && approvalStatus > 0) {
            statusRes = "审批中"
            colorRes = R.color.color_ea4335
        } else {
            //1：进行中（蓝字） 2：已完成（绿字） 0：未开启（灰字） 3：已延迟 6：未完成
            when (taskStatus) {
                0 -> {
                    statusRes = "未开启"
                    colorRes = R.color.color_70707a
                }
                1 -> {
                    statusRes = "进行中"
                    colorRes = R.color.color_4285f4
                }
                2 -> {
                    statusRes = "已完成"
                    colorRes = R.color.color_34a853
                }
                3 -> {
                    statusRes = "已延迟"
                    colorRes = R.color.color_4285f4
                }
                6 -> {
                    statusRes = "未完成"
                    colorRes = R.color.color_4285f4
                }
            }
        }
        return Pair(statusRes, colorRes)
    }

    /**
     * 处理列表数据点击事件
     */
    private fun handleItemClick(bean: GoalTreeData?) {
        // Tasks with approval status 6 or 7 are blocked with a message. A task with status 1 goes
        // to the edit flow, and other tasks open the task detail. Nodes that are not tasks open
        // the OKR detail with the root's mainId.
        bean?.let {
            if (it.isTask()) {//任务
                //审批中的任务不可查看
                if (listOf(6, 7).contains(it.approvalStatus)) {
                    showMessage("当前任务审批中，不可查看")
                    return
                }
                if (it.status == 1) {
                    goToEditTask(it.typeId)
                } else {
                    TaskDetailTabActivity.start(hostActivity, it.typeId, null)
                }
            } else {
                GoalOkrDetailActivity.launch(hostActivity, it.typeId, requestParam.mainId)
            }
        }
    }

    /**
     * 自定义Item条目
     */
    @SuppressLint("SetTextI18n")
    fun bindGoalItem(adapter: BaseQuickAdapter<*, *>, holder: BaseViewHolder, itemData: GoalTreeData) {
        // Shows the OKR layout for O and KR nodes and the task layout otherwise, then builds the
        // row's child list, switch icon and connector lines from the row's level tag.
        val context = holder.itemView.context
        holder.itemView.run {
            if (itemData.isOkr_O() || itemData.isOkr_kr()) {//O节点的okr 和kr的okr
                tvGoalType.show()
                includeOkr.show()
                includeTask.hide()
                tiUserHead.loadUserImgForDefault(itemData.liableUserProfile, R.drawable.ic_profile_defult)
                tvOkrUserName.text = itemData.liableUsername
                tvOkrName.text = itemData.name
                val day = itemData.day
                // A day count that is null or below 1 shows "已截止"; a day count of 3 shows the end
                // time, two spaces, and "剩余3天".
                val endDate = itemData.endTime + "  " + if (day == null || day < 1) "已截止" else "剩余${day}天"
                tvOkrTime.text = endDate
                tvOkrProcess.text = "${itemData.process}%"
                //置信度--O节点的okr可能为空
                val cci = itemData.cci
                if (cci != null) {
                    // The confidence is truncated to an integer: 7.5 shows "7/10" in red on a pink
                    // background, and 3 shows "3/10" in green.
                    val process = "${cci.toInt()}/10"
                    val (colorId, bgId) = if (cci.toInt() > 3) Pair(R.color.color_ea4335, R.drawable.bg_round_8_rect_fad1ce) else Pair(
                        R.color.color_34a853, R.drawable.bg_round_8_rect_cdead5
                    )
                    tvConfidence.text = process
                    tvConfidence.setTextColor(ContextCompat.getColor(context, colorId))
                    tvConfidence.background = ContextCompat.getDrawable(context, bgId)
                }
            } else {//树树形节点的的任务
                tvGoalType.hide()
                includeOkr.hide()
                includeTask.show()
                ivLogo.hide()
                tvTitle.text = itemData.name
                tvLeaderName.text = itemData.liableUsername
                //设置状态
                if (itemData.taskStatus == 2) {//已完成
                    tvTitle.setTextColor(ContextCompat.getColor(context, R.color.grey_line))
                    // Assigning the flags replaces every paint flag, so anti-aliasing is set again.
                    // The else branch must reset them, because recycled rows keep the strike-through.
                    tvTitle.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG //删除线
                } else {
                    tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black))
                    tvTitle.paint.flags = Paint.ANTI_ALIAS_FLAG
                }
                // An empty name hides the title view, which is shown again when a recycled row
                // gets a name.
                if (tvTitle.text.isNullOrEmpty()) tvTitle.hide() else tvTitle.show()
                val statusTimePair = getStatusStrAndColorRes(itemData.approvalStatus, itemData.taskStatus)
                // Only an in-progress task shows its percentage, for example "40%" in blue; every
                // other state shows the status text from getStatusStrAndColorRes.
                tvProgress.text = if (statusTimePair.first == "进行中") "${itemData.process}%" else statusTimePair.first
                tvProgress.setTextColor(context.getColorRes(statusTimePair.second))
                //时间-剩余天数，已截止：已超过截止时间
                val day = itemData.day
                val endTime = if (day == null || day < 1) "已截止" else "剩余${day}天"
                tvTime.text = itemData.endTime + "  " + endTime
                taskStatusView.setData(itemData)
            }
        }
        //设置列表
        holder.itemView.run {
            // Each binding creates a new layout manager and child adapter, so children stored by
            // an expand appear once the row is re-bound. The children are bound one level deeper
            // than this row.
            childRecycle.layoutManager = CantScrollLinearManager(context)
            childRecycle.adapter = ChildGoalAdapter(itemData.children, (tag as Int) + 1)
            //设置菜单图标
            val ivSwitch = ivSwitch

            // The switch is hidden when the node reports no children or sits at level 3, so the
            // tree can be expanded at most down to the third level.
            if (itemData.hasChild == null || itemData.hasChild == 0 || holder.itemView.tag == 3) {
                ivSwitch.hide()
            } else {
                ivSwitch.show()
                if (itemData.isOpenedChild) {
                    ivSwitch.setImageResource(R.drawable.task_ic_close_list)
                } else {
                    ivSwitch.setImageResource(R.drawable.task_ic_open_list)
                }
            }
            //点击标识展开和关闭
            ivSwitch.onClick {
                // Expanding fetches this node's children, keyed by its own id and typeId and the
                // root's mainId. On success, the children are stored on the item and the row is
                // re-bound. Collapsing discards the children, so opening the node again fetches
                // them anew.
                if (!itemData.isOpenedChild) {
                    viewModel.loadGoalTree(
                        itemData.id, itemData.typeId, requestParam.mainId, {
                            itemData.isOpenedChild = true
                            itemData.children = it?.children
                            adapter.notifyItemChanged(holder.adapterPosition)//刷新数据
                            finishRefresh()
                        }, {
                            finishRefresh()
                        }
                    )
                } else {//如果为展开状态则关闭子节点
                    itemData.isOpenedChild = false
                    itemData.children = null
                    adapter.notifyItemChanged(holder.adapterPosition)//刷新数据
                }
            }
            //设置线的显示状态
            val level = tag
            // Rows below the top level draw the connector lines that join them to their parent.
            if (level != 1) {
                dLineLeftTop.show()
                lineHorizontal.show()
            } else {
                dLineLeftTop.hide()
                lineHorizontal.hide()
            }
            //设备底部线的状态--当前节点展开且有子节点时存在底部线
            if (itemData.isOpenedChild) {
                dLineBottom.show()
            } else {
                dLineBottom.hide()
            }
            //设备菜单左侧单虚线的状态
            if (level == 1 || adapter.data.size <= 1 || (holder.adapterPosition == adapter.itemCount - 1)) {//只有一条或者最后一条
                dLineLeftBottom.hide()
                dLineLeftBottomTwo.hide()
            } else {
                dLineLeftBottom.show()
                dLineLeftBottomTwo.show()
            }
            //点击跳转详情
            onClick {
                handleItemClick(itemData)
            }
        }
    }

    // The position parameter is written into each row's tag and serves as that list's nesting
    // level. The adapter is an inner class so it can reuse the fragment's bindGoalItem, view model
    // and request parameters.
    inner class ChildGoalAdapter(list: List<GoalTreeData>?, private val position: Int) :
        BaseQuickAdapter<GoalTreeData, BaseViewHolder>(R.layout.task_item_okr_expand_list, list) {
        override fun convert(holder: BaseViewHolder, itemData: GoalTreeData) {
            holder.itemView.tag = position
            bindGoalItem(this, holder, itemData)
        }
    }

    companion object {
        /**
         * @param requestParam 详细查询参数
         */
        fun newInstance(requestParam: ToTypeOfTaskPageInfo): GoalTreeFragment {
            // Stores the parameters under the key that requestParam reads back.
            val args = Bundle()
            args.putSerializable("PARAMS_BEAN", requestParam)

            val fragment = GoalTreeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
