/*
 * Drives a screen for composing a work report: the user picks an organization, a report type and a
 * period, fills template text fields, attaches task, approval and meeting cards, and chooses
 * report users, send users, project groups and files. initData wires the views and observers and
 * then loads organizations; the organization observer calls applyOrganization, which loads members
 * and report types; the report-type observer binds the first type, and binding a type requests its
 * templates. relationSelections keeps every relation ever returned by the chooser, while
 * attachedItems tracks the relations whose cards sit in titleView's linearLayout, and
 * refreshRelations rebuilds those cards from both. Click handlers and observers in the same
 * package reach the private state through the internal accessors near the end, and onDestroy
 * stores the template fields as a draft unless submitted is set.
 */
package com.hp.report.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.hp.common.model.entity.ITEM_POS
import com.hp.common.model.entity.InsertSchedule
import com.hp.common.model.entity.ItemBean
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.RelationInfo
import com.hp.common.model.entity.ReportTypeModel
import com.hp.common.model.entity.SendProjectGroup
import com.hp.common.ui.RecordVoiceFragment
import com.hp.common.ui.SelectFileWithWorkReportFragment
import com.hp.common.ui.adapter.AddMemberAdapter
import com.hp.common.ui.adapter.AddProjectGroupAdapter
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.formatFloat
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util2.HtmlUtil
import com.hp.common.util2.OptionPickerHelper
import com.hp.common.util2.TimeUtil
import com.hp.common.widget.EditTitleView
import com.hp.core.util.onClick
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util.hideSoftKeyBoard
import com.hp.core.util.ifNotNull
import com.hp.core.util.inflate
import com.hp.core.util.show
import androidx.core.widget.addTextChangedListener
import com.hp.core.util2.ToastUtils
import com.hp.report.R
import com.hp.report.model.entity.ImportReport
import com.hp.report.model.entity.ReportOrganization
import com.hp.report.model.entity.ReportTemplate
import com.hp.report.period.PeriodPicker
import com.hp.report.ui.fragment.CalendarDialogFragment
import com.hp.report.ui.fragment.WeekScheduleDialogFragment
import com.hp.report.viewmodel.WorkReportViewModel
import kotlinx.android.synthetic.main.report_activity_create_work_report.*

class CreateWorkReportActivity : GoActivity<WorkReportViewModel>() {

    // Read as a Serializable extra and cast with as?, so a missing extra or a value that is not a
    // Long both give null. Null and 0 are both treated as "no fixed company": the organization row
    // stays clickable and the first loaded organization is applied.
    private val companyId : Long? by lazy {
        if (intent.hasExtra("PARAMS_COMPANY_ID")) {
            intent.getSerializableExtra("PARAMS_COMPANY_ID") as? Long
        } else {
            null
        }
    }

    // Once true, saveReportContent returns at once, so onDestroy stores no draft for a report that
    // was already sent.
    internal var submitted = false

    // Evaluated once, on first access, and cached for the rest of the activity's life.
    internal val userInfo: OrganizationMember? by lazy { CurrentMemberProvider() }

    // The type currently bound by bindReportType; its type field feeds getReportTypeValue, which
    // picks the period picker and the template query. While null, the value is taken as 0.
    private var reportType: ReportTypeModel? = null
    // Set by applyOrganization; showReportTypePicker and chooseRelationTask are gated on it, and
    // it supplies the ids sent with template and schedule requests.
    internal var organization: ReportOrganization? = null

    // Looked up by fragment id inside observeViewModel, so it stays null until initData has run
    // that method.
    private var recordVoiceFragment: RecordVoiceFragment? = null

    // Assigned in initSelectFileFragment; initData runs that before observeViewModel registers the
    // observers that call resetData, which uses this field.
    private lateinit var selectFileFragment: SelectFileWithWorkReportFragment

    // Assigned only through the titleViewOf setter. Its linearLayout holds the relation cards and
    // their type headers; while it is null, every safe call on it skips, so no card is shown or
    // removed.
    private var titleView: EditTitleView? = null


    /**
     * 关联的任务项
     */
    private val relations: MutableList<RelationInfo> = ArrayList()

    /**
     * 关联选中列表
     */
    private val relationSelections = ArrayList<RelationInfo>()

    /**
     * 已添加项目
     */
    private val attachedItems = ArrayList<RelationInfo>()

    // members outside the fixed report user list may be removed
    internal val reportUserAdapter = AddMemberAdapter(null, false).apply {
        // The predicate is true only when the fixed user list has loaded and does not contain the
        // member's id; while that list is still null it is false for every member.
        setFilter { member ->
            val ids = viewModel.nonablereportUser.value?.map { it.id }
            ids != null && !ids.contains(member.id)
        }
    }

    // Filled by the sendUser observer and emptied by resetData.
    internal val sendUserAdapter = AddMemberAdapter(null, false)

    // Filled by the projectGroup observer and emptied by resetData.
    internal val projectGroupAdapter = AddProjectGroupAdapter(null, false)


