/*
 * Shows a searchable, paged list of tasks, meetings or approvals that can be linked to a report,
 * and tracks which of them the user has ticked. The fragment arguments supply the starting
 * selection, the items that must stay disabled, the parent id, the type and the index that chooses
 * what to search. Typing in the header's search box stores the keyword and refreshes. loadData
 * then asks the view model for the matching kind of item, and observed results are handed to
 * setListData. Each row is bound in convert2. Ticking a row notifies the hosting
 * ChoiceRelationTaskActivity and adds or removes a RelationInfo in selectedTasks through
 * toggleItem.
 */
package com.hp.report.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.hp.common.model.entity.NewRelationReportModel
import com.hp.common.model.entity.RelationInfo
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.TimeFormatter2
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.getColorRes
import com.hp.core.util.inflate
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.report.R
import com.hp.report.ui.activity.ChoiceRelationTaskActivity
import com.hp.report.viewmodel.WorkReportViewModel
import java.util.HashMap
import com.hp.common.ui.DialogItem
import view.TagTextView
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.hide

class SelectAttachTasksFragment : ListFragment<WorkReportViewModel, NewRelationReportModel>() {

    /**
     * Current selection, seeded from PARAMS_LIST in onCreate. A row counts as selected when an
     * entry's relationId equals the row id that its relationType points to: taskId for 1, id for
     * 2, approvalId for anything else.
     */
    private val selectedTasks = arrayListOf<RelationInfo>()

    /**
     * Items that are shown but cannot be ticked, seeded from PARAMS_LIST_unable. They are matched
     * with the same relationType rule as selectedTasks.
     */
    private val unableTasks = arrayListOf<RelationInfo>()

    /**
     * Read from PARAMS_ID in initViews. Both factories write -1 there when no task id is given, so
     * it is -1L rather than null in that case.
     */
    private var parentId: Long? = null

    private var type: Int? = null

    /**
     * Chooses the search hint and which view model loader runs. It is set only when the header
     * view is built, so loadData depends on createListOptions having run first.
     */
    private var index: Int? = null

    /**
     * Latest text from the search box. It is passed to every load request and is null until the
     * user first types.
     */
    private var keyword: String? = null

    /**
     * Returns the default display's width in pixels. convert2 uses it to work out how much of a
     * task title fits beside the tag.
     */
    fun getScreenWidth(context: Context): Int {
        val wmManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager//获取屏幕宽度
        return wmManager.defaultDisplay.width
    }

    companion object Factory {

        /**
         * Builds the embedded form of this fragment. A null task id or type is stored as -1, and
         * null lists are stored as absent arrays, so onCreate adds nothing for them.
         */
        fun newInstance(
            taskId: Long?,
            type: Int?,
            selectedTasks: List<RelationInfo>?,
            unableTasks: List<RelationInfo>?,
            index: Int
        ): Fragment {
            val bundle = Bundle().apply {
                putSerializable("PARAMS_LIST", selectedTasks?.toTypedArray())
                putSerializable("PARAMS_LIST_unable", unableTasks?.toTypedArray())
                putLong("PARAMS_ID", taskId ?: -1L)
                putInt("PARAMS_TYPE", type ?: -1)
                putInt("PARAMS_INDEX", index)
            }
            return SelectAttachTasksFragment().apply { arguments = bundle }
        }

        /**
         * Opens this fragment inside SingleFmActivity, passing the class name and the argument
         * bundle as extras under PARAMS_NAME and PARAMS_BUNDLE. The caller receives the result
         * with request code 2001. No PARAMS_INDEX is written here, so index stays null and
         * loadData issues no request.
         */
        fun startForResult(
            context: Activity,
            taskId: Long?,
            type: Int?,
            selectedTasks: List<NewRelationReportModel>?
        ) {
            val bundle = Bundle().apply {
                putSerializable("PARAMS_LIST", selectedTasks?.toTypedArray())
                putLong("PARAMS_ID", taskId ?: -1L)
                putInt("PARAMS_TYPE", type ?: -1)
            }
            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", SelectAttachTasksFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivityForResult(intent, 2001)
        }
    }

