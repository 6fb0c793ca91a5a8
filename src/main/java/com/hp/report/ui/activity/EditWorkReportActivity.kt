/*
 * Edits an existing work report. The id from the intent is passed to WorkReportViewModel, and when
 * the detail arrives the activity fills in the info rows, the member and project-group lists, the
 * title bar handlers, the attachment fragment and one EditTitleView per content model. Related
 * tasks, approvals and meetings appear as rows inside contentTitleView. contentRelations holds
 * every relation known for the content, selectedRelations holds the ones currently listed, and
 * refreshRelationViews rebuilds the rows from both. Edits, detaches, chooser results and progress
 * moves all set contentChanged, and handler classes in this package reach this state through the
 * internal members and accessors.
 */
package com.hp.report.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.ITEM_POS
import com.hp.common.model.entity.InsertSchedule
import com.hp.common.model.entity.ItemBean
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.RelationInfo
import com.hp.common.model.entity.ReportUser
import com.hp.common.ui.RecordVoiceFragment
import com.hp.common.ui.SelectFileWithWorkReportFragment
import com.hp.common.ui.adapter.AddMemberAdapter
import com.hp.common.ui.adapter.AddProjectGroupAdapter
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.formatFloat
import com.hp.common.util2.HtmlUtil
import com.hp.common.widget.EditTitleView
import com.hp.common.widget.ItemLayout
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util.hideSoftKeyBoard
import com.hp.core.util.inflate
import com.hp.core.util.invisible
import com.hp.core.util.onClick
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.show
import com.hp.report.R
import com.hp.report.model.entity.WorkReportDetail
import com.hp.report.period.PeriodPicker
import com.hp.report.ui.fragment.CalendarDialogFragment
import com.hp.report.ui.fragment.WeekScheduleDialogFragment
import com.hp.report.viewmodel.WorkReportViewModel

/**
 * The state here is filled by the workReportDetail observer and then changed by user actions, so
 * most views and lists are empty or null until the detail has loaded once.
 */
class EditWorkReportActivity : GoActivity<WorkReportViewModel>() {
    /**
     * Set to true by any text edit, detach, progress change or accepted chooser result, and never
     * reset here; it is read through isContentChanged.
     */
    private var contentChanged: Boolean = false

    /**
     * Falls back to 0 when the intent has no PARAMS_ID extra, and that 0 is still passed to
     * loadWorkReportDetail.
     */
    private val workReportId by lazy { intent.getLongExtra("PARAMS_ID", 0L) }

    /**
     * Stays null until the detail observer runs; both member adapter filters read it and return
     * false while it is null.
     */
    internal var workReportDetail: WorkReportDetail? = null
    private var recordVoiceFragment: RecordVoiceFragment? = null
    /**
     * Assigned in renderSelectFile before the file load is requested, so the reportFile observer
     * finds it set; reading it earlier would throw.
     */
    internal lateinit var selectFileFragment: SelectFileWithWorkReportFragment

    /**
     * Hosts the relation rows and their type headers in its linearLayout; it is null until a
     * content model with relationInfos is built, and then it is the last such model.
     */
    internal var contentTitleView: EditTitleView? = null

    /**
     * 汇报人
     */
    internal val reportUsers: ArrayList<OrganizationMember> = ArrayList()

    /**
     * 抄送人
     */
    internal val copyUsers: ArrayList<OrganizationMember> = ArrayList()

    /**
     * 选择的关联任务/会议/审批  条件使用
     */
    internal val relations: MutableList<RelationInfo> = ArrayList()

    /**
     * 当前日志中所有关联任务/会议/审批  条件使用
     */
    private val contentRelations: ArrayList<RelationInfo> = ArrayList()

    /**
     * 当前所有选择的关联任务/会议/审批
     */
    private val selectedRelations: ArrayList<RelationInfo> = ArrayList()

    /**
     * 汇报人列表
     */
    private val addMemberAdapter = AddMemberAdapter(R.drawable.ic_add_user, false).apply {
        // The predicate is true for a member whose id is not among the loaded detail's reportUsers
        // user ids, and false while the detail or that list is null.
        setFilter {
            workReportDetail?.reportUsers?.let { users ->
                !users.map { it.userId }.contains(it.id)
            } ?: false
        }
    }

    /**
     * 抄送人列表
     */
    private val addSendMemberAdapter = AddMemberAdapter(R.drawable.ic_add_user, false).apply {
        // Same rule as the report user filter, but checked against the detail's copyUsers.
        setFilter {
            workReportDetail?.copyUsers?.let { users ->
                !users.map { it.userId }.contains(it.id)
            } ?: false
        }
    }