    // Rebuilds all relation cards. An incoming relation survives only if relationSelections holds
    // an entry with the same relationId and relationType, so anything never recorded there is
    // dropped. A null or empty argument leaves the container empty.
    private fun refreshRelations(relationList: List<RelationInfo>?) {
        val relations = ArrayList<RelationInfo>()
        relationList?.forEach {
            val newRelations = relationSelections.filter { item ->
                item.relationId == it.relationId && item.relationType == it.relationType
            }
            // Every matching selection is added, so this list can still hold several entries with
            // the same relationId.
            relations.addAll(newRelations)
        }

        // The cards are de-duplicated by relationId alone, and the first occurrence wins.
        val list = relations.distinctBy { it.relationId }.toMutableList()

        // Before the container is cleared, each relation that still has a card is taken out of
        // attachedItems; the addAll below then puts the new set back, so attachedItems does not
        // pile up entries from earlier rebuilds.
        titleView?.linearLayout?.run {
            for (index in 0..childCount - 1) {
                val relation = getChildAt(index).tag as? RelationInfo
                if (relation != null) {
                    attachedItems.remove(relation)
                }
            }
        }
        // This also removes the type headers, whose tags are ITEM_POS values rather than
        // RelationInfo.
        titleView?.linearLayout?.removeAllViews()

        // attachedItems gets the un-deduplicated matches, while the cards below are built from the
        // de-duplicated list.
        attachedItems.addAll(relations)

        //任务
        list.filter { it.relationType == 1 }.forEachIndexed { index, it ->
            if (index == 0) {
                // Groups are laid out as tasks (1), then approvals (4), then meetings (2); only
                // the first card of each group is POS_TOP, which inserts that group's header just
                // before it.
                addRelationItem(it, ITEM_POS.POS_TOP)
            } else {
                addRelationItem(it, ITEM_POS.POS_MIDDLE)
            }
        }

        //审批
        list.filter { it.relationType == 4 }.forEachIndexed { index, it ->
            if (index == 0) {
                addRelationItem(it, ITEM_POS.POS_TOP)
            } else {
                addRelationItem(it, ITEM_POS.POS_MIDDLE)
            }
        }

        //会议
        list.filter { it.relationType == 2 }.forEachIndexed { index, it ->
            if (index == 0) {
                addRelationItem(it, ITEM_POS.POS_TOP)
            } else {
                addRelationItem(it, ITEM_POS.POS_MIDDLE)
            }
        }

    }

    // A null model is ignored. reportType is assigned first because getReportTypeValue and
    // requestReportTemplate below both read it.
    private fun bindReportType(data: ReportTypeModel?) {
        data?.let { typeModel ->
            reportType = typeModel
            // The import icon is shown only when allowImport is exactly 1; any other value,
            // including null, hides it.
            if (typeModel.allowImport != 1) {
                imgImport.hide()
            } else {
                imgImport.show()
            }
            text_title.text = typeModel.name
            itemLayout.setItemContent(1, typeModel.name.orEmpty())
            // Row 2 shows the default period for the new type, formatted from the type value.
            itemLayout.setItemContent(2, PeriodPicker.formatPeriod(getReportTypeValue()))

            // Custom types have no period, so the time row is hidden for them.
            if (typeModel.isCustomType()) {
                itemLayout.getItemView(2).hide()
            } else {
                itemLayout.getItemView(2).show()
            }

            // Loads the templates for the new type; nothing is requested while organization is
            // null. Clearing attachedItems afterwards means the task chooser no longer sees
            // earlier cards as attached.
            requestReportTemplate()
            attachedItems.clear()
        }
    }

    // Collects one entry per EditTitleView in llReportContent, pairing the template id from the
    // view's tag with its text, and hands the list to viewModel.saveDraft.
    private fun saveReportContent() {
        if (submitted) return
        val jsonArray = ArrayList<Map<String, Any?>>()
        for (i in 0 until llReportContent.childCount) {
            (llReportContent.getChildAt(i) as? EditTitleView)?.let { titleView ->
                val template = titleView.tag as? ReportTemplate
                val templateId = template?.id
                val value = titleView.editText
                // Both branches store the field's text; an empty field is saved as an empty
                // content string rather than being skipped.
                if (value.isNotEmpty()) {
                    jsonArray.add(mapOf("configId" to templateId, "content" to value))
                } else {
                    jsonArray.add(mapOf("configId" to templateId, "content" to ""))
                }
            }
        }
        // With no template fields on screen there is nothing to store, so no draft is saved.
        if (jsonArray.isNullOrEmpty()) return
        viewModel.saveDraft(jsonArray)
    }


    // Opens a schedule picker only for daily (0) and weekly (1) reports; other types do nothing.
    // The chosen date and type list are passed to loadInsertSchedule, whose result reaches the
    // insertSchedule observer.
    private fun showTimePicker() {
        when (getReportTypeValue()) {
            0 -> {
                CalendarDialogFragment.newInstance().apply {
                    // Slashes in the picked date are turned into dashes before the request; the
                    // second argument 0 matches the daily type.
                    setSelectListener { date, typeList ->
                        viewModel.loadInsertSchedule(
                            date.replace("/", "-"),
                            0,
                            0,
                            typeList,
                            organization?.id
                        )
                    }
                }.showDialog(supportFragmentManager)
            }
            1 -> {
                WeekScheduleDialogFragment.create().apply {
                    // The week result must contain a '-'; only the text before the first one, the
                    // start date, is sent, with its slashes turned into dashes.
                    setResultListener { week, typeList ->
                        val weekDate = week.substring(0, week.indexOf("-"))
                        viewModel.loadInsertSchedule(
                            weekDate.replace("/", "-"),
                            1,
                            0,
                            typeList,
                            organization?.id
                        )
                    }
                }.showDialog(supportFragmentManager)
            }
        }
    }

    // Opens the PeriodPicker that matches the report type and writes the chosen value into the row
    // at position; custom types fall through with no picker.
    private fun bindTimeItem(position: Int) {
        // Shared callback that writes the picked value into the time row.
        val updateItem: (String) -> Unit = {
            itemLayout.setItemContent(position, it)
        }
        when (getReportTypeValue()) {
            0 -> {
                //日报
                PeriodPicker.showDayPicker(this, updateItem, null)
            }
            1 -> {
                //周报
                PeriodPicker.showWeekPicker(this, updateItem) {
                    itemLayout.setItemContent(
                        position,
                        getString(R.string.report_choose_report_time)
                    )
                }
            }
            2 -> {
                //月报
                PeriodPicker.showMonthPicker(this, updateItem) {
                    itemLayout.setItemContent(
                        position,
                        getString(R.string.report_choose_report_time)
                    )
                }
            }
            3 -> {
                //季报
                PeriodPicker.showQuarterPicker(this, updateItem) {
                    itemLayout.setItemContent(
                        position,
                        getString(R.string.report_choose_report_time)
                    )
                }
            }
            4 -> {
                //年报
                PeriodPicker.showYearPicker(this, updateItem, null)
            }
        }
    }