    private fun createHeaderView(): View {
        // PARAMS_INDEX is written with putInt, and reading it back with getSerializable still
        // yields the boxed Int, so the safe cast succeeds.
        index =
      if (      arguments?.containsKey("PARAMS_INDEX") == true) { arguments?.getSerializable("PARAMS_INDEX") as? Int } else null
        val view = inflate(R.layout.report_header_select_attach_task)
        view.findViewById<AppCompatEditText>(R.id.etSearch).apply {
            // Each value of index gets its own fixed hint label, and any other value, including
            // null, gets the generic one.
            hint = when (index) {
               1-> "工作规划名称"
                2-> "审批名称"
                3-> "会议名称"
                else->"搜索"
            }

            // Every text change triggers a refresh, so the list reloads once per keystroke with
            // the new keyword.
            this.addTextChangedListener {
                keyword = it.toString()
                onRefresh()
            }
        }

        return view
    }

    /**
     * The header is built here, which also sets index as a side effect. This has to happen before
     * the first loadData call.
     */
    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setHeaderView(createHeaderView())
        builder.setHasDivider(false)
        builder.setEnabled(true)
        builder.setRefreshEnabled(true)
        return builder.build()
    }

    /**
     * Maps an item's layout type to its row layout: 1 is a task, 4 an approval and 2 a meeting.
     * convert2 branches on the same itemData.index values.
     */
    override fun getListConfig(): LayoutTypeMap = LayoutTypeMap(
        1 to R.layout.report_item_select_attach_task,
        4 to R.layout.report_item_select_attach_approval,
        2 to R.layout.report_item_select_attach_meeting
    )

    override fun initData() {
        // The list is filled only from relatedTasks. A null emission is ignored and leaves the
        // current rows unchanged.
        viewModel.relatedTasks.observe(this, Observer {
            it?.let { setListData(it) }
        })
    }

    override fun loadData(page: Int) {
        // The loader is chosen by index: 1 loads tasks, 2 approvals and 3 meetings. Any other
        // value, including null, sends no request.
        when (index) {
           1-> viewModel.loadRelatedTasks(parentId, type, keyword, page)
            2-> viewModel.loadRelatedApprovals(parentId, type, keyword, page)
             3->viewModel.loadRelatedMeetings(parentId, type, keyword, page)

        }

    }

    /**
     * Binds one row. It branches on the item's own index to fill the task, meeting or approval
     * layout, then sets up the shared checkbox from selectedTasks and unableTasks.
     */
    override fun convert2(holder: BaseViewHolder, itemData: NewRelationReportModel) {
        when (itemData.index) {
           1-> {
                // Estimates how many characters fit in the title. For example, with a 1080 px
                // screen, dp_40 at 120 px and a 40 px text size: (1080 - 120 - 50) / 40 = 22.75,
                // which rounds to 23 and doubles to 46.
                val maxEms = Math.round((getScreenWidth(requireContext()) - requireActivity().resources.getDimension(R.dimen.dp_40) - 50) / holder.itemView.findViewById<TagTextView>(R.id.tvTitle).textSize) * 2
                val (role, roleColor) = itemData.getMyRole()
                    // The role label and background are both reset when there is no role, so a
                    // recycled row does not keep the previous item's role.
                    if (!role.isNullOrEmpty() && roleColor != null) {
                        holder.itemView.findViewById<TextView>(R.id.tvRole).text = role
                        holder.itemView.findViewById<TextView>(R.id.tvRole).setBackgroundResource(roleColor)
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvRole).text = null
                        holder.itemView.findViewById<TextView>(R.id.tvRole).setBackgroundResource(0)
                    }
                val textView = holder.itemView.findViewById<AppCompatTextView>(R.id.tvTime)
                // An empty or missing end time hides the time view. Otherwise it is made visible
                // again, because the row may have been hidden by an earlier bind.
                if (itemData.endTime.isNullOrEmpty()) {
                    hide(textView)
                } else if (itemData.endTime != null) {
                    textView.visibility = View.VISIBLE
                    textView.text = "${DateFormatter.formatShortDateTime(
                        TimeFormatter2.parseTime(itemData.endTime)
                    )}${getString(R.string.report_end_time)}"
                }

                // An item with status 3 and an executor time gets a tagged title. The name is cut
                // to maxEms - 6 characters, for example 40 characters when maxEms is 46, so the
                // tag still fits on the line.
                if (itemData.status == 3 && itemData.executorTime != null) {
                    val name =
                        if (itemData.taskName?.length?:0 > maxEms - 6) itemData.taskName?.substring(
                            0, maxEms - 6
                        ) + "...  " else itemData.taskName + " "
                    val dataList: MutableList<DialogItem> = arrayListOf()
                    dataList.add(DialogItem("延", R.layout.report_tag))
                    holder.itemView.findViewById<TagTextView>(R.id.tvTitle).setTags(name, dataList)
                } else {
                    holder.itemView.findViewById<TagTextView>(R.id.tvTitle).text = itemData.taskName
                }

                val tvStatus = holder.itemView.findViewById<AppCompatTextView>(R.id.tvStatus)
                // Only statuses 0 to 3 set tvStatus. Any other value leaves the text and color
                // from the row's previous bind.
                when (itemData.status) {
                    0 -> {
                        tvStatus.text = getString(R.string.report_status_0)
                        tvStatus.setTextColor(resources.getColor(R.color.color_9a9aa2))
                    }
                    1 -> {
                        tvStatus.text = getString(R.string.report_status_1)
                        tvStatus.setTextColor(resources.getColor(R.color.color_4285f4))
                    }
                    2 -> {
                        tvStatus.text = getString(R.string.report_status_2)

                        tvStatus.setTextColor(resources.getColor(R.color.color_34a853))
                    }
                    3 -> {
                        tvStatus.text = getString(R.string.report_status_3)
                        tvStatus.setTextColor(resources.getColor(R.color.color_ea4335))
                    }
                }
            }
            2-> {
                holder.itemView.findViewById<TagTextView>(R.id.tvTitle).text = itemData.name

                // With no end time, the line shows just a space followed by the meeting room, or
                // an empty string when the room is also missing.
                val str = if (itemData.endTime.isNullOrEmpty()) "" else DateFormatter.formatShortDate(
                    itemData.endTime
                )

                holder.itemView.findViewById<AppCompatTextView>(R.id.tvTime).text = str + " " + (itemData.meetingRoom ?: "");

                val tvStatus = holder.itemView.findViewById<AppCompatTextView>(R.id.tvStatus)
                // proceed values 0, 1 and 2 each get their own label. Every other value, including
                // null, falls to the last label.
                when (itemData.proceed) {
                    0 -> {
                        tvStatus.text = "审核中"
                        tvStatus.setTextColor(requireActivity().resources.getColor(R.color.color_9a9aa2))
                    }
                    1 -> {
                        tvStatus.text = "未开始"
                        tvStatus.setTextColor(requireActivity().resources.getColor(R.color.color_9a9aa2))
                    }
                    2 -> {
                        tvStatus.text = "进行中"
                        tvStatus.setTextColor(requireActivity().resources.getColor(R.color.color_4285f4))
                    }
                    else -> {
                        tvStatus.text = "已结束"
                        tvStatus.setTextColor(requireActivity().resources.getColor(R.color.color_9a9aa2))
                    }
                }

            }
          4->  {
                holder.itemView.findViewById<TagTextView>(R.id.tvTitle).text = itemData.approvalTitle
                val textView: TextView = holder.itemView.findViewById(R.id.tvTime)
                if (itemData.time.isNullOrEmpty()) {
                    hide(textView)
                } else {
                    textView.visibility = View.VISIBLE
                    textView.text = DateFormatter.formatShortDate(itemData.time)
                }
                // This line shows the user name followed by the formatted time. When the time is
                // missing, only the name and a trailing space remain.
                holder.itemView.findViewById<TextView>(R.id.tvApproval).text =
                    "${itemData.userName} " + if (itemData.time.isNullOrEmpty()) "" else DateFormatter.formatShortDate(
                        itemData.time
                    )

                val tvStatus: AppCompatTextView = holder.itemView.findViewById(R.id.tvStatus)
                // States 0, 3 and 4 share one in-progress label. Values not listed, including
                // null, fall to the final label.
                when (itemData.state) {
                    0, 3, 4 -> {
                        tvStatus.text = "审批中"
                        tvStatus.setTextColor(requireActivity().resources.getColor(R.color.color_FBBC05))
                    }
                    1 -> {
                        tvStatus.text = "审批通过"
                        tvStatus.setTextColor(requireActivity().resources.getColor(R.color.color_34a853))
                    }
                    2 -> {
                        tvStatus.text = "已拒绝"
                        tvStatus.setTextColor(requireActivity().resources.getColor(R.color.color_ea4335))
                    }
                    else -> {
                        tvStatus.text = "已完成"
                        tvStatus.setTextColor(requireActivity().resources.getColor(R.color.color_34a853))
                    }
                }

            }
        }
        // Tapping anywhere on the row flips the checkbox. For enabled rows, that runs the
        // checked-change listener set below.
        holder.itemView.setOnClickListener(HolderClickListener(holder))
        // Looks up the matching item in the loaded list; the result is not used.
        when (index) {
            1-> getListData().firstOrNull { it.taskId == itemData.taskId }
            2-> getListData().firstOrNull { it.approvalId == itemData.approvalId }
            else-> getListData().firstOrNull { it.id == itemData.id }
        }


        holder.itemView.findViewById<CheckBox>(R.id.checkbox).run {
            // Disabled items are checked first, so an item found in both lists is shown unticked
            // and disabled.
            if (unableTasks.any {
                    it.relationId == when (it.relationType) {
                        1 -> itemData.taskId
                        2 -> itemData.id
                        else -> itemData.approvalId
                    }
                }) {
                isEnabled = false
                // The listener is removed before isChecked is changed. This stops the programmatic
                // change from firing toggleRelation and toggleItem.
                setOnCheckedChangeListener(null)
                isChecked = false
                val drawable = requireActivity().resources.getDrawable(R.drawable.ic_checkbox_disable)
                val minDrawableWH = drawable.minimumHeight
                val maxDrawableWH = drawable.intrinsicWidth
                // setCompoundDrawables draws nothing useful unless bounds are set. Here the width
                // comes from intrinsicWidth and the height from minimumHeight.
                drawable.setBounds(0, 0, maxDrawableWH, minDrawableWH)
                setCompoundDrawables(drawable, null, null, null);

            } else {
                isEnabled = true
                val drawable = requireActivity().resources.getDrawable(R.drawable.drawable_transfer_multi_checked_selector_new)
                val minDrawableWH = drawable.minimumHeight
                val maxDrawableWH = drawable.intrinsicWidth
                drawable.setBounds(0,0,maxDrawableWH,minDrawableWH)
                setCompoundDrawables(drawable,null,null,null);

                // The listener must be cleared before restoring the checked state from
                // selectedTasks. Otherwise rebinding a recycled row would toggle the selection.
                setOnCheckedChangeListener(null)
                isChecked = selectedTasks.any {
                    it.relationId == when (it.relationType) {
                        1 -> itemData.taskId
                        2 -> itemData.id
                        else -> itemData.approvalId
                    }
                }
                // The host activity must be a ChoiceRelationTaskActivity, or the cast throws. The
                // activity is told first, then the local selection is updated.
                setOnCheckedChangeListener { _, _ ->
                    (activity as ChoiceRelationTaskActivity).toggleRelation(itemData)
                    toggleItem(itemData)
                }
            }
        }
    }

    /**
     * Flips the checkbox found in the holder's item view. It keeps no state of its own.
     */
    private class HolderClickListener(private val holder: BaseViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            holder.itemView.findViewById<CheckBox>(R.id.checkbox).run {
                isChecked = !holder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked
            }

        }
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {

        super.initViews(view, savedInstanceState)
        // Reads the fragment's arguments after the base views are set up. It hides the divider and
        // gives the list a white background.
        view?.findViewById<View>(R.id.divider)?.let { hide(it) }
        view?.findViewById<View>(R.id.rvContent)?.setBackgroundColor(0xffffffff.toInt())


        // PARAMS_ID is stored with putLong, so getSerializable returns a boxed Long here. It
        // returns -1 when no task id was supplied.
        parentId = if (arguments?.containsKey("PARAMS_ID") == true) {
            arguments?.getSerializable("PARAMS_ID") as? Long
        } else null

        type =
            if (arguments?.containsKey("PARAMS_TYPE") == true) {
                arguments?.getSerializable("PARAMS_TYPE") as? Int
            } else {
                null
            }
    }

    /**
     * If any selected entry matches the item, every matching entry is removed. Otherwise one new
     * RelationInfo is added, with relationType set to item.index so later matches use the right
     * id.
     */
    fun toggleItem(item: NewRelationReportModel) {
        if (selectedTasks.any {
                it.relationId == when (it.relationType) {
                    1 -> item.taskId
                    2 -> item.id
                    else -> item.approvalId
                }
            }) {
            selectedTasks.removeAll {
                it.relationId == when (it.relationType) {
                    1 -> item.taskId
                    2 -> item.id
                    else -> item.approvalId
                }
            }
        } else {
            when (item.index) {

                // A task entry uses taskId as its relation id, with the end time reformatted and
                // the task's status and process.
                1-> selectedTasks.add(
                    RelationInfo(
                        id = null,
                        userProfile = null,
                        lastProcess = null,
                        relationId = item.taskId,
                        relationName = item.taskName,
                        userId = item.userId,
                        userName = item.userName,
                        time = DateFormatter.formatShortDateTime(
                            TimeFormatter2.parseTime(
                                item.endTime
                            )
                        ),
                        content = item.content,
                        state = item.status,
                        relationType = item.index,
                        process = item.process,
                        meetingRoomName = null
                    )
                )
                // An approval entry uses approvalId as its relation id. Its relationType of 4
                // falls to the approvalId branch when matching.
                4
                -> selectedTasks.add(
                    RelationInfo(
                        id = null,
                        userProfile = null,
                        lastProcess = null,
                        relationId = item.approvalId,
                        relationName = item.approvalTitle,
                        userId = item.userId,
                        userName = item.userName,
                        time = DateFormatter.formatShortDate(item.time),
                        content = item.content,
                        state = item.state,
                        relationType = item.index,
                        process = null,
                        meetingRoomName = null
                    )
                )
            else ->selectedTasks.add(
                    RelationInfo(
                        id = null,
                        userProfile = null,
                        lastProcess = null,
                        relationId = item.id,
                        relationName = item.name,
                        userId = item.userId,
                        userName = item.userName,
                        time = item.startTime + " - " + item.endTime,
                        content = item.content,
                        state = item.proceed,
                        relationType = item.index,
                        meetingRoomName = item.meetingRoom,
                        process = null
                    )
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both lists are read with a safe array cast, so an argument of another type adds nothing
        // instead of throwing.
        arguments?.takeIf { it.containsKey("PARAMS_LIST") }?.let {
            (it.getSerializable("PARAMS_LIST") as? Array<RelationInfo>)?.let {
                selectedTasks.addAll(it)
            }
        }
        arguments?.takeIf { it.containsKey("PARAMS_LIST_unable") }?.let {
            (it.getSerializable("PARAMS_LIST_unable") as? Array<RelationInfo>)?.let {
                unableTasks.addAll(it)
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Created lazily by findCachedView and emptied when the view is destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null
    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun findCachedView(id: Int): View? {
        // A miss looks the id up in the current root view and stores the result. A stored null
        // causes the lookup to be retried next time, and with no root view the method returns null
        // without caching.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cached = cache[id]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(id)
            cache[id] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache after the view is destroyed stops a recreated view from being served
        // views from the old hierarchy.
        clearViewCache()
    }

    /**
     * Left with no body, so the start and finish of loading cause no extra UI change in this
     * fragment.
     */
    override fun onLoadingFinished() {
    }

    override fun onLoadingStarted() {
    }

}