    /**
     * 抄送项目组
     */
    internal val projectGroupAdapter = AddProjectGroupAdapter(R.drawable.ic_add_user, false).apply {
        // The listener gets both the adapter and the activity, so a click on a group can act on
        // the adapter contents and the activity state together.
        setOnItemClickListener(AddGroupItemClickListener(this, this@EditWorkReportActivity))
    }

    override fun getLayoutContent(): Any = R.layout.report_activity_create_work_report

    /**
     * The detail is requested before the observers are registered, and every later step runs from
     * the workReportDetail observer.
     */
    override fun initData(bundle: Bundle?) {
        initImmersionBarWithColor(ContextCompat.getColor(this, R.color.white))
        viewModel.loadWorkReportDetail(workReportId)
        observeViewModel()
    }

    /**
     * 遍历关联任务/会议/审批
     */
    @SuppressLint("SetTextI18n")
    private fun addRelationItem(value: RelationInfo, pos: ITEM_POS? = ITEM_POS.POS_MIDDLE) {
        // 1=任务, 4=审批, 其余按会议展示
        val doAdd: View = when (value.relationType) {
            // Task rows carry a progress bar and a report text. A type-1 relation whose state is
            // 2, for example, shows report_status_2 in green and the progress block.
            1 -> {
                getTaskInfo(value, pos)
            }
            4 -> {
                getApprovalInfo(value, pos)
            }
            else -> {
                // Any type other than 1 or 4 uses the meeting layout, and its detach always passes
                // type 2, which matches the meeting filter in refreshRelationViews.
                inflate(R.layout.report_item_attached_meeting, null).apply {
                    tag = value
                    findViewById<AppCompatTextView>(R.id.tvTaskTitle).text = value.relationName
                    findViewById<AppCompatTextView>(R.id.tvTime).text = value.time
                    findViewById<AppCompatTextView>(R.id.tvAddress).text = value.meetingRoomName
                    findViewById<AppCompatImageView>(R.id.tvDetach).onClick {
                        detachRelationItem(this, value, 2)
                    }
                    // A state outside 1 to 3 leaves the status text and colour as the layout
                    // defines them.
                    when (value.state) {
                        1 -> {
                            findViewById<TextView>(R.id.status).text = "未开始"
                            findViewById<TextView>(R.id.status).setTextColor(resources.getColor(R.color.color_9a9aa2))
                        }
                        2 -> {
                            findViewById<TextView>(R.id.status).text = "进行中"
                            findViewById<TextView>(R.id.status).setTextColor(resources.getColor(R.color.color_4285f4))
                        }
                        3 -> {
                            findViewById<TextView>(R.id.status).text = "已结束"
                            findViewById<TextView>(R.id.status).setTextColor(resources.getColor(R.color.color_9a9aa2))
                        }
                    }
                    // The header is added to the parent while this row is still being built, so it
                    // lands directly above the row that addRelationItem adds next.
                    addTypeHeader(value, pos)
                }
            }
        }

        // When contentTitleView or its linearLayout is null, the built row and any header are
        // simply not shown.
        contentTitleView?.linearLayout?.addView(doAdd)
    }