    /**
     * 显示组织选择框
     */
    private fun showOrganizationPicker() {
        // An empty or unloaded list shows a toast, but only if the message resource is not empty,
        // and no picker is opened.
        val orgList = viewModel.reportOrgs.value
        if (orgList.isNullOrEmpty()) {
            getString(R.string.report_not_join_any_organizations).takeIf {
                it.isNotEmpty()
            }?.let { ToastUtils.showToast(this, it) }
            return
        }
        // The current organization's id is passed as the preselected item, and each option is
        // built from the organization's id and shortName.
        OptionPickerHelper.showPicker(
            this@CreateWorkReportActivity,
            organization?.id,
            orgList!!.map { OptionPickerHelper.PickerItem(it.id, it.shortName) },
            orgList,
            { org ->
                bindItemLayout()
                applyOrganization(org)
                // Reset form after organization is selected
                resetData(true)
            },
            null
        )
    }

    /**
     * 显示汇报类型
     */
    private fun showReportTypePicker() {
        // The block runs only when organization is set; the second argument is the
        // choose-organization string.
        ifNotNull(
            organization,
            getString(R.string.report_choose_organization)
        ) {
            val allData = viewModel.allModelData.value!!
            // The loaded types are passed to the selection screen as JSON; the chosen type comes
            // back under request code 2002 and is handled in onActivityResult.
            if (allData.isNotEmpty()) {
                val intent = Intent(this@CreateWorkReportActivity, SelectReportTypeActivity::class.java)
                intent.putExtra("PARAMS_TYPE", Gson().toJson(allData))
                this@CreateWorkReportActivity.startActivityForResult(intent, 2002)
            }
        }
    }

    // Opens the relation chooser with the selected tasks and, separately, the attached relations
    // that are not among them; two relations match when both relationId and relationType are
    // equal.
    private fun chooseRelationTask(selectedTasks: List<RelationInfo>) {
        ifNotNull(
            organization,
            getString(R.string.report_choose_organization)
        ) {
            // attached items that are not among the selected tasks
            val list = ArrayList<RelationInfo>()
            for (info in attachedItems) {
                val selected = selectedTasks.any {
                    it.relationId == info.relationId && it.relationType == info.relationType
                }
                if (!selected) {
                    list.add(info)
                }
            }
            ChoiceRelationTaskActivity.start(
                this@CreateWorkReportActivity,
                organization?.id,
                organization?.type,
                selectedTasks,
                list
            )
        }
    }

    // Inflates a card for one relation and appends it to titleView's linearLayout, with a type
    // header first when pos is POS_TOP. Type 1 gets the task layout, 4 the approval layout, and 2
    // or any other type the meeting layout.
    private fun addRelationItem(relationInfo: RelationInfo, pos: ITEM_POS? = ITEM_POS.POS_MIDDLE) {
        val view: View
        when (relationInfo.relationType) {
            1 -> {
                //任务
                view = inflate(R.layout.report_item_attached_task)
                // The RelationInfo tag is how the detach handlers and refreshRelations tell cards
                // apart from headers and count them.
                view.tag = relationInfo
                view.findViewById<AppCompatTextView>(R.id.tvTaskTitle).text =
                    relationInfo.relationName
                // With no time the time view is hidden; otherwise the time is shown followed by a
                // fixed suffix.
                if (relationInfo.time.isNullOrEmpty()) {
                    view.findViewById<AppCompatTextView>(R.id.tvTime).hide()
                } else {
                    view.findViewById<AppCompatTextView>(R.id.tvTime).text =
                        relationInfo.time + "\u622a\u6b62"
                }

                // The progress bar and report editor are shown only for states other than 0; for
                // state 0 all three sections are hidden.
                if (relationInfo.state != 0) {
                    view.findViewById<LinearLayoutCompat>(R.id.progress).show()
                    val reportContent = relationInfo.content
                    // Blank content shows the empty editor. Existing content is copied into the
                    // hidden editor and also shown read-only in reportContent, so a later tap can
                    // switch back to editing with the text in place.
                    if (reportContent.isNullOrBlank()) {
                        view.findViewById<AppCompatEditText>(R.id.edit_report).show()
                        view.findViewById<LinearLayoutCompat>(R.id.ll_report).hide()
                    } else {
                        view.findViewById<AppCompatEditText>(R.id.edit_report)
                            .let { it.hide();it.setText(relationInfo.content) }
                        view.findViewById<AppCompatTextView>(R.id.reportContent).text =
                            relationInfo.content
                        view.findViewById<LinearLayoutCompat>(R.id.ll_report).show()
                    }
                } else {
                    view.findViewById<LinearLayoutCompat>(R.id.progress).hide()
                    view.findViewById<AppCompatEditText>(R.id.edit_report).hide()
                    view.findViewById<LinearLayoutCompat>(R.id.ll_report).hide()
                }

                // Tapping the card switches a non-blank editor into read-only display and always
                // hides the keyboard.
                view.setOnClickListener {
                    if (view.findViewById<AppCompatEditText>(R.id.edit_report).text.isNullOrBlank()
                            .not()
                    ) {
                        view.findViewById<AppCompatEditText>(R.id.edit_report).hide()
                        view.findViewById<LinearLayoutCompat>(R.id.ll_report).show()
                    }
                    hideSoftKeyBoard()
                }

                view.findViewById<AppCompatImageView>(R.id.img_group_delete)
                    .setOnClickListener(ClearContentClickListener(relationInfo, view))

                view.findViewById<AppCompatTextView>(R.id.reportContent)
                    .setOnClickListener(ResetReportClickListener(view))

                // Each text change is handled by ContentTextChangedAction, which receives this
                // relation and card.
                view.findViewById<AppCompatEditText>(R.id.edit_report)
                    .addTextChangedListener(afterTextChanged = ContentTextChangedAction(relationInfo, view))

                // The remaining task cards are counted after the removal. When none are left, the
                // header just above the removed card is removed as well.
                view.findViewById<AppCompatImageView>(R.id.tvDetach).onClick {
                    // The index is taken before removal because the header, if any, sits at
                    // itemIndex - 1 once the card is gone. Example: [task header, task A, approval
                    // header, approval B]; detaching A (index 1) leaves no task cards, and index 0
                    // holds an ITEM_POS tag, so the header goes too. Detaching a second task card
                    // instead leaves a count of 1, so the header stays.
                    val itemIndex = (view.parent as ViewGroup).indexOfChild(view)
                    (view.parent as ViewGroup).removeView(view)

                    var taskViewCount = 0
                    titleView?.linearLayout?.run {
                        for (index in 0..childCount - 1) {
                            val relation = getChildAt(index).tag as? RelationInfo
                            if (relation != null && relation.relationType == 1) {
                                taskViewCount += 1
                            }
                        }
                    }

                    if (taskViewCount == 0) {
                        val tag = titleView?.linearLayout?.run {
                            // takeIf makes sure only a header is removed; a neighbouring card, or
                            // nothing at index -1, is left alone.
                            getChildAt(itemIndex - 1)?.takeIf { it.tag is ITEM_POS }
                        }
                        if (tag != null) {
                            titleView?.linearLayout?.removeView(tag)
                        }
                    }

                    // Removing the relation here keeps attachedItems in step with the cards on
                    // screen.
                    attachedItems.remove(relationInfo)
                }

                // A null process shows as 0 on the bar and "0%" in the text; otherwise the bar
                // takes the value truncated to an Int.
                view.findViewById<AppCompatSeekBar>(R.id.progressSeekBar).progress =
                    relationInfo.process?.toInt() ?: 0
                view.findViewById<TextView>(R.id.progressText).text =
                    "${relationInfo.process?.formatFloat() ?: 0}%"

                view.findViewById<AppCompatSeekBar>(R.id.progressSeekBar)
                    .setOnSeekBarChangeListener(ProgressSeekBarListener(view, relationInfo))

                // States 0 to 3 each set a status string and color; any other state keeps what the
                // layout defines.
                when (relationInfo.state) {
                    0 -> {
                        view.findViewById<AppCompatTextView>(R.id.tvTaskStatus).text =
                            getString(R.string.report_status_0)
                        view.findViewById<AppCompatTextView>(R.id.tvTaskStatus)
                            .setTextColor(resources.getColor(R.color.color_9a9aa2))
                    }
                    1 -> {
                        view.findViewById<AppCompatTextView>(R.id.tvTaskStatus).text =
                            getString(R.string.report_status_1)
                        view.findViewById<AppCompatTextView>(R.id.tvTaskStatus)
                            .setTextColor(resources.getColor(R.color.color_4285f4))
                    }
                    2 -> {
                        view.findViewById<AppCompatTextView>(R.id.tvTaskStatus).text =
                            getString(R.string.report_status_2)
                        view.findViewById<AppCompatTextView>(R.id.tvTaskStatus)
                            .setTextColor(resources.getColor(R.color.color_34a853))
                    }
                    3 -> {
                        view.findViewById<AppCompatTextView>(R.id.tvTaskStatus).text =
                            getString(R.string.report_status_3)
                        view.findViewById<AppCompatTextView>(R.id.tvTaskStatus)
                            .setTextColor(resources.getColor(R.color.color_ea4335))
                    }
                }

                // Only the first card of a type (POS_TOP) gets the header.
                pos?.let {
                    when (it) {
                        // The header's tag is the ITEM_POS value, not a RelationInfo, so the
                        // card-counting loops skip it.
                        ITEM_POS.POS_TOP -> {
                            val tv = inflate(R.layout.report_single_tv)
                            tv.findViewById<AppCompatTextView>(R.id.tvTypeName).text =
                                relationInfo.relationTypeName
                            tv.tag = it
                            titleView?.linearLayout?.addView(tv)
                        }
                        else -> {}
                    }
                }

            }
            2 -> {
                //会议
                view = inflate(R.layout.report_item_attached_meeting)
                // Meeting cards show title, time and room, with no editor or progress bar.
                view.tag = relationInfo
                view.findViewById<AppCompatTextView>(R.id.tvTaskTitle).text =
                    relationInfo.relationName
                view.findViewById<AppCompatTextView>(R.id.tvTime).text = relationInfo.time
                view.findViewById<AppCompatTextView>(R.id.tvAddress).text =
                    relationInfo.meetingRoomName

                // Same detach rule as task cards, but only meeting cards (type 2) are counted.
                view.findViewById<AppCompatImageView>(R.id.tvDetach).onClick {
                    val itemIndex = (view.parent as ViewGroup).indexOfChild(view)
                    (view.parent as ViewGroup).removeView(view)
                    var meetingViewCount = 0
                    titleView?.linearLayout?.run {
                        for (index in 0..childCount - 1) {
                            val relation = getChildAt(index).tag as? RelationInfo
                            if (relation != null && relation.relationType == 2) {
                                meetingViewCount += 1
                            }
                        }
                    }

                    if (meetingViewCount == 0) {
                        val tag = titleView?.linearLayout?.run {
                            getChildAt(itemIndex - 1)?.takeIf { it.tag is ITEM_POS }
                        }
                        if (tag != null) {
                            titleView?.linearLayout?.removeView(tag)
                        }
                    }

                    attachedItems.remove(relationInfo)
                }

                // The meeting status text and color follow states 0 to 3; other states keep the
                // layout default.
                when (relationInfo.state) {
                    0 -> {
                        view.findViewById<TextView>(R.id.status).text =
                            "\u5ba1\u6838\u4e2d"
                        view.findViewById<TextView>(R.id.status)
                            .setTextColor(resources.getColor(R.color.color_9a9aa2))
                    }
                    1 -> {
                        view.findViewById<TextView>(R.id.status).text =
                            "\u672a\u5f00\u59cb"
                        view.findViewById<TextView>(R.id.status)
                            .setTextColor(resources.getColor(R.color.color_9a9aa2))
                    }
                    2 -> {
                        view.findViewById<TextView>(R.id.status).text =
                            "\u8fdb\u884c\u4e2d"
                        view.findViewById<TextView>(R.id.status)
                            .setTextColor(resources.getColor(R.color.color_4285f4))
                    }
                    3 -> {
                        view.findViewById<TextView>(R.id.status).text =
                            "\u5df2\u7ed3\u675f"
                        view.findViewById<TextView>(R.id.status)
                            .setTextColor(resources.getColor(R.color.color_9a9aa2))
                    }
                }

                pos?.let {
                    when (it) {
                        ITEM_POS.POS_TOP -> {
                            val tv = inflate(R.layout.report_single_tv)
                            tv.findViewById<AppCompatTextView>(R.id.tvTypeName).text =
                                relationInfo.relationTypeName
                            tv.tag = it
                            titleView?.linearLayout?.addView(tv)
                        }
                        else -> {}
                    }
                }
            }
            4 -> {
                //审批
                view = inflate(R.layout.report_item_attached_approval)
                view.tag = relationInfo
                view.findViewById<AppCompatTextView>(R.id.tvTaskTitle).text =
                    relationInfo.relationName
                // Approval cards also show the approver's user name, and the time only when it is
                // not empty.
                view.findViewById<AppCompatTextView>(R.id.tvApprovalUser).text = relationInfo.userName
                if (relationInfo.time.isNullOrEmpty()) {
                    view.findViewById<TextView>(R.id.tvTime).hide()
                } else {
                    view.findViewById<TextView>(R.id.tvTime).text =
                        relationInfo.time
                }


                when (relationInfo.state) {
                    // States 0, 3 and 4 share one label and color, 1 and 2 have their own, and
                    // every other state falls to the else branch.
                    0, 3, 4 -> {
                        view.findViewById<TextView>(R.id.status).text =
                            "\u5ba1\u6279\u4e2d"
                        view.findViewById<TextView>(R.id.status)
                            .setTextColor(resources.getColor(R.color.color_FBBC05))
                    }
                    1 -> {
                        view.findViewById<TextView>(R.id.status).text =
                            "\u5ba1\u6279\u901a\u8fc7"
                        view.findViewById<TextView>(R.id.status)
                            .setTextColor(resources.getColor(R.color.color_34a853))
                    }
                    2 -> {
                        view.findViewById<TextView>(R.id.status).text =
                            "\u5df2\u62d2\u7edd"
                        view.findViewById<TextView>(R.id.status)
                            .setTextColor(resources.getColor(R.color.color_ea4335))
                    }
                    else -> {
                        view.findViewById<TextView>(R.id.status).text =
                            "\u5df2\u5b8c\u6210"
                        view.findViewById<TextView>(R.id.status)
                            .setTextColor(resources.getColor(R.color.color_34a853))
                    }
                }

                // Same detach rule as task cards, but only approval cards (type 4) are counted.
                view.findViewById<AppCompatImageView>(R.id.tvDetach).onClick {
                    val itemIndex = (view.parent as ViewGroup).indexOfChild(view)
                    (view.parent as ViewGroup).removeView(view)

                    var approvalViewCount = 0
                    titleView?.linearLayout?.run {
                        for (index in 0..childCount - 1) {
                            val relation = getChildAt(index).tag as? RelationInfo
                            if (relation != null && relation.relationType == 4) {
                                approvalViewCount += 1
                            }
                        }
                    }

                    if (approvalViewCount == 0) {
                        val tag = titleView?.linearLayout?.run {
                            getChildAt(itemIndex - 1)?.takeIf { it.tag is ITEM_POS }
                        }
                        if (tag != null) {
                            titleView?.linearLayout?.removeView(tag)
                        }
                    }

                    attachedItems.remove(relationInfo)
                }

                // Clearing and re-opening the remark are handled by RemarkClearListener and
                // RemarkHideClickListener, and text changes by RemarkTextWatcher, all bound to
                // this relation and card.
                view.findViewById<AppCompatImageView>(R.id.img_remark_delete)
                    .setOnClickListener(RemarkClearListener(relationInfo, view))
                view.findViewById<AppCompatTextView>(R.id.remarkContent)
                    .setOnClickListener(RemarkHideClickListener(view))

                view.findViewById<AppCompatEditText>(R.id.edit_extra)
                    .addTextChangedListener(afterTextChanged = RemarkTextWatcher(relationInfo, view))
                // Same edit and read-only switch as the task report: blank content shows the
                // editor, existing content is shown read-only and also preloaded into the hidden
                // editor.
                if (relationInfo.content.isNullOrBlank()) {
                    view.findViewById<AppCompatEditText>(R.id.edit_extra).show()
                    view.findViewById<LinearLayoutCompat>(R.id.ll_remark).hide()
                } else {
                    view.findViewById<AppCompatEditText>(R.id.edit_extra)
                        .let { it.hide();it.setText(relationInfo.content) }
                    view.findViewById<AppCompatTextView>(R.id.remarkContent).text =
                        relationInfo.content
                    view.findViewById<LinearLayoutCompat>(R.id.ll_remark).show()
                }

                view.setOnClickListener {
                    if (view.findViewById<AppCompatEditText>(R.id.edit_extra).text.isNullOrBlank()
                            .not()
                    ) {
                        view.findViewById<AppCompatEditText>(R.id.edit_extra).hide()
                        view.findViewById<LinearLayoutCompat>(R.id.ll_remark).show()
                    }
                    hideSoftKeyBoard()
                }

                pos?.let {
                    when (it) {
                        ITEM_POS.POS_TOP -> {
                            val tv = inflate(R.layout.report_single_tv)
                            tv.findViewById<AppCompatTextView>(R.id.tvTypeName).text =
                                relationInfo.relationTypeName
                            tv.tag = it
                            titleView?.linearLayout?.addView(tv)
                        }
                        else -> {}
                    }
                }

            }
            else -> {
                // Any type other than 1, 2 and 4 is rendered as a meeting card, and its detach
                // step counts meeting cards (type 2) when deciding whether to drop the header.
                view = inflate(R.layout.report_item_attached_meeting)
                view.tag = relationInfo
                view.findViewById<AppCompatTextView>(R.id.tvTaskTitle).text =
                    relationInfo.relationName
                view.findViewById<AppCompatTextView>(R.id.tvTime).text = relationInfo.time
                view.findViewById<AppCompatTextView>(R.id.tvAddress).text =
                    relationInfo.meetingRoomName

                view.findViewById<AppCompatImageView>(R.id.tvDetach).onClick {
                    val itemIndex = (view.parent as ViewGroup).indexOfChild(view)
                    (view.parent as ViewGroup).removeView(view)
                    var meetingViewCount = 0
                    titleView?.linearLayout?.run {
                        for (index in 0..childCount - 1) {
                            val relation = getChildAt(index).tag as? RelationInfo
                            if (relation != null && relation.relationType == 2) {
                                meetingViewCount += 1
                            }
                        }
                    }

                    if (meetingViewCount == 0) {
                        val tag = titleView?.linearLayout?.run {
                            getChildAt(itemIndex - 1)?.takeIf { it.tag is ITEM_POS }
                        }
                        if (tag != null) {
                            titleView?.linearLayout?.removeView(tag)
                        }
                    }

                    attachedItems.remove(relationInfo)
                }

                when (relationInfo.state) {
                    0 -> {
                        view.findViewById<TextView>(R.id.status).text =
                            "\u5ba1\u6838\u4e2d"
                        view.findViewById<TextView>(R.id.status)
                            .setTextColor(resources.getColor(R.color.color_9a9aa2))
                    }
                    1 -> {
                        view.findViewById<TextView>(R.id.status).text =
                            "\u672a\u5f00\u59cb"
                        view.findViewById<TextView>(R.id.status)
                            .setTextColor(resources.getColor(R.color.color_9a9aa2))
                    }
                    2 -> {
                        view.findViewById<TextView>(R.id.status).text =
                            "\u8fdb\u884c\u4e2d"
                        view.findViewById<TextView>(R.id.status)
                            .setTextColor(resources.getColor(R.color.color_4285f4))
                    }
                    3 -> {
                        view.findViewById<TextView>(R.id.status).text =
                            "\u5df2\u7ed3\u675f"
                        view.findViewById<TextView>(R.id.status)
                            .setTextColor(resources.getColor(R.color.color_9a9aa2))
                    }
                }

                pos?.let {
                    when (it) {
                        ITEM_POS.POS_TOP -> {
                            val tv = inflate(R.layout.report_single_tv)
                            tv.findViewById<AppCompatTextView>(R.id.tvTypeName).text =
                                relationInfo.relationTypeName
                            tv.tag = it
                            titleView?.linearLayout?.addView(tv)
                        }
                        else -> {}
                    }
                }
            }
        }

        // The card is added last, so a header added above for POS_TOP ends up directly before it.
        titleView?.linearLayout?.addView(view)

    }