    /**
     * 列表前添加标题
     */
    private fun addTypeHeader(value: RelationInfo, pos: ITEM_POS?) {
        // A header is added only for POS_TOP. A null pos or any other position adds none.
        pos?.let {
            // The header is tagged with its ITEM_POS, which is how detachRelationItem tells it
            // apart from rows tagged with RelationInfo.
            when (pos) {
                ITEM_POS.POS_TOP -> {
                    inflate(R.layout.report_single_tv, null).let {
                        it.findViewById<AppCompatTextView>(R.id.tvTypeName).text = value.relationTypeName
                        it.tag = pos
                        contentTitleView?.linearLayout?.addView(it)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Removes one relation row, then drops the type header if no row of relationType is left. For
     * example, with [header, task A, task B], detaching A (index 1) leaves one task, so the header
     * stays; detaching B next, again at index 1, leaves none, and the child at index 0 is the
     * header, so it is removed too.
     */
    private fun detachRelationItem(item: View, value: RelationInfo, relationType: Int) {
        contentChanged = true

        // The index is taken before removal because the header, when present, sits just before the
        // removed row.
        val itemIndex = (item.parent as ViewGroup).indexOfChild(item)
        (item.parent as ViewGroup).removeView(item)
        var typeCount = 0
        contentTitleView?.linearLayout?.let { parent ->
            for (index in 0 until parent.childCount) {
                // Only rows tagged with RelationInfo are counted, so headers never add to
                // typeCount.
                val tag = parent.getChildAt(index).tag
                if (tag is RelationInfo && tag.relationType == relationType) {
                    typeCount++
                }
            }
        }
        // 该类型已无条目时移除该类型的标题
        if (typeCount == 0) {
            // For a row at index 0, getChildAt(-1) returns null. A neighbour that is not a header
            // also gives null, and in both cases nothing is removed.
            val lastChild = contentTitleView?.linearLayout?.let { parent ->
                parent.getChildAt(itemIndex - 1)?.takeIf { it.tag is ITEM_POS }
            }
            contentTitleView?.linearLayout?.removeView(lastChild)
        }
        // Only selectedRelations changes; contentRelations keeps the relation, so a later refresh
        // can show it again if it is asked for.
        selectedRelations.remove(value)
    }

    /**
     * Builds a task row. Like addRelationItem's other branches, it adds its header before
     * returning the row.
     */
    private fun getTaskInfo(
        value: RelationInfo,
        pos: ITEM_POS?
    ): View =
        inflate(R.layout.report_item_attached_task, null).apply {
            tag = value
            findViewById<AppCompatTextView>(R.id.tvTaskTitle).text = value.relationName
            this.findViewById<AppCompatTextView>(R.id.tvTime).let { time ->
                if (value.time.isNullOrEmpty()) {
                    time.hide()
                } else {
                    time.text = value.time + "截止"
                }
            }
            findViewById<AppCompatImageView>(R.id.tvDetach).onClick {
                detachRelationItem(this, value, 1)
            }
            // Each of the four states gets its own string and colour; any other state keeps the
            // layout's default text.
            when (value.state) {
                1 -> findViewById<AppCompatTextView>(R.id.tvTaskStatus)
                    .apply { text = getString(R.string.report_status_1) }
                    .setTextColor(resources.getColor(R.color.color_4285f4))
                2 -> findViewById<AppCompatTextView>(R.id.tvTaskStatus)
                    .apply { text = getString(R.string.report_status_2) }
                    .setTextColor(resources.getColor(R.color.color_34a853))
                3 -> findViewById<AppCompatTextView>(R.id.tvTaskStatus)
                    .apply { text = getString(R.string.report_status_3) }
                    .setTextColor(resources.getColor(R.color.color_4285f4))
                0 -> findViewById<AppCompatTextView>(R.id.tvTaskStatus)
                    .apply { text = getString(R.string.report_status_0) }
                    .setTextColor(resources.getColor(R.color.color_9a9aa2))
            }
            // State 0 hides progress and report entirely. Other states show progress, plus an edit
            // field when there is no content yet or a read-only report view when there is.
            if (value.state != 0) {
                findViewById<LinearLayoutCompat>(R.id.progress).show()
                if (value.content.isNullOrBlank()) {
                    findViewById<AppCompatEditText>(R.id.edit_report).show()
                    findViewById<LinearLayoutCompat>(R.id.ll_report).hide()
                } else {
                    findViewById<AppCompatTextView>(R.id.reportContent).text = value.content
                    findViewById<AppCompatEditText>(R.id.edit_report).setText(value.content)
                    findViewById<AppCompatEditText>(R.id.edit_report).hide()
                    findViewById<LinearLayoutCompat>(R.id.ll_report).show()
                }
            } else {
                findViewById<LinearLayoutCompat>(R.id.progress).hide()
                findViewById<AppCompatEditText>(R.id.edit_report).hide()
                findViewById<LinearLayoutCompat>(R.id.ll_report).hide()
            }

            // Tapping the row collapses a non-blank edit field into the read-only view and hides
            // the keyboard; blank text stays in edit mode.
            this.setOnClickListener {
                if (!findViewById<AppCompatEditText>(R.id.edit_report).text.isNullOrBlank()) {
                    findViewById<AppCompatEditText>(R.id.edit_report).hide()
                    findViewById<LinearLayoutCompat>(R.id.ll_report).show()
                }
                this@EditWorkReportActivity.hideSoftKeyBoard()
            }
            // The clear and reveal listeners get the relation and this row, so they can change
            // value.content and switch the row's views.
            findViewById<AppCompatImageView>(R.id.img_group_delete).setOnClickListener(ReportClearListener(value, this))
            findViewById<AppCompatTextView>(R.id.reportContent).setOnClickListener(
                ReportRevealListener(this)
            )
            // Registered after the setText above, so filling an existing report does not mark the
            // content as changed; later typing stores the trimmed text on value.content.
            this.findViewById<AppCompatEditText>(R.id.edit_report)
                .addTextChangedListener {
                    contentChanged = true
                    value.content = it.toString().trim()
                    this.findViewById<AppCompatTextView>(R.id.reportContent).text = it.toString().trim()
                }
            val progressText = this.findViewById<TextView>(R.id.progressText)
            // The label uses formatFloat on process, while the seek bar gets the value cut to an
            // integer, so 37.6 becomes progress 37.
            progressText.text = "${value.process?.formatFloat()}%"
            val progressSeekBar = this.findViewById<AppCompatSeekBar>(R.id.progressSeekBar)
            // Progress is set before the listener is attached, so the initial value neither sets
            // contentChanged nor overwrites value.process.
            progressSeekBar.progress = value.process?.toInt() ?: 0
            progressSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seek: SeekBar?, prog: Int, fromUser: Boolean) {
                    // Every move sets value.process to the integer progress, so dragging to 40
                    // stores 40.0 and shows "40%".
                    contentChanged = true
                    val text = "$prog%"
                    this@apply.findViewById<TextView>(R.id.progressText).text = text
                    value.process = prog.toFloat()
                }

                override fun onStartTrackingTouch(seek: SeekBar?) {}
                override fun onStopTrackingTouch(seek: SeekBar?) {}
            })
            addTypeHeader(value, pos)
        }

    /**
     * Builds an approval row with its approver, status, optional time and an editable remark
     * stored in value.content.
     */
    private fun getApprovalInfo(value: RelationInfo, pos: ITEM_POS?): View =
        inflate(R.layout.report_item_attached_approval, null).apply {
            tag = value
            findViewById<AppCompatTextView>(R.id.tvTaskTitle).text = value.relationName
            findViewById<AppCompatTextView>(R.id.tvApprovalUser).text = value.userName

            // States 0, 3 and 4 all show 审批中. Any state not listed, such as 5, falls to the else
            // branch and shows 已完成.
            when (value.state) {
                1 -> findViewById<TextView>(R.id.status).apply {
                    text = "审批通过"
                }.also {
                    it.setTextColor(resources.getColor(R.color.color_34a853))
                }
                2 -> findViewById<TextView>(R.id.status).apply {
                    text = "已拒绝"
                }.also {
                    it.setTextColor(resources.getColor(R.color.color_ea4335))
                }
                0, 3, 4 -> findViewById<TextView>(R.id.status).apply {
                    text = "审批中"
                }.also {
                    it.setTextColor(resources.getColor(R.color.color_FBBC05))
                }
                else -> findViewById<TextView>(R.id.status).apply {
                    text = "已完成"
                }.also {
                    it.setTextColor(resources.getColor(R.color.color_34a853))
                }
            }
            findViewById<AppCompatImageView>(R.id.img_remark_delete).setOnClickListener(
                RemarkClearListener(
                    value,
                    this
                )
            )
            findViewById<AppCompatTextView>(R.id.remarkContent).setOnClickListener(
                RemarkRevealListener(this)
            )
            if (value.content.isNullOrBlank()) {
                findViewById<AppCompatEditText>(R.id.edit_extra).show()
                findViewById<LinearLayoutCompat>(R.id.ll_remark).hide()
            } else {
                findViewById<AppCompatEditText>(R.id.edit_extra).hide()
                findViewById<AppCompatEditText>(R.id.edit_extra).setText(value.content)
                findViewById<AppCompatTextView>(R.id.remarkContent).text = value.content
                findViewById<LinearLayoutCompat>(R.id.ll_remark).show()
            }
            // This listener is registered after the setText above, so filling an existing remark
            // does not set contentChanged; later edits store the trimmed text.
            this.findViewById<AppCompatEditText>(R.id.edit_extra)
                .addTextChangedListener {
                    contentChanged = true
                    value.content = it.toString().trim()
                    this.findViewById<AppCompatTextView>(R.id.remarkContent).text = it.toString().trim()
                }
            this.setOnClickListener {
                if (!findViewById<AppCompatEditText>(R.id.edit_extra).text.isNullOrBlank()) {
                    findViewById<AppCompatEditText>(R.id.edit_extra).hide()
                    findViewById<LinearLayoutCompat>(R.id.ll_remark).show()
                }
                this@EditWorkReportActivity.hideSoftKeyBoard()
            }
            // Unlike task rows, the time is shown without a suffix.
            findViewById<AppCompatTextView>(R.id.tvTime).let { time ->
                if (value.time.isNullOrEmpty()) {
                    time.hide()
                } else {
                    time.text = value.time
                }
            }
            findViewById<AppCompatImageView>(R.id.tvDetach).onClick {
                detachRelationItem(this, value, 4)
            }
            addTypeHeader(value, pos)
        }

    /**
     * Opens a period dialog that matches the report type and asks the view model for schedule
     * content for the chosen period; report types other than 0 and 1 open nothing.
     */
    private fun showTimePicker(workReportDetail: WorkReportDetail) {
        when (workReportDetail.type) {
            0 -> {
                CalendarDialogFragment.newInstance().apply {
                    // The picked time has its slashes turned into dashes before it is sent, with
                    // period flag 0.
                    setSelectListener { time, typeList: List<Int> ->
                        viewModel.loadInsertSchedule(
                            time.replace("/", "-"),
                            0,
                            0,
                            typeList,
                            workReportDetail.belongId
                        )
                    }
                }.showDialog(supportFragmentManager)
            }
            1 -> {
                WeekScheduleDialogFragment.create().apply {
                    // The week result is expected to contain a dash; only the text before the
                    // first dash is used as the start, with slashes turned into dashes, and it is
                    // sent with period flag 1.
                    setResultListener { time, typeList: List<Int> ->
                        val startDate =
                            time.substring(0, time.indexOf("-")).replace("/", "-")
                        viewModel.loadInsertSchedule(
                            startDate,
                            1,
                            0,
                            typeList,
                            workReportDetail.belongId
                        )
                    }
                }.showDialog(supportFragmentManager)
            }
        }
    }

    /**
     * Rebuilds the info rows from scratch each time the detail arrives.
     */
    private fun bindItemLayout(workReportDetail: WorkReportDetail) {
        val itemLayout = (findViewCached(R.id.itemLayout) as ItemLayout).apply {
            removeAllViews()
        }
        // Type 5 has only the organization and report type rows, so it has no position 2 and its
        // time cannot be picked.
        val items = if (workReportDetail.type == 5) {
            listOf(
                ItemBean(null, itemLayout.context.getString(R.string.report_organization), null, workReportDetail.belongName),
                ItemBean(null, itemLayout.context.getString(R.string.report_report_type), workReportDetail.templateName)
            )
        } else {
            listOf(
                ItemBean(null, itemLayout.context.getString(R.string.report_organization), null, workReportDetail.belongName),
                ItemBean(null, itemLayout.context.getString(R.string.report_report_type), workReportDetail.templateName),
                if (workReportDetail.type == 0) {
                    ItemBean(null, itemLayout.context.getString(R.string.report_report_time), workReportDetail.reportStartTime.toString())
                } else {
                    ItemBean(null, itemLayout.context.getString(R.string.report_report_time), workReportDetail.reportStartTime.toString() + "-" + workReportDetail.reportEndTime)
                }
            )
        }

        itemLayout.setMData(
            items
        )
        itemLayout.setOnItemClick { _, position ->
            this@EditWorkReportActivity.hideSoftKeyBoard()
            // Only the time row, the third item, opens a picker.
            if (position == 2) {
                showDatePicker(position, workReportDetail)
            }
        }
        itemLayout.refresh()
    }

    /**
     * Picks a new period for the time row. The chosen text replaces the row content, and for week,
     * month and quarter a cancel resets the row to the choose-time prompt.
     */
    private fun showDatePicker(position: Int, detail: WorkReportDetail) {
        val timeCallback = { date: String -> (findViewCached(R.id.itemLayout) as ItemLayout).setItemContent(position, date) }
        val cancelCallback = {
            (findViewCached(R.id.itemLayout) as ItemLayout).setItemContent(
                position,
                getString(R.string.report_choose_report_time)
            )
        }
        when (detail.type) {
            // The day and year pickers get no cancel callback, so cancelling leaves the row as it
            // was; types outside 0 to 4 open nothing.
            0 -> PeriodPicker.showDayPicker(this, timeCallback, null)
            1 -> PeriodPicker.showWeekPicker(this, timeCallback, cancelCallback)
            2 -> PeriodPicker.showMonthPicker(this, timeCallback, cancelCallback)
            3 -> PeriodPicker.showQuarterPicker(this, timeCallback, cancelCallback)
            4 -> PeriodPicker.showYearPicker(this, timeCallback, null)
        }
    }

    private fun observeViewModel() {
        // Inserted schedule content is appended to the content editor, after a newline when the
        // editor already has text, and its tasks and meetings replace contentRelations before the
        // rows are redrawn.
        viewModel.insertSchedule.observe(this, Observer<InsertSchedule> {
            if (!contentTitleView?.etInput?.text.isNullOrBlank())
                contentTitleView?.appendText("\n")
            contentTitleView?.appendText(
                HtmlUtil.instance.decodeEntities(
                    it?.workReportContent.toString()
                )
            )
            val results = ArrayList<RelationInfo>()
            it?.relationTask?.let { list -> results.addAll(list) }
            it?.relationMeeting?.let { list -> results.addAll(list) }
            contentRelations.clear()
            contentRelations.addAll(results)
            refreshRelationViews(results)
        })

        // File results are passed to the attachment fragment, which renderSelectFile set up before
        // requesting them.
        viewModel.reportFile.observe(this, Observer<List<GoFile>> {
            selectFileFragment.appendFiles(it)
        })

        // Each detail delivery stores it, requests import data and rebuilds every section.
        // initContentModels runs last because it recreates contentTitleView and redraws the
        // relation rows.
        viewModel.workReportDetail.observe(this, Observer<WorkReportDetail> {
            workReportDetail = it
            viewModel.loadImportReport(it.belongId, it.type, it.templateId)
            bindItemLayout(it)

            renderUserRecyclers(it)
            renderTitleBar(it)

            renderSelectFile(it)
            initContentModels(it)
        })
    }

    /**
     * 打开关联的 任务/会议/审批 *选择* 界面
     */
    private fun launchRelationChooser(list: List<RelationInfo>, detail: WorkReportDetail?) {
        // Passes the chooser, as extra selections, only those selected relations that are not
        // already in list, matched on relationId and relationType.
        val selected = arrayListOf<RelationInfo>()
        for (contentRelation in selectedRelations) {
            val contains = list.any {
                it.relationId == contentRelation.relationId &&
                        it.relationType == contentRelation.relationType
            }
            if (contains.not())
                selected.add(contentRelation)
        }

        ChoiceRelationTaskActivity.start(
            this,
            detail?.belongId,
            detail?.type,
            list,
            selected
        )
    }

    /**
     * Replaces every content editor with new ones built from contentModels and rebinds voice input
     * to the new text fields.
     */
    private fun initContentModels(workReportDetail: WorkReportDetail) {
        recordVoiceFragment =
            supportFragmentManager.findFragmentById(R.id.recordVoiceFragment) as? RecordVoiceFragment
        findViewCached(R.id.llReportContent).apply {
            this as LinearLayoutCompat
            removeAllViews()
        }
        // The old focus views are unbound before the layout rebuild collects the new inputs.
        recordVoiceFragment?.unbindFocusViews()
        val inputs = arrayListOf<View>()
        workReportDetail.contentModels?.forEach {
            val linearLayout = EditTitleView(this).apply {
                setMustFlag(it.required == 1)
                if (it.relationTask == 0) hideRetask()
                // The inputs list is shared with the handlers and keeps growing through the loop,
                // so by click time it holds the fields of every model.
                findViewById<TextView>(R.id.text_retask).onClick(
                    action = TitleInputsCollector(this, this@EditWorkReportActivity, workReportDetail, inputs)
                )
                // For day and week reports the insert_schedule view gets a click handler but is
                // set to GONE; for other types it gets neither.
                if (workReportDetail.type == 0 || workReportDetail.type == 1) {
                    val textView = findViewById<TextView>(R.id.insert_schedule)
                    textView.visibility = View.GONE
                    textView.onClick(
                        action = TitleRefreshCallback(this, this@EditWorkReportActivity, workReportDetail, inputs)
                    )
                }
                setTitle(it.configTitle)
                setEditHint(getString(R.string.report_enter_content))
                // Stored content is HTML-entity-decoded for editing, and its img tags are pulled
                // into contentImage from the raw content.
                setEditText(HtmlUtil.instance.decodeEntities(it.content ?: ""))
                this.findViewById<EditText>(R.id.etInput).addTextChangedListener {
                    contentChanged = true
                }
                it.content?.let { content ->
                    it.contentImage = HtmlUtil.instance.extractImgTags(content)
                }
                tag = it

                // contentRelations is cleared for every model, so after the loop it holds only the
                // relations that the last model's step added.
                contentRelations.clear()
                it.relationInfos?.let { relations ->
                    contentTitleView = this
                    contentRelations.addAll(relations.toMutableList())
                    refreshRelationViews(relations.toMutableList())
                }
            }

            findViewCached(R.id.llReportContent).apply {
                this as LinearLayoutCompat
                addView(linearLayout)
            }

            inputs += linearLayout.etInput
        }
        recordVoiceFragment?.bindFocusViews(*inputs.toTypedArray())
    }

    /**
     * Fills the report user, copy user and project group lists from the detail, each in a recycler
     * with nested scrolling turned off.
     */
    private fun renderUserRecyclers(detail: WorkReportDetail) {
        val reportUserRecycler = findViewCached(R.id.reportUserRecycler) as RecyclerView
        reportUserRecycler.config(
            addMemberAdapter, GridLayoutManager(this, 5), null
        )
        reportUserRecycler.isNestedScrollingEnabled = false
        reportUsers.clear()
        // Duplicate user ids are dropped, keeping the first, and a null list gives an empty one.
        reportUsers.addAll(detail.reportUsers?.distinctBy { it.userId }.toOrganizationMembers())
        addMemberAdapter.resetWithAddButton(reportUsers)

        val sendUserRecycler = findViewCached(R.id.sendUserRecycler) as RecyclerView
        sendUserRecycler.config(
            addSendMemberAdapter, GridLayoutManager(this, 5), null
        )
        sendUserRecycler.isNestedScrollingEnabled = false
        copyUsers.clear()
        copyUsers.addAll(detail.copyUsers?.distinctBy { it.userId }.toOrganizationMembers())
        addSendMemberAdapter.resetWithAddButton(copyUsers)

        val sendProjectGroupRecycler = findViewCached(R.id.sendProjectGroupRecycler) as RecyclerView
        sendProjectGroupRecycler.config(
            projectGroupAdapter, LinearLayoutManager(this), null
        )
        sendProjectGroupRecycler.isNestedScrollingEnabled = false
        // A null project group list becomes an empty one, so the adapter still gets its add
        // button.
        val sendProjectGroups = detail.projectJoinModelList?.toMutableList() ?: arrayListOf()
        projectGroupAdapter.resetWithAddButton(sendProjectGroups)
    }

    private fun renderSelectFile(detail: WorkReportDetail) {
        // The hard cast throws if the layout has no SelectFileWithWorkReportFragment under this
        // id.
        selectFileFragment =
            supportFragmentManager.findFragmentById(R.id.selectFileFragment) as SelectFileWithWorkReportFragment
        selectFileFragment.run {
            setTargetDir("workReport")
            setMaxCount(9)
        }
        viewModel.loadGoFiles(detail.belongId, detail.reportId)
    }

    /**
     * Wires the title bar and the add and submit buttons; each handler gets this activity and the
     * current detail.
     */
    private fun renderTitleBar(detail: WorkReportDetail) {
        onClick(
            findViewCached(R.id.img_return) as AppCompatImageView,
            findViewCached(R.id.text_title) as AppCompatTextView
        ) {
            // Both the back icon and the title close the screen.
            finish()
        }
        (findViewCached(R.id.text_title) as AppCompatTextView).text = getString(R.string.report_edit)
        (findViewCached(R.id.imgImport) as AppCompatTextView).invisible()
        (findViewCached(R.id.imgComplete) as AppCompatTextView).onClick(
            action = SubmitReportClickHandler(this, detail)
        )
        (findViewCached(R.id.addReportUser) as AppCompatImageView).onClick(
            action = SelectMemberClickHandler(this, detail)
        )
        (findViewCached(R.id.addSendUser) as AppCompatImageView).onClick(
            action = SelectCopyMemberClickHandler(this, detail)
        )
        (findViewCached(R.id.addProjectGroup) as AppCompatImageView).onClick(
            action = ProjectGroupPicker(this, detail)
        )
    }

    /**
     * Merges relations returned from the chooser with request code 2001 and RESULT_OK into
     * contentRelations, then redraws the rows for the returned list.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 关联任务/会议/审批的选择结果
        if (requestCode == 2001 &&
            resultCode == RESULT_OK
        ) {
            contentChanged = true
            // A missing extra or an extra of another type gives null, and then nothing is merged
            // or redrawn.
            val relations = data?.getSerializableExtra("PARAMS_LIST") as? Array<RelationInfo>
            relations?.forEach {
                // Only relations not already known by relationId and relationType are added, so a
                // returned relation never appears twice in contentRelations.
                if (!contentRelations.any { r ->
                        r.relationId == it.relationId &&
                                r.relationType == it.relationType
                    })
                    contentRelations.add(it)
            }
            relations?.let { refreshRelationViews(it.toMutableList()) }
        }
    }

    /**
     * Redraws the relation rows for the given list, using contentRelations as the source of truth:
     * entries of list with no match there are dropped. Tasks (type 1) come first, then approvals
     * (4), then meetings (2), each group headed once; other types are not drawn.
     */
    private fun refreshRelationViews(list: List<RelationInfo>?) {
        val results = arrayListOf<RelationInfo>()
        list?.forEach { relationInfo ->
            contentRelations.filter {
                it.relationId == relationInfo.relationId &&
                        it.relationType == relationInfo.relationType
            }.also {
                // Every matching entry in contentRelations is added, so duplicates can enter
                // results here before distinctBy removes them.
                results.addAll(it)
            }
        }
        contentTitleView?.linearLayout?.let {
            for (index in 0 until it.childCount) {
                // Relations that are on screen right now are taken out of selectedRelations, so
                // the new results replace them instead of piling up.
                val tag = it.getChildAt(index).tag

                (tag as? RelationInfo)?.let { info ->
                    selectedRelations.remove(info)
                }
            }
        }
        selectedRelations.addAll(results)
        // Deduplicates on relationId and relationType, so relations of different types sharing
        // an id are all kept. For example, task 7 and meeting 7 both remain.
        val distinctItems = results.distinctBy { it.relationId to it.relationType }.toMutableList()
        contentTitleView?.linearLayout?.removeAllViews()

        // Index 0 of each type gets POS_TOP and therefore the header; the rest use the default
        // POS_MIDDLE.
        distinctItems.filter {
            it.relationType == 1
        }.forEachIndexed { index, relationInfo ->
            if (index == 0) addRelationItem(relationInfo, ITEM_POS.POS_TOP) else addRelationItem(
                relationInfo
            )
        }

        distinctItems.filter {
            it.relationType == 4
        }.forEachIndexed { index, relationInfo ->
            if (index == 0) addRelationItem(relationInfo, ITEM_POS.POS_TOP) else addRelationItem(
                relationInfo
            )
        }

        distinctItems.filter {
            it.relationType == 2
        }.forEachIndexed { index, relationInfo ->
            if (index == 0) addRelationItem(relationInfo, ITEM_POS.POS_TOP) else addRelationItem(
                relationInfo
            )
        }
    }

    /**
     * Maps report users to organization members field by field; a null receiver gives an empty
     * list.
     */
    private fun List<ReportUser>?.toOrganizationMembers(): List<OrganizationMember> =
        this?.map {
            OrganizationMember(
                id = it.userId, account = it.account, name = it.username,
                avatar = it.profile
            )
        }?.toMutableList() ?: arrayListOf()

    // Accessors for the helper classes in this package (click handlers and callbacks).
    internal val reportUserAdapter: AddMemberAdapter get() = addMemberAdapter
    /**
     * Points at the same adapter as addSendMemberAdapter, so changes made through it reach the
     * copy user recycler.
     */
    internal val copyUserAdapter: AddMemberAdapter get() = addSendMemberAdapter
    internal val viewModelOf: WorkReportViewModel get() = viewModel
    /**
     * Exposes the flag that edits, detaches and chooser results set.
     */
    internal fun isContentChanged() = contentChanged
    internal fun openRelationChooser(list: List<RelationInfo>, detail: WorkReportDetail?) = launchRelationChooser(list, detail)
    /**
     * Does nothing when the detail has not loaded yet.
     */
    internal fun applyTimePicker(detail: WorkReportDetail?) {
        detail?.let { showTimePicker(it) }
    }

    /**
     * The cache is never cleared here, so a view found once is reused for the whole life of the
     * activity, even after content views are rebuilt.
     */
    private val findViewCachedLV = mutableMapOf<Int, View>()


    /**
     * Each id is looked up once and cached. An id missing from the layout (this layout has no
     * commonToolbar) gives null, as in BaseActivity.
     */
    override fun findViewCached(@IdRes id: Int): View? =
        findViewCachedLV[id] ?: findViewById<View>(id)?.also { findViewCachedLV[id] = it }
}