    // Colors only the last character of title. The title must not be empty, because the span
    // starts at length - 1. Example: a title of length 5 gets the span [4, 5), which here is the
    // trailing "*".
    private fun setHighlightedTitle(title: String, view: TextView) {
        val spannableString = SpannableString(title)
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(com.hp.common.R.color.color_e96c6c)),
            spannableString.length - 1,
            spannableString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        view.text = spannableString
    }

    // Rebuilds the three fixed rows with their default content: company (empty, with a hint), type
    // (daily) and time (now). Row indexes 0, 1 and 2 are the positions the rest of the class
    // passes to setItemContent.
    private fun bindItemLayout() {
        itemLayout?.removeAllViews()
        val orgItem = ItemBean(
            title = getString(R.string.report_company),
            hint = getString(R.string.report_choose_organization),
            necessary = true,
            arrow = false
        )
        val typeItem = ItemBean(
            title = getString(R.string.report_report_type), content = getString(
                R.string.report_daily
            ), necessary = true, arrow = true
        )
        val dateItem = ItemBean(
            title = getString(R.string.report_report_time),
            content = TimeUtil.formatNow(System.currentTimeMillis()),
            arrow = false,
            necessary = true
        )

        itemLayout.setMData(listOf(orgItem, typeItem, dateItem))
        itemLayout.setOnItemClick { _, position ->
            hideSoftKeyBoard()
            when (position) {
                0 -> {
                    //公司
                    if (companyId == null || companyId == 0L){
                        showOrganizationPicker()
                    }
                }
                1 -> {
                    //类型
                    showReportTypePicker()
                }
                2 -> {
                    // Row 2 opens the period picker for the current type and writes the result
                    // back into this same row.
                    bindTimeItem(position)
                }
            }
        }

        // Redraws the rows after the data and click handler are set.
        itemLayout.refresh()
    }

    // Empties the member, send and project group lists and the selected files; removeContent also
    // drops the template fields, which the next template load fills again.
    private fun resetData(removeContent: Boolean) {
        reportUserAdapter.clearData()
        sendUserAdapter.clearData()
        projectGroupAdapter.clearData()
        selectFileFragment.clearFiles()
        if (removeContent) {
            llReportContent.removeAllViews()
        }
    }

    private fun observeViewModel() {

        // Puts imported content into the existing fields by position: child i gets list[i]
        // converted from HTML to text, plus its img tags. Children past the end of the list are
        // cleared, and a null list leaves the fields untouched. Members, groups and files are
        // reset first, but the fields are kept.
        viewModel.importReport.observe(this, Observer<List<ImportReport>> { list ->
            resetData(false)

            for (i in 0..llReportContent.childCount - 1) {
                val child = llReportContent.getChildAt(i)
                if (child is EditTitleView && list != null) {
                    // i counts every child of llReportContent, so a child that is not a field
                    // still uses up one index of the imported list.
                    if (list.isNotEmpty() && i < list.size) {
                        val htmlUtil = HtmlUtil
                        child.setEditText(htmlUtil.htmlToText(list[i].content ?: ""))
                        child.descriptionImg = htmlUtil.extractImgTags(list[i].content ?: "")
                    } else {
                        child.setEditText("")
                    }
                }
            }
        })

        // An empty list shows the same toast as the picker and applies nothing.
        viewModel.reportOrgs.observe(this@CreateWorkReportActivity, Observer<List<ReportOrganization>> {
            if (it.isNullOrEmpty()) {
                getString(R.string.report_not_join_any_organizations).takeIf {
                    it.isNotEmpty()
                }?.let { ToastUtils.showToast(this@CreateWorkReportActivity, it) }
                return@Observer
            }

            // With a fixed company, only the organization whose id matches is applied; if none
            // matches, organization stays unset and nothing more loads. Otherwise the first
            // organization is used.
            if (companyId != null && companyId != 0L) {
                it?.forEach { org ->
                    if (org.id == companyId) {
                        applyOrganization(org)
                        organization = org
                    }
                }
            } else {
                applyOrganization(it?.firstOrNull())
            }

        })

        //默认汇报人
        viewModel.reportUser.observe(this@CreateWorkReportActivity, Observer<List<OrganizationMember>> {
            it?.let {
                // HashSet.add returns false for an id it has already seen, so only the first
                // member with each id is kept. Example: ids [3, 5, 3] become [3, 5], and a second
                // null id is dropped as well.
                val ids = HashSet<Long?>()
                val filterList = it.filter { m ->
                    ids.add(m.id)
                }
                reportUserAdapter.resetWithAddButton(filterList.toMutableList())
            }
        })

        //默认发送人
        viewModel.sendUser.observe(this@CreateWorkReportActivity, Observer<List<OrganizationMember>> {
            it?.let {
                // Same de-duplication by id as the report users.
                val ids = HashSet<Long?>()
                val filterList = it.filter { m ->
                    ids.add(m.id)
                }
                sendUserAdapter.resetWithAddButton(filterList.toMutableList())
            }
        })

        viewModel.projectGroup.observe(this@CreateWorkReportActivity, Observer<List<SendProjectGroup>> {
            // A null list is ignored, so the current groups stay as they are.
            if (it != null) {
                projectGroupAdapter.resetWithAddButton(it.toMutableList())
            }
        })

        viewModel.insertSchedule.observe(this@CreateWorkReportActivity, Observer<InsertSchedule?> {

            // A line break is added only when the field already has text, so the inserted schedule
            // starts on its own line.
            if (!titleView?.etInput?.text.isNullOrBlank()) {
                titleView?.appendText("\n")
            }

            titleView?.appendText(
                HtmlUtil.htmlToText(it?.workReportContent?.toString() ?: "")
            )

            // Task and meeting relations from the schedule are merged and passed to
            // refreshRelations, which keeps only those also in relationSelections. A null schedule
            // therefore clears every card.
            val relations = ArrayList<RelationInfo>()
            it?.relationTask?.let {
                relations.addAll(it)
            }
            it?.relationMeeting?.let {
                relations.addAll(it)
            }
            refreshRelations(relations)
        })

        // Taken from the layout here, so recordVoiceFragmentOf returns null before
        // observeViewModel has run.
        recordVoiceFragment = supportFragmentManager
            .findFragmentById(R.id.recordVoiceFragment) as? RecordVoiceFragment

        viewModel.reportTemplates
            .observe(
                this@CreateWorkReportActivity,
                TemplateListObserver(this@CreateWorkReportActivity)
            )

        // Only the first type is bound when the list arrives; an empty or null list leaves the
        // current type unchanged.
        viewModel.allModelData.observe(this@CreateWorkReportActivity, Observer<List<ReportTypeModel>?> {
            bindReportType(it?.firstOrNull())
        })
    }

    /**
     * 获取日报模板
     */
    private fun requestReportTemplate() {
        // Copied to a local so the null check and the request see the same organization.
        val org = organization
        if (org != null) {
            viewModel.loadReportTemplates(
                org.id,
                org.type,
                getReportTypeValue(),
                reportType?.templateId
            )
        }
    }

    // The result keys every when in this class: 0 day, 1 week, 2 month, 3 quarter, 4 year. A null
    // reportType, or a null type, gives 0.
    private fun getReportTypeValue(): Int {
        return reportType?.type ?: 0
    }

    // Result codes other than RESULT_OK, and request codes other than 2001 and 2002, are ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // handle task relation result
            resultCode == Activity.RESULT_OK && requestCode == 2001 -> {
                // If the extra is missing or cannot be cast to Array<RelationInfo>, nothing
                // changes.
                val relations = data?.getSerializableExtra("PARAMS_LIST") as? Array<RelationInfo>
                if (relations != null) {
                    // relationSelections gets only relations whose (relationId, relationType) pair
                    // is new, so repeated picks do not add duplicates. The whole returned array
                    // then drives the rebuild.
                    relations.forEach { relation ->
                        val relationSet = relationSelections.filter { it ->
                            it.relationId == relation.relationId && it.relationType == relation.relationType
                        }
                        if (relationSet.isEmpty()) {
                            relationSelections.add(relation)
                        }
                    }
                    refreshRelations(relations.toList())
                }
            }
            resultCode == Activity.RESULT_OK && requestCode == 2002 -> {
                data?.getStringExtra("PARAMS_JSON")?.let {
                    val gson = Gson()
                    // The chosen type comes back as JSON and is parsed into a model before it is
                    // bound.
                    val reportTypeModel = gson.fromJson(
                        it,
                        ReportTypeModel::class.java
                    )

                    bindReportType(reportTypeModel)
                }
            }
        }
    }

    override fun getLayoutContent(): Any = R.layout.report_activity_create_work_report

    // Tapping the back icon or the title closes the screen; the import, add and submit buttons use
    // the package's action classes, which each get this activity.
    private fun initViews() {
        setHighlightedTitle(
            getString(R.string.report_to_people) + "*",
            addReportTitle
        )
        onClick(img_return, text_title) {
            finish()
        }
        imgImport.onClick(action = OverwriteConfirmAction(this))
        addReportUser.onClick(action = ChooseOrganizationClick(this))
        addSendUser.onClick(action = SendMemberPickerClick(this))
        addProjectGroup.onClick(action = ProjectGroupClick(this))
        imgComplete.onClick(action = SubmitReportAction(this))
    }

    // A null organization is ignored. Loading members and types triggers the reportUser, sendUser
    // and allModelData observers, and the last of these binds a type and requests templates.
    private fun applyOrganization(org: ReportOrganization?) {
        org?.let {
            organization = it
            itemLayout.setItemContent(0, it.shortName)
            viewModel.loadOrganizationMembers(it.id, it.type)
            viewModel.loadReportTypes(it.id)
        }
    }

    private fun initSelectFileFragment() {
        // A hard cast, so the layout must contain this fragment under selectFileFragment.
        selectFileFragment =
            supportFragmentManager.findFragmentById(R.id.selectFileFragment) as SelectFileWithWorkReportFragment
        selectFileFragment.setTargetDir("workReport")
        // limit to 9 files
        selectFileFragment.setMaxCount(9)
    }

    private fun initRecyclerViews() {
        // Five members per row. Nested scrolling is turned off on all three lists.
        reportUserRecycler.config(reportUserAdapter, GridLayoutManager(this, 5), null)
        reportUserRecycler.isNestedScrollingEnabled = false
        sendUserRecycler.config(sendUserAdapter, GridLayoutManager(this, 5), null)
        sendUserRecycler.isNestedScrollingEnabled = false
        sendProjectGroupRecycler.config(
            projectGroupAdapter,
            LinearLayoutManager(this),
            null
        )
        sendProjectGroupRecycler.isNestedScrollingEnabled = false
    }

    // The order matters: the item rows, file fragment and lists must exist before the observers
    // fire, and the organization load comes last because its observer starts the chain of later
    // requests.
    override fun initData(savedInstanceState: Bundle?) {
        initImmersionBarWithColor(ContextCompat.getColor(this, R.color.white))
        initViews()
        bindItemLayout()
        initSelectFileFragment()
        initRecyclerViews()
        observeViewModel()
        viewModel.loadReportOrganizations()
    }

    // Accessors for the helper classes in this package (click handlers, observers, callbacks).
    internal var titleViewOf: EditTitleView?
        get() = titleView
        set(value) {
            // This setter is the only place titleView is assigned.
            titleView = value
        }
    internal val reportTypeIdOf: Int get() = getReportTypeValue()
    internal val reportTypeOf: ReportTypeModel? get() = reportType
    internal val organizationOf: ReportOrganization? get() = organization
    internal val viewModelOf: WorkReportViewModel get() = viewModel
    internal val relationsOf: MutableList<RelationInfo> get() = relations
    internal val selectFileFragmentOf: SelectFileWithWorkReportFragment get() = selectFileFragment
    internal val reportUserAdapterOf: AddMemberAdapter get() = reportUserAdapter
    internal val sendUserAdapterOf: AddMemberAdapter get() = sendUserAdapter
    internal val projectGroupAdapterOf: AddProjectGroupAdapter get() = projectGroupAdapter
    internal val recordVoiceFragmentOf: RecordVoiceFragment? get() = recordVoiceFragment
    internal val compatActivityOf: CreateWorkReportActivity get() = this
    // Lets package helpers open the relation chooser without touching the private method.
    internal fun callOpenTaskChooser(selectedTasks: List<RelationInfo>) = chooseRelationTask(selectedTasks)
    internal fun callShowTimePicker() = showTimePicker()

    override fun onDestroy() {
        // The draft is taken while the template fields are still attached, before super.onDestroy
        // runs.
        saveReportContent()
        super.onDestroy()
    }
}
